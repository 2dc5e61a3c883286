/*
 * Items are named by column index and row index; queries cover a single item or a whole column.
 */
package com.rentavan.grids.core2;

/**
 * Answers visibility queries of a {@link Column} from the grid it belongs to.
 */
interface IVisibilityChecker {

    boolean isItemVisible(int columnIndex, int rowIndex);

    boolean isColumnVisible(int columnIndex);
}
