package gr.mivilin.grid.mvpGridImp.adapter;

import android.os.Parcelable;

public interface IGridDataAdapter extends Parcelable {


    /**
     * Returns ADAPTER_STATE_BEFORE_KILL or ADAPTER_STATE_AFTER_KILL.
     */
    @GridRestorableAdapter.AdapterState
    int getState();

    int getCount();

    /**
     * position ranges over 0 to getCount() - 1.
     */
    String getCellValue(String fieldName, int position);

    String getLabelValue(String fieldName, int position);

    void setChange(String fieldName, int position, String value);

    /**
     * Determines if a row is allowed to be selected
     *
     * @param position the index of the row to be tested
     * @return {@code true} if allow row selection, {@code false} otherwise
     */
    boolean allowRowSelection(int position);
}
