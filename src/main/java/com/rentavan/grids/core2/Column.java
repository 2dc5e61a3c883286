/*
 * Wraps one ColumnSpec and screens the grid's view-type and binding requests through optional
 * visibility, selection and highlight checkers before passing them to the spec. The column's index
 * and the total column count come from an injected IColumnHelper, and each is -1 until one is set.
 * The checkers, helper and refresher are attached later through package-private setters, and until
 * then each lookup falls back to a fixed default.
 */
package com.rentavan.grids.core2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;

public final class Column {
    private final ColumnSpec columnSpec;
    private IColumnHelper columnHelper;
    private INotifyDataSetChanger notifyDataSetChanger;
    private ISelectionChecker selectionChecker;
    private IVisibilityChecker visibilityChecker;
    private IHighlightChecker mHighlightChecker;

    /**
     * The spec receives its callback wrapper before create returns, but no helper is attached yet,
     * so an index or count it reads during initialize is -1.
     */
    public static Column create(ColumnSpec columnSpec) {
        Column column = new Column(columnSpec);
        columnSpec.initialize(new ColumnCallbackWrapper(column));
        return column;
    }

    private Column(ColumnSpec columnSpec) {
        this.columnSpec = columnSpec;
    }

    public final int getItemViewType(int position) {
        if ((visibilityChecker != null) && !visibilityChecker.isItemVisible(getIndex(), position)) {
            // Every hidden cell reports this single resource id as its view type, so hidden items
            // share one holder type whatever the spec would return.
            return R.id.sg_hidden_item_view;
        } else {
            return columnSpec.getItemViewType(position);
        }
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Hidden cells are never bound, so the spec only sees positions the checker reports
        // visible, or all positions when no checker is set.
        if ((visibilityChecker == null) || visibilityChecker.isItemVisible(getIndex(), position)) {
            columnSpec.onBindViewHolder(holder, position);
        }
    }

    public final int getHeaderItemViewType() {
        if ((visibilityChecker != null) && !visibilityChecker.isColumnVisible(getIndex())) {
            return R.id.sg_hidden_item_view;
        } else {
            return columnSpec.getHeaderItemViewType();
        }
    }

    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        if ((visibilityChecker == null) || visibilityChecker.isColumnVisible(getIndex())) {
            columnSpec.onBindHeaderViewHolder(holder);
        }
    }

    public final boolean hasHeader() {
        return columnSpec.hasHeader();
    }

    public final int getIndex() {
        // The checkers are keyed by this index, so before a helper is attached they are queried
        // with column -1.
        return columnHelper == null ? -1 : columnHelper.getColumnIndex(this);
    }

    final int getColumnCount() {
        return columnHelper == null ? -1 : columnHelper.getColumnCount();
    }

    public final ColumnSpec getColumnSpec() {
        return columnSpec;
    }

    final void notifyDataSetChanged() {
        if (notifyDataSetChanger != null) {
            notifyDataSetChanger.notifyDataSetChanged();
        }
    }

    final void onColumnAdded(Context context) {
        columnSpec.onColumnAdded(context);
    }

    /**
     * Selection and highlight default to false when the matching checker is absent.
     */
    boolean isItemSelected(int rowPos) {
        return selectionChecker != null && selectionChecker.isItemSelected(getIndex(), rowPos);
    }

    boolean isItemHighlighted(int rowPos) {
        return mHighlightChecker != null && mHighlightChecker.isItemHighlighted(getIndex(), rowPos);
    }

    boolean isHeaderItemSelected() {
        return selectionChecker != null && selectionChecker.isColumnSelected(getIndex());
    }

    /**
     * Unlike getItemViewType, which treats a missing checker as visible, this query reports false
     * when no visibility checker is set.
     */
    boolean isItemVisible(int rowPos) {
        return visibilityChecker != null && visibilityChecker.isItemVisible(getIndex(), rowPos);
    }

    boolean isHeaderItemVisible() {
        return visibilityChecker != null && visibilityChecker.isColumnVisible(getIndex());
    }

    final void setColumnHelper(IColumnHelper columnHelper) {
        this.columnHelper = columnHelper;
    }

    final void setNotifyDataSetChanger(INotifyDataSetChanger notifyDataSetChanger) {
        this.notifyDataSetChanger = notifyDataSetChanger;
    }

    final void setSelectionChecker(ISelectionChecker selectionChecker) {
        this.selectionChecker = selectionChecker;
    }

    final void setVisibilityChecker(IVisibilityChecker visibilityChecker) {
        this.visibilityChecker = visibilityChecker;
    }

    final void setHighlightChecker(IHighlightChecker mHighlightChecker) {
        this.mHighlightChecker = mHighlightChecker;
    }

    /**
     * Queries made through this callback resolve against the owning column's current index and
     * checkers, so their answers can change as columns are added or moved.
     */
    public interface Callback {
        int getColumnIndex();

        /**
         * Calling this method will cause the displayed data to be refreshed by the column's
         * {@link ColumnSpec#getItemViewType(int)} and {@link ColumnSpec#onBindViewHolder(RecyclerView.ViewHolder, int)}
         * methods.
         */
        void notifyDataSetChanged();

        /**
         * Allows the {@link ColumnSpec} to determine how many columns in total are currently in
         * the {@link ShinobiGridView}.
         *
         * @return The total column count currently used by the {@link ShinobiGridView}
         */
        int getColumnCount();

        boolean isItemSelected(int i);
        boolean isItemHighlighted(int i);
        boolean isItemVisible(int columnPosition);
        boolean isHeaderItemSelected();
        boolean isHeaderItemVisible();
    }
}
