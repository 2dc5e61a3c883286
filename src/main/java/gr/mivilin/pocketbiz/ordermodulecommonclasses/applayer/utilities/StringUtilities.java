/*
 * Tells whether a string has real content: false for null, empty or whitespace-only text, and for
 * the word "null" in any letter case.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

import android.text.TextUtils;

public class StringUtilities {

    public static boolean isNotEmptyOrNull(String stringToBeProcessed) {
        return !TextUtils.isEmpty(stringToBeProcessed) &&
                stringToBeProcessed.trim().length() > 0 &&
                !stringToBeProcessed.equalsIgnoreCase("null");
    }

}
