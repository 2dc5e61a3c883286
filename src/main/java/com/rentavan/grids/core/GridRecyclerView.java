package com.rentavan.grids.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The LayoutManager and Adapter assigned must be a ShinobiGridLayoutManager and an
 * AdapterFactory respectively, and must be assigned before the GridRecyclerView is used.
 */
@SuppressLint("ViewConstructor")
public final class GridRecyclerView extends RecyclerView implements HasGridBehavior, ShinobiGridViewAccessProvider {

    private final VisibilityManager visibilityManager;
    private final SelectionManager selectionManager;

    private ShinobiGridView shinobiGridView;

    private ShinobiGridLayoutManager layoutManager;
    private AdapterFactory gridAdapter;
    /**
     * Set at construction; nothing in this class replaces it.
     */
    private RangeChangeListener rangeListener = new DefaultRangeChangeListener();

    GridRecyclerView(final Context context, final ShinobiGridView shinobiGridView) {
        super(context);
        this.shinobiGridView = shinobiGridView;
        // Both listeners call gridAdapter when they fire. setAdapter must therefore have run
        // before any selection or visibility change, or they throw NullPointerException.
        this.selectionManager = new SelectionManager(new SelectionManager.SelectionListener() {
            @Override
            public void onSelectionChanged(final int position, final boolean isSelected) {
                gridAdapter.notifyItemChanged(position);
            }
        }, this);
        this.visibilityManager = new VisibilityManager(new VisibilityManager.VisibilityListener() {
            @Override
            public void onVisibilityChanged(final int position, final boolean isVisible) {
                gridAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final GridRecyclerViewSavedState state = new GridRecyclerViewSavedState(superState);
        state.selectedPositions = selectionManager.getSelectedItemPositions();
        state.hiddenPositions = visibilityManager.getHiddenItemPositions();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state this class did not write is passed to the superclass untouched.
        if (!(state instanceof GridRecyclerViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final GridRecyclerViewSavedState savedState = (GridRecyclerViewSavedState) state;
        // The superclass restores first. Selection and hidden positions follow, both stored as
        // flat positions.
        super.onRestoreInstanceState(savedState.getSuperState());
        selectionManager.restoreSelectedItemPositions(savedState.selectedPositions);
        visibilityManager.restoreHiddenItemPositions(savedState.hiddenPositions);
    }

    @Override
    public void setLayoutManager(final LayoutManager layout) {
        super.setLayoutManager(layout);
        // A layout manager of any other type throws ClassCastException here. The delegating
        // getters and setters below rely on this field and throw NullPointerException until one is
        // set.
        this.layoutManager = (ShinobiGridLayoutManager) layout;
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(adapter);
        // Likewise, any adapter that is not an AdapterFactory throws ClassCastException.
        this.gridAdapter = (AdapterFactory) adapter;
    }

    /**
     * @see ShinobiGridLayoutManager#getMinimumRowHeight()
     */
    final int getMinimumRowHeight() {
        return layoutManager.getMinimumRowHeight();
    }

    /**
     * @see ShinobiGridLayoutManager#setMinimumRowHeight(int)
     */
    final void setMinimumRowHeight(final int minHeight) {
        layoutManager.setMinimumRowHeight(minHeight);
    }

    /**
     * @see ShinobiGridLayoutManager#getDefaultRowHeight()
     */
    final Integer getDefaultRowHeight() {
        return layoutManager.getDefaultRowHeight();
    }

    /**
     * @see ShinobiGridLayoutManager#setDefaultRowHeight(Integer)
     */
    final void setDefaultRowHeight(final Integer defaultHeight) {
        layoutManager.setDefaultRowHeight(defaultHeight);
    }

    /**
     * @see ShinobiGridLayoutManager#getMinimumColumnWidth()
     */
    final int getMinimumColumnWidth() {
        return layoutManager.getMinimumColumnWidth();
    }

    /**
     * @see ShinobiGridLayoutManager#setMinimumColumnWidth(int)
     */
    final void setMinimumColumnWidth(final int minWidth) {
        layoutManager.setMinimumColumnWidth(minWidth);
    }

    /**
     * @see ShinobiGridLayoutManager#getDefaultColumnWidth()
     */
    final Integer getDefaultColumnWidth() {
        return layoutManager.getDefaultColumnWidth();
    }

    /**
     * @see ShinobiGridLayoutManager#setDefaultColumnWidth(Integer)
     */
    final void setDefaultColumnWidth(final Integer defaultWidth) {
        layoutManager.setDefaultColumnWidth(defaultWidth);
    }

    /**
     * @see AdapterFactory#setAdapterSpec(AdapterSpec)
     */
    final void setAdapterSpec(final AdapterSpec adapterSpec) {
        gridAdapter.setAdapterSpec(adapterSpec);
    }

    /**
     * @see ShinobiGridLayoutManager#setScrollCallback(LayoutListener)
     */
    final void setLayoutCallback(final LayoutCallback gridCallback) {
        // A null callback clears the layout listener instead of wrapping null.
        if (gridCallback == null) {
            layoutManager.setScrollCallback((LayoutListener) null);
            return;
        }

        layoutManager.setScrollCallback(new LayoutListener() {
            @Override
            public void onScrollAnchorChanged(final ScrollAnchor anchor) {
                gridCallback.onLayout(GridRecyclerView.this, anchor);
            }
        });
    }

    /**
     * @see ShinobiGridLayoutManager#setAnchor(ScrollAnchor)
     */
    final void scrollToTarget(final ScrollAnchor target) {
        // Stopping any running scroll first keeps a fling from carrying the grid away from the new
        // anchor. awakenScrollBars then shows the bars after the jump.
        stopScroll();
        layoutManager.setAnchor(target);
        awakenScrollBars();
    }

    /**
     * @see AdapterFactory#getRowCount()
     */
    final int getRowCount() {
        return gridAdapter.getRowCount();
    }

    /**
     * Places the bounds of the parent ShinobiGridView, relative to this view, in the passed-in
     * Rect.
     */
    @Override
    public void getRelativeParentRect(Rect rect) {
        // Example: a 1000 x 800 parent with this view at left 20, top 50 gives the rect (-20, -50,
        // 980, 750).
        rect.set(0, 0, shinobiGridView.getWidth(), shinobiGridView.getHeight());
        final int top = getTop();
        final int left = getLeft();
        rect.top -= top;
        rect.bottom -= top;
        rect.left -= left;
        rect.right -= left;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int getRowIndexForPosition(final int flatIndex) {
        // Out-of-range flat positions yield -1, including any position when there are no columns.
        return isRowIndexInRange(flatIndex)
                ? GridMath.getRowIndex(flatIndex, gridAdapter.getColumnCount())
                : -1;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int getColumnIndexForPosition(final int flatIndex) {
        return isRowIndexInRange(flatIndex)
                ? GridMath.getColumnIndex(flatIndex, gridAdapter.getColumnCount())
                : -1;
    }

    /**
     * Despite the name, this checks a flat position. Valid values run from 0 to rowCount *
     * columnCount - 1, e.g. 0 to 11 for 4 rows of 3 columns.
     */
    private boolean isRowIndexInRange(int rowIndex) {
        final int rowCount = gridAdapter.getRowCount();
        return rowIndex >= 0 && rowIndex < rowCount * gridAdapter.getColumnCount() && gridAdapter.getColumnCount() > 0;
    }

    /**
     * @inheritDoc
     */
    @Override
    public int getPosition(final int columnIndex, final int rowIndex) {
        // Returns -1 unless both indices lie inside the grid.
        return isColumnIndexInRange(columnIndex) && isRowCountInRange(rowIndex)
                ? GridMath.getPosition(rowIndex, columnIndex, gridAdapter.getColumnCount())
                : -1;
    }

    private boolean isColumnIndexInRange(final int columnIndex) {
        return columnIndex >= 0 && columnIndex < gridAdapter.getColumnCount();
    }

    /**
     * Despite the name, the argument is a row index checked against the row count.
     */
    private boolean isRowCountInRange(final int rowCount) {
        return rowCount >= 0 && rowCount < gridAdapter.getRowCount();
    }

    @Override
    public boolean isItemSelected(int position) {
        return selectionManager.isItemSelected(position);
    }

    @Override
    public void setItemSelected(int position, boolean isSelected) {
        // Selection rejects unknown positions with a warning. setItemVisible below passes any
        // position straight to the visibility manager.
        if (!isRowIndexInRange(position)) {
            GridLogger.warn("The position passed to setItemSelected() doesn't exist. This has" +
                    " been ignored.");
            return;
        }

        selectionManager.setItemSelected(position, isSelected);
    }

    @Override
    public int[] getSelectedItemPositions() {
        return selectionManager.getSelectedItemPositions();
    }

    SelectionMode getItemSelectionMode() {
        return selectionManager.getSelectionMode();
    }

    void setItemSelectionMode(SelectionMode selectionMode) {
        selectionManager.setSelectionMode(selectionMode);
    }

    @Override
    public final boolean isItemVisible(final int position) {
        return visibilityManager.isItemVisible(position);
    }

    @Override
    public final void setItemVisible(final int position, final boolean isVisible) {
        visibilityManager.setItemVisible(position, isVisible);
    }

    @Override
    public final int[] getHiddenItemPositions() {
        return visibilityManager.getHiddenItemPositions();
    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(final int position) {
        super.smoothScrollToPosition(position);
    }

    @Override
    public ShinobiGridView getShinobiGridView() {
        return shinobiGridView;
    }

    @Override
    public void notifyRowRangeChanged(final int startRowIndex, final int rowCount) {
        // startRowIndex must name an existing row, so with zero rows every call is ignored. A
        // rowCount of zero is accepted.
        if (startRowIndex < 0 || startRowIndex > getRowCount() - 1) {
            GridLogger.warn("The row relating to startRowIndex passed to notifyRowRangeChanged()" +
                    " doesn't exist in the grid. This has been ignored.");
            return;
        }

        if (rowCount < 0) {
            GridLogger.warn("A negative rowCount has been passed to notifyRowRangeChanged()." +
                    " This has been ignored.");
            return;
        }

        // The column count comes from the parent ShinobiGridView, not from gridAdapter.
        rangeListener.onRangeChanged(this, startRowIndex, rowCount, getShinobiGridView().getColumnCount());
    }
}
