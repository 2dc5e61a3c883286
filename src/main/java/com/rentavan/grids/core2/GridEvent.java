/*
 * A single-method listener; the new start arrives as an AnchorPosition, which may be invalid when
 * it points at no position.
 */
package com.rentavan.grids.core2;

/**
 * Told by a grid's layout manager where its layout now starts, after the start was moved other
 * than by a user scroll (scrollToPosition, or a correction made during layout).
 */
interface GridEvent {

    void onEvent(AnchorPosition anchorPosition);
}
