/*
 * Wraps an IDeltaChangeProcess and hands callers plain strings instead of DeltaChange objects.
 * Cursors call it to store edits, to read a single cell or a whole row of pending values, and to
 * clear those values after saving.
 */
package gr.mivilin.grid.deltaChanges;

import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

@Deprecated
public class DeltaChangesManager {

    private IDeltaChangeProcess mDeltaProcess = new DeltaChangeProcess();

    public void setDeltaChange(int row, String columnName, String value){
        mDeltaProcess.setDeltaChange(row, columnName, value);

    }

    /**
     * Copies each column's value into a new map, so the caller can change the result without
     * altering the stored edits. An unedited row yields an empty map.
     */
    public SimpleArrayMap<String, String> getRowDeltaChanges(int row){
        SimpleArrayMap<String, DeltaChange> deltaChanges = mDeltaProcess.getRowDeltaChanges(row);
        SimpleArrayMap<String, String> returnValues = new SimpleArrayMap<>();
        for (int i = 0, size = deltaChanges.size(); i < size; i++) {
            String key = deltaChanges.keyAt(i);
            returnValues.put(key, deltaChanges.get(key).getValue());
        }
        return returnValues;
    }

    public String getCellDeltaChange(int row, String columnName) {
        DeltaChange deltaChange = mDeltaProcess.getCellDeltaChange(row, columnName);
        // Returns an empty string when no edit is recorded, so callers use isDeltaChangeRecorded
        // to tell that case apart from an edit whose value is empty.
        return deltaChange != null ? deltaChange.getValue() : "";
    }

    public SparseArray getDeltaChanges() {
        return mDeltaProcess.getDeltaChanges();
    }

    public void clearDeltaChanges(){
        mDeltaProcess.clearDeltaChanges();
    }

    public void clearRowDeltaChanges(int row){
        mDeltaProcess.clearRowDeltaChanges(row);
    }

    public boolean isDeltaChangeRecorded(int row, String columnName){
        return mDeltaProcess.isDeltaChangeRecorded(row, columnName);
    }

    public boolean hasDeltaChanges(int row){
        return mDeltaProcess.getRowDeltaChanges(row).size() > 0;
    }

    /**
     * Throws while any row still holds edits, which means callers must save and call
     * clearDeltaChanges first.
     */
    public void checkPreviousChanges() throws Exception{
        if(mDeltaProcess.hasDeltaChanges())
            throw new Exception("You must save delta changes and then clear them before creating new cursor");
    }

}
