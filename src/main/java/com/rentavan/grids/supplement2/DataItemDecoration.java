package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * A {@link GridItemDecoration} for the data rows of a {@link GridRecyclerView} that controls
 * whether the top gridline is drawn.
 */
public final class DataItemDecoration extends GridItemDecoration {

    private boolean alwaysDrawTopGridline = false;

    @Override
    boolean shouldDrawOuterLines(GridRecyclerView recyclerView) {
        // Without a header row the data rows form the top of the grid, so the outer lines are
        // drawn whatever the flag says.
        return !recyclerView.getShinobiGridView().hasHeaderRow() || alwaysDrawTopGridline;
    }

    public void setAlwaysDrawTopGridline(boolean drawTopGridline) {
        this.alwaysDrawTopGridline = drawTopGridline;
    }
}
