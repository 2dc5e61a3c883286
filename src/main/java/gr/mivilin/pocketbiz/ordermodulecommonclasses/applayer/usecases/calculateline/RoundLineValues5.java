/*
 * Strategy that hands invoice calculations to DiscountHelper, reading the configuration afresh
 * from the SiebenOrderApplication singleton on each call. Per-line values use the fixed integer 5
 * as the helper's second argument. Header sums take no such number and match RoundLineValues2
 * exactly. Exceptions from the helper are not caught here.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

import java.util.ArrayList;

public class RoundLineValues5 implements ICalculateInvoiceValuesStrategy {
    @Override
    public ProductItemRow calculateLineValues(ProductItemRow productItemRow) throws Exception{
        return DiscountHelper.calculateLineValues(productItemRow,5,
                SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration());
    }

    @Override
    public AbstractHeaderData calculateSumValues(AbstractHeaderData abstractHeaderData, ArrayList<ProductItemRow> productItems) throws Exception {
        return DiscountHelper.calculateSumValues(abstractHeaderData,productItems,
                SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration());
    }
}
