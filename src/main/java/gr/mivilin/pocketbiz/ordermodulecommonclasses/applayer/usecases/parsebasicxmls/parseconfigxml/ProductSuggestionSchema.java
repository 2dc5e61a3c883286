/*
 * Attribute keys of the suggestion section, plus a mapping from the isCloned text to an
 * AdditionMode value.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.text.TextUtils;

/**
 * <p>Contain the predefined attributes of the product suggestion section
 * of the SalesConfiguration xml.</p>
 */

public abstract class ProductSuggestionSchema {

    public static final String ATTRIBUTE_IS_CLONED = "isCloned";
    public static final String ATTRIBUTE_TITLE = "title";


    /**
     * Only the exact text "NEVER" gives NEVER. Null, empty, "ALWAYS", "never" or anything else
     * gives ALWAYS.
     */
    @AdditionMode.AdditionModeEnum
    public static int getIsClonedValue(String val) {

        if (TextUtils.isEmpty(val))
            return AdditionMode.ALWAYS;

        if (val.equals("ALWAYS"))
            return AdditionMode.ALWAYS;
        if (val.equals("NEVER"))
            return AdditionMode.NEVER;

        return AdditionMode.ALWAYS;
    }
}
