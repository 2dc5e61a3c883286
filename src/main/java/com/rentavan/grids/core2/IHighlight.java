/*
 * Public, so the highlight rule can be supplied from outside the package; it receives the Selector
 * with each call.
 */
package com.rentavan.grids.core2;

/**
 * Decides which items change when the highlight of one item is requested.
 */
public interface IHighlight {

    void setHighlighted(int position, boolean highlighted, Selector selector);
}
