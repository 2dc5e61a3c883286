/*
 * The select and deselect calls change the selection directly, bypassing the SelectionMode, so a
 * mode calling them does not recurse. Each real change is still reported to the selection
 * listener.
 */
package com.rentavan.grids.core2;

/**
 * Public view over the item selection manager of a {@link GridRecyclerView}; every call is
 * forwarded unchanged. A {@link SelectionMode} receives it to select and deselect items. Only code
 * in this package can create one.
 */
public class Selector {

    private final ItemSelectionManager manager;

    /**
     * The constructor is package-private, so outside code only ever receives a Selector from the
     * grid.
     */
    Selector(final ItemSelectionManager manager) {
        this.manager = manager;
    }

    public int[] getSelectedItemPositions() {
        return manager.getSelectedItemPositions();
    }

    public void select(int position) {
        manager.select(position);
    }

    public void deselect(int position) {
        manager.deselect(position);
    }

    public int getColumnIndexForPosition(final int position) {
        return manager.getColumnIndexForPosition(position);
    }

    public int getRowIndexForPosition(final int position) {
        return manager.getRowIndexForPosition(position);
    }

    public int getPosition(final int columnIndex, final int rowIndex) {
        return manager.getPosition(columnIndex, rowIndex);
    }
}
