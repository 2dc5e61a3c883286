/*
 * Compares the touch y with the middle of the row under the finger to pick the target row.
 */
package com.rentavan.grids.supplement2;

import android.view.View;

/**
 * The dragged row takes the place of the row under the finger once the finger has passed that
 * row's middle; before that it stays one short of it.
 */
final class DefaultRowIndexResolver implements RowIndexResolver {

    @Override
    public int resolveRowIndex(View itemView, float y, int startRowIndex, int rowIndex) {
        if (rowIndex == startRowIndex) {
            return startRowIndex;
        }
        // Example: dragging down from row 2 over row 5 with top 100 and height 40 gives a middle
        // of 120; y 110 gives row 4, and y 125 gives row 5.
        final float middle = itemView.getY() + itemView.getHeight() / 2f;
        if (rowIndex > startRowIndex) {
            return y >= middle ? rowIndex : rowIndex - 1;
        } else {
            return y <= middle ? rowIndex : rowIndex + 1;
        }
    }
}
