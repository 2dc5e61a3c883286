/*
 * Event carrying a list of ExtendedFilter objects; the list is held by reference, not copied.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue;

import java.util.ArrayList;

public class FilterCatalogueEvent {

    private ArrayList<ExtendedFilter> mFilters;

    public FilterCatalogueEvent(ArrayList<ExtendedFilter> mFilters) {
        this.mFilters = mFilters;
    }

    public ArrayList<ExtendedFilter> getFilters() {
        return mFilters;
    }
}
