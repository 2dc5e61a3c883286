/*
 * Contract for the invoice calculation strategies: one method fills a single line's values, the
 * other totals a list of lines into a header, and both may throw checked exceptions.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

import java.util.ArrayList;

public interface ICalculateInvoiceValuesStrategy {
    ProductItemRow calculateLineValues(ProductItemRow productItemRow) throws Exception;
    AbstractHeaderData calculateSumValues(AbstractHeaderData abstractHeaderData, ArrayList<ProductItemRow> productItemRowArrayList) throws Exception;
}
