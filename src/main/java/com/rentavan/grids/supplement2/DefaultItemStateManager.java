/*
 * Keeps item selection and hiding in line with structural changes to a grid. saveItemState
 * snapshots the selected and hidden positions of both the data and the header recycler view into
 * four ItemState objects. After rows or columns are added, removed or reordered, one
 * updateItemStateFollowing... call maps each snapshot through a shared ItemPositionUpdater, clears
 * the old positions on the view, sets the mapped ones and then discards every snapshot. Calls must
 * run in the order save, change the grid, update; an update with no snapshot throws
 * IllegalStateException. Column updates touch all four states, row updates only the states of the
 * recycler view passed in.
 */
package com.rentavan.grids.supplement2;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;
import com.rentavan.grids.core2.HasGridBehavior;
import com.rentavan.grids.core2.ItemStateManager;
import com.rentavan.grids.core2.ShinobiGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Default implementation of {@link ItemStateManager} that manages
 * the selection and visibility states.
 */
public class DefaultItemStateManager implements ItemStateManager {

    /**
     * One kind of per-item state for one recycler view: saveState takes a snapshot, the
     * getStateAfter... methods map that snapshot to the positions it should occupy after a change,
     * and revertPosition and applyPosition clear or set the state on a single item.
     */
    interface ItemState {
        void saveState(GridRecyclerView gridRecyclerView);
        void revertPosition(GridRecyclerView gridRecyclerView, int position);
        void applyPosition(GridRecyclerView gridRecyclerView, int position);

        /**
         * In BaseItemState each of these returns a new ItemPositions built from the snapshot and
         * leaves the saved snapshot itself unchanged.
         */
        ItemPositions getStateAfterRemoveRow(int removedRow, HasGridBehavior hasGridBehavior);
        ItemPositions getStateAfterColumnReorder(int startIndex, int endIndex,
                                                               HasGridBehavior hasGridBehavior);
        ItemPositions getStateAfterRemoveColumn(int removedColumn,
                                                               HasGridBehavior hasGridBehavior);
        ItemPositions getStateAfterAddColumn(int addedColumn, HasGridBehavior hasGridBehavior);
        ItemPositions getStateAfterAddRow(int addedRow, HasGridBehavior hasGridBehavior);
        ItemPositions getStateAfterRowReorder(int startIndex, int endIndex,
                                                            HasGridBehavior hasGridBehavior);

