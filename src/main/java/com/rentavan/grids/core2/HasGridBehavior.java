package com.rentavan.grids.core2;

import android.graphics.Rect;

/**
 * Grid operations in terms of flat, row-major positions. Index conversions return -1 rather than
 * throwing when a position or index lies outside the grid.
 */
public interface HasGridBehavior {

    /**
     * Intended to supply the {@link Rect} of the containing ShinobiGridView for comparison to the
     * visible area of the {@link GridRecyclerView}.
     *
     * @param rect calculated rect of containing view.
     */
    void getRelativeParentRect(Rect rect);

    /**
     * Gets the row index for an absolute position in the whole grid.
     *
     * @return the row index, or -1 if the position is not valid.
     */
    int getRowIndexForPosition(int position);

    /**
     * Gets the column index for an absolute position in the whole grid.
     *
     * @return the column index, or -1 if the position is not valid.
     */
    int getColumnIndexForPosition(int position);

    /**
     * Obtains the position in the entire grid from column and row index.
     *
     * @param columnIndex the index of the column.
     * @param rowIndex    the index of the row.
     *
     * @return the position in the entire grid, or -1 if either index is not valid.
     */
    int getPosition(int columnIndex, int rowIndex);

    /**
     * Returns true if the item at the specified position is selected.
     */
    boolean isItemSelected(int position);

    /**
     * Sets whether the item at the given position is selected.
     */
    void setItemSelected(int position, boolean isSelected);

    /**
     * The positions of the items that are currently selected.
     */
    int[] getSelectedItemPositions();

    /**
     * Returns true if the item at the specified position is visible. Otherwise false.
     */
    boolean isItemVisible(int position);

    /**
     * Sets the visibility of an item at a specific position in the grid
     * to the desired outcome.
     */
    void setItemVisible(int position, boolean visible);

    /**
     * Obtain an array containing all of the items that are set to be hidden currently.
     */
    int[] getHiddenItemPositions();

    /**
     * Once a {@link GridRecyclerView} instance has had its underlying data changed,
     * this refreshes a range of rows.
     *
     * @param startRowIndex The row in which to start (inclusive).
     * @param rowCount      The number of rows to refresh.
     */
    void notifyRowRangeChanged(int startRowIndex, int rowCount);
}
