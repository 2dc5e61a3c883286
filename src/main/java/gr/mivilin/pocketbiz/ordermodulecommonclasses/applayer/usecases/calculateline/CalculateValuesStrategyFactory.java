/*
 * Turns a RoundLineValues code into the matching strategy object, building a new instance on each
 * create call.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline;

public class CalculateValuesStrategyFactory {

    private int roundLineType;

    public CalculateValuesStrategyFactory(int roundLineType) {
        this.roundLineType = roundLineType;
    }

    /**
     * Accepts only 0, 1, 2 and 5; any other code, such as 3, reaches the else branch and throws
     * IllegalArgumentException.
     */
    public ICalculateInvoiceValuesStrategy create() {

        if (roundLineType == DiscountGlobals.ROUND_LINE_VALUES_1) {
            return new RoundLineValues1();
        } else if (roundLineType == DiscountGlobals.ROUND_LINE_VALUES_2) {
            return new RoundLineValues2();
        } else if (roundLineType == DiscountGlobals.ROUND_LINE_VALUES_5) {
            return new RoundLineValues5();
        } else if (roundLineType == DiscountGlobals.ROUND_LINE_VALUES_0) {
            return new RoundLineValues0();
        } else {
            throw new IllegalArgumentException("Invalid \"RoundLineValues\" value");
        }
    }

}
