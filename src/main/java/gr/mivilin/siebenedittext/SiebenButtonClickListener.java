package gr.mivilin.siebenedittext;

import java.math.BigDecimal;

/**
 * Listener used for increasing and decreasing the value of the EditText in
 * which belongs to
 */
public class SiebenButtonClickListener implements SiebenEditText.ButtonClickListener {
    private final BigDecimal mStep;
    private final int mDigitsAfterComma;
    private final BigDecimal mMinValue;
    private final BigDecimal mMaxValue;

    /**
     * Default constructor
     * <p>
     * The step is set by default to 1.
     *
     * @param digitsAfterComma Digits to keep after the decimal point of the
     *                         final result.
     * @param value            Minimum value of the field.
     * @param upToValue        Maximum value of the field.
     */
    public SiebenButtonClickListener(int digitsAfterComma, BigDecimal value,
                                     BigDecimal upToValue) {
        this(BigDecimal.ONE, digitsAfterComma, value, upToValue);
    }

    /**
     * Constructor with extra parameter to define the steps that increasing or
     * decreasing the field
     *
     * @param step            The step of increase / decrease of the field value
     * @param digitsAfterComma Digits to keep after the decimal point of the
     *                         final result.
     * @param minValue         Minimum value of the field.
     * @param maxValue        Maximum value of the field.
     */
    public SiebenButtonClickListener(BigDecimal step, int digitsAfterComma, BigDecimal minValue,
                                     BigDecimal maxValue) {
        this.mStep = step;
        this.mDigitsAfterComma = digitsAfterComma;
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
    }

    @Override
    public String onRightClick(String value) {
        // Empty text gives zero, not one step. With 2 digits that is "0.00", even when zero is
        // outside min/max.
        BigDecimal result = BigDecimal.ZERO;
        if (!value.equalsIgnoreCase("")) {
            result = handleIncrease(value);
        }
        // Rounds half up to the set digits. For example, 2.345 with 2 digits gives "2.35".
        return result.setScale(mDigitsAfterComma, BigDecimal.ROUND_HALF_UP).toString();
    }

    private BigDecimal handleIncrease(String value) {
        // Text that is not a number makes BigDecimal throw NumberFormatException.
        BigDecimal result = new BigDecimal(value);
        // A step is added only below max, and the sum is clamped. For example, with max 10 and
        // step 3, 9 becomes 12 and then 10. A value above max, such as 15, is also clamped to 10.
        if (result.compareTo(mMaxValue) < 0) {
            result = result.add(mStep);
        }
        if (result.compareTo(mMaxValue) > 0) {
            result = mMaxValue;
        }
        return result;
    }

    @Override
    public String onLeftClick(String value) {
        BigDecimal result = BigDecimal.ZERO;
        if (!value.equalsIgnoreCase("")) {
            result = handleDecrease(value);
        }
        return result.setScale(mDigitsAfterComma, BigDecimal.ROUND_HALF_UP).toString();
    }

    private BigDecimal handleDecrease(String value) {
        BigDecimal result = new BigDecimal(value);
        // Mirrors handleIncrease. For example, with min 0 and step 3, 1 becomes -2 and then 0.
        if (result.compareTo(mMinValue) > 0) {
            result = result.subtract(mStep);
        }
        if (result.compareTo(mMinValue) < 0) {
            result = mMinValue;
        }
        return result;
    }
}
