/*
 * Binds the generic base stock manager to TblStock rows for an item master and warehouse, but
 * supplies no DAO. None of its three prepare hooks changes the row it is given.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import android.util.SparseArray;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.BaseStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.TblStock;

public class SalesStockManager extends BaseStockManager<TblStock> {

    public SalesStockManager(String itemMasterId, String warehouseId) {
        // TblStock.class tells the base class which row type it works with.
        super(itemMasterId, warehouseId, TblStock.class);
    }

    @Override
    public StockDao<SparseArray<TblStock>> setStockDao() {
        // No DAO object is supplied; whatever the base class does with stock access gets null from
        // here.
        return null;
    }

    @Override
    public void prepareCancellation(ProductItemRow product, TblStock tblStock) {
    }

    @Override
    public void prepareDeletedCancellation(ProductItemRow deletedProducts, TblStock tblStock) {
    }

    @Override
    public void prepareRecord(ProductItemRow products, TblStock tblStock) {

    }
}
