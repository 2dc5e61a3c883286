/*
 * Implements the filter actions by forwarding show and hide requests to a listener supplied at
 * construction.
 */
package gr.mivilin.grid.mvpGridImp.filtering;

public class FilterActionsDelegation implements FilterActions {

    private final FilterActionsListener mFilterActionListener;

    public FilterActionsDelegation(FilterActionsListener mFilterActionListener) {
        this.mFilterActionListener = mFilterActionListener;
    }

    @Override
    public void showFilter() {
        // The specific show callback fires before the general view-change callback, and hideFilter
        // keeps the same order, so listeners get both events in a fixed sequence.
        mFilterActionListener.onShowFilters();
        mFilterActionListener.onFilterViewChange();
    }

    @Override
    public void hideFilter() {
        mFilterActionListener.onHideFilters();
        mFilterActionListener.onFilterViewChange();
    }

    @Override
    public void setFilterValue(String filterValue) {

    }

    @Override
    public void setSortType(int sortType) {

    }

    @Override
    public void toggleFilter() {

    }
}
