/*
 * Contract for reconciling in-memory stock models with recorded sales, given a loading document, a
 * visit and an invoice to leave out.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align;

import android.util.SparseArray;

import gr.jalrafen.pocketbizengine.XVan.Stock.align.model.IStockModel;

public interface IStockAlignment {
    StockAlignmentResult alignStock(SparseArray<IStockModel> stockModelSparseArray, String loadingDocumentRefId, String visitId, String invMasterIdToExclude);
}
