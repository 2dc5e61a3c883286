/*
 * Does nothing at each step: both offsets and the height are 0, no views are moved and no items
 * are hidden, so release has nothing to restore.
 */
package com.rentavan.grids.supplement2;

import android.widget.LinearLayout;

import com.rentavan.grids.core2.ShinobiGridView;

/**
 * The overlay strategy for a column with no bound cells, and the resting strategy between drags:
 * it shows nothing and changes nothing.
 */
final class EmptyOverlayStrategy implements OverlayStrategy {

    @Override
    public void prepare(int columnIndex, ShinobiGridView grid) {
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int measureHeight(ShinobiGridView grid) {
        return 0;
    }

    @Override
    public void addViews(LinearLayout overlay, ShinobiGridView grid) {
    }

    @Override
    public void release(ShinobiGridView grid) {
    }
}
