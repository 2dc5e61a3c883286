/*
 * Keeps pending cell edits on two levels: a SparseArray keyed by row position, where each entry
 * maps a column name to a DeltaChange. Callers go through setDeltaChange, which records or updates
 * an entry, and through the clear methods. Clearing a row's last cell also removes the row entry,
 * so hasDeltaChanges and isRowDeltaChangeRecorded stop counting that row.
 */
package gr.mivilin.grid.deltaChanges;

import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

@Deprecated
public class DeltaChangeProcess implements IDeltaChangeProcess {

    private SparseArray<SimpleArrayMap<String, DeltaChange>> mDeltaChanges = new SparseArray<>();

    @Override
    public void setDeltaChange(int row, String columnName, String value) {
        DeltaChange deltaChange = getCellDeltaChange(row, columnName);
        if (deltaChange == null) {
            recordDeltaChange(row, columnName, value);
        } else if (deltaChange.isChange(value)) {
            deltaChange.setValue(value);
        }
    }

    @Override
    public DeltaChange getCellDeltaChange(int row, String columnName) {
        return isDeltaChangeRecorded(row, columnName) ? getRowDeltaChanges(row).get(columnName) : null;
    }

    @Override
    public SimpleArrayMap<String, DeltaChange> getRowDeltaChanges(int row) {
        // For an unedited row this returns a fresh empty map that is never stored, so entries put
        // into it are lost. For a recorded row the live map is returned.
        return mDeltaChanges.get(row) != null ? mDeltaChanges.get(row) : new SimpleArrayMap<String, DeltaChange>();
    }

    @Override
    public SparseArray getDeltaChanges() {
        return mDeltaChanges;
    }

    @Override
    public void clearCellDeltaChanges(int row, String columnName) {
        if (isCellDeltaChangeRecorded(row, columnName)) {
            // Removing the last cell drops the whole row. For example, row 3 holding only "name"
            // disappears once "name" is cleared.
            mDeltaChanges.get(row).remove(columnName);
            if (mDeltaChanges.get(row).isEmpty())
                clearRowDeltaChanges(row);
        }
    }

    @Override
    public void clearRowDeltaChanges(int row) {
        mDeltaChanges.remove(row);
    }

    @Override
    public void clearDeltaChanges() {
        mDeltaChanges.clear();
    }

    @Override
    public boolean isCellDeltaChangeRecorded(int row, String columnName) {
        return isRowDeltaChangeRecorded(row) && mDeltaChanges.get(row).get(columnName) != null;
    }

    @Override
    public boolean isRowDeltaChangeRecorded(int row) {
        return mDeltaChanges.get(row) != null;
    }

    @Override
    public boolean isDeltaChangeRecorded(int row, String columnName) {
        // Gives the same answer as isCellDeltaChangeRecorded but fetches the row map once instead
        // of twice.
        SimpleArrayMap<String, DeltaChange> deltaOfRow = mDeltaChanges.get(row);
        if (deltaOfRow == null)
            return false;
        return deltaOfRow.get(columnName) != null;
    }

    @Override
    public void recordDeltaChange(int row, String columnName, String value) {
        DeltaChange deltaChange = new DeltaChange();
        deltaChange.setValue(value);

        // put replaces any earlier DeltaChange for the same column, so a direct call skips the
        // equality check that setDeltaChange performs.
        if (isRowDeltaChangeRecorded(row))
            mDeltaChanges.get(row).put(columnName, deltaChange);
        else {
            SimpleArrayMap<String, DeltaChange> rowChanges = new SimpleArrayMap<>();
            rowChanges.put(columnName, deltaChange);
            mDeltaChanges.put(row, rowChanges);
        }
    }

    @Override
    public boolean hasDeltaChanges() {
        // True when at least one row entry exists, however many cells that row holds.
        return mDeltaChanges.size() > 0;
    }
}
