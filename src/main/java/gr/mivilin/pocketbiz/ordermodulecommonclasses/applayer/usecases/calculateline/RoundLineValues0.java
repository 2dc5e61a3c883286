/*
 * Strategy for rounding mode 0, where each discount amount is rounded before it is subtracted from
 * the net.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

import java.util.ArrayList;

public class RoundLineValues0 implements ICalculateInvoiceValuesStrategy {
    @Override
    public ProductItemRow calculateLineValues(ProductItemRow productItemRow) throws Exception {
        // Fetches the configuration from the application singleton on every call, so a
        // configuration replaced later is used for the next line.
        return DiscountHelper.calculateLineValues(productItemRow, DiscountGlobals.ROUND_LINE_VALUES_0, SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration());
    }

    @Override
    public AbstractHeaderData calculateSumValues(AbstractHeaderData abstractHeaderData, ArrayList<ProductItemRow> productItemRowArrayList) throws Exception {
        // Header totals take no mode argument, so this matches the mode 1 strategy.
        return DiscountHelper.calculateSumValues(abstractHeaderData, productItemRowArrayList, SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration());
    }
}
