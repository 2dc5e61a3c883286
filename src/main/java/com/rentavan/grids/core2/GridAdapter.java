package com.rentavan.grids.core2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Flattens the grid row by row. Position p belongs to column p mod columns.size(). The item count
 * is rows times columns, so the grid is empty while the hidden header spec is in use.
 */
final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An AdapterSpec for the case where there is 'no' 'row-header' - it reports no rows.
     */
    static final AdapterSpec HIDDEN_HEADER_ADAPTER_SPEC = new AdapterSpec() {
        @Override
        public int getRowCount() {
            return 0;
        }
    };

    /**
     * A seperate AdapterSpec - for when there is a 'row-header' to display the headerRow.
     */
    static final AdapterSpec DEFAULT_HEADER_ADAPTER_SPEC = new AdapterSpec() {
        @Override
        public int getRowCount() {
            return 1;
        }
    };

    private final ItemViewHolderManager itemViewHolderManager;
    private final IViewHolderDelegate viewHolderDelegate;
    private final List<Column> columns;
    /**
     * Zero rows until setAdapterSpec is called.
     */
    private AdapterSpec adapterSpec = HIDDEN_HEADER_ADAPTER_SPEC;

    static GridAdapter create(ItemViewHolderManager itemViewHolderManager,
                              IViewHolderDelegate viewHolderDelegate,
                              List<Column> columns) {
        final GridAdapter gridAdapter = new GridAdapter(
                itemViewHolderManager, viewHolderDelegate, columns);
        // The delegate is set up after construction so it can read the column count back through
        // GridAdapterDelegate.
        viewHolderDelegate.setup(new GridAdapterDelegate(gridAdapter));
        return gridAdapter;
    }

    private GridAdapter(ItemViewHolderManager itemViewHolderManager,
                        IViewHolderDelegate viewHolderDelegate,
                        List<Column> columns) {
        this.itemViewHolderManager = itemViewHolderManager;
        this.viewHolderDelegate = viewHolderDelegate;
        this.columns = columns;
    }

    @Override
    public final int getItemViewType(int position) {
        final Column column = getColumnForPosition(position);
        return viewHolderDelegate.getItemViewType(column, position);
    }

    /**
     * Returns the appropriate {@link Column} for the position given to the
     * {@link RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)}
     * because they work in position (index of entire grid) rather than
     * in columnPosition (the index of a column).
     * <p/>
     * The column is found using the position modulo the number of columns, as the grid
     * is laid out row by row.
     *
     * @param position Position in the entire grid of data.
     *
     * @return {@link Column} object containing the desired {@link ColumnSpec} to perform a binding
     * onto the {@link RecyclerView.ViewHolder}
     */
    private Column getColumnForPosition(int position) {
        // Example: with 4 columns, position 9 maps to column 1. With no columns the item count is
        // 0, so RecyclerView never asks for a position.
        return columns.get(Utils.mod(position, columns.size()));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return itemViewHolderManager.createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Column column = getColumnForPosition(position);
        viewHolderDelegate.bindItemToViewHolder(column, viewHolder, position);
    }

    /**
     * Does not notify observers. Callers must refresh after changing the row count.
     */
    final void setAdapterSpec(AdapterSpec adapterSpec) {
        this.adapterSpec = adapterSpec;
    }

    @Override
    public int getItemCount() {
        // Example: 1 row and 5 columns give 5 items.
        return getRowCount() * columns.size();
    }

    final int getColumnCount() {
        return columns.size();
    }

    final int getRowCount() {
        return adapterSpec.getRowCount();
    }

    static final class GridAdapterDelegate {

        private final GridAdapter gridAdapter;

        GridAdapterDelegate(GridAdapter gridAdapter) {
            this.gridAdapter = gridAdapter;
        }

        final int getColumnCount() {
            return gridAdapter.getColumnCount();
        }
    }

    interface IViewHolderDelegate {

        int getItemViewType(Column column, int position);

        void bindItemToViewHolder(Column column, RecyclerView.ViewHolder viewHolder, int position);

        void setup(GridAdapterDelegate gridAdapterDelegate);
    }
}
