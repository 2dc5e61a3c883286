/*
 * Formats values as plain text for string columns, turning null into an empty string.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.database;

import java.math.BigDecimal;

public class NvarcharFieldFormatter extends DbFieldFormatter {

    public String formatValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * toPlainString avoids exponent notation, so a BigDecimal of 1E+3 prints as "1000".
     */
    public String formatValue(BigDecimal value) {
        return value == null ? "" : value.toPlainString();
    }

    public String formatValue(Integer value) {
        return value == null ? "" : String.valueOf(value);
    }

    public String formatValue(Float value) {
        return value == null ? "" : String.valueOf(value);
    }
}
