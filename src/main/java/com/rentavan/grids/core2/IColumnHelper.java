/*
 * Supplies a column's index and the total column count to Column.
 */
package com.rentavan.grids.core2;

interface IColumnHelper {
    int getColumnIndex(Column column);

    /** @see Column#getColumnCount() */
    public int getColumnCount();
}
