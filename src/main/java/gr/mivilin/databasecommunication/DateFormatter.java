/*
 * Formats and parses dates in the database pattern or a caller's own pattern. Each method builds a
 * new SimpleDateFormat, so no formatter instance is shared between calls or threads.
 */
package gr.mivilin.databasecommunication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the database stores them: "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class DateFormatter {

    static final String DATABASE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private SimpleDateFormat databaseFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATABASE_DATE_TIME_FORMAT, Locale.ENGLISH);
        // The device's default time zone, read each time a formatter is built.
        format.setTimeZone(TimeZone.getDefault());
        return format;
    }

    public String formatCurrentDateTimeToDefaultTimeZone() {
        return formatDateTimeToDefaultTimeZone(new Date());
    }

    public String formatDateTimeToDefaultTimeZone(Date date) {
        if (date == null) {
            return null;
        }
        return databaseFormat().format(date);
    }

    /**
     * @param format a SimpleDateFormat pattern; an empty one gives the database form
     */
    public String formatDateToCustomFormat(Date date, String format) {
        if (date == null) {
            return null;
        }
        if (format == null || format.trim().length() == 0) {
            return formatDateTimeToDefaultTimeZone(date);
        }
        // Custom patterns use the device locale, unlike the English locale of the database
        // pattern, so month and day names follow the device language.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Reads the date at the start of the text with the given pattern, e.g. "2021-03-04" or
     * "2021-03-04 10:00:00" with "yyyy-MM-dd".
     */
    public Date parseDateFromString(String date, String format) throws ParseException {
        if (date == null) {
            throw new ParseException("No date to parse", 0);
        }
        // A null or blank pattern falls back to "yyyy-MM-dd HH:mm:ss". With that pattern, a date
        // alone such as "2021-03-04" throws ParseException.
        SimpleDateFormat parser = new SimpleDateFormat(
                format == null || format.trim().length() == 0 ? DATABASE_DATE_TIME_FORMAT : format, Locale.ENGLISH);
        // Leading and trailing spaces are removed first, so " 2021-03-04" parses the same as
        // "2021-03-04".
        return parser.parse(date.trim());
    }
}
