/*
 * Carries a product row cursor and its row count to EventBus subscribers; both values are fixed
 * when the event is constructed.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

public class RetrieveProductListEvent {
    private final RowToModelCursor<ProductItemRow> mCursor;
    private final int mSize;

    public RetrieveProductListEvent(RowToModelCursor<ProductItemRow> cursor, int size) {
        mCursor = cursor;
        mSize = size;
    }

    public RowToModelCursor<ProductItemRow> getCursor() {
        return mCursor;
    }

    public int getSize() {
        return mSize;
    }
}
