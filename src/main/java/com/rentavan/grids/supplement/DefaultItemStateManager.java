/*
 * Carries the selected and hidden states of items across structural changes to a grid.
 * saveItemState snapshots each handler's positions. One updateItemStateFollowing method then has
 * each handler remap its snapshot through the shared ItemPositionUpdater, unsets the state at
 * every old position, sets it at every new one, and clears all snapshots. Four handlers cover
 * selection and hiding on both the data and header recycler views. Every update needs a prior
 * save, and one update consumes that save.
 */
package com.rentavan.grids.supplement;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core.GridRecyclerView;
import com.rentavan.grids.core.HasGridBehavior;
import com.rentavan.grids.core.ItemStateManager;
import com.rentavan.grids.core.ShinobiGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the selected and hidden states of items in line with any changes
 * being made to a {@link com.rentavan.grids.core.ShinobiGridView}'s contents.
 */
public class DefaultItemStateManager implements ItemStateManager {

    /**
     * Holds the four handlers built in the constructor; every save, clear and update visits them
     * in this order.
     */
    private final List<ItemStateHandler> itemStateHandlers = new ArrayList<>(4);

    public DefaultItemStateManager() {
        // One updater is shared by all four handlers, so both states and both views are remapped
        // by the same rules.
        final ItemPositionUpdater positionUpdater = new ItemPositionUpdater();
        itemStateHandlers.add(new SelectedItemStateHandler(positionUpdater, new DataRecyclerViewSelector()));
        itemStateHandlers.add(new HiddenItemStateHandler(positionUpdater, new DataRecyclerViewSelector()));
        itemStateHandlers.add(new SelectedItemStateHandler(positionUpdater, new HeaderRecyclerViewSelector()));
        itemStateHandlers.add(new HiddenItemStateHandler(positionUpdater, new HeaderRecyclerViewSelector()));
    }

    /**
     * Unsetting every old position before setting any new one matters when the sets overlap. For
     * example, saved {2, 5} remapped to {5, 8} unsets 2 and 5, then sets 5 and 8, so 5 ends up
     * set; setting first would leave 5 cleared.
     */
    private void restoreItemStates(ItemPositionSnapshot state,
                                   ItemPositionSnapshot updatedState,
                                   ItemStateHandler handler,
                                   GridRecyclerView recyclerView) {
        // First, unset the state of all previously saved items.
        for (int position : state.getPositions()) {
            handler.unsetItemState(recyclerView, position);
        }
        // Then, set the state only on the updated positions.
        for (int position : updatedState.getPositions()) {
            handler.setItemState(recyclerView, position);
        }
    }

    @Override
    public void saveItemState(ShinobiGridView shinobiGridView) {
        if (shinobiGridView == null) {
            throw new IllegalArgumentException("ShinobiGridView cannot be null.");
        }
        // All four snapshots are taken, even when the change that follows is a row change touching
        // only one view.
        for (ItemStateHandler handler : itemStateHandlers) {
            handler.saveState(handler.getRecyclerView(shinobiGridView));
        }
    }

    @Override
    public void clearItemState() {
        // Nulls every handler's snapshot, so a later update without a new save throws
        // IllegalStateException.
        for (ItemStateHandler handler : itemStateHandlers) {
            handler.clearSavedState();
        }
    }

