/*
 * Shared base for the van stock managers: it passes the warehouse and salesperson ids and the row
 * type to the generic stock manager and supplies the offline vehicle stock DAO.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import android.util.SparseArray;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.BaseStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.TblVehicleStockRow;

abstract public class XvanBaseStockManager extends BaseStockManager<TblVehicleStockRow> {
    public XvanBaseStockManager(String wrhId, String slmid) {
        super(wrhId, slmid, TblVehicleStockRow.class);
    }

    @Override
    public StockDao<SparseArray<TblVehicleStockRow>> setStockDao() {
        // Builds a new DAO on each call instead of keeping one.
        return new XvanStockDaoOffline();
    }

}
