package com.rentavan.grids.core2;

/**
 * Decides which items change when the selection of one item is requested, for example single or
 * multiple selection.
 *
 * @see ShinobiGridView#setItemSelectionMode(SelectionMode)
 */
public interface SelectionMode {

    /**
     * @param position the position whose selection was requested.
     * @param selected the requested selection state.
     * @param selector selects and deselects the items.
     */
    void setSelected(int position, boolean selected, Selector selector);
}
