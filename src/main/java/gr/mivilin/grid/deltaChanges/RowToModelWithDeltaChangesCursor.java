/*
 * Row-to-model cursor that overlays pending edits, kept in its own DeltaChangesManager, on the
 * data it reads. getString returns the edited value for the current row. getModelFromRow merges a
 * row's edits into the values used to build a model. setRowAsSaved compares a saved model with
 * what the cursor shows and records any differences as edits.
 */
package gr.mivilin.grid.deltaChanges;

import android.database.Cursor;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.dataConverter.ConversionException;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.grid.listeners.IRowToModelConverter;

@Deprecated
public class RowToModelWithDeltaChangesCursor<T> extends RowToModelCursor<T> {

    private DeltaChangesManager mDeltaChangesManager = new DeltaChangesManager();

    public DeltaChangesManager getDeltaChangesManager(){
        return mDeltaChangesManager;
    }

    /**
     * Runs the pending-edit check after the base cursor is set up; it throws if the manager
     * already holds edits.
     */
    public RowToModelWithDeltaChangesCursor(Cursor cursor, IRowToModelConverter<T> rowToModelConverter) throws Exception {
        super(cursor, rowToModelConverter);
        mDeltaChangesManager.checkPreviousChanges();
    }

    @Override
    public T getModelFromRow(int row) throws ConversionException {
        // Passes the row's edits as the complete value map straight to the base two-argument
        // method, which skips the merging override in this class.
        return super.getModelFromRow(row, mDeltaChangesManager.getRowDeltaChanges(row));
    }

    @Override
    public T getModelFromRow(int row, SimpleArrayMap<String, String> rowObject) throws ConversionException {
        SimpleArrayMap<String, String> deltaChanges = mDeltaChangesManager.getRowDeltaChanges(row);
        // Edits fill only the columns missing from rowObject. If rowObject already maps "price" to
        // "5" and an edit sets "price" to "7", "5" is kept. The caller's map is changed in place.
        for (int i = 0, size = deltaChanges.size(); i < size; i++) {
            String key = deltaChanges.keyAt(i);
            if (!rowObject.containsKey(key))
                rowObject.put(key, deltaChanges.get(key));
        }
        return super.getModelFromRow(row, rowObject);
    }

    public void setDeltaChange(int row, String columnName, String value){
        mDeltaChangesManager.setDeltaChange(row, columnName, value);
    }

    @Override
    public double getDouble(int columnIndex) {
        return super.getDouble(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) {
        return super.getFloat(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return super.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return super.getLong(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) {
        return super.getShort(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        String columnName = getColumnName(columnIndex);
        int rowPosition = getPosition();

        // The current position and the column name select the edit; when no edit exists, the
        // wrapped cursor's string is returned.
        return mDeltaChangesManager.isDeltaChangeRecorded(rowPosition, columnName) ?
                mDeltaChangesManager.getCellDeltaChange(rowPosition, columnName) : super.getString(columnIndex);
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return super.getBlob(columnIndex);
    }

    public boolean hasDeltaChanges(int row){
        return mDeltaChangesManager.hasDeltaChanges(row);
    }

    public void clearRowDeltaChanges(int row){
        mDeltaChangesManager.clearRowDeltaChanges(row);
    }

    public void clearDeltaChanges(){
        mDeltaChangesManager.clearDeltaChanges();
    }

    public SimpleArrayMap<String, String> setRowAsSaved(int row, T rowObject){
        // Moves the cursor to this row so that getString below reads it, including any pending
        // edit.
        moveToPosition(row);
        SimpleArrayMap<String, String> updatedValues = new SimpleArrayMap<>();

        try {
            int columnCount = 0;
            // Column indexes follow the order of getColumnNames, which keeps the counter aligned
            // with each name.
            String[] columnNames = getColumnNames();
            for (String columnName : columnNames) {
                String savedValue = getCellValueFromModel(rowObject, columnName);
                String newValue = getString(columnCount++);

                // Every column's saved value goes into the result, whether it changed or not.
                updatedValues.put(columnName, savedValue);

                // Both branches record the saved value whenever it differs from the value shown,
                // null included. Saved "5" against shown "7" stores "5", and saved null against
                // shown "7" stores null.
                if (savedValue != null && !savedValue.equals(newValue))
                    setDeltaChange(row, columnName, savedValue);
                else if (newValue != null && !newValue.equals(savedValue))
                    setDeltaChange(row, columnName, savedValue);
            }
        } catch (Exception e) {
            // On any failure the exception is printed and the values gathered so far are returned.
            e.printStackTrace();
        }

        return updatedValues;
    }

}
