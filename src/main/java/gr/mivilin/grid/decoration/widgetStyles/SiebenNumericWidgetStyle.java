/*
 * Variant of the numeric style that adds flags for buttons and for an underline. Unlike
 * NumericWidgetStyle, the fallback for its upper bound is a fixed 9999 and is not derived from the
 * digit count. Every setting is read once in the constructor and exposed through getters.
 */
package gr.mivilin.grid.decoration.widgetStyles;

import androidx.collection.ArrayMap;

import gr.mivilin.grid.helpers.ValueWrapper;

import java.math.BigDecimal;

public class SiebenNumericWidgetStyle extends BasicWidgetStyle {

    private final int mDigitsBeforeComma;
    private final int mDigitsAfterComma;
    private final BigDecimal mMaxValue;
    private final BigDecimal mMinValue;
    private final boolean showButtons;
    @Deprecated // Use showUnderline instead
    private final boolean showUnderBar;
    /**
     * showUnderline and the deprecated showUnderBar come from separate keys and are stored
     * independently. Setting one never changes the other, and each defaults to true.
     */
    private final boolean showUnderline;

    public SiebenNumericWidgetStyle(ArrayMap<String, String> properties) {
        super(properties);
        // TODO make it more centralized and not embedded
        mDigitsBeforeComma = ValueWrapper.getIntValue(properties.get(WidgetAttributes.DIGITS_BEFORE_COMMA), 5);
        mDigitsAfterComma = ValueWrapper.getIntValue(properties.get(WidgetAttributes.DIGITS_AFTER_COMMA), 2);
        showUnderBar = ValueWrapper.getBooleanValue(properties.get(WidgetAttributes.SHOW_UNDER_BAR), true);
        showUnderline = ValueWrapper.getBooleanValue(properties.get(WidgetAttributes.SHOW_UNDERLINE), true);
        showButtons = ValueWrapper.getBooleanValue(properties.get(WidgetAttributes.SHOW_BUTTONS), true);

        // The fallback maximum stays 9999 whatever DIGITS_BEFORE_COMMA holds. With the default of
        // 5 digits, a value such as 12345 lies above this bound unless MAX_VALUE is supplied.
        mMaxValue = ValueWrapper.getBigDecimalValue(properties.get(WidgetAttributes.MAX_VALUE), new BigDecimal(9999));
        mMinValue = ValueWrapper.getBigDecimalValue(properties.get(WidgetAttributes.MIN_VALUE), BigDecimal.ZERO);
    }

    public int getDigitsBeforeComma() {
        return mDigitsBeforeComma;
    }

    public int getDigitsAfterComma() {
        return mDigitsAfterComma;
    }

    @Deprecated
    public boolean getShowUnderBar(){ return showUnderBar; }
    /**
     * This getter reads SHOW_UNDERLINE, while the deprecated getShowUnderBar reports only the
     * separate SHOW_UNDER_BAR key.
     */
    public boolean getShowUnderline(){ return showUnderline; }

    public boolean getShowButtons(){ return showButtons; }

    public BigDecimal getMaxValue() {
        return mMaxValue;
    }

    public BigDecimal getMinValue() {
        return mMinValue;
    }

}
