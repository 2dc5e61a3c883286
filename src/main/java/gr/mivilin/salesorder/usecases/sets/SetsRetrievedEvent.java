/*
 * Carries the sets loaded by the retrieval job to SetSelectionActivityPresenter, which handles it
 * as a sticky event.
 */
package gr.mivilin.salesorder.usecases.sets;

import java.util.ArrayList;

public class SetsRetrievedEvent {
    private ArrayList<Set> sets;

    public SetsRetrievedEvent(ArrayList<Set> sets) {
        this.sets = sets;
    }

    public ArrayList<Set> getSets() {
        return sets;
    }
}
