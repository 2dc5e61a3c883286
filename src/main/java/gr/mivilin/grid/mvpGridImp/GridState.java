/*
 * Parcelable snapshot of a grid's state: sort column and sort type, per-column filter values,
 * selected and highlighted rows, selection mode and states, the current row, display switches and
 * the IFileSystem. Plain setters and getters hold the values, while writeToParcel and the Parcel
 * constructor must write and read fields in exactly the same order, since the parcel carries no
 * field names. Row sets are SparseArrays used as integer sets and travel as int arrays of their
 * keys; the filter map travels as a key array plus a Bundle through the static helpers.
 */
package gr.mivilin.grid.mvpGridImp;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.fileSystem.IFileSystem;

public class GridState implements Parcelable {

    private String mSortedColumn;
    private int mSortType;
    private SimpleArrayMap<String, String> mFilters;
    /**
     * Used as a set: each row is stored with itself as value, so only the keys matter.
     */
    private SparseArray<Integer> mSelectedRows;
    private SparseArray<Integer> mHighlightedRows;

    //gui states
    private boolean hasFiltersHidden;
    private int mSelectionMode;
    /**
     * Current and previous selection states are only stored here; no rule between them is
     * enforced.
     */
    private int mSelectionCurrentState;
    private int mSelectionPreviousState;
    private int mCurrentRow;

    //gui configurations
    private boolean hasCellsDisabled;
    private boolean hasCustomInputMethodsEnabled;
    private boolean hasInfoShown;
    private boolean hasDiagonalScroll;
    private boolean showVerticalLines;

    /**
     * Defaults to IFileSystem.NULL rather than null, and is parceled with the rest of the state.
     */
    private IFileSystem mFileSystem;

    public GridState() {
        mSortedColumn = "";
        mSortType = 0;
        mFilters = new SimpleArrayMap<>();
        mSelectedRows = new SparseArray<>();
        mHighlightedRows = new SparseArray<>();
        hasFiltersHidden = false;
        mSelectionMode = 0;
        mSelectionCurrentState = 0;
        mSelectionPreviousState = 0;
        // No current row yet: -1 is below every index from zero up.
        mCurrentRow = -1;
        // Display defaults: cells enabled, custom input methods on, info hidden, diagonal scroll
        // and vertical lines on.
        hasCellsDisabled = false;
        hasCustomInputMethodsEnabled = true;
        hasInfoShown = false;
        hasDiagonalScroll = true;
        showVerticalLines = true;
        mFileSystem = IFileSystem.NULL;
    }

    protected GridState(Parcel in) {
        mSortedColumn = in.readString();
        mSortType = in.readInt();
        mFilters = readSimpleArrayMap(in);

        // Rebuilds each row set from its key array, for example [3, 7] becomes entries 3 mapped to
        // 3 and 7 mapped to 7.
        int[] selectedRows = in.createIntArray();
        mSelectedRows = new SparseArray<>();
        for(int i = 0, len = selectedRows.length; i<len; i++){
            mSelectedRows.put(selectedRows[i], selectedRows[i]);
        }

        int[] highlightedRows = in.createIntArray();
        mHighlightedRows = new SparseArray<>();
        for(int i = 0, len = highlightedRows.length; i<len; i++){
            mHighlightedRows.put(highlightedRows[i], highlightedRows[i]);
        }

        // Each boolean is one byte, any non-zero value meaning true, matching the 1 or 0 written
        // by writeToParcel.
        hasFiltersHidden = in.readByte() != 0;
        mSelectionMode = in.readInt();
        mCurrentRow = in.readInt();
        hasCellsDisabled = in.readByte() != 0;
        hasCustomInputMethodsEnabled = in.readByte() != 0;
        hasInfoShown = in.readByte() != 0;
        hasDiagonalScroll = in.readByte() != 0;
        showVerticalLines = in.readByte() != 0;
        // The selection states come after the display switches in the parcel; writeToParcel keeps
        // the same order.
        mSelectionCurrentState = in.readInt();
        mSelectionPreviousState = in.readInt();
        mFileSystem = in.readParcelable(GridState.class.getClassLoader());
    }

    public static final Creator<GridState> CREATOR = new Creator<GridState>() {
        @Override
        public GridState createFromParcel(Parcel in) {
            return new GridState(in);
        }

        @Override
        public GridState[] newArray(int size) {
            return new GridState[size];
        }
    };

    public void setSortedColumn(String sortedColumn){
        mSortedColumn = sortedColumn;
    }
    public String getSortedColumn() {
        return mSortedColumn;
    }

    public void setSortType(int sortType){
        mSortType = sortType;
    }
    public int getSortType() {
        return mSortType;
    }

    public void setFilter(String key, String value){
        // Replaces any earlier value for the same column key.
        mFilters.put(key,value);
    }
    public SimpleArrayMap<String, String> getFilters() {
        // Returns the live map, so changes by the caller alter this state and what gets parceled.
        return mFilters;
    }

    public void setSelectedRow(int row){
        // Selecting the same row twice leaves a single entry.
        mSelectedRows.put(row,row);
    }
    public void removeSelectedRow(int row){
        mSelectedRows.remove(row);
    }

    /**
     * Raw SparseArray whose values equal its keys.
     */
    public SparseArray getSelectedRows() {
        return mSelectedRows;
    }
    public void clearSelectedRows() {
        mSelectedRows.clear();
    }


    public void setHighlightedRow(int row){
        mHighlightedRows.put(row,row);
    }
    public void removeHighlightedRow(int row) {
        mHighlightedRows.remove(row);
    }

