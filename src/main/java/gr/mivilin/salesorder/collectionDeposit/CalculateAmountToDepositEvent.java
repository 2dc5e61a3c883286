/*
 * Event that carries the grid's delta-change cursor of deposit documents to whatever recomputes
 * the amount to deposit; the grid presenter posts it after each load, exclusion, inclusion or
 * rollback.
 */
package gr.mivilin.salesorder.collectionDeposit;

import gr.mivilin.grid.deltaChanges.RowToModelWithDeltaChangesCursor;

public class CalculateAmountToDepositEvent {

    private RowToModelWithDeltaChangesCursor<CollectionDepositDocument> mCursor;

    public CalculateAmountToDepositEvent(RowToModelWithDeltaChangesCursor<CollectionDepositDocument> cursor) {
        mCursor = cursor;
    }

    public RowToModelWithDeltaChangesCursor<CollectionDepositDocument> getCursor() {
        return mCursor;
    }
}
