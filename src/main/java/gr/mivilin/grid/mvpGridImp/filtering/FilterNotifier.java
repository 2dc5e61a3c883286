/*
 * Requests filtering or sorting of one column, identified by its id.
 */
package gr.mivilin.grid.mvpGridImp.filtering;

public interface FilterNotifier {
    void filter(String columnId, String filterValue);
    void sort(String columnId, int sortType);
}
