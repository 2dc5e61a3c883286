/*
 * Turns a flat adapter position into a row index of the column and forwards view-type and binding
 * calls to that column with it.
 */
package com.rentavan.grids.core2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter delegate of the data grid: the flat position is turned into the row index that the
 * column's spec works with. With 4 columns, position 9 is row 2 of column 1.
 */
final class DataViewHolderDelegate implements GridAdapter.IViewHolderDelegate {

    /**
     * Set by setup; setup must run before the other methods, because they read the column count
     * from this delegate.
     */
    private GridAdapter.GridAdapterDelegate gridAdapterDelegate;

    @Override
    public int getItemViewType(Column column, int position) {
        return column.getItemViewType(rowIndexOf(position));
    }

    @Override
    public void bindItemToViewHolder(Column column, RecyclerView.ViewHolder viewHolder, int position) {
        column.onBindViewHolder(viewHolder, rowIndexOf(position));
    }

    @Override
    public void setup(GridAdapter.GridAdapterDelegate gridAdapterDelegate) {
        this.gridAdapterDelegate = gridAdapterDelegate;
    }

    private int rowIndexOf(int position) {
        return Utils.div(position, gridAdapterDelegate.getColumnCount());
    }
}
