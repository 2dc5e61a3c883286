/*
 * Numeric Pocketbiz formatter for prices, behaving exactly as its numeric base class.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

public class PriceFieldFormatter extends AbstractNumericPbFieldFormatter {
    public PriceFieldFormatter(String format) {
        super(format);
    }
}
