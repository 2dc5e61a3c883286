package com.rentavan.grids.supplement;

import com.rentavan.grids.core.GridRecyclerView;

public final class DataItemDecoration extends GridItemDecoration {

    private boolean alwaysDrawTopGridline = false;

    @Override
    boolean shouldDrawTopGridline(GridRecyclerView recyclerView) {
        // The top line is drawn when the grid has no header row, or when setAlwaysDrawTopGridline
        // forces it. When this is false, getItemOffsets also removes the space for that line.
        return !recyclerView.getShinobiGridView().hasHeaderRow() || alwaysDrawTopGridline;
    }

    /**
     * Set whether the top gridline should always be drawn.
     * The default value is false, which means the top gridline will only be drawn when the
     * ShinobiGridView has no header row.
     * @param alwaysDrawTopGridline Set to true if the top gridline should always be drawn.
     */
    public void setAlwaysDrawTopGridline(boolean alwaysDrawTopGridline) {
        // Nothing is redrawn or relaid here. The change applies on the next draw and offset pass.
        this.alwaysDrawTopGridline = alwaysDrawTopGridline;
    }
}
