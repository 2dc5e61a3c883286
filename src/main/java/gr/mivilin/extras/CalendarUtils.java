/*
 * Tests for Saturday and Sunday and finds the next weekday on or after a date moved by some days.
 */
package gr.mivilin.extras;

import java.util.Calendar;
import java.util.Date;

/**
 * Working days: Monday to Friday.
 */
public class CalendarUtils {

    private CalendarUtils() {
    }

    public static boolean isAvailableWorkingDate(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }

    /**
     * The first working day at least days after the given date; the given calendar is left as it
     * is.
     */
    public static Date getNextAvailableWorkingDate(Calendar from, int days) {
        Calendar calendar = (Calendar) from.clone();
        // Negative days count as 0; the time of day is kept. From a Friday with days 1, Saturday
        // and Sunday are skipped and Monday is returned.
        calendar.add(Calendar.DAY_OF_MONTH, Math.max(0, days));
        while (!isAvailableWorkingDate(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTime();
    }
}
