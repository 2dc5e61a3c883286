/*
 * Defines a store for pending cell edits keyed by row position and column name. It offers queries
 * at the cell, row and whole-store level, each with a matching clear operation.
 */
package gr.mivilin.grid.deltaChanges;

import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

@Deprecated
public interface IDeltaChangeProcess {
    /**
     * In DeltaChangeProcess this method updates a value only when it differs, while
     * recordDeltaChange always stores a new entry.
     */
    void setDeltaChange(int row, String columnName, String value);
    DeltaChange getCellDeltaChange(int row, String columnName);
    SimpleArrayMap<String, DeltaChange> getRowDeltaChanges(int row);
    SparseArray getDeltaChanges();
    void clearCellDeltaChanges(int row, String columnName);
    void clearRowDeltaChanges(int row);
    void clearDeltaChanges();
    boolean isCellDeltaChangeRecorded(int row, String columnName);
    boolean isRowDeltaChangeRecorded(int row);
    boolean isDeltaChangeRecorded(int row, String columnName);
    void recordDeltaChange(int row, String columnName, String value);
    boolean hasDeltaChanges();
}
