package com.rentavan.grids.supplement2;

/***
 * Used for listening for when a view's style has changed
 */
public interface OnStyleChangedListener {
    /**
     * Takes no arguments, so a listener reads whatever style values it needs itself.
     */
    void onStyleChanged();
}
