/*
 * Callback that receives a grid's new layout start together with the grid it came from.
 */
package com.rentavan.grids.core2;

/**
 * Receives the new layout start of a {@link GridRecyclerView}.
 *
 * @see GridRecyclerView#setLayoutCallback(RowRangeCallback)
 */
interface RowRangeCallback {

    void apply(GridRecyclerView source, AnchorPosition anchorPosition);
}
