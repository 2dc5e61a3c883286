/*
 * Records hidden grid positions, treating every position not in the set as visible, and calls the
 * listener only when a position's visibility really flips. addToHidden reuses setItemVisible, so
 * restored positions are reported one by one just like user changes.
 */
package com.rentavan.grids.core2;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Holds the hidden positions of one {@link GridRecyclerView}; every other position is visible.
 * Every actual change is reported to the listener.
 */
final class ItemVisibilityManager {

    interface ItemVisibilityChangedListener {
        void itemVisibilityChanged(int position, boolean isVisible);
    }

    private final ItemVisibilityChangedListener listener;
    /**
     * Only hidden positions are stored, so an empty set means every item is visible.
     */
    private final TreeSet<Integer> hiddenPositions = new TreeSet<Integer>();

    ItemVisibilityManager(ItemVisibilityChangedListener listener) {
        this.listener = listener;
    }

    boolean isItemVisible(int position) {
        return !hiddenPositions.contains(position);
    }

    void setItemVisible(int position, boolean visible) {
        // Showing removes and hiding adds; each returns whether the set changed, so setting the
        // current state again sends nothing.
        final boolean changed = visible ? hiddenPositions.remove(position) : hiddenPositions.add(position);
        if (changed) {
            listener.itemVisibilityChanged(position, visible);
        }
    }

    /**
     * Hides each given position. Used to restore a saved state; null is ignored.
     */
    void addToHidden(int[] positions) {
        if (positions == null) {
            return;
        }
        for (int position : positions) {
            // Positions that are already hidden produce no notification.
            setItemVisible(position, false);
        }
    }

    /**
     * @return the hidden positions in ascending order.
     */
    int[] getHiddenItemPositions() {
        final int[] positions = new int[hiddenPositions.size()];
        final Iterator<Integer> iterator = hiddenPositions.iterator();
        for (int i = 0; i < positions.length; i++) {
            positions[i] = iterator.next();
        }
        return positions;
    }
}
