/*
 * Describes a numeric input: the digit counts before and after the decimal separator, lower and
 * upper bounds, and an under-bar flag. The digit settings are read first because the fallback for
 * the upper bound is built from the digit count before the comma. All values are fixed once the
 * constructor finishes.
 */
package gr.mivilin.grid.decoration.widgetStyles;

import androidx.collection.ArrayMap;

import gr.mivilin.grid.helpers.ValueWrapper;

import java.math.BigDecimal;

public class NumericWidgetStyle extends BasicWidgetStyle {

    private final int mDigitsBeforeComma;
    private final int mDigitsAfterComma;
    private final BigDecimal mMaxValue;
    private final BigDecimal mMinValue;
    private final boolean showUnderBar;

    public NumericWidgetStyle(ArrayMap<String, String> properties) {
        super(properties);
        // TODO make it more centralized and not embedded
        mDigitsBeforeComma = ValueWrapper.getIntValue(properties.get(WidgetAttributes.DIGITS_BEFORE_COMMA), 5);
        mDigitsAfterComma = ValueWrapper.getIntValue(properties.get(WidgetAttributes.DIGITS_AFTER_COMMA), 2);
        // The under-bar flag defaults to true when the SHOW_UNDER_BAR key is absent.
        showUnderBar = ValueWrapper.getBooleanValue(properties.get(WidgetAttributes.SHOW_UNDER_BAR), true);

        // Builds a string of nines as long as the digit count before the comma, which gives the
        // largest value that fits. For example, 5 digits gives "99999" and 3 digits gives "999".
        StringBuilder maxValueStr = new StringBuilder();
        for (int i = 0; i < mDigitsBeforeComma; i++) {
            maxValueStr.append("9");
        }

        // prevent crash
        if (maxValueStr.length() == 0)
            maxValueStr.append("0");

        // A count of zero or less makes the loop add nothing, and new BigDecimal("") throws
        // NumberFormatException, which is why "0" is appended above. The derived number is only
        // the fallback used when MAX_VALUE is absent.
        mMaxValue = ValueWrapper.getBigDecimalValue(properties.get(WidgetAttributes.MAX_VALUE), new BigDecimal(maxValueStr.toString()));
        mMinValue = ValueWrapper.getBigDecimalValue(properties.get(WidgetAttributes.MIN_VALUE), BigDecimal.ZERO);
    }

    public int getDigitsBeforeComma() {
        return mDigitsBeforeComma;
    }

    public int getDigitsAfterComma() {
        return mDigitsAfterComma;
    }

    public BigDecimal getMaxValue() {
        return mMaxValue;
    }

    public BigDecimal getMinValue() {
        return mMinValue;
    }

    public boolean showUnderBar() {
        return showUnderBar;
    }

}
