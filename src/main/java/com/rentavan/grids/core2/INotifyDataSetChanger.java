/*
 * A package-private callback with a single method that takes no arguments and returns nothing.
 */
package com.rentavan.grids.core2;

/**
 * Lets a {@link Column} ask its grid to refresh all data items.
 */
interface INotifyDataSetChanger {

    void notifyDataSetChanged();
}
