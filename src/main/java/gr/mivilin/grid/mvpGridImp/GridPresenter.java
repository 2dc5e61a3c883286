/*
 * Contract between the grid view and its presenter: user actions on filters, sorting, row
 * selection, highlighting, cell edits and info clicks arrive here, along with error and
 * restore-after-kill hooks. allowRowSelection lets the presenter refuse a selection state.
 */
package gr.mivilin.grid.mvpGridImp;

import android.content.Context;

public interface GridPresenter {

    void onFilter(String columnName, String filterValue);

    void onSort(String columnName, int sortType);

    void onSelectRow(int rowId, int rowSelectionMode);

    void onDeselectRow(int rowId);

    void onSetValue(String columnName, int rowId, String newValue);

    void selectAllRows();

    void clearSelections();

    void onChangeRow(int fromRowId);

    void onClickInfo(int rowId, Context context);

    void onError(Throwable throwable);

    void onRestoreAfterKill();

    boolean allowRowSelection(int selectionCurrentState);

    void onHighlightRow(int row, boolean isAdded);
}
