/*
 * Tells the adapter that whole rows have changed, by turning the row range into one contiguous
 * position range. The range is clipped to the item count, and nothing is sent for empty ranges or
 * a missing adapter.
 */
package com.rentavan.grids.core2;

/**
 * Rows are stored one after the other, so a range of rows is one range of positions: rows 2 to 4
 * of a 5-column grid are positions 10 to 24. The range is cut at the last item.
 */
final class RowRangeRefresher implements IRowRefresher {

    @Override
    public void refreshRows(GridRecyclerView gridRecyclerView, int startRowIndex, int rowCount, int columnCount) {
        if (columnCount < 1 || rowCount < 1 || gridRecyclerView.getAdapter() == null) {
            return;
        }
        final int itemCount = gridRecyclerView.getAdapter().getItemCount();
        final int start = Utils.getPosition(startRowIndex, 0, columnCount);
        // Clipping example: rows 2 to 4 of 5 columns start at 10 with 15 items; with only 22 items
        // the count becomes 12, covering 10 to 21.
        final int count = Math.min(Utils.multiply(rowCount, columnCount), itemCount - start);
        // A start at or past the last item makes count zero or less, so no change is sent.
        if (start >= 0 && count > 0) {
            gridRecyclerView.getAdapter().notifyItemRangeChanged(start, count);
        }
    }
}
