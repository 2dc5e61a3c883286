/*
 * Formats values as whole numbers for integer columns, dropping any fraction by truncating toward
 * zero rather than rounding. Null or empty input gives "0". Text or floats that fail to parse are
 * logged and also give "0".
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.database;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;

public class IntFieldFormatter extends DbFieldFormatter {
    private final static String TAG = IntFieldFormatter.class.getSimpleName();

    public String formatValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        }

        try {
            value = value.trim();
            // Parsing through BigDecimal accepts decimals and exponents, so " -3.7 " gives "-3"
            // and "1e3" gives "1000".
            BigDecimal valueDecimal = new BigDecimal(value);
            BigInteger valueInteger = valueDecimal.toBigInteger();
            value = valueInteger.toString();
        } catch (NumberFormatException numberFormatEx) {
            // Log error
            Logger.log().error(TAG, numberFormatEx);
            value = "0";
        }

        return value;
    }

    public String formatValue(BigDecimal value) {
        if (value == null) {
            return "0";
        }

        // toBigInteger truncates, so 9.99 gives "9".
        BigInteger valueInteger = value.toBigInteger();
        return valueInteger.toString();
    }

    public String formatValue(Integer value) {
        if (value == null) {
            return "0";
        }

        return String.valueOf(value);
    }

    public String formatValue(Float value) {
        if (value == null) {
            return "0";
        }

        try {
            // new BigDecimal(float) throws NumberFormatException for NaN or infinity, which the
            // catch turns into "0". A normal value such as 2.9f gives "2".
            BigDecimal valueDecimal = new BigDecimal(value);
            BigInteger valueInteger = valueDecimal.toBigInteger();
            return valueInteger.toString();
        } catch (NumberFormatException numberFormatEx) {
            // Log error
            Logger.log().error(TAG, numberFormatEx);
            return "0";
        }
    }
}
