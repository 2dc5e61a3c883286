/*
 * Presenter whose callbacks all do nothing, while allowRowSelection always answers true. Unlike
 * the base class, onSetValue is empty too, so cell edits and finalized photos never reach the
 * adapter, though the inherited picture actions still run.
 */
package gr.mivilin.grid.mvpGridImp;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.grid.mvpGridImp.adapter.IGridDataAdapter;

public class NullGridPresenter<V extends GridView, A extends IGridDataAdapter> extends GridPresenterImp<V, A> {

    public NullGridPresenter() {
        super();
    }

    public NullGridPresenter(Parcel in) {
      // Ignores the parcel contents and builds the same empty state as the no-arg constructor, so
      // an adapter written by writeToParcel is not restored.
      super();
    }

    public static final Parcelable.Creator<NullGridPresenter> CREATOR = new Parcelable.Creator<NullGridPresenter>() {
        @Override
        public NullGridPresenter createFromParcel(Parcel in) {
            return new NullGridPresenter(in);
        }

        @Override
        public NullGridPresenter[] newArray(int size) {
            return new NullGridPresenter[size];
        }
    };

    @Override
    public boolean allowRowSelection(int selectionCurrentState) {
        // Every selection state is accepted.
        return true;
    }

    @Override
    public void clearSelections() {

    }

    @Override
    public void onChangeRow(int fromRowId) {

    }

    @Override
    public void onClickInfo(int rowId, Context context) {

    }

    @Override
    public void onDeselectRow(int rowId) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onFilter(String columnName, String filterValue) {

    }

    @Override
    public void onHighlightRow(int row, boolean isAdded) {

    }

    @Override
    public void onRestoreAfterKill() {

    }

    @Override
    public void onSelectRow(int rowId, int rowSelectionMode) {

    }

    @Override
    public void onSetValue(String columnName, int rowId, String newValue) {

    }

    @Override
    public void onSort(String columnName, int sortType) {

    }

    @Override
    public void selectAllRows() {

    }

}
