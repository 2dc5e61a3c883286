package com.rentavan.grids.supplement2;

import android.view.View;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * Provides the ability to find a child {@link View} under the current touch position.
 */
public interface ChildViewFinder {

    /**
     * Finds the child {@link View} under the current touch position.
     *
     * @param recyclerView The {@link GridRecyclerView} to locate the child of.
     * @param x The current <b>x</b> coordinate of the touch point.
     * @param y The current <b>y</b> coordinate of the touch point.
     * @return The child {@link View} under (x, y) or null if no matching child is found
     */
    View findChildViewUnder(GridRecyclerView recyclerView, float x, float y);
}
