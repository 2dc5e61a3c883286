/*
 * Builds a column overlay from the header cell alone by handing the shared strategy an empty list
 * of data cells.
 */
package com.rentavan.grids.supplement2;

import android.view.View;

import java.util.Collections;

/**
 * Overlay of a dragged column of which only the header cell is bound.
 */
final class SingleViewOverlayStrategy extends ViewAndListOverlayStrategy {

    SingleViewOverlayStrategy(View headerView) {
        super(headerView, Collections.<View>emptyList());
    }
}
