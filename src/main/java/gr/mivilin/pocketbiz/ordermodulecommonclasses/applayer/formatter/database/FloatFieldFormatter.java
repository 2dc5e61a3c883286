/*
 * Formats numbers to a fixed count of decimals for database storage, rounding half up and printing
 * without exponent notation. Each overload turns missing or unusable input into zero before
 * scaling. On an error it logs and formats "0.0" instead, so the output is a plain decimal at the
 * configured scale.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.database;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;

import java.math.BigDecimal;

public class FloatFieldFormatter extends DbFieldFormatter {
    private final static String TAG = FloatFieldFormatter.class.getSimpleName();
    /**
     * The scale passed to setScale; for example, 2 turns Integer 5 into "5.00".
     */
    private int mRoundDecimals;

    public FloatFieldFormatter(int roundDecimals) {
        mRoundDecimals = roundDecimals;
    }

    public String formatValue(String value) {
        String locValue;
        if (TextUtils.isEmpty(value)) {
            locValue = "0.0";
        } else {
            locValue = value;
        }

        try {
            // Commas become dots and spaces are trimmed before parsing, so "3,456" with 2 decimals
            // gives "3.46".
            BigDecimal price = new BigDecimal(locValue.replace(",",".").trim());
            price = price.setScale(mRoundDecimals, BigDecimal.ROUND_HALF_UP);
            return price.toPlainString();
        } catch (Exception e) {
            Logger.log().error(TAG, e);
            // The retry with "0.0" parses, so the fallback is zero at the set scale, e.g. "0.00"
            // for 2 decimals.
            return this.formatValue("0.0");
        }
    }

    public String formatValue(BigDecimal value) {
        BigDecimal locValue;
        if (value == null) {
            locValue = new BigDecimal("0.0");
        } else {
            locValue = value;
        }

        try {
            locValue = locValue.setScale(mRoundDecimals, BigDecimal.ROUND_HALF_UP);
            return locValue.toPlainString();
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
            // A BigDecimal built from an int has scale 0, and setScale pads it, so 7 with 3
            // decimals becomes "7.000".
            locValue = new BigDecimal(value);
        }

        try {
            locValue = locValue.setScale(mRoundDecimals, BigDecimal.ROUND_HALF_UP);
            return locValue.toPlainString();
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
            // The float's exact binary value is rounded, so 0.1f with 2 decimals prints "0.10".
            locValue = new BigDecimal(value);
        }

        try {
            locValue = locValue.setScale(mRoundDecimals, BigDecimal.ROUND_HALF_UP);
            return locValue.toPlainString();
        } catch (Exception e) {
            Logger.log().error(TAG, e);
            return this.formatValue("0.0");
        }
    }
}
