/*
 * Items are named by column index and row index; queries cover a single item or a whole column.
 */
package com.rentavan.grids.core2;

/**
 * Answers selection queries of a {@link Column} from the grid it belongs to.
 */
interface ISelectionChecker {

    boolean isItemSelected(int columnIndex, int rowIndex);

    boolean isColumnSelected(int columnIndex);
}
