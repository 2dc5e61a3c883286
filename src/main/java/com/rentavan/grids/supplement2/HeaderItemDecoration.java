package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * A GridItemDecoration that also draws the border lines above the first row.
 */
public final class HeaderItemDecoration extends GridItemDecoration {

    /**
     * Always draws the top border, so first-row items keep their full top inset.
     */
    @Override
    boolean shouldDrawOuterLines(GridRecyclerView recyclerView) {
        return true;
    }
}
