/*
 * Tracks which grid positions are selected and routes each selection request through the current
 * SelectionMode when one is set. The mode acts through the Selector built over this manager, whose
 * select and deselect calls land back in this class's own select and deselect. Only those two
 * methods change the set, and each calls the listener only on a real change. selectItems skips the
 * mode, so restoring a saved selection is not reshaped by single-selection rules.
 */
package com.rentavan.grids.core2;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Holds the selected positions of one {@link GridRecyclerView}. A request to change the selection
 * of an item goes through the {@link SelectionMode}, which may change other items too (single
 * selection deselects the rest); with no mode set only the requested item changes. Every actual
 * change is reported to the listener.
 */
final class ItemSelectionManager {

    interface ItemSelectionChangedListener {
        void itemSelectionChanged(int position, boolean isSelected);
    }

    private final ItemSelectionChangedListener listener;
    private final HasGridBehavior grid;
    private final TreeSet<Integer> selectedPositions = new TreeSet<Integer>();
    /**
     * The Selector is created once and handed to every mode call; its select and deselect end up
     * in this class's select and deselect, not in setItemSelected, so a mode cannot recurse into
     * itself.
     */
    private final Selector selector = new Selector(this);
    /**
     * Null means no mode: setItemSelected then changes only the requested position.
     */
    private SelectionMode selectionMode;

    ItemSelectionManager(ItemSelectionChangedListener listener, HasGridBehavior grid) {
        this.listener = listener;
        this.grid = grid;
    }

    boolean isItemSelected(int position) {
        return selectedPositions.contains(position);
    }

    void setItemSelected(int position, boolean selected) {
        if (selectionMode != null) {
            // The mode decides everything here. A single-selection mode, for example, may deselect
            // every other position before selecting this one, and each change still reaches the
            // listener.
            selectionMode.setSelected(position, selected, selector);
        } else if (selected) {
            select(position);
        } else {
            deselect(position);
        }
    }

    void select(int position) {
        // Only a newly added position is reported, so selecting an already selected item is a
        // no-op.
        if (selectedPositions.add(position)) {
            listener.itemSelectionChanged(position, true);
        }
    }

    void deselect(int position) {
        // Deselecting a position that is not selected changes nothing and notifies no one.
        if (selectedPositions.remove(position)) {
            listener.itemSelectionChanged(position, false);
        }
    }

    /**
     * Selects each given position directly, without the selection mode. Used to restore a saved
     * selection; null is ignored.
     */
    void selectItems(int[] positions) {
        if (positions == null) {
            return;
        }
        for (int position : positions) {
            select(position);
        }
    }

    /**
     * @return the selected positions in ascending order.
     */
    int[] getSelectedItemPositions() {
        // An empty selection gives a zero-length array; the TreeSet iterator yields the positions
        // in ascending order.
        final int[] positions = new int[selectedPositions.size()];
        final Iterator<Integer> iterator = selectedPositions.iterator();
        for (int i = 0; i < positions.length; i++) {
            positions[i] = iterator.next();
        }
        return positions;
    }

    SelectionMode getSelectionMode() {
        return selectionMode;
    }

    void setSelectionMode(SelectionMode selectionMode) {
        // Swapping the mode leaves the current selection as it is; only later requests follow the
        // new rules.
        this.selectionMode = selectionMode;
    }

    int getColumnIndexForPosition(int position) {
        return grid.getColumnIndexForPosition(position);
    }

    int getRowIndexForPosition(int position) {
        return grid.getRowIndexForPosition(position);
    }

    int getPosition(int columnIndex, int rowIndex) {
        return grid.getPosition(columnIndex, rowIndex);
    }
}
