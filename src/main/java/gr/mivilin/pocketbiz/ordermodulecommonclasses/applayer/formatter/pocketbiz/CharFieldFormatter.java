/*
 * Formats any value as text through String.format with the pattern, after turning null into an
 * empty string. With no pattern, the text passes through unchanged. If String.format rejects the
 * pattern, the error is logged and the raw text is returned.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;

import java.math.BigDecimal;
import java.util.IllegalFormatException;

public class CharFieldFormatter extends PbFieldFormatter {
    private final static String TAG = CharFieldFormatter.class.getSimpleName();

    public CharFieldFormatter(String format) {
        super(format);
    }

    public String formatValue(String value) {
        value = (value == null) ? "" : value;

        return this.getValueFormattedWithPattern(value);
    }

    public String formatValue(BigDecimal value) {
        return this.getValueFormattedWithPattern(value == null ? "" : value.toPlainString());
    }

    public String formatValue(Integer value) {
        return this.getValueFormattedWithPattern(value == null ? "" : String.valueOf(value));
    }

    public String formatValue(Float value) {
        return this.getValueFormattedWithPattern(value == null ? "" : String.valueOf(value));
    }

    private String getValueFormattedWithPattern(String value) {
        if (TextUtils.isEmpty(this.mFormat)) {
            return value;
        }

        try {
            // The text is the only argument, so "%-5s" pads "ab" to "ab   ". A pattern without a
            // specifier returns the pattern itself.
            value = String.format(this.mFormat, value);
        }
        catch (IllegalFormatException e) {
            Logger.log().error(TAG, e);
        }

        return value;
    }
}