    @Override
    public void updateItemStateFollowingAddColumn(ShinobiGridView shinobiGridView) {
        if (shinobiGridView == null) {
            throw new IllegalArgumentException("ShinobiGridView cannot be null.");
        }
        for (ItemStateHandler handler : itemStateHandlers) {
            // The check runs per handler inside the loop. If a later handler has no snapshot, the
            // earlier handlers have already re-applied their states when the exception is thrown.
            if (handler.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositionSnapshot state = handler.getSavedState();
            // The added column is taken to be the last one, so this must run once the grid's
            // column count already includes it; for example, a count of 5 gives column 4.
            int column = shinobiGridView.getColumnCount() - 1;
            final GridRecyclerView recyclerView = handler.getRecyclerView(shinobiGridView);
            ItemPositionSnapshot updatedState = handler.getStateAfterAddColumn(column, recyclerView);
            restoreItemStates(state, updatedState, handler, recyclerView);
        }
        // This is reached only if every handler finished; an exception above leaves the snapshots
        // in place.
        clearItemState();
    }

    @Override
    public void updateItemStateFollowingRemoveColumn(int column, ShinobiGridView shinobiGridView) {
        if (shinobiGridView == null) {
            throw new IllegalArgumentException("ShinobiGridView cannot be null.");
        }
        for (ItemStateHandler handler : itemStateHandlers) {
            if (handler.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositionSnapshot state = handler.getSavedState();
            final GridRecyclerView recyclerView = handler.getRecyclerView(shinobiGridView);
            // column is the removed index. Items in it map to NO_POSITION and are dropped, so
            // their state is unset and never set again.
            ItemPositionSnapshot updatedState = handler.getStateAfterRemoveColumn(column, recyclerView);
            restoreItemStates(state, updatedState, handler, recyclerView);
        }
        clearItemState();
    }

    @Override
    public void updateItemStateFollowingAddRow(int lastFullyVisibleColumnIndex, GridRecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("GridRecyclerView cannot be null.");
        }
        for (ItemStateHandler handler : itemStateHandlers) {
            // Only the handlers whose selector yields this exact view run. A data row change
            // leaves the header handlers untouched, and the reverse.
            if (!isHandlerForView(handler, recyclerView)) {
                continue;
            }
            if (handler.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositionSnapshot state = handler.getSavedState();
            ItemPositionSnapshot updatedState = handler.getStateAfterAddRow(lastFullyVisibleColumnIndex, recyclerView);
            restoreItemStates(state, updatedState, handler, recyclerView);
        }
        // Clears all four snapshots, including those of the handlers skipped above, so any further
        // update needs a fresh save.
        clearItemState();
    }

    private boolean isHandlerForView(ItemStateHandler handler, GridRecyclerView recyclerView) {
        // Compares by identity, looking the handler's view up through the grid that owns the given
        // view; header handlers match only the header recycler view.
        return recyclerView == handler.getRecyclerView(recyclerView.getShinobiGridView());
    }

    @Override
    public void updateItemStateFollowingRemoveRow(int lastFullyVisibleColumnIndex, GridRecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("GridRecyclerView cannot be null.");
        }
        for (ItemStateHandler handler : itemStateHandlers) {
            if (!isHandlerForView(handler, recyclerView)) {
                continue;
            }
            if (handler.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositionSnapshot savedState = handler.getSavedState();
            // Same pattern as the add-row path: only handlers for this view remap, then every
            // snapshot is cleared.
            ItemPositionSnapshot updatedState = handler.getStateAfterRemoveRow(lastFullyVisibleColumnIndex, recyclerView);
            restoreItemStates(savedState, updatedState, handler, recyclerView);
        }
        clearItemState();
    }

    @Override
    public void updateItemStateFollowingReorderColumn(int fromColumn, int toColumn, ShinobiGridView shinobiGridView) {
        if (shinobiGridView == null) {
            throw new IllegalArgumentException("ShinobiGridView cannot be null.");
        }
        for (ItemStateHandler handler : itemStateHandlers) {
            if (handler.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositionSnapshot state = handler.getSavedState();
            final GridRecyclerView recyclerView = handler.getRecyclerView(shinobiGridView);
            // Unlike row reordering, a column reorder affects both views, so every handler is
            // remapped.
            ItemPositionSnapshot updatedState = handler.getStateAfterColumnReorder(fromColumn, toColumn, recyclerView);
            restoreItemStates(state, updatedState, handler, recyclerView);
        }
        clearItemState();
    }

    @Override
    public void updateItemStateFollowingReorderRow(int fromColumn, int toColumn, GridRecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("GridRecyclerView cannot be null.");
        }
        for (ItemStateHandler handler : itemStateHandlers) {
            if (!isHandlerForView(handler, recyclerView)) {
                continue;
            }
            if (handler.getSavedState() == null) {
                throw new IllegalStateException("There is no saved state to update - have you called ItemStateManager.saveItemState(ShinobiGridView)?");
            }
            final ItemPositionSnapshot savedState = handler.getSavedState();
            // fromColumn and toColumn are handed on unchanged as the fromRow and toRow of the row
            // reorder.
            ItemPositionSnapshot updatedState = handler.getStateAfterRowReorder(fromColumn, toColumn, recyclerView);
            restoreItemStates(savedState, updatedState, handler, recyclerView);
        }
        clearItemState();
    }

    /**
     * Class for handling when an item position needs to be updated to reflect some change to its original position.
     */
    interface ItemStateHandler {

        /**
         * Save the positions of all items of the handled state in the given
         * {@link com.rentavan.grids.core.GridRecyclerView}.
         * @param gridRecyclerView Source for pre-operation item positions.
         *                         Must not be null.
         */
        void saveState(GridRecyclerView gridRecyclerView);

        /**
         * Removes the handled state at one position; it is called for every saved position before
         * any new one is set.
         */
        void unsetItemState(GridRecyclerView gridRecyclerView, int position);

        /**
         * Applies the handled state at one position.
         */
        void setItemState(GridRecyclerView gridRecyclerView, int position);

        /**
         * Null before saveState and again after clearSavedState; the update methods test for that
         * null.
         */
        ItemPositionSnapshot getSavedState();

        /**
         * Each getStateAfter method returns a new snapshot built from the saved positions remapped
         * for one kind of change. Items that no longer exist are dropped and the rest sorted
         * ascending. Each one reads the saved state, so saveState must come first.
         */
        ItemPositionSnapshot getStateAfterRemoveColumn(int column, HasGridBehavior hasGridBehavior);

        ItemPositionSnapshot getStateAfterRemoveRow(int lastFullyVisibleColumnIndex, HasGridBehavior hasGridBehavior);

        ItemPositionSnapshot getStateAfterColumnReorder(int fromColumn, int toColumn, HasGridBehavior hasGridBehavior);

        ItemPositionSnapshot getStateAfterAddColumn(int column, HasGridBehavior hasGridBehavior);

        ItemPositionSnapshot getStateAfterAddRow(int lastFullyVisibleColumnIndex, HasGridBehavior hasGridBehavior);

        ItemPositionSnapshot getStateAfterRowReorder(int fromRow, int toRow, HasGridBehavior hasGridBehavior);

        void clearSavedState();

        /**
         * Chooses which of the grid's two recycler views this handler reads from and writes to.
         */
        GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView);
    }

    /**
     * Holds the snapshot, the remapping and the view choice; subclasses add only saveState and how
     * to set and unset their state.
     */
    private static abstract class BaseItemStateHandler implements ItemStateHandler {

        /**
         * Written by the subclass saveState, read by remapPositions, and nulled by
         * clearSavedState.
         */
        protected ItemPositionSnapshot savedState;

        protected final ItemPositionUpdater positionUpdater;
        private final RecyclerViewSelector recyclerViewSelector;
        /**
         * A scratch list reused by every remap call on this handler, which is why each call clears
         * it first.
         */
        private final List<Integer> updatedPositions = new ArrayList<>();

        BaseItemStateHandler(ItemPositionUpdater positionUpdater, RecyclerViewSelector recyclerViewSelector) {
            this.positionUpdater = positionUpdater;
            this.recyclerViewSelector = recyclerViewSelector;
        }

        public ItemPositionSnapshot getSavedState() {
            return savedState;
        }

        /**
         * Adapts each ItemPositionUpdater method to one signature, so the loop in remapPositions
         * is written once.
         */
        private interface PositionMapper {
            /**
             * @param itemPosition The position to convert.
             * @param column The saved column of the item.
             * @param row The saved row of the item.
             * @return The updated position, or -1 if the item no longer exists.
             */
            int mapPosition(int itemPosition, int column, int row);
        }
        
        /**
         * Needs a non-null savedState. Its positions, columns and rows arrays are indexed
         * together, so entry i of each describes the same item.
         */
        private ItemPositionSnapshot remapPositions(PositionMapper mapper, HasGridBehavior hasGridBehavior) {
            updatedPositions.clear();
            int length = savedState.getPositions().length;
            for (int i = 0; i < length; i++) {
                // The mapper gets the pre-change position, column and row and returns the
                // post-change position, or -1 if the item is gone.
                int endPosition = mapper.mapPosition(
                        savedState.getPositions()[i],
                        savedState.getColumns()[i],
                        savedState.getRows()[i]
                );
                updatedPositions.add(endPosition);
            }
            // Remove all deleted positions.
            updatedPositions.removeAll(Collections.singleton(RecyclerView.NO_POSITION));
            int[] replayPositions = toIntArray(updatedPositions);
            // Make sure to sort the replay positions list!
            Arrays.sort(replayPositions);
            // The new snapshot is built against the same hasGridBehavior the mapper was given.
            return ItemPositionSnapshot.fromPositions(replayPositions,
                    hasGridBehavior);
        }

        @Override
        public ItemPositionSnapshot getStateAfterRemoveRow(final int lastFullyVisibleColumnIndex,
                                                           final HasGridBehavior hasGridBehavior) {
            return remapPositions(
                    new PositionMapper() {
                        @Override
                        public int mapPosition(int itemPosition, int column, int row) {
                            // lastFullyVisibleColumnIndex is captured from the outer call and
                            // passed unchanged alongside each item's saved column and row.
                            return positionUpdater.getUpdatedPositionAfterRemoveRow(itemPosition,
                                    column, row, lastFullyVisibleColumnIndex, hasGridBehavior);
                        }
                    }, hasGridBehavior
            );
        }

        @Override
        public ItemPositionSnapshot getStateAfterColumnReorder(final int fromColumn, final int toColumn,
                                                               final HasGridBehavior hasGridBehavior) {
            return remapPositions(
                    new PositionMapper() {
                        @Override
                        public int mapPosition(int itemPosition, int column, int row) {
                            // fromColumn and toColumn are the same for every item; only the item's
                            // own position, column and row vary per call.
                            return positionUpdater.getUpdatedPositionAfterColumnReorder(itemPosition,
                                    column, row, fromColumn, toColumn, hasGridBehavior);
                        }
                    }, hasGridBehavior
            );
        }

        @Override
        public ItemPositionSnapshot getStateAfterRemoveColumn(final int column, final HasGridBehavior hasGridBehavior) {
            return remapPositions(
                    new PositionMapper() {
                        @Override
                        public int mapPosition(int itemPosition, int originalColumn, int row) {
                            // column here is the removed column, distinct from originalColumn,
                            // which is the item's saved column.
                            return positionUpdater.getUpdatedPositionAfterRemoveColumn(itemPosition,
                                    originalColumn, row, column, hasGridBehavior);
                        }
                    }, hasGridBehavior
            );
        }

        @Override
        public ItemPositionSnapshot getStateAfterAddColumn(final int column, final HasGridBehavior hasGridBehavior) {
            return remapPositions(
                    new PositionMapper() {
                        @Override
                        public int mapPosition(int itemPosition, int originalColumn, int row) {
                            // column is the index the grid manager computed for the new column;
                            // each item's saved column is compared against it by the updater.
                            return positionUpdater.getUpdatedPositionAfterAddColumn(itemPosition,
                                    originalColumn, row, column, hasGridBehavior);
                        }
                    }, hasGridBehavior
            );
        }

        @Override
        public ItemPositionSnapshot getStateAfterAddRow(final int lastFullyVisibleColumnIndex,
                                                        final HasGridBehavior hasGridBehavior) {
            return remapPositions(
                    new PositionMapper() {
                        @Override
                        public int mapPosition(int itemPosition, int column, int row) {
                            // Mirrors the remove-row mapper but calls the add-row rule of the
                            // updater.
                            return positionUpdater.getUpdatedPositionAfterAddRow(itemPosition,
                                    column, row, lastFullyVisibleColumnIndex, hasGridBehavior);
                        }
                    }, hasGridBehavior
            );
        }

        @Override
        public ItemPositionSnapshot getStateAfterRowReorder(final int fromRow, final int toRow,
                                                            final HasGridBehavior hasGridBehavior) {
            return remapPositions(
                    new PositionMapper() {
                        @Override
                        public int mapPosition(int itemPosition, int originalColumn, int row) {
                            // fromRow and toRow are captured once; originalColumn and row come
                            // from the snapshot entry being mapped.
                            return positionUpdater.getUpdatedPositionAfterRowReorder(itemPosition,
                                    originalColumn, row, fromRow, toRow, hasGridBehavior);
                        }
                    }, hasGridBehavior
            );
        }

        @Override
        public void clearSavedState() {
            savedState = null;
        }

        @Override
        public GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView) {
            // Delegates to the selector supplied at construction, so the same handler class serves
            // either view.
            return recyclerViewSelector.getRecyclerView(shinobiGridView);
        }

        /**
         * Converts a List of Integer objects to an int[].
         *
         * @param items The Integer List to convert to int[].
         * @return An int[] array representing the same ordered items list.
         */
        private int[] toIntArray(List<Integer> items) {
            // Iterating rather than indexing keeps the copy linear for any List. Unboxing cannot
            // meet a null here, since the list only holds int results from the mapper.
            int itemCount = items.size();
            int[] itemsArray = new int[itemCount];
            Iterator<Integer> iterator = items.iterator();
            for (int i = 0; i < itemCount; i++) {
                itemsArray[i] = iterator.next();
            }
            return itemsArray;
        }
    }

