/*
 * Callbacks notified when filters are shown, hidden, or their view changes.
 */
package gr.mivilin.grid.mvpGridImp.filtering;

public interface FilterActionsListener {
    void onShowFilters();
    void onHideFilters();
    void onFilterViewChange();
}
