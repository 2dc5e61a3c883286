/*
 * Event that carries the cursor produced by the deposit SQL job to its subscribers.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.database.Cursor;

public class CollectionDepositInitEvent  {
  private Cursor mCursor;

  public CollectionDepositInitEvent(Cursor cursor) {
    this.mCursor = cursor;
  }

  public Cursor getCursor() {
    return mCursor;
  }
}
