/*
 * Holds the int tags that tell which question a message dialog asked, a lint-checked annotation
 * over them, and a mapping that narrows any int to one of those tags.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The tags that a message dialog is shown with, so the listener of its DialogResultEvent knows
 * which question was answered. ShowMessage without a tag uses DIALOG_SENDER_GENERAL.
 */
public class DialogResultSenders {
    /**
     * This is the value for every tag the switch does not list; 1 and 2 land here because no
     * constant uses them.
     */
    public static final int DIALOG_SENDER_UNKNOWN = -1;
    public static final int DIALOG_SENDER_GENERAL = 0;
    public static final int DIALOG_SENDER_DELETE_ORDER = 3;
    public static final int DIALOG_SENDER_CANCEL_ORDER = 4;
    public static final int DIALOG_SENDER_PRINT = 5;
    public static final int DIALOG_SENDER_PRINT_FAILED = 6;

    /**
     * SOURCE retention: lint checks this annotation, but it is absent at run time.
     */
    @IntDef(value = {DIALOG_SENDER_UNKNOWN, DIALOG_SENDER_GENERAL, DIALOG_SENDER_DELETE_ORDER,
            DIALOG_SENDER_CANCEL_ORDER, DIALOG_SENDER_PRINT, DIALOG_SENDER_PRINT_FAILED})
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface DialogResultSender {
    }

    /**
     * Maps a dialog's tag to a known sender. Any other tag gives DIALOG_SENDER_UNKNOWN, so no
     * listener branch mistakes it for one of its own dialogs.
     */
    public static @DialogResultSender
    int getDialogResultSender(int sender) {
        // Example: 5 gives DIALOG_SENDER_PRINT, 0 gives DIALOG_SENDER_GENERAL, and 1, 7 or -1 all
        // reach default and give DIALOG_SENDER_UNKNOWN.
        switch (sender) {
            case DIALOG_SENDER_GENERAL:
                return DIALOG_SENDER_GENERAL;
            case DIALOG_SENDER_DELETE_ORDER:
                return DIALOG_SENDER_DELETE_ORDER;
            case DIALOG_SENDER_CANCEL_ORDER:
                return DIALOG_SENDER_CANCEL_ORDER;
            case DIALOG_SENDER_PRINT:
                return DIALOG_SENDER_PRINT;
            case DIALOG_SENDER_PRINT_FAILED:
                return DIALOG_SENDER_PRINT_FAILED;
            default:
                return DIALOG_SENDER_UNKNOWN;
        }
    }
}
