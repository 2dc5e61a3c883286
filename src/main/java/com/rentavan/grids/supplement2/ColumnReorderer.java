package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * An implementation of {@link ColumnReorderDetector.OnColumnReorderListener} that calls
 * {@link com.rentavan.grids.core2.ShinobiGridView#reorderColumn(int, int)} when a column
 * reorder operation takes place in a {@link GridRecyclerView}.
 *
 * @see ColumnReorderDetector
 */
public final class ColumnReorderer implements ColumnReorderDetector.OnColumnReorderListener {

    /**
     * Start, change and cancel do nothing, so the grid's columns move only once, when the drag
     * ends over a column. A cancelled drag leaves the column order unchanged.
     */
    @Override
    public void onColumnReorderStarted(final int startIndex,
            final GridRecyclerView dragView) {

    }

    @Override
    public void onColumnIndexChanged(final int startIndex, final int oldIndex, final int newIndex,
            final GridRecyclerView dragView) {

    }

    @Override
    public void onColumnReorderEnded(final int startIndex, final int endIndex,
            final GridRecyclerView dragView) {
        dragView.getShinobiGridView().reorderColumn(startIndex, endIndex);
    }

    @Override
    public void onColumnReorderCancelled(final int startIndex,
            final GridRecyclerView dragView) {

    }
}
