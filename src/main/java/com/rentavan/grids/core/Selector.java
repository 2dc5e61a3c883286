package com.rentavan.grids.core;

/**
 * Public view over a SelectionManager; every call is forwarded unchanged. Only code in this
 * package can create one, through the package-private constructor.
 */
public class Selector {

    private final SelectionManager manager;

    Selector(final SelectionManager manager) {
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

    public int getColumnIndexForPosition(final int flatIndex) {
        return manager.getColumnIndexForPosition(flatIndex);
    }

    public int getRowIndexForPosition(final int flatIndex) {
       return manager.getRowIndexForPosition(flatIndex);
    }

    public int getPosition(final int columnIndex, final int rowIndex) {
        return manager.getPosition(columnIndex, rowIndex);
    }
}
