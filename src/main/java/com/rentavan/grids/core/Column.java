package com.rentavan.grids.core;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;

/**
 * Adapts a ColumnSpec to the grid. The index, data-set notifier, selection and visibility are
 * attached later through package-private setters. Until then, the index and column count read as
 * -1.
 */
public final class Column {

    public interface Callback {
        int getColumnCount();

        int getColumnIndex();

        boolean isItemVisible(int row);

        boolean isHeaderItemVisible();

        boolean isItemSelected(int row);

        boolean isHeaderItemSelected();

        void notifyDataSetChanged();
    }

    /**
     * The Column must exist before initialize runs, because the callback handed to the spec is
     * bound to it.
     */
    public static Column create(final ColumnSpec spec) {
        Column column = new Column(spec);
        spec.initialize(new ColumnCallbackImpl(column));
        return column;
    }

    private ColumnIndexProvider columnIndexer;
    private DataSetChangeListener dataSetNotifier;
    private SelectionQuery selectionState;
    private VisibilityQuery visibilityState;
    private final ColumnSpec spec;

    private Column(final ColumnSpec spec) {
        this.spec = spec;
    }

    public final int getItemViewType(final int row) {
        // Hidden cells get the reserved view type sg_hidden_item_view and never reach the spec.
        // With no visibility state attached, every cell counts as visible here.
        if (visibilityState != null && !visibilityState.isItemVisible(getIndex(), row)) {
            return R.id.sg_hidden_item_view;
        }
        return spec.getItemViewType(row);
    }

    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int row) {
        // Binding is skipped under the same rule, so the spec never binds a hidden cell.
        if (visibilityState == null || visibilityState.isItemVisible(getIndex(), row)) {
            spec.onBindViewHolder(viewHolder, row);
        }
    }

    public final int getHeaderItemViewType() {
        if (visibilityState != null && !visibilityState.isHeaderItemVisible(getIndex())) {
            return R.id.sg_hidden_item_view;
        }
        return spec.getHeaderItemViewType();
    }

    public final void onBindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder) {
        if (visibilityState == null || visibilityState.isHeaderItemVisible(getIndex())) {
            spec.onBindHeaderViewHolder(viewHolder);
        }
    }

    public final boolean hasHeader() {
        return spec.hasHeader();
    }

    public final int getIndex() {
        return columnIndexer == null ? -1 : columnIndexer.getColumnIndex(this);
    }

    final int getColumnCount() {
        return columnIndexer == null ? -1 : columnIndexer.getColumnCount();
    }

    public final ColumnSpec getColumnSpec() {
        return spec;
    }

    final void notifyDataSetChanged() {
        if (dataSetNotifier != null) {
            dataSetNotifier.notifyDataSetChanged();
        }
    }

    final void onColumnAdded(final Context context) {
        spec.onColumnAdded(context);
    }

    /**
     * Reports false while no selection state is attached.
     */
    boolean isItemSelected(int row) {
        return selectionState != null
                && selectionState.isItemSelected(getIndex(), row);
    }

    boolean isHeaderItemSelected() {
        return selectionState != null && selectionState.isHeaderItemSelected(getIndex());
    }

    boolean isItemVisible(int row) {
        return visibilityState != null && visibilityState.isItemVisible(getIndex(), row);
    }

    boolean isHeaderItemVisible() {
        return visibilityState != null && visibilityState.isHeaderItemVisible(getIndex());
    }

    final void setColumnIndexer(final ColumnIndexProvider columnIndexer) {
        this.columnIndexer = columnIndexer;
    }

    final void setDataSetNotifier(final DataSetChangeListener dataSetNotifier) {
        this.dataSetNotifier = dataSetNotifier;
    }

    final void setSelectionState(final SelectionQuery selectionState) {
        this.selectionState = selectionState;
    }

    final void setVisibilityState(final VisibilityQuery visibilityState) {
        this.visibilityState = visibilityState;
    }
}