        /**
         * Once clearSavedState has run, getSavedState returns null and the manager's update
         * methods throw IllegalStateException until the next save.
         */
        void clearSavedState();
        ItemPositions getSavedState();
        GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView);
    }

    /**
     * Holds the snapshot and the mapping logic shared by selection and visibility; subclasses
     * supply only what is read on save and what set and unset mean for one item, while the
     * provider decides whether the data or header view is used.
     */
    private static abstract class BaseItemState implements ItemState {
        /**
         * Scratch buffer reused by every computeState call on this state and cleared at its start,
         * so results of an earlier mapping never carry over.
         */
        private final List<Integer> positionList = new ArrayList<>();

        private interface PositionUpdate {
            int updatePosition(int previousPosition, int startIndex, int endIndex);
        }

        protected final ItemPositionUpdater itemPositionUpdater;
        /**
         * Null until saveState runs, and null again after clearSavedState.
         */
        protected ItemPositions savedPositions;
        private final RecyclerViewProvider recyclerViewProvider;

        BaseItemState(ItemPositionUpdater itemPositionUpdater,
                      RecyclerViewProvider recyclerViewProvider) {
            this.itemPositionUpdater = itemPositionUpdater;
            this.recyclerViewProvider = recyclerViewProvider;
        }

        @Override
        public ItemPositions getSavedState() {
            return savedPositions;
        }

        /**
         * Maps every saved item through the given update. The callback receives each entry's
         * position, row and column, in that order. Items mapped to NO_POSITION are dropped and the
         * rest are sorted ascending. For example, saved positions 3 and 7, where 3 maps to
         * NO_POSITION and 7 maps to 5, give [5].
         */
        private ItemPositions computeState(final PositionUpdate positionUpdate,
                                                             final HasGridBehavior hasGridBehavior) {
            positionList.clear();
            for (int i = 0, size = savedPositions.getPositions().length; i < size; ++i) {
                int startRow = savedPositions.getPositions()[i];
                int startColumn = savedPositions.getColumns()[i];
                int startPosition = savedPositions.getRows()[i];

                int position = positionUpdate.updatePosition(startRow, startPosition, startColumn);
                positionList.add(position);
            }
            // Removes every NO_POSITION entry, not just the first, because removeAll with a
            // singleton collection drops all matching elements.
            positionList.removeAll(Collections.singleton(RecyclerView.NO_POSITION));

            int[] positions = toIntArray(positionList);
            // Sorting makes the result ascending even when the mapping swaps the order of items,
            // e.g. saved [4, 9] mapped to [8, 2] gives [2, 8].
            Arrays.sort(positions);

            return ItemPositions.of(positions, hasGridBehavior);
        }

        /**
         * Each getStateAfter... method wraps one ItemPositionUpdater call in a PositionUpdate,
         * capturing the change's parameters (here removedRow) and the view passed in, so
         * computeState applies the same change to every saved item.
         */
        @Override
        public ItemPositions getStateAfterRemoveRow(final int removedRow,
                                                                  final HasGridBehavior hasGridBehavior) {
            return computeState(new PositionUpdate() {
                @Override
                public int updatePosition(int previousPosition, int startIndex, int endIndex) {
                    return itemPositionUpdater.getUpdatedPositionAfterRemoveRow(
                            previousPosition, startIndex, endIndex, removedRow, hasGridBehavior);
                }
            }, hasGridBehavior);
        }

        /**
         * The reorder's own startIndex and endIndex are captured from the outer method, while
         * previousStartIndex and previousEndIndex are the per-item values that computeState passes
         * in for each saved entry.
         */
        @Override
        public ItemPositions getStateAfterColumnReorder(final int startIndex,
                                                                      final int endIndex,
                                                                      final HasGridBehavior hasGridBehavior) {
            return computeState(new PositionUpdate() {
                @Override
                public int updatePosition(int previousPosition, int previousStartIndex,
                                          int previousEndIndex) {
                    return itemPositionUpdater.getUpdatedPositionAfterColumnReorder(previousPosition,
                            previousStartIndex, previousEndIndex, startIndex, endIndex,
                            hasGridBehavior);
                }
            }, hasGridBehavior);
        }

        @Override
        public ItemPositions getStateAfterRemoveColumn(final int removedColumn,
                                                                     final HasGridBehavior hasGridBehavior) {
            return computeState(new PositionUpdate() {
                @Override
                public int updatePosition(int previousPosition, int previousStartIndex,
                                          int previousEndIndex) {
                    return itemPositionUpdater.getUpdatedPositionAfterRemoveColumn(previousPosition,
                            previousStartIndex, previousEndIndex, removedColumn, hasGridBehavior);
                }
            }, hasGridBehavior);
        }

        /**
         * addedColumn arrives from updateItemStateFollowingAddColumn as the index of the last
         * column.
         */
        @Override
        public ItemPositions getStateAfterAddColumn(final int addedColumn,
                                                                  final HasGridBehavior hasGridBehavior) {
            return computeState(new PositionUpdate() {
                @Override
                public int updatePosition(int previousPosition, int previousStartIndex,
                                          int previousEndIndex) {
                    return itemPositionUpdater.getUpdatedPositionAfterAddColumn(previousPosition,
                            previousStartIndex, previousEndIndex, addedColumn, hasGridBehavior);
                }
            }, hasGridBehavior);
        }

        @Override
        public ItemPositions getStateAfterAddRow(final int addedRow,
                                                               final HasGridBehavior hasGridBehavior) {
            return computeState(new PositionUpdate() {
                @Override
                public int updatePosition(int previousPosition, int startIndex, int endIndex) {
                    return itemPositionUpdater.getUpdatedPositionAfterAddRow(previousPosition,
                            startIndex, endIndex, addedRow, hasGridBehavior);
                }
            }, hasGridBehavior);
        }

        @Override
        public ItemPositions getStateAfterRowReorder(final int startIndex,
                                                                   final int endIndex,
                                                                   final HasGridBehavior hasGridBehavior) {
            return computeState(new PositionUpdate() {
                @Override
                public int updatePosition(int previousPosition, int previousStartIndex, int previousEndIndex) {
                    return itemPositionUpdater.getUpdatedPositionAfterRowReorder(previousPosition,
                            previousStartIndex, previousEndIndex, startIndex, endIndex,
                            hasGridBehavior);
                }
            }, hasGridBehavior);
        }

        @Override
        public void clearSavedState() {
            savedPositions = null;
        }

        @Override
        public GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView) {
            return recyclerViewProvider.getRecyclerView(shinobiGridView);
        }

        /**
         * Unboxes the list into a new int array of the same length, walking it with a single
         * iterator.
         */
        private int[] toIntArray(List<Integer> integerList) {
            int[] ints = new int[integerList.size()];
            Iterator<Integer> iterator = integerList.iterator();
            for (int i = 0; i < ints.length; i++) {
                ints[i] = iterator.next();
            }
            return ints;
        }
    }

    /**
     * Selection state: the snapshot is the view's selected positions, revert deselects an item and
     * apply selects it.
     */
    private static final class SelectionItemState extends BaseItemState {

        SelectionItemState(ItemPositionUpdater itemPositionUpdater, RecyclerViewProvider recyclerViewProvider) {
            super(itemPositionUpdater, recyclerViewProvider);
        }

        @Override
        public void saveState(GridRecyclerView gridRecyclerView) {
            savedPositions = ItemPositions.of(gridRecyclerView.getSelectedItemPositions(),
                    gridRecyclerView);
        }

        @Override
        public void revertPosition(GridRecyclerView gridRecyclerView, int position) {
            gridRecyclerView.setItemSelected(position, false);
        }

        @Override
        public void applyPosition(GridRecyclerView gridRecyclerView, int position) {
            gridRecyclerView.setItemSelected(position, true);
        }
    }

    /**
     * Visibility state: the snapshot holds the hidden positions rather than the visible ones, so
     * apply hides an item and revert shows it again.
     */
    private static final class VisibilityItemState extends BaseItemState {

        VisibilityItemState(ItemPositionUpdater itemPositionUpdater, RecyclerViewProvider recyclerViewProvider) {
            super(itemPositionUpdater, recyclerViewProvider);
        }

        @Override
        public void saveState(GridRecyclerView gridRecyclerView) {
            savedPositions = ItemPositions.of(gridRecyclerView.getHiddenItemPositions(),
                    gridRecyclerView);
        }

        @Override
        public void revertPosition(GridRecyclerView gridRecyclerView, int position) {
            gridRecyclerView.setItemVisible(position, true);
        }

        @Override
        public void applyPosition(GridRecyclerView gridRecyclerView, int position) {
            gridRecyclerView.setItemVisible(position, false);
        }
    }

    /**
     * Chooses which recycler view of a ShinobiGridView a state belongs to, so the same state
     * classes serve both the data and the header view.
     */
    interface RecyclerViewProvider {
        GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView);
    }

    private static final class DataRecyclerViewProvider implements RecyclerViewProvider {
        @Override
        public GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView) {
            return shinobiGridView.getDataRecyclerView();
        }
    }

    private static final class HeaderRecyclerViewProvider implements RecyclerViewProvider {
        @Override
        public GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView) {
            return shinobiGridView.getHeaderRecyclerView();
        }
    }

    /**
     * Order is data selection, data visibility, header selection, header visibility; every update
     * loop walks this list in that order.
     */
    private final List<ItemState> itemStates = new ArrayList<>(4 /* selection and visibility, for data and header */);

    public DefaultItemStateManager() {
        // One updater instance is shared by all four states.
        ItemPositionUpdater itemPositionUpdater = new ItemPositionUpdater();
        itemStates.add(new SelectionItemState(itemPositionUpdater, new DataRecyclerViewProvider()));
        itemStates.add(new VisibilityItemState(itemPositionUpdater, new DataRecyclerViewProvider()));
        itemStates.add(new SelectionItemState(itemPositionUpdater, new HeaderRecyclerViewProvider()));
        itemStates.add(new VisibilityItemState(itemPositionUpdater, new HeaderRecyclerViewProvider()));
    }

    /**
     * Moves state from old positions to new ones on the view. Reverting every old position before
     * applying any new one matters when a position is in both lists: with selection saved as [2,
     * 6] and mapped to [2, 4], items 2 and 6 are deselected, then 2 and 4 selected, so 2 ends
     * selected; applying first would have left it deselected.
     */
    private void restoreItemStates(final ItemPositions fromPositions,
                                   final ItemPositions toPositions, final ItemState itemState,
                                   final GridRecyclerView gridRecyclerView) {
        for (int position : fromPositions.getPositions()) {
            itemState.revertPosition(gridRecyclerView, position);
        }
        for (int position : toPositions.getPositions()) {
            itemState.applyPosition(gridRecyclerView, position);
        }
    }

    /**
     * Snapshots all four states, each from the view its provider picks; a later save replaces any
     * earlier snapshot.
     */
    @Override
    public void saveItemState(ShinobiGridView shinobiGridView) {
        if (shinobiGridView == null) {
            throw new IllegalArgumentException("ShinobiGridView cannot be null.");
        }
        for (ItemState itemState : itemStates) {
            itemState.saveState(itemState.getRecyclerView(shinobiGridView));
        }
    }

    /**
     * Drops every snapshot without touching the views, so items keep whatever state they currently
     * show.
     */
    @Override
    public void clearItemState() {
        for (ItemState itemState : itemStates) {
            itemState.clearSavedState();
        }
    }

    @Override
    public void updateItemStateFollowingAddColumn(ShinobiGridView shinobiGridView) {
        if (shinobiGridView == null) {
            throw new IllegalArgumentException("ShinobiGridView cannot be null.");
        }
        for (ItemState itemState : itemStates) {
            if (itemState.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called "
                        + "ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositions fromPositions = itemState.getSavedState();
            // The added column is taken to be the last one, so this must run after the grid
            // already counts it: with 5 columns after the add, addedColumn is 4.
            final ItemPositions toPositions = itemState.getStateAfterAddColumn(
                    shinobiGridView.getColumnCount() - 1,
                    itemState.getRecyclerView(shinobiGridView));
            restoreItemStates(fromPositions, toPositions, itemState,
                    itemState.getRecyclerView(shinobiGridView));
        }
        // Every snapshot is discarded, so each update consumes the save and a second update needs
        // a fresh saveItemState.
        clearItemState();
    }

    @Override
    public void updateItemStateFollowingRemoveColumn(int removedColumnIndex,
                                                     ShinobiGridView shinobiGridView) {
        if (shinobiGridView == null) {
            throw new IllegalArgumentException("ShinobiGridView cannot be null.");
        }
        for (ItemState itemState : itemStates) {
            if (itemState.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called "
                        + "ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositions fromPositions = itemState.getSavedState();
            // Both the mapping and the restore use the view chosen by this state's provider, so
            // header and data positions are mapped independently.
            final ItemPositions toPositions = itemState.getStateAfterRemoveColumn(removedColumnIndex,
                    itemState.getRecyclerView(shinobiGridView));
            restoreItemStates(fromPositions, toPositions, itemState,
                    itemState.getRecyclerView(shinobiGridView));
        }
        clearItemState();
    }

    /**
     * Row changes affect one recycler view, so states of other views are skipped here, though
     * clearItemState at the end still discards their snapshots as well.
     */
    @Override
    public void updateItemStateFollowingAddRow(int addRowIndex, GridRecyclerView gridRecyclerView) {
        if (gridRecyclerView == null) {
            throw new IllegalArgumentException("GridRecyclerView cannot be null.");
        }
        for (ItemState itemState : itemStates) {
            if (!belongsTo(itemState, gridRecyclerView)) {
                continue;
            }
            if (itemState.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called "
                        + "ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositions fromPositions = itemState.getSavedState();
            final ItemPositions toPositions = itemState.getStateAfterAddRow(addRowIndex,
                    gridRecyclerView);
            restoreItemStates(fromPositions, toPositions, itemState, gridRecyclerView);
        }
        clearItemState();
    }

    /**
     * Compares, by reference, the given view with the one this state's provider takes from the
     * same grid view; for the data view, only the two data states match.
     */
    private boolean belongsTo(ItemState itemState, GridRecyclerView gridRecyclerView) {
        return gridRecyclerView == itemState
                .getRecyclerView(gridRecyclerView.getShinobiGridView());
    }

    @Override
    public void updateItemStateFollowingRemoveRow(int removedRow, GridRecyclerView dataView) {
        if (dataView == null) {
            throw new IllegalArgumentException("GridRecyclerView cannot be null.");
        }
        for (ItemState itemState : itemStates) {
            if (!belongsTo(itemState, dataView)) {
                continue;
            }
            if (itemState.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called "
                        + "ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositions fromPositions = itemState.getSavedState();
            final ItemPositions toPositions = itemState.getStateAfterRemoveRow(removedRow, dataView);
            restoreItemStates(fromPositions, toPositions, itemState, dataView);
        }
        clearItemState();
    }

    @Override
    public void updateItemStateFollowingReorderColumn(int startIndex, int endIndex,
                                                      ShinobiGridView shinobiGridView) {
        if (shinobiGridView == null) {
            throw new IllegalArgumentException("ShinobiGridView cannot be null.");
        }
        for (ItemState itemState : itemStates) {
            if (itemState.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called "
                        + "ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositions fromPositions = itemState.getSavedState();
            final ItemPositions toPositions = itemState.getStateAfterColumnReorder(startIndex, endIndex,
                    itemState.getRecyclerView(shinobiGridView));
            restoreItemStates(fromPositions, toPositions, itemState,
                    itemState.getRecyclerView(shinobiGridView));
        }
        clearItemState();
    }

    /**
     * Same flow as updateItemStateFollowingRemoveRow but with a row reorder mapping; only the
     * states of dataView are restored.
     */
    @Override
    public void updateItemStateFollowingReorderRow(int startIndex, int endIndex, GridRecyclerView dataView) {
        if (dataView == null) {
            throw new IllegalArgumentException("GridRecyclerView cannot be null.");
        }
        for (ItemState itemState : itemStates) {
            if (!belongsTo(itemState, dataView)) {
                continue;
            }
            if (itemState.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called "
                        + "ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositions fromPositions = itemState.getSavedState();
            final ItemPositions toPositions = itemState.getStateAfterRowReorder(startIndex, endIndex, dataView);
            restoreItemStates(fromPositions, toPositions, itemState, dataView);
        }
        clearItemState();
    }
}
