/*
 * Mirrors a new layout start from one grid onto its partner. It takes the column and horizontal
 * offset from the source anchor and keeps the row and vertical offset the partner already shows.
 * It gives up when the anchor is invalid, the partner is missing or the two grids' column counts
 * differ. A flag set around the partner's relayout stops the partner's own callback from bouncing
 * the change back.
 */
package com.rentavan.grids.core2;

/**
 * Keeps the header and the data grid of one {@link ShinobiGridView} on the same columns: when the
 * layout start of one of them moves, the other is moved to the same column and horizontal offset,
 * keeping its own row. {@link SyncedScroller} covers scrolling by the user; this covers jumps made
 * through the layout manager.
 */
final class LayoutCallback implements RowRangeCallback {

    private final GridRecyclerView header;
    private final GridRecyclerView data;
    /**
     * One AnchorPosition is reused for every call and filled anew each time before it is applied.
     */
    private final AnchorPosition target = new AnchorPosition();
    /** Stops the target's own event from being sent back to the source. */
    private boolean applying;

    LayoutCallback(GridRecyclerView header, GridRecyclerView data) {
        this.header = header;
        this.data = data;
    }

    @Override
    public void apply(GridRecyclerView source, AnchorPosition anchorPosition) {
        // A call that arrives while the partner is being moved is that partner echoing the change,
        // and is dropped.
        if (applying || anchorPosition == null || !anchorPosition.isValid()) {
            return;
        }
        final GridRecyclerView other = (source == header) ? data : header;
        final int columnCount = source.getColumnCount();
        // Positions map to columns only if both grids share the same column count, so mismatched
        // or empty grids are left alone.
        if (other == null || columnCount < 1 || other.getColumnCount() != columnCount) {
            return;
        }
        // The anchor's column within its row, positions being stored row by row.
        final int column = Utils.mod(anchorPosition.position, columnCount);
        // The other grid keeps the row it shows now; only the column and the horizontal offset
        // come from the source.
        int row = 0;
        int topEdge = 0;
        // With no children the partner keeps row 0 at top offset 0.
        if (other.getChildCount() > 0) {
            final int firstPosition = other.getChildAdapterPosition(other.getChildAt(0));
            int minPosition = firstPosition;
            int top = other.getLayoutManager().getDecoratedTop(other.getChildAt(0));
            // Child order need not follow adapter order, so the smallest valid position is
            // searched for; -1 entries are children with no adapter position and are skipped.
            for (int i = 1; i < other.getChildCount(); i++) {
                final int position = other.getChildAdapterPosition(other.getChildAt(i));
                if (position != -1 && (minPosition == -1 || position < minPosition)) {
                    minPosition = position;
                    top = other.getLayoutManager().getDecoratedTop(other.getChildAt(i));
                }
            }
            // If every child has position -1 the row stays 0 and the offset stays 0.
            if (minPosition >= 0) {
                row = Utils.div(minPosition, columnCount);
                // The offset is measured from the content start, below the top padding, as the
                // anchor expects.
                topEdge = top - other.getPaddingTop();
            }
        }
        target.set(Utils.getPosition(row, column, columnCount), topEdge, anchorPosition.leftEdge, true);
        // Set before applying, because applyLayoutOperations on the partner may fire this callback
        // with the partner as source.
        applying = true;
        try {
            other.applyLayoutOperations(target);
        } finally {
            applying = false;
        }
    }
}
