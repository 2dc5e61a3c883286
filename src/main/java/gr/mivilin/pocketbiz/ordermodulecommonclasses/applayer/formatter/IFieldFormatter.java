/*
 * Contract for turning a String, BigDecimal, Integer or Float value into text.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter;

import java.math.BigDecimal;

public interface IFieldFormatter {
    String formatValue(String value);

    String formatValue(BigDecimal value);

    String formatValue(Integer value);

    String formatValue(Float value);
}
