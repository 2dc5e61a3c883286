/*
 * Defines the five dialog result codes, an IntDef annotation that lets lint check int values
 * against them, and a converter that turns any int into one of the five codes.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DialogResultTypes {
    public static final int DIALOG_RESULT_OK = 1;
    public static final int DIALOG_RESULT_CANCEL = 2;
    public static final int DIALOG_RESULT_YES = 3;
    public static final int DIALOG_RESULT_NO = 4;
    public static final int DIALOG_RESULT_NEUTRAL = 5;


    @IntDef(value = {DIALOG_RESULT_OK, DIALOG_RESULT_CANCEL, DIALOG_RESULT_YES, DIALOG_RESULT_NO, DIALOG_RESULT_NEUTRAL})
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface DialogResultType {
    }

    public static @DialogResultType
    int getDialogResultType(int type) {

        // Known codes map to themselves; any other value, such as 0 or 99, falls back to
        // DIALOG_RESULT_NEUTRAL, so the result is always one of the five constants.
        switch (type) {
            case DIALOG_RESULT_CANCEL:
                return DIALOG_RESULT_CANCEL;
            case DIALOG_RESULT_OK:
                return DIALOG_RESULT_OK;
            case DIALOG_RESULT_YES:
                return DIALOG_RESULT_YES;
            case DIALOG_RESULT_NO:
                return DIALOG_RESULT_NO;
            default:
                return DIALOG_RESULT_NEUTRAL;
        }

    }
}