    /**
     * Handles the selected state of items.
     */
    private static final class SelectedItemStateHandler extends BaseItemStateHandler {

        SelectedItemStateHandler(ItemPositionUpdater positionUpdater, RecyclerViewSelector source) {
            super(positionUpdater, source);
        }

        @Override
        public void saveState(GridRecyclerView gridRecyclerView) {
            // Built from the view's current selection with that view supplying layout, so it must
            // be taken before the structural change is applied.
            savedState = ItemPositionSnapshot.fromPositions(
                    gridRecyclerView.getSelectedItemPositions(),
                    gridRecyclerView);
        }

        @Override
        public void unsetItemState(GridRecyclerView gridRecyclerView, int position) {
            // Deselects one item; the state manager calls this for each pre-change position.
            gridRecyclerView.setItemSelected(position, false);
        }

        @Override
        public void setItemState(GridRecyclerView gridRecyclerView, int position) {
            gridRecyclerView.setItemSelected(position, true);
        }
    }

    /**
     * Handles the hidden state of items.
     */
    private static final class HiddenItemStateHandler extends BaseItemStateHandler {

        HiddenItemStateHandler(ItemPositionUpdater positionUpdater, RecyclerViewSelector source) {
            super(positionUpdater, source);
        }

        @Override
        public void saveState(GridRecyclerView gridRecyclerView) {
            // Same as the selection snapshot, but from the hidden positions; it too must precede
            // the change.
            savedState = ItemPositionSnapshot.fromPositions(gridRecyclerView.getHiddenItemPositions(),
                    gridRecyclerView);
        }

