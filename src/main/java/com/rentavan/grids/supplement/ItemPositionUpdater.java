package com.rentavan.grids.supplement;

import com.rentavan.grids.core.HasGridBehavior;

/**
 * Calculates updated item positions after reorder and other manipulations.
 */
public class ItemPositionUpdater {
  /**
   * Calculate the updated item position after a row has
   * been inserted.
   * @param addedRowIndex Index of the row that was inserted.
   * @param hasGridBehavior Instance of {@link HasGridBehavior } used to retrieve position from index and column.
   * @return Updated position in the adapter of the item after the insert.
   */
  public int getUpdatedPositionAfterAddRow(int rowIndex, int column, int rowBeforeReorder,
                                           int addedRowIndex, HasGridBehavior hasGridBehavior) {
    validateBehavior(hasGridBehavior);
    // Items below the added index keep their place, and the rest shift up by one. With
    // addedRowIndex 2, column 1 stays 1 and column 2 becomes 3.
    if (column < addedRowIndex) {
      return hasGridBehavior.getPosition(rowBeforeReorder, column);
    } else if (column >= addedRowIndex) {
      return hasGridBehavior.getPosition(rowBeforeReorder, column+1);
    } else {
      return -1;
    }
  }

  /**
   * Calculate the updated item position after a row has
   * been removed.
   * @param removedRowIndex Index of the row that was removed.
   * @param hasGridBehavior Instance of {@link HasGridBehavior } used to retrieve position from index and column.
   * @return Updated position in the adapter of the item after the removal or -1 if its position
   * does not exist any more.
   */
  public int getUpdatedPositionAfterRemoveRow(int rowIndex, int column, int rowBeforeReorder,
                                              int removedRowIndex, HasGridBehavior hasGridBehavior) {
    validateBehavior(hasGridBehavior);
    // Items below the removed index keep their place, and those above shift down by one. The item
    // at the removed index has no position left and gives -1.
    if (column < removedRowIndex) {
      return hasGridBehavior.getPosition(rowBeforeReorder, column);
    } else if (column > removedRowIndex) {
      return hasGridBehavior.getPosition(rowBeforeReorder, column-1);
    } else { //removedRowIndex == column
      return -1;
    }
  }

  /**
   * Calculate the updated item position after a row reorder. Use this to calculate where items
   * move on screen after a row reorder.
   * @param rowIndex Adapter position of the item before the reorder.
   * @param rowOrginallyFrom Index of the row from which the user
   * picked up the reorder.
   * @param rowOrginallyTo Index of the row to which the user
   * reordered to.
   * @param hasGridBehavior Instance of {@link HasGridBehavior } used to retrieve position from index and column.
   * @return Updated position in the adapter of the item after the reorder or the item position before the
   * reorder if the row has not changed or reordering has not started or cancelled.
   */
  public int getUpdatedPositionAfterRowReorder(int rowIndex, int column, int rowBeforeReorder,
                                               int rowOrginallyFrom, int rowOrginallyTo, HasGridBehavior hasGridBehavior) {
    validateBehavior(hasGridBehavior);
    // Validate reorder.
    if (rowOrginallyFrom == rowOrginallyTo ||
        rowOrginallyTo == -1) {
      // No move, or no target (-1), leaves the given adapter position unchanged.
      return rowIndex;
    }

    // First calculate the shift direction. Since this is only in the case of at least one row actually moving
    // this is limited to shift forward and back. In this context "forward" means that the reorder is increasing
    // the index of elements and "back" means the reorder is decreasing the index of elements.
    final int shiftDirection = rowOrginallyTo <= rowOrginallyFrom ? 1 : -1;

    // Worked example for a move from 2 to 5: column 1 or 6 stays, column 2 maps to 5, and column 4
    // maps to 3.
    if (column < Math.min(rowOrginallyFrom, rowOrginallyTo) ||
        column > Math.max(rowOrginallyFrom, rowOrginallyTo)){
      // Query was for an element outside the action of the reorder.
      return hasGridBehavior.getPosition(rowBeforeReorder, column);
    } else if (column == rowOrginallyFrom) {
      // Element moving to final position.
      return hasGridBehavior.getPosition(rowBeforeReorder, rowOrginallyTo);
    } else { // Element moving +/- 1.
      return hasGridBehavior.getPosition(rowBeforeReorder, column + shiftDirection);
    }
  }

