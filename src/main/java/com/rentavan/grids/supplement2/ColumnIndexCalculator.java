package com.rentavan.grids.supplement2;

import android.view.View;

/**
 * Decides the column a dragged column goes to.
 */
interface ColumnIndexCalculator {

    /**
     * @param itemView the item under the touch point.
     * @param x the touch x, in the coordinates of the item's recycler view.
     * @param startColumnIndex the column the drag started from.
     * @param columnIndex the column of the item under the touch point.
     * @return the target column.
     */
    int calculateColumnIndex(View itemView, float x, int startColumnIndex, int columnIndex);
}
