/*
 * Numeric Pocketbiz formatter for quantities, behaving exactly as its numeric base class.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

public class QuantityFieldFormatter  extends AbstractNumericPbFieldFormatter {

    public QuantityFieldFormatter(String format) {
        super(format);
    }
}
