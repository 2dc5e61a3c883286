/*
 * Passes an Android Cursor with the list's initial data. The event stores the Cursor as it was
 * given and never closes it.
 */
package gr.mivilin.salesorder.invoicesList.Events;

import android.database.Cursor;

public class InvoicesListInitEvent {
    private Cursor mCursor;

    public Cursor getCursor() {
        return mCursor;
    }

    public InvoicesListInitEvent(Cursor cursor) {
        this.mCursor = cursor;
    }
}
