/*
 * Contract the basket uses to move stock for order lines. recordProducts writes product lines to
 * stock, and the three cancel methods write cancellations for them. getStockAvailability reads
 * what is available for one line, and setInformStockExceedance turns the exceedance check on or
 * off.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.DetailStockAvailability;

import java.util.ArrayList;

public interface IStockManager {
    void recordProducts(ArrayList<ProductItemRow> productItemRows) throws Exception;

    void cancelProducts(ArrayList<ProductItemRow> productItemRows) throws Exception;

    void cancelProducts(ArrayList<ProductItemRow> productItemRows, boolean isTrial) throws Exception;

    void cancelDeletedProducts(ArrayList<ProductItemRow> productItemRows) throws Exception;

    public DetailStockAvailability getStockAvailability(ProductItemRow productItemRow, String defaultInvId) throws Exception;

    void setInformStockExceedance(boolean informStockExceedance);


}
