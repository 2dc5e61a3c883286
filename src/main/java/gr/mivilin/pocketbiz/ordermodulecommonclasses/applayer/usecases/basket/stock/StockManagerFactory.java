/*
 * Chooses a stock manager from modelType and stockAction. With modelType 1, a stockAction of -1, 0
 * or 1 selects XVanSalesStockManager, XVanNoStockManager or XVanReturnsStockManager, each built
 * with slmid and wrhid. Any other combination yields a NullStockManager, so callers always receive
 * a non-null manager.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.NullStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.XVanNoStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.XVanReturnsStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.XVanSalesStockManager;

public class StockManagerFactory {
    static public IStockManager create(int modelType, int stockAction, String slmid, String wrhid) {

        if (modelType == 1 && stockAction == -1) {
            return new XVanSalesStockManager(slmid, wrhid);

        } else if (modelType == 1 && stockAction == 0) {
            return new XVanNoStockManager(slmid,wrhid);

        } else if (modelType == 1 && stockAction == 1) {
            return new XVanReturnsStockManager(slmid,wrhid);

        } else {
            return new NullStockManager();
        }
    }
}
