/*
 * Loads basket products through ProductListJob and publishes the result as a
 * BasketRetrieveProductListEvent. The job supplies the DAO and bus to its base class with the
 * basket flag set, and the base class calls fireEvent with the loaded cursor and its count.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import de.greenrobot.event.EventBus;

import gr.jalrafen.pocketbiz.databaselayer.dao.IRetrieveDao;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.CursorToListWrapper;

/**
 * Implementation of {@link ProductListJob} for fetching the Products data for the Basket.
 *
 */

public class BasketRetrieveProductListJob<T extends CursorToListWrapper<ProductItemRow>> extends ProductListJob<T> {
    public BasketRetrieveProductListJob(IRetrieveDao<RowToModelCursor<ProductItemRow>> productDao, EventBus eventBus) {
        // The true flag marks this job as coming from the basket, which the base class uses in its
        // log messages.
        super(productDao, eventBus, true);
    }
    public BasketRetrieveProductListJob(IRetrieveDao<RowToModelCursor<ProductItemRow>> productDao, EventBus eventBus,
                                        StackTraceElement[] st) {
        // The stack trace lets the base class log its third element when the basket state manager
        // is missing.
        super(productDao, eventBus, true,st);
    }

    @Override
    public void fireEvent(T productItemRows, int size) {
        // Posted sticky, so a subscriber that registers after the load still gets the latest
        // basket result.
        mEventBus.postSticky(new BasketRetrieveProductListEvent(productItemRows, size));
    }
}
