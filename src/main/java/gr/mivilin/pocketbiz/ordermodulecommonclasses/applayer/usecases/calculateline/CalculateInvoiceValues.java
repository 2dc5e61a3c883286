/*
 * Picks one invoice calculation strategy when built and forwards line and header calculations to
 * it. The strategy comes from the configured RoundLineValues code, from a code passed in, or is
 * injected directly. Codes go through CalculateValuesStrategyFactory, which throws
 * IllegalArgumentException for unknown ones, so construction itself can fail. Once built, the
 * instance keeps the same strategy.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

import java.util.ArrayList;

public class CalculateInvoiceValues {

    private ICalculateInvoiceValuesStrategy currentCalculateStrategy;

    public CalculateInvoiceValues() {
        // Reads the code from the application singleton's configuration, so that configuration
        // must be loaded before this constructor runs.
        int calculateInvoiceStrategy = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getRoundLineValues();
        currentCalculateStrategy = new CalculateValuesStrategyFactory(calculateInvoiceStrategy).create();
    }

    public CalculateInvoiceValues(int calculateInvoiceStrategy) {
        currentCalculateStrategy = new CalculateValuesStrategyFactory(calculateInvoiceStrategy).create();
    }

    public CalculateInvoiceValues(ICalculateInvoiceValuesStrategy calculateInvoiceStrategy) {
        currentCalculateStrategy = calculateInvoiceStrategy;
    }

    public ProductItemRow calculateLineValues(ProductItemRow productItemRow) throws Exception {
        return currentCalculateStrategy.calculateLineValues(productItemRow);
    }

    public AbstractHeaderData calculateSumValues(AbstractHeaderData abstractHeaderData, ArrayList<ProductItemRow> productItemRowArrayList) throws Exception {
        return currentCalculateStrategy.calculateSumValues(abstractHeaderData, productItemRowArrayList);
    }
}
