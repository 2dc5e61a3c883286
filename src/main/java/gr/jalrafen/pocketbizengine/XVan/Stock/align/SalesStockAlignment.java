/*
 * Alignment chosen when the back-office flag is off: it ignores every argument, changes nothing
 * and returns a new result object.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align;

import android.util.SparseArray;

import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.IStockModel;

public class SalesStockAlignment implements IStockAlignment {
    @Override
    public StockAlignmentResult alignStock(SparseArray<IStockModel> stockModelSparseArray, String xdtid, String visitId, String invMasterIdToExclude) {
        return new StockAlignmentResult();
    }
}
