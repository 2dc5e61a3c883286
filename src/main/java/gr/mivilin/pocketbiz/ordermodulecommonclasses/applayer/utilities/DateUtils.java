/*
 * Produces today's date and a requested delivery date as text in the stored format, both by
 * clearing the time of a Calendar for now and formatting it.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates in the text form the order tables store them in, "yyyy-MM-dd HH:mm:ss", taken at midnight
 * of the device's time zone. For example, 16 April 2017 is "2017-04-16 00:00:00".
 */
public class DateUtils {

    public static final String STORE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    public static String getTodayDate() {
        return format(startOfToday());
    }

    /**
     * The requested delivery date: today plus the configured days for delivery. A negative number
     * of days counts as none, so the date is never before today.
     */
    public static String getValidRequestDate(int daysForDelivery) {
        Calendar calendar = startOfToday();
        // Calendar.add rolls over month and year ends: with daysForDelivery 3 on 30 April the
        // result is "2017-05-03 00:00:00" for that year.
        calendar.add(Calendar.DAY_OF_MONTH, Math.max(daysForDelivery, 0));
        return format(calendar);
    }

    /**
     * The time fields are cleared so the formatted text always ends in 00:00:00, in the device's
     * default time zone.
     */
    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String format(Calendar calendar) {
        // A new SimpleDateFormat per call means no formatter is shared between threads; Locale.US
        // keeps ASCII digits whatever the device language.
        return new SimpleDateFormat(STORE_DATE_FORMAT, Locale.US).format(calendar.getTime());
    }
}
