/*
 * Picks the drop column for a dragged column by comparing the touch x with the middle of the
 * column under the finger. Dragging right or left waits until that middle is crossed, and a touch
 * over the starting column keeps the column in place.
 */
package com.rentavan.grids.supplement2;

import android.view.View;

/**
 * The dragged column takes the place of the column under the finger once the finger has passed
 * that column's middle; before that it stays one short of it. Dragging from column 1 to the right
 * over column 3: left of column 3's middle the target is 2, right of it 3.
 */
final class DefaultColumnIndexCalculator implements ColumnIndexCalculator {

    @Override
    public int calculateColumnIndex(View itemView, float x, int startColumnIndex, int columnIndex) {
        if (columnIndex == startColumnIndex) {
            return startColumnIndex;
        }
        // getX is the item's left inside its parent recycler view, the same frame as the touch x.
        final float middle = itemView.getX() + itemView.getWidth() / 2f;
        if (columnIndex > startColumnIndex) {
            return x >= middle ? columnIndex : columnIndex - 1;
        } else {
            // Dragging left mirrors the right case: before the middle is passed the target stays
            // one column to the right of the one under the finger.
            return x <= middle ? columnIndex : columnIndex + 1;
        }
    }
}
