/*
 * Receives header events: sort taps, filter toggling and filter text changes.
 */
package gr.mivilin.grid.listeners;

public interface HeaderListener {

    void onSort();

    void onToggleFilters();
    void filterValueChanged(String s);
}
