/*
 * Defines the list mode numbers and checks them. getListActivityMode returns a known number
 * unchanged and 99 for anything else, and getListActivityModeLiteral gives the constant's name as
 * text for the same cases.
 */
package gr.mivilin.salesorder.ListActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ListActivityModes {

    public static final int LIST_ACTIVITY_MODE_SALES = 0;
    public static final int LIST_ACTIVITY_MODE_WRH = 1;
    public static final int LIST_ACTIVITY_MODE_SDA_SDE = 2;
    public static final int LIST_ACTIVITY_MODE_COLLECTIONS = 3;
    public static final int LIST_ACTIVITY_MODE_UNDEFINED = 99;

    public static int getListActivityMode(int callerMode) {
        // Starts as undefined so any number outside 0 to 3 falls through; for example, 5 returns
        // 99, while 2 returns 2.
        int mode = LIST_ACTIVITY_MODE_UNDEFINED;
        switch (callerMode) {
            case LIST_ACTIVITY_MODE_SALES:
                mode = LIST_ACTIVITY_MODE_SALES;
                break;
            case LIST_ACTIVITY_MODE_WRH:
                mode = LIST_ACTIVITY_MODE_WRH;
                break;
            case LIST_ACTIVITY_MODE_SDA_SDE:
                mode = LIST_ACTIVITY_MODE_SDA_SDE;
                break;
            case LIST_ACTIVITY_MODE_COLLECTIONS:
                mode = LIST_ACTIVITY_MODE_COLLECTIONS;
                break;
        }
        return mode;
    }

    public static String getListActivityModeLiteral(int callerMode) {
        // Same cases as above; for example, 3 gives "LIST_ACTIVITY_MODE_COLLECTIONS" and 7 gives
        // the undefined name.
        String mode = "LIST_ACTIVITY_MODE_UNDEFINED";
        switch (callerMode) {
            case LIST_ACTIVITY_MODE_SALES:
                mode = "LIST_ACTIVITY_MODE_SALES";
                break;
            case LIST_ACTIVITY_MODE_WRH:
                mode = "LIST_ACTIVITY_MODE_WRH";
                break;
            case LIST_ACTIVITY_MODE_SDA_SDE:
                mode = "LIST_ACTIVITY_MODE_SDA_SDE";
                break;
            case LIST_ACTIVITY_MODE_COLLECTIONS:
                mode = "LIST_ACTIVITY_MODE_COLLECTIONS";
                break;
        }
        return mode;
    }

    /**
     * The annotation has no members and source retention, so it is gone after compilation and
     * changes nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListActivityMode {
    }
}
