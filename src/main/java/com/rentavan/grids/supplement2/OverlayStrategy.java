package com.rentavan.grids.supplement2;

import android.widget.LinearLayout;

import com.rentavan.grids.core2.ShinobiGridView;

/**
 * How {@link VisualColumnReorderer} builds the overlay that follows the finger while a column is
 * dragged, from the cells of the column that are bound at the time. The calls come in this order:
 * prepare, getOffsetX / getOffsetY, measureHeight, addViews, and release when the drag is over.
 */
interface OverlayStrategy {

    /** Records where the column's cells are and hides the column in the grid. */
    void prepare(int columnIndex, ShinobiGridView grid);

    /** Left of the column's cells, in the grid's coordinates. */
    int getOffsetX();

    /** Top of the column's first cell, in the grid's coordinates. */
    int getOffsetY();

    /** Height the overlay needs for the cells. */
    int measureHeight(ShinobiGridView grid);

    /** Moves the cells into the overlay, top to bottom. */
    void addViews(LinearLayout overlay, ShinobiGridView grid);

    /** Shows the column in the grid again. */
    void release(ShinobiGridView grid);
}
