/*
 * Extends the CRUD DAO with an availability lookup by item id, warehouse id and detail id.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao;

public abstract class StockDao<T> extends CrudDao<T> {

    /**
     * Gets stock details
     */
    public abstract DetailStockAvailability getStockAvailability(String stiid, String wrhId,
                                                                 String invdId) throws Exception;


}
