/*
 * The grid is passed with each call, so one refresher can serve any grid; the rows are given as a
 * start and a count, with the column count.
 */
package com.rentavan.grids.core2;

/**
 * Refreshes the items of a range of rows of a {@link GridRecyclerView}.
 */
interface IRowRefresher {

    void refreshRows(GridRecyclerView gridRecyclerView, int startRowIndex, int rowCount, int columnCount);
}
