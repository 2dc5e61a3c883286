/*
 * Keeps a sorted set of highlighted grid positions and calls the listener only when a position
 * actually enters or leaves it. Setting a highlight that is already in that state does nothing.
 * The column, row and position helpers pass straight through to the grid, so their answers always
 * follow its current layout.
 */
package com.rentavan.grids.core2;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Holds the highlighted positions of one {@link GridRecyclerView}. Highlighting is independent of
 * selection. Every actual change is reported to the listener.
 */
final class ItemHighlightManager {

    interface ItemHighlightChangedListener {
        void itemHighlightChanged(int position, boolean isHighlighted);
    }

    private final ItemHighlightChangedListener listener;
    private final HasGridBehavior grid;
    /**
     * A TreeSet holds each position once and iterates in ascending order, which is what gives
     * getHighlightedItemPositions its sorted result.
     */
    private final TreeSet<Integer> highlightedPositions = new TreeSet<Integer>();

    ItemHighlightManager(ItemHighlightChangedListener listener, HasGridBehavior grid) {
        this.listener = listener;
        this.grid = grid;
    }

    boolean isItemHighlighted(int position) {
        return highlightedPositions.contains(position);
    }

    void setItemHighlighted(int position, boolean highlighted) {
        if (highlighted) {
            highlight(position);
        } else {
            removeHighlight(position);
        }
    }

    void highlight(int position) {
        // add returns false for a position that is already highlighted, so repeated calls send no
        // second notification.
        if (highlightedPositions.add(position)) {
            listener.itemHighlightChanged(position, true);
        }
    }

    void removeHighlight(int position) {
        // remove returns true only if the position was present, so removing a highlight that was
        // never set stays silent.
        if (highlightedPositions.remove(position)) {
            listener.itemHighlightChanged(position, false);
        }
    }

    /**
     * @return the highlighted positions in ascending order.
     */
    int[] getHighlightedItemPositions() {
        // Sized from the set, so no highlights yield an empty array rather than null; the iterator
        // fills it in ascending order.
        final int[] positions = new int[highlightedPositions.size()];
        final Iterator<Integer> iterator = highlightedPositions.iterator();
        for (int i = 0; i < positions.length; i++) {
            positions[i] = iterator.next();
        }
        return positions;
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