        @Override
        public void unsetItemState(GridRecyclerView gridRecyclerView, int position) {
            // Hidden is the inverse of visible, so unsetting the hidden state makes the item
            // visible again.
            gridRecyclerView.setItemVisible(position, true);
        }

        @Override
        public void setItemState(GridRecyclerView gridRecyclerView, int position) {
            // Setting the hidden state means passing false for visibility.
            gridRecyclerView.setItemVisible(position, false);
        }
    }

    /**
     * Defines an interface for getting a {@link GridRecyclerView} instance from a {@link ShinobiGridView}.
     */
    interface RecyclerViewSelector {

        /**
         * Gets the chosen {@link GridRecyclerView} of the given {@link ShinobiGridView}.
         */
        GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView);
    }

    /**
     * Picks the header row's recycler view; the last two handlers in the list use it.
     */
    private static final class HeaderRecyclerViewSelector implements RecyclerViewSelector {

        @Override
        public GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView) {
            return shinobiGridView.getHeaderRecyclerView();
        }
    }

    /**
     * Picks the data recycler view. Its handlers are added first, so data states are restored
     * before header states.
     */
    private static final class DataRecyclerViewSelector implements RecyclerViewSelector {

        @Override
        public GridRecyclerView getRecyclerView(ShinobiGridView shinobiGridView) {
            return shinobiGridView.getDataRecyclerView();
        }
    }
}
