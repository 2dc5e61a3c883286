/*
 * Item decoration variant whose top-gridline check returns true for every parent grid.
 */
package com.rentavan.grids.supplement;

import com.rentavan.grids.core.GridRecyclerView;

public final class HeaderItemDecoration extends GridItemDecoration {

    @Override
    boolean shouldDrawTopGridline(GridRecyclerView parent) { return true; }
}