  /**
   * Calculate the updated item position after a column has
   * been inserted.
   * @param addedColumnIndex Index of the column that was inserted.
   * @param hasGridBehavior Instance of {@link HasGridBehavior } used to retrieve position from index and column.
   * @return Updated position in the adapter of the item after the insert.
   */
  public int getUpdatedPositionAfterAddColumn(int rowIndex, int columnBeforeInsert, int rowBeforeInsert,
                                              int addedColumnIndex, HasGridBehavior hasGridBehavior) {
    validateBehavior(hasGridBehavior);
    // Same rule as for an added row, applied to rowBeforeInsert. With addedColumnIndex 3, a value
    // of 3 becomes 4.
    if (rowBeforeInsert < addedColumnIndex) {
      return hasGridBehavior.getPosition(rowBeforeInsert, columnBeforeInsert);
    } else if (rowBeforeInsert >= addedColumnIndex) {
      return hasGridBehavior.getPosition(rowBeforeInsert+1, columnBeforeInsert);
    } else {
      return -1;
    }
  }

  /**
   * Calculate the updated item position after a column has
   * been removed.
   * @param removedColumnIndex Index of the column that was removed.
   * @param hasGridBehavior Instance of {@link HasGridBehavior } used to retrieve position from index and column.
   * @return Updated position in the adapter of the item after the removal or -1 if its position
   * does not exist any more.
   */
  public int getUpdatedPositionAfterRemoveColumn(int rowIndex, int columnBeforeRemove, int rowBeforeRemove,
                                                 int removedColumnIndex, HasGridBehavior hasGridBehavior) {
    validateBehavior(hasGridBehavior);
    // An index equal to the removed one has no position left and gives -1. Larger indices move
    // down by one.
    if (rowBeforeRemove < removedColumnIndex) {
      return hasGridBehavior.getPosition(rowBeforeRemove, columnBeforeRemove);
    } else if (rowBeforeRemove > removedColumnIndex) {
      return hasGridBehavior.getPosition(rowBeforeRemove-1, columnBeforeRemove);
    } else { //removedColumn == rowBeforeRemove
      return -1;
    }
  }

  /**
   * Calculate the updated item position after a column reorder. Use this to calculate where items
   * move on screen after a column reorder.
   * @param rowIndex Adapter position of the item before the reorder.
   * @param columnOrginallyFrom Index of the column from which the user
   * picked up the reorder.
   * @param columnOrginallyTo Index of the column to which the user
   * reordered to.
   * @param hasGridBehavior Instance of {@link HasGridBehavior } used to retrieve position from index and column.
   * @return Updated position in the adapter of the item after the reorder or the item position before the
   * reorder if the column has not changed or reordering has not started or cancelled.
   */
  public int getUpdatedPositionAfterColumnReorder(int rowIndex, int columnBeforeReorder, int rowBeforeReorder,
                                                  int columnOrginallyFrom, int columnOrginallyTo, HasGridBehavior hasGridBehavior) {
    validateBehavior(hasGridBehavior);
    // Validate reorder.
    if (columnOrginallyFrom == columnOrginallyTo ||
        columnOrginallyTo == -1) {
      // No move, or no target (-1), returns rowIndex unchanged.
      return rowIndex;
    }

    // First calculate the shift direction. Since this is only in the case of at least one column actually moving
    // this is limited to shift forward and back. In this context "forward" means that the reorder is increasing
    // the index of elements and "back" means the reorder is decreasing the index of elements.
    final int shiftDirection = columnOrginallyTo <= columnOrginallyFrom ? 1 : -1;

    // Same shift rule as the row reorder, applied to rowBeforeReorder. For a move from 4 to 1, 2
    // maps to 3, 4 maps to 1, and 0 stays.
    if (rowBeforeReorder < Math.min(columnOrginallyFrom, columnOrginallyTo) ||
        rowBeforeReorder > Math.max(columnOrginallyFrom, columnOrginallyTo)){
      // Query was for an element outside the action of the reorder.
      return hasGridBehavior.getPosition(rowBeforeReorder, columnBeforeReorder);
    } else if (rowBeforeReorder == columnOrginallyFrom) {
      // Element moving to final position.
      return hasGridBehavior.getPosition(columnOrginallyTo, columnBeforeReorder);
    } else { // Element moving +/- 1.
      return hasGridBehavior.getPosition(rowBeforeReorder + shiftDirection, columnBeforeReorder);
    }
  }

  private void validateBehavior(HasGridBehavior hasGridBehavior)
  {
    // Every public method calls this first, so a null behavior fails before any arithmetic.
    if (hasGridBehavior == null)
    {
      throw new IllegalArgumentException("HasGridBehavior cannot be null.");
    }
  }
}
