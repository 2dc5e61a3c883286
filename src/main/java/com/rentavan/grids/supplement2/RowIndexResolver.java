package com.rentavan.grids.supplement2;

import android.view.View;

/**
 * Decides the row a dragged row goes to.
 */
interface RowIndexResolver {

    /**
     * @param itemView the item under the touch point.
     * @param y the touch y, in the coordinates of the item's recycler view.
     * @param startRowIndex the row the drag started from.
     * @param rowIndex the row of the item under the touch point.
     * @return the target row.
     */
    int resolveRowIndex(View itemView, float y, int startRowIndex, int rowIndex);
}
