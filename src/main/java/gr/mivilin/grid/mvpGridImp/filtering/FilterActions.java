/*
 * Declares how callers show, hide or toggle filters and set filter values.
 */
package gr.mivilin.grid.mvpGridImp.filtering;

public interface FilterActions {
    void showFilter();
    void hideFilter();
    void setFilterValue(String filterValue);
    void setSortType(int sortType);
    void toggleFilter();
}
