/*
 * Resolves every given position's column and row through the grid once, at creation, and keeps the
 * three results in parallel arrays that later grid changes do not alter.
 */
package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.HasGridBehavior;

/**
 * A snapshot of item positions together with each one's column and row, taken from the grid at
 * the time of the snapshot. The three arrays share their index.
 */
final class ItemPositions {

    private final int[] positions;
    private final int[] columns;
    private final int[] rows;

    private ItemPositions(int[] positions, int[] columns, int[] rows) {
        this.positions = positions;
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * @param positions the positions; copied, null gives an empty snapshot.
     * @param grid resolves each position's column and row.
     */
    static ItemPositions of(int[] positions, HasGridBehavior grid) {
        // Cloned so later writes to the caller's array do not reach the snapshot; for example, {7,
        // 3} gives columns and rows of length 2, in that same order.
        final int[] copy = positions == null ? new int[0] : positions.clone();
        final int[] columns = new int[copy.length];
        final int[] rows = new int[copy.length];
        for (int i = 0; i < copy.length; i++) {
            columns[i] = grid.getColumnIndexForPosition(copy[i]);
            rows[i] = grid.getRowIndexForPosition(copy[i]);
        }
        return new ItemPositions(copy, columns, rows);
    }

    /**
     * Returns the stored array itself, not a copy, so writing to it changes the snapshot; the same
     * holds for columns and rows.
     */
    int[] getPositions() {
        return positions;
    }

    int[] getColumns() {
        return columns;
    }

    int[] getRows() {
        return rows;
    }
}
