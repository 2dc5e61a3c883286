/*
 * Maps values to one of three display strings: true, false, or empty for null. The defaults are
 * "1" and "0", and setters can replace the true and false strings. The pattern passed to the
 * constructor is not read.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

import android.text.TextUtils;

import java.math.BigDecimal;

public class BooleanFieldFormatter extends PbFieldFormatter {
    private static final String TRUE_DISPLAY_VALUE = "1";
    private static final String FALSE_DISPLAY_VALUE = "0";
    private static final String NULL_DISPLAY_VALUE = "";
    private String mTrueValue = TRUE_DISPLAY_VALUE;
    private String mFalseValue = FALSE_DISPLAY_VALUE;
    /**
     * This field has no setter, so null input displays as an empty string.
     */
    private String mNullValue = NULL_DISPLAY_VALUE;

    public BooleanFieldFormatter(String format) {
        super(format);
    }

    public void setTrueValue(String trueValue) {
        this.mTrueValue = trueValue;
    }

    public void setFalseValue(String falseValue) {
        this.mFalseValue = falseValue;
    }

    public String formatValue(String value) {
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return mNullValue;
        } else if ("false".equalsIgnoreCase(value.trim()) || value.trim().startsWith("0")) {
            return mFalseValue;
        } else {
            return mTrueValue;
        }
    }

    public String formatValue(BigDecimal value) {
        if (value == null) {
            return mNullValue;
        } else if (value.compareTo(BigDecimal.ZERO) == 0) {
            return mFalseValue;
        } else {
            return mTrueValue;
        }
    }

    public String formatValue(Integer value) {
        if (value == null) {
            return mNullValue;
        } else if (value == 0) {
            return mFalseValue;
        } else {
            return mTrueValue;
        }
    }

    public String formatValue(Float value) {
        if (value == null) {
            return mNullValue;
        } else if (value.equals(0f)) {
            return mFalseValue;
        } else {
            return mTrueValue;
        }
    }
}
