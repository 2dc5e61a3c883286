/*
 * Van stock manager for flows that must not change stock. Cancelling products, recording products
 * and all three row hooks return without changing anything. Stock exceedance notices are switched
 * off. It still reads through the offline vehicle stock DAO that it inherits.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import android.util.SparseArray;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.TblVehicleStockRow;

import java.util.ArrayList;

public class XVanNoStockManager extends XvanBaseStockManager {

    public XVanNoStockManager(String wrhId, String slmid) {
        super(wrhId, slmid);
        // Set after the parent constructor has run, so this value replaces whatever the base class
        // set.
        super.informStockExceedance = false;
    }

    @Override
    public void cancelProducts(ArrayList<ProductItemRow> products) throws Exception {
        // No Operation;
    }

    @Override
    public void cancelProducts(ArrayList<ProductItemRow> products, boolean isBasketDeletion) throws Exception {
        // No Operation;
    }

    @Override
    public void recordProducts(ArrayList<ProductItemRow> products) throws Exception {
        // No Operation;
    }

    @Override
    public StockDao<SparseArray<TblVehicleStockRow>> setStockDao() {
        // Delegates to the parent, which hands back a new XvanStockDaoOffline.
        return super.setStockDao();

    }

    @Override
    public void prepareCancellation(ProductItemRow product, TblVehicleStockRow tblStockMovement) {
        // No Operation;
    }

    @Override
    public void prepareDeletedCancellation(ProductItemRow deletedProducts, TblVehicleStockRow tblStockMovement) {
        // No Operation;
    }

    @Override
    public void prepareRecord(ProductItemRow products, TblVehicleStockRow tblStockMovement) {
        // No Operation;
    }
}
