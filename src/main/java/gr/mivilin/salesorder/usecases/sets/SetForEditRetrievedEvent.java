/*
 * Carries the cursor from the set-details job to SetDetailsGridPresenter, which reads it through
 * getCursor.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.database.Cursor;

class SetForEditRetrievedEvent {
    private final Cursor getShortageListEvent;

    public SetForEditRetrievedEvent(Cursor getShortageListEvent) {
        this.getShortageListEvent = getShortageListEvent;
    }

    public Cursor getCursor() {
        return getShortageListEvent;
    }
}
