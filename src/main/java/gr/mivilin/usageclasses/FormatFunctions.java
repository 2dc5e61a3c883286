/*
 * Builds DecimalFormat patterns from a count of decimals and formats floats with them using the
 * default locale's symbols. Results are StringBuilders so FixDecimalSeparator can switch a comma
 * separator to a dot in place before the text is stored.
 */
package gr.mivilin.usageclasses;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting for display and storage.
 */
public class FormatFunctions {

    /**
     * No instances; every method is static.
     */
    private FormatFunctions() {
    }

    /**
     * The DecimalFormat pattern for the number of decimals: 0 gives "#0", 2 gives "#0.00".
     */
    public static String GetDecimalFormat(int decimals) {
        StringBuilder pattern = new StringBuilder("#0");
        // Zero or negative counts give the integer pattern #0.
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        return pattern.toString();
    }

    /**
     * The value in the pattern (rounded half-even, the DecimalFormat way), with the device's
     * decimal separator. A null value counts as 0.
     */
    public static StringBuilder FormatDecimal(Float value, String pattern) {
        return FormatDecimal(value == null ? 0f : value.floatValue(), pattern);
    }

    public static StringBuilder FormatDecimal(float value, String pattern) {
        // A null or empty pattern falls back to whole numbers; a new DecimalFormat is built on
        // every call, so no instance is shared between threads.
        DecimalFormat format = new DecimalFormat(pattern == null || pattern.length() == 0 ? "#0" : pattern,
                DecimalFormatSymbols.getInstance(Locale.getDefault()));
        // The float's own decimal digits are rounded, not those of its binary double form.
        Object number = Float.isNaN(value) || Float.isInfinite(value) ? (Object) Double.valueOf(value) : new java.math.BigDecimal(Float.toString(value));
        return new StringBuilder(format.format(number));
    }

    /**
     * Puts a dot in place of a comma decimal separator, so the text reads back as a number.
     */
    public static StringBuilder FixDecimalSeparator(StringBuilder number) {
        if (number == null) {
            // The same builder is changed in place and returned; null passes straight through.
            return null;
        }
        for (int i = 0; i < number.length(); i++) {
            // Every comma in the text is replaced, not only the decimal separator.
            if (number.charAt(i) == ',') {
                number.setCharAt(i, '.');
            }
        }
        return number;
    }
}
