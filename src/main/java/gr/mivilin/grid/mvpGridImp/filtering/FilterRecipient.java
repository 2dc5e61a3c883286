/*
 * Receives per-column filter values and sort types to apply them.
 */
package gr.mivilin.grid.mvpGridImp.filtering;

public interface FilterRecipient {
    void onFilter(String columnId, String filterValue);
    void onSort(String columnId, int sortType);
}
