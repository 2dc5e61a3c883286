/*
 * Holds a mutable layout start for the grid layout manager. set overwrites all four fields
 * together, and copyFrom copies another anchor through set, so the fields always change as one.
 */
package com.rentavan.grids.core2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Where a layout pass of {@link ShinobiGridLayoutManager} starts: the adapter position of the
 * first laid out cell, and the offsets of its row's top edge and its column's left edge from the
 * start of the content area (zero or negative while scrolled into the cell).
 * <p>
 * forward is the fill direction: true fills forward (down and right) from the anchor,
 * false fills backward from the bottom-right edges.
 */
final class AnchorPosition {

    /**
     * NO_POSITION by default, so a fresh anchor stays invalid until set is called.
     */
    int position = RecyclerView.NO_POSITION;
    int topEdge;
    int leftEdge;
    /**
     * Defaults to forward filling.
     */
    boolean forward = true;

    /**
     * An anchor is valid once it points at a position. A fresh anchor, or one restored from a
     * state saved without children (position -1), is not.
     */
    boolean isValid() {
        return position != RecyclerView.NO_POSITION;
    }

    void set(int position, int topEdge, int leftEdge, boolean forward) {
        this.position = position;
        this.topEdge = topEdge;
        this.leftEdge = leftEdge;
        this.forward = forward;
    }

    void copyFrom(AnchorPosition other) {
        set(other.position, other.topEdge, other.leftEdge, other.forward);
    }
}
