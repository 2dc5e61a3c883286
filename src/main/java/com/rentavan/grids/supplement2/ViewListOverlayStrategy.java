/*
 * Builds a column overlay from data cells alone; the null header makes the shared strategy hide
 * the column only in the data recycler view.
 */
package com.rentavan.grids.supplement2;

import android.view.View;

import java.util.List;

/**
 * Overlay of a dragged column of which only data cells are bound (no header row, or the header
 * cell is off screen).
 */
final class ViewListOverlayStrategy extends ViewAndListOverlayStrategy {

    ViewListOverlayStrategy(List<View> dataViews) {
        super(null, dataViews);
    }
}
