package com.rentavan.grids.core2;

/**
 * An interface for classes that can provide access
 * to an embedded instance of ShinobiGridView.
 */
public interface ShinobiGridViewAccessProvider {
    /**
     * Returns the grid view held by the implementing class.
     */
    public ShinobiGridView getShinobiGridView();
}
