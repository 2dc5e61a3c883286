/*
 * Hosts the grid as a RecyclerView whose items form one flat row-major list, so a position maps to
 * a row by dividing by the column count and to a column by the remainder. Selection, visibility
 * and highlight state live in three managers, and any change any of them reports rebinds only that
 * one position through the adapter. Layout settings are forwarded to the layout manager and row
 * and column counts to the adapter, so both must be set before those methods are called. Selected
 * and hidden positions are saved across instance state, while highlights are not.
 */
package com.rentavan.grids.core2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The only constructor takes the owning ShinobiGridView as well as a Context, so the lint check
 * for the standard view constructors is suppressed and this view is built in code rather than
 * inflated.
 */
@SuppressLint("ViewConstructor")
public final class GridRecyclerView extends RecyclerView implements HasGridBehavior,
        ShinobiGridViewAccessProvider {
    /**
     * Assigned only in setAdapter; each manager listener below dereferences it, so it must be set
     * before any selection, visibility or highlight change is reported.
     */
    private GridAdapter gridAdapter;
    private ShinobiGridLayoutManager gridLayoutManager;
    /**
     * Used by notifyRowRangeChanged once the requested range passes validation.
     */
    private IRowRefresher rowRefresher = new RowRangeRefresher();
    private ShinobiGridView shinobiGridView;

    private final ItemSelectionManager itemSelectionManager;
    private final ItemVisibilityManager itemVisibilityManager;
    private final ItemHighlightManager itemHighlightManager;

    GridRecyclerView(Context context, ShinobiGridView shinobiGridView) {
        super(context);
        this.shinobiGridView = shinobiGridView;
        // A selection change becomes a notifyItemChanged for that flat position, so only the
        // affected cell is rebound rather than the whole grid.
        itemSelectionManager = new ItemSelectionManager(
                new ItemSelectionManager.ItemSelectionChangedListener() {
                    @Override
                    public void itemSelectionChanged(int position, boolean isSelected) {
                        gridAdapter.notifyItemChanged(position);
                    }
                }, this);

        // Unlike the other two managers, the visibility manager is not given a reference to this
        // view.
        itemVisibilityManager = new ItemVisibilityManager(
                new ItemVisibilityManager.ItemVisibilityChangedListener() {
                    @Override
                    public void itemVisibilityChanged(final int position, boolean isVisible) {
                        gridAdapter.notifyItemChanged(position);
                    }
                });

        // This view is passed in as the manager's second argument, in the same way as for
        // selection.
        itemHighlightManager = new ItemHighlightManager(
                new ItemHighlightManager.ItemHighlightChangedListener() {
                    @Override
                    public void itemHighlightChanged(int position, boolean isHighlighted) {
                        gridAdapter.notifyItemChanged(position);
                    }
                }, this);

    }

    /**
     * Only selection and hidden positions are copied into the saved state; highlights are lost
     * across a configuration change.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        GridRecyclerViewSavedState savedState = new GridRecyclerViewSavedState(superState);
        savedState.selectedItemPositions = itemSelectionManager.getSelectedItemPositions();
        savedState.hiddenItemPositions = itemVisibilityManager.getHiddenItemPositions();
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not produced by onSaveInstanceState here, such as a plain RecyclerView state, is
        // handed straight to the superclass.
        if (!(state instanceof GridRecyclerViewSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            GridRecyclerViewSavedState customState = (GridRecyclerViewSavedState) state;
            super.onRestoreInstanceState(customState.getSuperState());
            // The superclass state is restored first, then the saved selections are reapplied and
            // the saved hidden positions are added back.
            itemSelectionManager.selectItems(customState.selectedItemPositions);
            itemVisibilityManager.addToHidden(customState.hiddenItemPositions);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // The cast throws ClassCastException for any other layout manager type, but only after the
        // superclass has already accepted it.
        gridLayoutManager = (ShinobiGridLayoutManager) layout;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // A null adapter passes the cast and leaves gridAdapter null, so the count and position
        // helpers below would then fail.
        gridAdapter = (GridAdapter) adapter;
    }

    final int getMinimumRowHeight() {
        return gridLayoutManager.getMinimumRowHeight();
    }

    final void setMinimumRowHeight(int minimumHeight) {
        gridLayoutManager.setMinimumRowHeight(minimumHeight);
    }

    final Integer getDefaultRowHeight() {
        return gridLayoutManager.getDefaultRowHeight();
    }

    final void setDefaultRowHeight(Integer defaultHeight) {
        gridLayoutManager.setDefaultRowHeight(defaultHeight);
    }

    final int getMinimumColumnWidth() {
        return gridLayoutManager.getMinimumColumnWidth();
    }

    final void setMinimumColumnWidth(int minimumColumnWidth) {
        gridLayoutManager.setMinimumColumnWidth(minimumColumnWidth);
    }

    final Integer getDefaultColumnWidth() {
        return gridLayoutManager.getDefaultColumnWidth();
    }

    final void setDefaultColumnWidth(Integer defaultColumnWidth) {
        gridLayoutManager.setDefaultColumnWidth(defaultColumnWidth);
    }

    final void setAdapterSpec(AdapterSpec adapterSpec) {
        gridAdapter.setAdapterSpec(adapterSpec);
    }

    /**
     * Passes the callback on to the layout manager, wrapped so that it receives this view
     * together with each {@link AnchorPosition}; a null callback clears it.
     *
     * @param callback the callback to be invoked, or null.
     */
    final void setLayoutCallback(final RowRangeCallback callback) {
        // A null callback clears the layout manager's event; otherwise each event is forwarded
        // together with this view.
        if (callback == null) {
            gridLayoutManager.dispatchEvent(null);
        } else {
            gridLayoutManager.dispatchEvent(new GridEvent() {
                @Override
                public void onEvent(AnchorPosition anchorPosition) {
                    callback.apply(GridRecyclerView.this, anchorPosition);
                }
            });
        }
    }

    final void applyLayoutOperations(AnchorPosition anchorPosition) {
        // Any scroll in progress is halted before the smooth scroll to the anchor starts, and
        // awakenScrollBars then briefly shows the scroll bars.
        stopScroll();
        gridLayoutManager.smoothScrollToAnchor(anchorPosition);
        awakenScrollBars();
    }

    final int getRowCount() {
        return gridAdapter.getRowCount();
    }

    public int getColumnCount() {
        return gridAdapter.getColumnCount();
    }

    @Override
    public void getRelativeParentRect(Rect rect) {
        // The parentRect is the local size and position of the parentView
        rect.set(0, 0, shinobiGridView.getWidth(), shinobiGridView.getHeight());
        // The parent's bounds are shifted by this view's own offset within it, so for a 1000x800
        // parent with this view at left 0 and top 100 the rect becomes (0, -100, 1000, 700).
        int offsetTop = getTop();
        int offsetLeft = getLeft();
        rect.top -= offsetTop;
        rect.bottom -= offsetTop;
        rect.left -= offsetLeft;
        rect.right -= offsetLeft;
    }

    @Override
    public int getRowIndexForPosition(int position) {
        // With 3 columns, position 7 lies in row 2 and column 1; any position that fails
        // isPositionValid yields -1 instead.
        return isPositionValid(position)
                ? Utils.div(position, gridAdapter.getColumnCount())
                : -1;
    }

    @Override
    public int getColumnIndexForPosition(int position) {
        return isPositionValid(position)
                ? Utils.mod(position, gridAdapter.getColumnCount())
                : -1;
    }

    /**
     * A position is valid only when it lies in [0, rows * columns) and at least one column exists,
     * so with zero rows no position is valid.
     */
    private boolean isPositionValid(int position) {
        int rows = gridAdapter.getRowCount();
        return position >= 0
                && position < (rows * gridAdapter.getColumnCount())
                && gridAdapter.getColumnCount() > 0;
    }

    @Override
    public int getPosition(int columnIndex, int rowIndex) {
        // This is the inverse of the two lookups above; for example, row 2 and column 1 with 3
        // columns gives 7, and either index out of range gives -1.
        return isColumnIndexValid(columnIndex) && isRowIndexValid(rowIndex)
                ? Utils.getPosition(rowIndex, columnIndex, gridAdapter.getColumnCount())
                : -1;
    }

    private boolean isColumnIndexValid(int columnIndex) {
        return (columnIndex >= 0) && (columnIndex < gridAdapter.getColumnCount());
    }

    private boolean isRowIndexValid(int rowIndex) {
        return (rowIndex >= 0) && (rowIndex < gridAdapter.getRowCount());
    }

    @Override
    public boolean isItemSelected(int position) {
        return itemSelectionManager.isItemSelected(position);
    }

    @Override
    public void setItemSelected(int position, boolean selected) {
        // Out-of-range positions are logged and dropped instead of reaching the selection manager.
        if (!isPositionValid(position)) {
            Logger.logWarning("The position passed to setItemSelected() doesn't exist. "
                    + "This has been ignored.");
        } else {
            itemSelectionManager.setItemSelected(position, selected);
        }
    }

    @Override
    public int[] getSelectedItemPositions() {
        return itemSelectionManager.getSelectedItemPositions();
    }

    public boolean isItemHighlighted(int position) {
        return itemHighlightManager.isItemHighlighted(position);
    }

    public void setItemHighlighted(int position, boolean highlighted) {
        // Invalid positions are logged and ignored before they reach the highlight manager.
        if (!(isPositionValid(position))) {
            Logger.logWarning("The position passed to setItemSelected() doesn't exist. "
                    + "This has been ignored.");
        } else {
            itemHighlightManager.setItemHighlighted(position, highlighted);
        }
    }

    public int[] getHighlighedItemPositions() {
        return itemHighlightManager.getHighlightedItemPositions();
    }

    SelectionMode getItemSelectionMode() {
        return itemSelectionManager.getSelectionMode();
    }

    void setItemSelectionMode(SelectionMode selectionMode) {
        itemSelectionManager.setSelectionMode(selectionMode);
    }

    @Override
    public final boolean isItemVisible(int position) {
        return itemVisibilityManager.isItemVisible(position);
    }

    @Override
    public final void setItemVisible(int position, boolean visible) {
        // The position goes to the visibility manager with no range check at this level.
        itemVisibilityManager.setItemVisible(position, visible);
    }

    @Override
    public final int[] getHiddenItemPositions() {
        return itemVisibilityManager.getHiddenItemPositions();
    }

    /**
     * Both scroll overrides only call the superclass.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
    }

    @Override
    public ShinobiGridView getShinobiGridView() {
        return shinobiGridView;
    }

    @Override
    public void notifyRowRangeChanged(int startRowIndex, int rowCount) {
        // Validates the row range before refreshing.

        if (startRowIndex < 0 || startRowIndex > (getRowCount() - 1)) {
            Logger.logWarning("The row relating to startRowIndex passed to "
                    + "notifyRowRangeChanged() doesn't exist in the grid. "
                    + "This has been ignored.");
        } else if (rowCount < 0) {
            Logger.logWarning("A negative rowCount has been passed to notifyRowRangeChanged(). "
                    + "This has been ignored.");
        } else {
            // The column count is read from the owning ShinobiGridView rather than from the
            // adapter.
            rowRefresher.refreshRows(this,
                    startRowIndex,
                    rowCount,
                    getShinobiGridView().getColumnCount());
        }
    }
}
