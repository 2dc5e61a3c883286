/*
 * Numeric Pocketbiz formatter for discounts, behaving exactly as its numeric base class.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz;

public class DiscountFieldFormatter extends AbstractNumericPbFieldFormatter {

    public DiscountFieldFormatter(String format) {
        super(format);
    }
}
