/*
 * Passes each filter and sort request unchanged to the recipient given at construction, separating
 * the code that triggers filtering from the code that applies it.
 */
package gr.mivilin.grid.mvpGridImp.filtering;

public class FilteringDelegation implements FilterNotifier {

    private final FilterRecipient mFilterRecipient;

    public FilteringDelegation(FilterRecipient filterRecipient) {
        this.mFilterRecipient = filterRecipient;
    }

    @Override
    public void filter(String columnId, String filterValue) {
        mFilterRecipient.onFilter(columnId, filterValue);
    }

    @Override
    public void sort(String columnId, int sortType) {
        mFilterRecipient.onSort(columnId, sortType);
    }

}
