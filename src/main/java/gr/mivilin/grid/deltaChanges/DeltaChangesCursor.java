/*
 * Wraps a database cursor so that edited cells show their pending value without changing the
 * underlying data. Edits go into this cursor's own DeltaChangesManager, keyed by row position and
 * column name. Only getString consults them; the numeric and blob getters forward to the wrapped
 * cursor unchanged.
 */
package gr.mivilin.grid.deltaChanges;

import android.database.Cursor;
import android.database.CursorWrapper;

@Deprecated
public class DeltaChangesCursor extends CursorWrapper  {

    /**
     * Each cursor creates its own manager, so edits do not carry over to a new cursor instance.
     */
    private DeltaChangesManager mDeltaChangesManager = new DeltaChangesManager();

    public DeltaChangesCursor(Cursor cursor) {
        super(cursor);
    }

    public void setDeltaChange(int row, String columnName, String value){
        mDeltaChangesManager.setDeltaChange(row, columnName, value);
    }

    /**
     * Returns the wrapped number even when a pending edit exists for this cell, because only
     * getString applies edits.
     */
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
        // The lookup key is the current cursor position plus the column name. setDeltaChange must
        // therefore use the same position numbering that getPosition reports.
        String columnName = getColumnName(columnIndex);
        int rowPosition = getPosition();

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
}
