package com.rentavan.grids.supplement2;

import android.view.View;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * An implementation of {@link ChildViewFinder} that returns the child {@link View}
 * directly under the touched position using {@link GridRecyclerView#findChildViewUnder(float, float)}.
 */
public class DirectlyUnderChildViewFinder implements ChildViewFinder {
    @Override
    public View findChildViewUnder(GridRecyclerView recyclerView, float x, float y) {
        // Hit-tests the child bounds with their translation applied. Returns null when no child
        // covers (x, y).
        return recyclerView.findChildViewUnder(x, y);
    }

}
