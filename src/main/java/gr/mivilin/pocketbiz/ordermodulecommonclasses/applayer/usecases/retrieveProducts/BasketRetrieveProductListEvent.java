/*
 * Immutable result of a basket product load, carrying the row cursor together with its row count.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.CursorToListWrapper;

public class BasketRetrieveProductListEvent {
    private final CursorToListWrapper<ProductItemRow> mCursor;
    /**
     * Row count given by the poster; ProductListJob passes the cursor's getCount() here.
     */
    private final int mSize;

    public BasketRetrieveProductListEvent(CursorToListWrapper<ProductItemRow> cursorList, int size) {
        mCursor = cursorList;
        mSize = size;
    }

    public CursorToListWrapper<ProductItemRow> getCursor() {
        return mCursor;
    }

    public int getSize() {
        return mSize;
    }
}
