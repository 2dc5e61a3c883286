/*
 * Keeps one current row index, NO_ROW when there is none, and calls the listener with the index of
 * the row being left whenever the current row changes to a different one or is cleared.
 * setInitialRow restores the index silently, while setCurrentRow and resetCurrentRow report the
 * previous row. The listener may be set at any time; without one, rows are still tracked but
 * nobody is told.
 */
package gr.mivilin.grid.helpers;

import gr.mivilin.grid.listeners.OnRowChangeListener;

/**
 * Tracks the row being edited (the row of the focused cell). When the user leaves that row - a
 * cell of another row gains focus, or the edit is finished - the listener is told which row was
 * left, so its pending changes can be committed.
 */
public class RowChangeManager {

    public static final int NO_ROW = -1;

    private int mCurrentRow = NO_ROW;
    private OnRowChangeListener mListener;

    public void setOnRowChangeListener(OnRowChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentRow() {
        return mCurrentRow;
    }

    /**
     * Restores the current row (after a configuration change) without telling the listener.
     */
    public void setInitialRow(int row) {
        mCurrentRow = row;
    }

    /**
     * Makes the given row current. When another row was current, the listener is told that row
     * was left.
     */
    public void setCurrentRow(int row) {
        final int previousRow = mCurrentRow;
        // The new row is stored before the callback, so a listener that reads getCurrentRow
        // already sees the row being entered.
        mCurrentRow = row;
        // Reselecting the same row, or leaving NO_ROW, reports nothing: rows 3, 3, then 5 give a
        // single call, onRowChanged(3).
        if (previousRow != NO_ROW && previousRow != row && mListener != null) {
            mListener.onRowChanged(previousRow);
        }
    }

    /**
     * Ends the edit of the current row: the listener is told the row was left, and no row is
     * current any more.
     */
    public void resetCurrentRow() {
        final int previousRow = mCurrentRow;
        mCurrentRow = NO_ROW;
        if (previousRow != NO_ROW && mListener != null) {
            mListener.onRowChanged(previousRow);
        }
    }
}
