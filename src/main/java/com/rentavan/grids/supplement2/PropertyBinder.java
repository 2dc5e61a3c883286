/*
 * Maps an item position to a value of type T.
 */
package com.rentavan.grids.supplement2;

public interface PropertyBinder<T> {
    T bind(int position);
}
