/*
 * Carries the cursor from the retrieval job to the grid presenter over the event bus, storing it
 * without reading it.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import android.database.Cursor;

public class ProductSuggestionRetrievedEvent {
    private Cursor mCursor;

    public ProductSuggestionRetrievedEvent(Cursor cursor) {
        this.mCursor = cursor;
    }

    public Cursor getCursor() {
        return mCursor;
    }
}
