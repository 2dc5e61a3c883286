package com.rentavan.grids.core2;

/**
 * The {@link AdapterSpec} provides basic attributes of the defined Adapter
 * to help the {@link GridAdapter} do its job.
 */
public interface AdapterSpec {

    /**
     * Number of rows to show. GridAdapter multiplies this by the column count to get its item
     * count.
     */
    int getRowCount();
}
