/*
 * Implements the stock manager contract without touching stock: every cancel, record and flag call
 * returns without doing anything, and availability is always a new all-zero
 * DetailStockAvailability.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.IStockManager;

import java.util.ArrayList;

public class NullStockManager implements IStockManager {
    @Override
    public void cancelProducts(ArrayList<ProductItemRow> products) throws Exception {

    }

    @Override
    public void cancelProducts(ArrayList<ProductItemRow> products, boolean isBasketDeletion) throws Exception {
        // No operation;
    }

    @Override
    public void cancelDeletedProducts(ArrayList<ProductItemRow> deletedProducts) throws Exception {
        // No operation;
    }

    @Override
    public void recordProducts(ArrayList<ProductItemRow> products) throws Exception {
        // No operation;
    }

    @Override
    public void setInformStockExceedance(boolean informStockExceedance) {
        // No operation;
    }

    @Override
    public DetailStockAvailability getStockAvailability(ProductItemRow productItemRow, String itemMasterId) throws Exception {
        // A new object on every call, so a caller that changes its values does not affect any
        // other caller.
        return new DetailStockAvailability();
    }
}
