/*
 * Serves the header row: the view type and binding come from the column's header methods, and the
 * position is ignored because each column has one header cell.
 */
package com.rentavan.grids.core2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter delegate of the header row: every position is the header item of its column.
 */
final class HeaderViewHolderDelegate implements GridAdapter.IViewHolderDelegate {

    @Override
    public int getItemViewType(Column column, int position) {
        // Every position of this column gets the same type.
        return column.getHeaderItemViewType();
    }

    @Override
    public void bindItemToViewHolder(Column column, RecyclerView.ViewHolder viewHolder, int position) {
        column.onBindHeaderViewHolder(viewHolder);
    }

    @Override
    public void setup(GridAdapter.GridAdapterDelegate gridAdapterDelegate) {
        // The header has a single row, so it needs nothing from the adapter.
    }
}
