/*
 * Picks the stock alignment strategy from a flag fixed at construction. When the flag is set it
 * returns the database-backed XVanStockAlignment, bound to the gateway and unloading document id;
 * otherwise it returns SalesStockAlignment.
 */
package gr.jalrafen.pocketbizengine.XVan.Stock.align;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;

public class StockAlignmentFactory {
    private boolean mXVan;
    private IDbGateway mGateway;
    private String mUnloadingXDTID;

    public StockAlignmentFactory(boolean xVanBackOffice, IDbGateway gateway, String xdtid) {
        mXVan = xVanBackOffice;
        mGateway = gateway;
        mUnloadingXDTID = xdtid;
    }

    /**
     * Each call builds a new instance.
     */
    public IStockAlignment create() {
        if (mXVan) {
            return new XVanStockAlignment(mGateway, mUnloadingXDTID);
        } else {
            return new SalesStockAlignment();
        }
    }
}
