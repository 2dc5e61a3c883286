/*
 * Int constants for the two input widget types, plus a parser for the type names used in
 * configuration.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry;

import androidx.annotation.IntDef;

public class FastEntryInputViewType {
    public final static int EDITTEXT = 0;
    public final static int NUMERIC_EDITTEXT = 1;

    @IntDef({EDITTEXT, NUMERIC_EDITTEXT})
    public @interface FastEntryInputViewTypeEnum {
    }

    @FastEntryInputViewTypeEnum
    public static int getWidgetValue(String inputType, int defaultValue) {
        if (inputType == null) {
            return defaultValue;
        }

        // Trims and upper-cases first, so " int " gives NUMERIC_EDITTEXT and "Text" gives
        // EDITTEXT; null or any other name gives defaultValue.
        switch (inputType.trim().toUpperCase()) {
            case "INT":
                return NUMERIC_EDITTEXT;
            case "TEXT":
                return EDITTEXT;
            default:
                return defaultValue;
        }
    }

}
