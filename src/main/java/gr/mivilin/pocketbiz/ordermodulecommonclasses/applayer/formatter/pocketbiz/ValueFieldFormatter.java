/*
 * Numeric Pocketbiz formatter for values, and the fallback for unlisted types; it behaves exactly
 * as its numeric base class.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

public class ValueFieldFormatter extends AbstractNumericPbFieldFormatter {
    public ValueFieldFormatter(String format) {
        super(format);
    }
}
