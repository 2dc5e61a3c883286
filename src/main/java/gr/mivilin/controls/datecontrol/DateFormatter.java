/*
 * Turns a Date, or the current moment, into text with a pattern the caller gives; the current-date
 * method only supplies new Date() to the general one.
 */
package gr.mivilin.controls.datecontrol;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a SimpleDateFormat pattern in the default locale and time zone.
 */
public class DateFormatter {

    public String formatCurrentDateToCustomFormat(String format) {
        return formatDateToCustomFormat(new Date(), format);
    }

    /**
     * A null date gives "".
     */
    public String formatDateToCustomFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A new formatter is made on every call, so no formatter is shared between threads; an
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
