package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.HasGridBehavior;

/**
 * Returns an updated position for an item after an operation that has inserted, deleted or
 * reordered a row or column.
 * <p>
 * {@link HasGridBehavior#getPosition(int, int)} is used to compute the new position from a
 * column and a row.
 */
public class ItemPositionUpdater {

    /**
     * @return An updated position for an item after a row has been inserted.
     * @see #validateBehavior(HasGridBehavior)
     */
    public int getUpdatedPositionAfterAddRow(int positionInView, int row, int column,
                                             int indexInserted, HasGridBehavior behavior) {
        // Rows at or after the inserted index move down one. Inserting at 2 maps row 3 to
        // getPosition(column, 4) and leaves row 1 at getPosition(column, 1).
        validateBehavior(behavior);
        return (row < indexInserted) ? behavior.getPosition(column, row) :
                (row >= indexInserted) ? behavior.getPosition(column, row + 1) :
                -1;
    }

    /**
     * @return An updated position for an item after a row has been removed. If the row of the
     * item is the one removed, it will return -1.
     * @see #validateBehavior(HasGridBehavior)
     */
    public int getUpdatedPositionAfterRemoveRow(int positionInView, int row, int column,
                                                int indexRemoved, HasGridBehavior behavior) {
        // Rows after the removed index move up one. The removed row itself yields -1.
        validateBehavior(behavior);
        return (row < indexRemoved) ? behavior.getPosition(column, row) :
                (row > indexRemoved) ? behavior.getPosition(column, row - 1) :
                -1;
    }

    /**
     * @return An updated position for an item after rows have been reordered.
     * @see #validateBehavior(HasGridBehavior)
     */
    public int getUpdatedPositionAfterRowReorder(int positionInView, int row, int column,
                                                 int fromRowInModel, int toRowInModel,
                                                 HasGridBehavior behavior) {
        validateBehavior(behavior);
        // If nothing moved, or the target is -1, the position passed in is returned as is.
        if (fromRowInModel != toRowInModel && toRowInModel != -1) {
            // Rows between the two indices shift one step toward the vacated row. From 1 to 3:
            // rows 2 and 3 become 1 and 2, and row 1 becomes 3. From 3 to 1: rows 1 and 2 become 2
            // and 3, and row 3 becomes 1.
            int translation = (toRowInModel > fromRowInModel) ? -1 : 1;
            if (row >= Math.min(fromRowInModel, toRowInModel) &&
                    row <= Math.max(fromRowInModel, toRowInModel)) {
                return (row == fromRowInModel) ?
                        behavior.getPosition(column, toRowInModel) :
                        behavior.getPosition(column, row + translation);
            }
            // Rows outside the range keep their row, but the position is recomputed through
            // behavior rather than taken from positionInView.
            return behavior.getPosition(column, row);
        }
        return positionInView;
    }

    /**
     * @return An updated position for an item after a column has been inserted.
     * @see #validateBehavior(HasGridBehavior)
     */
    public int getUpdatedPositionAfterAddColumn(int positionInView, int row, int column,
                                                int indexInserted, HasGridBehavior behavior) {
        validateBehavior(behavior);
        // Columns at or after the inserted index move right one.
        return (column < indexInserted) ? behavior.getPosition(column, row) :
                (column >= indexInserted) ? behavior.getPosition(column + 1, row) :
                -1;
    }

    /**
     * @return An updated position for an item after a column has been removed. If the column of
     * the item is the one removed, it will return -1.
     * @see #validateBehavior(HasGridBehavior)
     */
    public int getUpdatedPositionAfterRemoveColumn(int positionInView, int row, int column,
                                                   int indexRemoved, HasGridBehavior behavior) {
        validateBehavior(behavior);
        // Columns after the removed index move left one. The removed column yields -1.
        return (column < indexRemoved) ? behavior.getPosition(column, row) :
                (column > indexRemoved) ? behavior.getPosition(column - 1, row) :
                -1;
    }

    /**
     * @return An updated position for an item after columns have been reordered.
     * @see #validateBehavior(HasGridBehavior)
     */
    public int getUpdatedPositionAfterColumnReorder(int positionInView, int row, int column,
                                                    int fromColumnInModel, int toColumnInModel,
                                                    HasGridBehavior behavior) {
        validateBehavior(behavior);
        // Same rules as the row reorder, applied to columns: the moved column goes to the target,
        // and those between shift one step toward the source.
        if (fromColumnInModel != toColumnInModel && toColumnInModel != -1) {
            int translation = (toColumnInModel > fromColumnInModel) ? -1 : 1;
            if (column >= Math.min(fromColumnInModel, toColumnInModel) &&
                    column <= Math.max(fromColumnInModel, toColumnInModel)) {
                return (column == fromColumnInModel) ?
                        behavior.getPosition(toColumnInModel, row) :
                        behavior.getPosition(column + translation, row);
            }
            return behavior.getPosition(column, row);
        }
        return positionInView;
    }

    private void validateBehavior(HasGridBehavior behavior) {
        // Every public method calls this before any position lookup.
        if (behavior == null) {
            throw new IllegalArgumentException("HasGridBehavior cannot be null.");
        }
    }
}
