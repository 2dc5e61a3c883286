/*
 * Shared numeric formatting for the Pocketbiz price, discount, quantity and value formatters. The
 * constructor's pattern is compiled once into a DecimalFormat; when the pattern is empty or
 * invalid, numbers are printed with toPlainString instead. Each overload first turns its input
 * into a BigDecimal, mapping missing values to zero, and then hands it to getValueFormatted.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public abstract class AbstractNumericPbFieldFormatter extends PbFieldFormatter {
    private final static String TAG = AbstractNumericPbFieldFormatter.class.getSimpleName();
    /**
     * Null when no usable pattern was given, which getValueFormatted checks.
     */
    protected DecimalFormat decimalFormat;

    public AbstractNumericPbFieldFormatter(String format) {
        super(format);
        this.initDecimalFormat();
    }

    /**
     * Runs from the constructor, so an override executes before subclass field initializers. An
     * invalid pattern is only logged and leaves decimalFormat null.
     */
    protected void initDecimalFormat() {
        if (!TextUtils.isEmpty(this.mFormat)) {
            try {
                this.decimalFormat = new DecimalFormat(this.mFormat);
            } catch (IllegalArgumentException illegalArgEx) {
                // log error
                Logger.log().error(TAG, illegalArgEx);
            }
        }
    }

    /**
     * Callers pass a non-null value, since every overload replaces null with zero first. With the
     * pattern "#,##0.00" and default symbols using comma grouping and a dot separator, 1234.5
     * becomes "1,234.50".
     */
    protected String getValueFormatted(BigDecimal value) {
        if (this.decimalFormat != null) {
            try {
                return this.decimalFormat.format(value);
            } catch (IllegalArgumentException illegalArgEx) {
                // log error
                Logger.log().error(TAG, illegalArgEx);
                return this.formatValue("0.0");
            }
        } else {
            return value.toPlainString();
        }
    }

    public String formatValue(String value) {
        String locValue;

        // A lone "." or "," is treated as zero, as are null and empty text.
        if (TextUtils.isEmpty(value) || value.equals(".") || value.equals(",")) {
            locValue = "0.0";
        }
        else {
            locValue = value;
        }

        try {
            // Commas become dots, so "1,5" parses as 1.5. Text that already has grouping commas,
            // such as "1,234.5", then fails to parse.
            locValue = locValue.replace(",", ".");
            BigDecimal price = new BigDecimal(locValue.trim());
            return getValueFormatted(price);
        } catch (Exception e) {
            Logger.log().error(TAG, e);
            // Unlike the other overloads, a parse failure returns the input text (with commas
            // replaced) rather than a formatted zero.
            return locValue;
        }
    }

    public String formatValue(BigDecimal value) {
        BigDecimal locValue;
        if (value == null) {
            locValue = new BigDecimal("0.0");
        } else {
            locValue = value;
        }

        try{
            return getValueFormatted(locValue);
        } catch (Exception e) {
            Logger.log().error(TAG, e);
            return this.formatValue("0.0");
        }
    }

    public String formatValue(Integer value) {
        BigDecimal locValue;
        if (value == null) {
            locValue = new BigDecimal("0.0");
        } else {
            locValue = new BigDecimal(value);
        }

        try {
            return getValueFormatted(locValue);
        } catch (Exception e) {
            Logger.log().error(TAG, e);
            return this.formatValue("0.0");
        }
    }

    public String formatValue(Float value) {
        BigDecimal locValue;
        // NaN and infinity are mapped to zero because new BigDecimal(float) rejects them.
        if (value == null || value.isNaN() || value.isInfinite()) {
            locValue = new BigDecimal("0.0");
        } else {
            locValue = new BigDecimal(value);
        }

        try {
            return getValueFormatted(locValue);
        } catch (Exception e) {
            Logger.log().error(TAG, e);
            return this.formatValue("0.0");
        }
    }
}