    public SparseArray getHighlightedRows() {
        return mHighlightedRows;
    }
    public void clearHighlightedRows() {
        mHighlightedRows.clear();
    }

    public void hasFiltersHidden(boolean value){
        hasFiltersHidden = value;
    }
    public boolean areFiltersHidden() {
        return hasFiltersHidden;
    }

    public void setSelectionMode(int selectionMode){
        mSelectionMode = selectionMode;
    }
    public int getSelectionMode() {
        return mSelectionMode;
    }

    public void setCurrentRow(int currentRow){
        mCurrentRow = currentRow;
    }
    public int getCurrentRow() {
        return mCurrentRow;
    }

    public void hasCellsDisabled(boolean disabledCells){
        hasCellsDisabled = disabledCells;
    }
    public boolean areCellsDisabled() {
        return hasCellsDisabled;
    }

    public void hasCustomInputMethodsEnabled(boolean customInputMethodsEnabled) {
        hasCustomInputMethodsEnabled = customInputMethodsEnabled;
    }
    public boolean areCustomInputMethodsEnabled(){
        return hasCustomInputMethodsEnabled;
    }

    public void setSelectionCurrentState(int selectionCurrentState) {
        mSelectionCurrentState = selectionCurrentState;
    }

    public int getSelectionCurrentState() {
        return mSelectionCurrentState;
    }

    public void setSelectionPreviousState(int selectionPreviousState) {
        mSelectionPreviousState = selectionPreviousState;
    }

    public int getSelectionPreviousState() {
        return mSelectionPreviousState;
    }

    public boolean isInfoShown() {
        return hasInfoShown;
    }

    public void hasInfoShown(boolean infoShown) {
        hasInfoShown = infoShown;
    }

    public boolean isDiagonalScroll() {
        return hasDiagonalScroll;
    }

    public void hasDiagonalScroll(boolean diagonalScroll) {
        hasDiagonalScroll = diagonalScroll;
    }

    public boolean areVerticalLinesShown() {
        return showVerticalLines;
    }

    public void showVerticalLines(boolean visible) {
        showVerticalLines = visible;
    }

    public IFileSystem getFileSystem() {
        return mFileSystem;
    }

    public void setFileSystem(IFileSystem fileSystem) {
        mFileSystem = fileSystem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSortedColumn);
        dest.writeInt(mSortType);
        writeSimpleArrayMap(mFilters, dest);

        // Only row indices are written; the values are rebuilt from them on read.
        dest.writeIntArray(writeSelectedRows());
        dest.writeIntArray(writeHighlightedRows());

        dest.writeByte((byte) (hasFiltersHidden ? 1 : 0));
        dest.writeInt(mSelectionMode);
        dest.writeInt(mCurrentRow);
        dest.writeByte((byte) (hasCellsDisabled ? 1 : 0));
        dest.writeByte((byte) (hasCustomInputMethodsEnabled ? 1 : 0));
        dest.writeByte((byte) (hasInfoShown ? 1 : 0));
        dest.writeByte((byte) (hasDiagonalScroll ? 1 : 0));
        dest.writeByte((byte) (showVerticalLines ? 1 : 0));
        dest.writeInt(mSelectionCurrentState);
        dest.writeInt(mSelectionPreviousState);
        dest.writeParcelable(mFileSystem, flags);
    }

    /**
     * Always writes two items, a key array then a Bundle, so readSimpleArrayMap can read both; a
     * null or empty map gives an empty array and Bundle.EMPTY. For example, a map with name mapped
     * to abc writes [name] and a Bundle holding name mapped to abc.
     */
    public static void writeSimpleArrayMap(SimpleArrayMap<String, String> simpleArrayMap, Parcel parcel) {
        if (simpleArrayMap != null && simpleArrayMap.size() > 0) {
            Bundle bundle = new Bundle();
            String[] strings = new String[simpleArrayMap.size()];
            for (int i = 0, size = simpleArrayMap.size(); i < size; i++) {
                String key = simpleArrayMap.keyAt(i);
                bundle.putString(key, simpleArrayMap.valueAt(i));
                strings[i] = key;
            }
            parcel.writeStringArray(strings);
            parcel.writeBundle(bundle);
        } else {
            parcel.writeStringArray(new String[]{});
            parcel.writeBundle(Bundle.EMPTY);
        }
    }

    public static SimpleArrayMap<String, String> readSimpleArrayMap(Parcel parcel) {
        SimpleArrayMap<String, String> simpleArrayMap = new SimpleArrayMap<>();

        // A null parcel yields an empty map instead of an error.
        if (parcel != null) {
            String[] strings = parcel.createStringArray();
            Bundle bundle = parcel.readBundle(String.class.getClassLoader());
            for (String string : strings) {
                // Each key from the array is looked up in the Bundle; a key absent from it maps to
                // null.
                simpleArrayMap.put(string, bundle.getString(string));
            }
        }
        return simpleArrayMap;
    }

    /**
     * Collects the selected-row keys in SparseArray order, which is ascending by row index.
     */
    public int[] writeSelectedRows(){
        int[] rows = new int[mSelectedRows.size()];
        for (int i = 0; i < mSelectedRows.size(); i++) {
           rows[i] = mSelectedRows.keyAt(i);
        }
        return rows;
    }

    /**
     * Same as writeSelectedRows, for the highlighted-row set.
     */
    public int[] writeHighlightedRows(){
        int[] rows = new int[mHighlightedRows.size()];
        for (int i = 0; i < mHighlightedRows.size(); i++) {
            rows[i] = mHighlightedRows.keyAt(i);
        }
        return rows;
    }
}
