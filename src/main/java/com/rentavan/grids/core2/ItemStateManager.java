/*
 * Defines the hooks that move position-keyed item state when the grid's structure changes. Column
 * changes are given the ShinobiGridView. Row changes are given the row index and the single
 * GridRecyclerView involved. Each update relies on the state captured by saveItemState just before
 * the change.
 */
package com.rentavan.grids.core2;

/**
 * Keeps item state (such as selection and visibility, which are stored by position) in step with
 * structural changes of the grid. The grid calls {@link #saveItemState(ShinobiGridView)} before a
 * column is added, removed or moved, and the matching update method after it.
 */
public interface ItemStateManager {

    /**
     * Captures the current item state. Must be called before any of the update methods.
     */
    void saveItemState(ShinobiGridView shinobiGridView);

    /**
     * Drops the captured state.
     */
    void clearItemState();

    void updateItemStateFollowingAddColumn(ShinobiGridView shinobiGridView);

    /**
     * The index is the column as it was before the removal, matching the state captured earlier.
     */
    void updateItemStateFollowingRemoveColumn(int removedColumnIndex, ShinobiGridView shinobiGridView);

    /**
     * startIndex is where the column was and endIndex where it ended up.
     */
    void updateItemStateFollowingReorderColumn(int startIndex, int endIndex, ShinobiGridView shinobiGridView);

    void updateItemStateFollowingAddRow(int addedRowIndex, GridRecyclerView gridRecyclerView);

    void updateItemStateFollowingRemoveRow(int removedRowIndex, GridRecyclerView gridRecyclerView);

    void updateItemStateFollowingReorderRow(int startIndex, int endIndex, GridRecyclerView gridRecyclerView);
}
