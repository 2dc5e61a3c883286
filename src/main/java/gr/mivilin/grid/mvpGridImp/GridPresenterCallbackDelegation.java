/*
 * Wraps another GridPresenter and forwards every call to it unchanged, passing the same arguments
 * and returning the wrapped presenter's answer from allowRowSelection. It adds no state or logic
 * of its own, so a subclass can override single callbacks and call super to keep the wrapped
 * behavior for them.
 */
package gr.mivilin.grid.mvpGridImp;

import android.content.Context;

public class GridPresenterCallbackDelegation implements GridPresenter {

    /**
     * Receives every forwarded call; set once at construction and never replaced.
     */
    private final GridPresenter mGridPresenter;

    public GridPresenterCallbackDelegation(final GridPresenter mGridPresenter) {
        this.mGridPresenter = mGridPresenter;
    }

    @Override
    public void onFilter(String columnName, String filterValue) {
        mGridPresenter.onFilter(columnName, filterValue);
    }

    @Override
    public void onSort(String columnName, int sortType) {
        mGridPresenter.onSort(columnName, sortType);
    }

    @Override
    public void onSelectRow(int rowId, int rowSelectionMode) {
        mGridPresenter.onSelectRow(rowId, rowSelectionMode);
    }

    @Override
    public void onDeselectRow(int rowId) {
        mGridPresenter.onDeselectRow(rowId);
    }

    @Override
    public void onSetValue(String columnName, int rowId, String newValue) {
        mGridPresenter.onSetValue(columnName, rowId, newValue);
    }

    @Override
    public void selectAllRows() {
        mGridPresenter.selectAllRows();
    }

    @Override
    public void clearSelections() {
        mGridPresenter.clearSelections();
    }

    @Override
    public void onChangeRow(int fromRowId) {
        mGridPresenter.onChangeRow(fromRowId);
    }

    @Override
    public void onClickInfo(int rowId, Context context) {
        mGridPresenter.onClickInfo(rowId, context);
    }

    @Override
    public void onError(Throwable throwable) {
        mGridPresenter.onError(throwable);
    }

    @Override
    public void onRestoreAfterKill() {
        mGridPresenter.onRestoreAfterKill();
    }

    @Override
    public boolean allowRowSelection(int selectionCurrentState) {
        // The only method with a result; the wrapped presenter alone decides whether the selection
        // state is allowed.
        return mGridPresenter.allowRowSelection(selectionCurrentState);
    }

    @Override
    public void onHighlightRow(int row, boolean isAdded) {
        mGridPresenter.onHighlightRow(row, isAdded);
    }
}
