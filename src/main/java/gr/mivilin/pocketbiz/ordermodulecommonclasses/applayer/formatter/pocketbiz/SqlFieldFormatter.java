/*
 * Formats values as plain text without reading the pattern, turning null numbers into an empty
 * string.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

import java.math.BigDecimal;

public class SqlFieldFormatter extends PbFieldFormatter {

    public SqlFieldFormatter(String format) {
        super(format);
    }

    public String formatValue(String value) {
        // Text is passed to DefaultValueWrapper with an empty default.
        return DefaultValueWrapper.getValue(value, "");
    }

    public String formatValue(BigDecimal value) {
        // toPlainString keeps exponent notation out of the text, e.g. 1E+3 becomes "1000".
        return value == null ? "" : value.toPlainString();
    }

    public String formatValue(Integer value) {
        return value == null ? "" : String.valueOf(value);
    }

    public String formatValue(Float value) {
        return value == null ? "" : String.valueOf(value);
    }
}
