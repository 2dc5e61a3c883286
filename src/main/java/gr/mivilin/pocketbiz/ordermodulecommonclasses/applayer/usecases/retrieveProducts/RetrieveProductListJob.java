/*
 * Runs a product list retrieval through ProductListJob, passing false for its flag, and publishes
 * the resulting cursor and count as a RetrieveProductListEvent.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import de.greenrobot.event.EventBus;

import gr.jalrafen.pocketbiz.databaselayer.dao.IRetrieveDao;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

public class RetrieveProductListJob<T extends RowToModelCursor<ProductItemRow>> extends ProductListJob<T> {


    public RetrieveProductListJob(IRetrieveDao<RowToModelCursor<ProductItemRow>> retrieveDao, EventBus eventBus, StackTraceElement[] stackTraceElements) {
        super(retrieveDao, eventBus, false, stackTraceElements);
    }

    @Override
    public void fireEvent(T cursor, int size) {
        // Posted as a sticky event, so a subscriber that registers after the job finishes still
        // receives the latest one.
        mEventBus.postSticky(new RetrieveProductListEvent(cursor, size));
    }

}
