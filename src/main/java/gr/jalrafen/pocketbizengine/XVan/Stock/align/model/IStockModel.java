package gr.jalrafen.pocketbizengine.XVan.Stock.align.model;

/**
 * One vehicle stock entry as the stock alignment sees it (the alignment reads it as a
 * {@link StockModel}).
 */
public interface IStockModel {
}
