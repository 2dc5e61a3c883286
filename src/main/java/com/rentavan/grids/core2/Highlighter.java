package com.rentavan.grids.core2;

/**
 * Public entry point for highlighting. Every call is forwarded unchanged to the highlight manager.
 */
public class Highlighter {

    private final ItemHighlightManager mHighlightManager;

    Highlighter(ItemHighlightManager highlightManager) {
        mHighlightManager = highlightManager;
    }

    /**
     * The positions of the items that are currently highlighted.
     */
    public int[] getHighlightedItemPositions() {
        return mHighlightManager.getHighlightedItemPositions();
    }

    /**
     * Equivalent to calling highlight or removeHighlight. The position is not range-checked here,
     * unlike in GridRecyclerView.setItemHighlighted.
     */
    public void setHighlight(int position, boolean isHighlighted) {
        if (isHighlighted) {
            mHighlightManager.highlight(position);
        } else {
            mHighlightManager.removeHighlight(position);
        }
    }

    /**
     * Highlights the item at a given position.
     *
     * @param position The relative position of the item within the entire grid.
     */
    public void highlight(int position) {
        mHighlightManager.highlight(position);
    }

    /**
     * Removes the highlight on an item at a given position.
     *
     * @param position The relative position of the item within the entire grid.
     */
    public void removeHighlight(int position) {
        mHighlightManager.removeHighlight(position);
    }

    /** Obtains the columnIndex for an absolute position in the whole grid. */
    public int getColumnIndexForPosition(int position) {
        return mHighlightManager.getColumnIndexForPosition(position);
    }

    /** Obtains the row index for an absolute position in the whole grid. */
    public int getRowIndexForPosition(int position) {
        return mHighlightManager.getRowIndexForPosition(position);
    }

    /** Obtains the entire grid index from column and row index. */
    public int getPosition(int columnIndex, int rowIndex) {
        return mHighlightManager.getPosition(columnIndex, rowIndex);
    }
}
