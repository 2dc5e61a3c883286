package com.rentavan.grids.core;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A Layout Manager for a RecyclerView which displays items in a grid layout
 * using a set number of columns of varying rows.
 *
 * <p>
 * This manager follows the spec of the standard {@link RecyclerView.LayoutManager}
 * and therefore can be used as a regular layout manager.
 * </p>
 */
class ShinobiGridLayoutManager extends RecyclerView.LayoutManager {

	/** An object to store state during layout */
	private LayoutState layoutState;

    /** The default pixel height of the rows */
    private Integer defaultRowHeight;

    /** The default pixel width of the columns */
    private Integer defaultColumnWidth;

    /** The minimum pixel height of the rows */
    private int minimumRowHeight;

    /** The minimum pixel width of the columns */
    private int minimumColumnWidth;

	/** The scroll anchor which defines the view on the first layout */
	private final ScrollAnchor anchor = new ScrollAnchor();

	/** Whether the grid can scroll vertically; it can always scroll horizontally */
	private boolean scrollVertically;

	/**
	 * A cache handed to the row filler on each layout pass.
	 */
	private final RowFiller.FillCache fillCache = new RowFiller.FillCache();

	/** A rectangle used to store temporary measurements of a child's item decorations */
	private final Rect decorationRect = new Rect();

    /** The class responsible for handling scroll behaviour */
    private final ScrollHandler scrollHandler;

    /** The class responsible for handling column calculations */
    private final ColumnHelper columnHelper;

    /** The class responsible for handling the filling of new rows when scrolling */
    private final RowFiller rowFiller;

    /** The class responsible for recycling old views that are no longer visible */
    private final RecycleHelper recycleHelper;

	/**
	 * The column calculator to define how columns are sized and divided.
	 * <p> If null, this should be recalculated using the {#link ColumnHelper} </p>
	 **/
	private ColumnCalculator columnCalculator;

	/** The columns defining content width to use when laying out rows */
	private final List<Column> columns;

    /* Saved State Methods */

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState();
        saveState(state);
        return state;
    }

    private void saveState(SavedState state) {
        state.defaultRowHeight = defaultRowHeight;
        state.minimumRowHeight = minimumRowHeight;
        state.defaultColumnWidth = defaultColumnWidth;
        state.minimumColumnWidth = minimumColumnWidth;

        if (anchor.isValid()) {
            state.anchorPosition = anchor.position;
            state.anchorTop = anchor.top;
            state.anchorLeft = anchor.left;
            state.anchorFromEnd = anchor.fromEnd ? 1 : 0;
        } else {
            // With no valid anchor, the first attached child becomes the anchor, using its
            // decorated edges and fromEnd set to 1. With no children, position -1 falls outside
            // prepareLayoutState's range check, so the next layout starts from item 0.
            final View child = getChildAt(0);
            if (child != null) {
                state.anchorPosition = getPosition(child);
                state.anchorTop = getDecoratedTop(child);
                state.anchorLeft = getDecoratedLeft(child);
                state.anchorFromEnd = 1;
            } else {
                state.anchorPosition = -1;
                state.anchorTop = 0;
                state.anchorLeft = 0;
                state.anchorFromEnd = 1;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            restoreState((SavedState) state);
        }
    }

    private void restoreState(SavedState state) {
        this.defaultRowHeight = state.defaultRowHeight;
        this.minimumRowHeight = state.minimumRowHeight;
        this.defaultColumnWidth = state.defaultColumnWidth;
        this.minimumColumnWidth = state.minimumColumnWidth;

        anchor.position = state.anchorPosition;
        anchor.top = state.anchorTop;
        anchor.left = state.anchorLeft;
        // Only 1 means fromEnd; saveState writes only 0 or 1.
        anchor.fromEnd = state.anchorFromEnd == 1;
    }

    /**
	 * Creates a new grid layout manager which can be used to layout the contents of a recycler view in a grid pattern.
	 * @param scrollVertically True if the grid layout manager may also scroll vertically
	 * @param columns The columns to layout across the grid.
	 */
	 ShinobiGridLayoutManager(boolean scrollVertically, List<Column> columns) {
        // Create classes required for layout.
		this.scrollHandler = new ScrollHandler(this);
        this.columnHelper = new ColumnHelper();
        this.rowFiller = new RowFiller(this, columnHelper, columns);
        this.recycleHelper = new RecycleHelper(this);

		// Save the local attributes
		this.scrollVertically = scrollVertically;
		// The same list instance is handed to RowFiller, so both see any change to its contents.
		this.columns = columns;
	}

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    //Row Height Methods

    Integer getDefaultRowHeight() {
        return defaultRowHeight;
    }

    void setDefaultRowHeight(Integer defaultRowHeight) {
        // Each setter requests a layout, so a new size takes effect on the next layout pass.
        this.defaultRowHeight = defaultRowHeight;
        requestLayout();
    }

    int getMinimumRowHeight() {
        return minimumRowHeight;
    }

    void setMinimumRowHeight(int minimumRowHeight) {
        this.minimumRowHeight = minimumRowHeight;
        requestLayout();
    }

    // Column Width Methods

    Integer getDefaultColumnWidth() {
        return defaultColumnWidth;
    }

    void setDefaultColumnWidth(Integer defaultColumnWidth) {
        this.defaultColumnWidth = defaultColumnWidth;
        requestLayout();
    }

    int getMinimumColumnWidth() {
        return minimumColumnWidth;
    }

    void setMinimumColumnWidth(int minimumColumnWidth) {
        this.minimumColumnWidth = minimumColumnWidth;
        requestLayout();
    }

    //  Layout Methods

    /**
     * Main entry point at layout time.
     *
     * <p>
     * Handles all layout operations required to show the grid view with the scroll anchor defining the view.
     * </p>
     */
    @Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // If there are no columns or no items, just skip the layout
        if (columns.size() < 1 || state.getItemCount() == 0) {
            // The steps below assume at least one column and one item.
            removeAndRecycleAllViews(recycler);
            return;
        }

        // Order matters: the column calculator is built from layoutState, so layoutState must
        // exist first. reset must come before prepareLayoutState, because rowCount and columnCount
        // are set only when their size is null and otherwise stay 0.
        ensureLayoutState();
        ensureColumnCalculator();
        layoutState.reset();

        prepareLayoutState(anchor, state);

        // Clear all views to prepare for adding table.
        detachAndScrapAttachedViews(recycler);

        fillLayout(recycler, state, layoutState, columns.size(), fillCache);

        int layoutBottom = layoutState.contentTop + layoutState.offsetY;
        int layoutRight = layoutState.contentLeft + layoutState.offsetX;

        // Check to make sure that the content of the view is not below the bottom and that there is no white space.
        if (layoutState.direction == 1) {
            int viewBottom = getHeight() - getPaddingBottom();
            int overshoot = viewBottom - layoutBottom;
            if (overshoot > 0) scrollHandler.offsetVertically(-overshoot, recycler, state, layoutState, columns.size());

            // Check there is no white space to the right
            int viewRight = getWidth() - getPaddingRight();
            int gap = viewRight - layoutRight;
            if (gap > 0) scrollHandler.offsetHorizontally(-gap, recycler, state, layoutState, columns.size());
        }

        // Check that the top of the view is not above the top of the content and that there is no white space.
        else {
            // Direction -1 lays out from the bottom-right edges, so the content is pushed by a
            // positive offset when its end lies past the top or left padding.
            int viewTop = getPaddingTop();
            int overshoot = layoutBottom - viewTop;
            if (overshoot > 0) {
                scrollHandler.offsetVertically(overshoot, recycler, state, layoutState, columns.size());
            }

            // Check there is no white space to the left
            int viewLeft = getPaddingLeft();
            int gap = layoutRight - viewLeft;
            if (gap > 0) scrollHandler.offsetHorizontally(gap, recycler, state, layoutState, columns.size());
        }
    }

    private void prepareLayoutState(ScrollAnchor anchor, RecyclerView.State state) {
        layoutState.viewportHeight = getHeight()
                - getPaddingTop()
                - getPaddingBottom();

        layoutState.viewportWidth = getWidth()
                - getPaddingLeft()
                - getPaddingRight();

        layoutState.rowHeight = computeRowHeight(state, layoutState.viewportHeight);
        if (layoutState.rowHeight == null) {
            layoutState.rowCount = GridMath.rowCount(state.getItemCount(), columns.size());
        }

        // Check to see if a column width should be used.
        layoutState.columnWidth = computeColumnWidth(layoutState.viewportWidth);
        if (layoutState.columnWidth == null) {
            layoutState.columnCount = columns.size();
        }

        // Check whether an anchor is defined. If so then use this to determine the view. Otherwise, reset.
        if (anchor.isValid()
                && anchor.position >= 0
                && anchor.position < state.getItemCount()) {
            // If all rows fit into the viewport and there is room for all columns, just display
            // everything from position 0, else try to fill starting from the anchor position.
            if (!fitsRowsInViewport(state) || !hasRoomForColumns()) {
                fillFromAnchor(anchor, state);
            } else {
                resetLayoutState();
            }
        } else {
            resetLayoutState();
        }

        // This depends on the direction just chosen, so it must follow the anchor decision.
        layoutState.contentTop = (layoutState.direction == 1)
                ? getPaddingTop() : getHeight() - getPaddingBottom();

        layoutState.contentLeft = (layoutState.direction == 1)
                ? getPaddingLeft() : getWidth() - getPaddingRight();
    }

    private void fillFromAnchor(ScrollAnchor anchor, RecyclerView.State state) {
        // Set the anchor direction and decide whether to fill from anchor or just use defaults.
        layoutState.direction = anchor.fromEnd ? 1 : -1;
        int anchorRow = GridMath.rowOf(anchor.position, columns.size());
        int anchorColumn = GridMath.columnOf(anchor.position, columns.size());
        int anchorLastRow = GridMath.rowOf(state.getItemCount() - 1, columns.size());

        // When every row fits, only the horizontal offset from the anchor is kept. When every
        // column fits, only the vertical one is kept. Otherwise both are kept.
        if (fitsRowsInViewport(state)) {
            // All rows fit: start from the first or last row in the anchor's column.
            layoutState.startIndex = anchor.fromEnd
                    ? GridMath.positionOf(0, anchorColumn, columns.size())
                    : GridMath.positionOf(anchorLastRow, anchorColumn, columns.size());
            layoutState.offsetY = 0;
            layoutState.offsetX = anchor.left;
        } else if (hasRoomForColumns()) {
            // All columns fit: start from the first or last column in the anchor's row.
            layoutState.startIndex = (anchor.fromEnd)
                    ? GridMath.positionOf(anchorRow, 0, columns.size())
                    : GridMath.positionOf(anchorRow, columns.size() - 1, columns.size());
            layoutState.offsetY = anchor.top;
            layoutState.offsetX = 0;
        } else {
            // Neither all rows nor all columns fit: start at the anchor with both offsets.
            layoutState.startIndex = anchor.position;
            layoutState.offsetY = anchor.top;
            layoutState.offsetX = anchor.left;
        }
    }

    private boolean hasRoomForColumns() {
        // Needs columnCalculator, which ensureColumnCalculator sets up before any call here.
        int columnsContentWidth = (layoutState.columnWidth == null)
                ? columnCalculator.totalWidth(columns)
                : columnCalculator.fixedTotalWidth(layoutState.columnWidth, columns);
        return layoutState.viewportWidth >= columnsContentWidth;
    }

    private boolean fitsRowsInViewport(RecyclerView.State state) {
        // With no fixed row height the rows size themselves and are treated as fitting.
        return (layoutState.rowHeight == null)
                ? true
                : layoutState.viewportHeight >= GridMath.rowCount(state.getItemCount(), columns.size()) * layoutState.rowHeight;
    }

    /**
     * Resets the layout state so that it assumes it has no previously filled in layout and should
     * start layout from the start of the grid.
     */
    private void resetLayoutState() {
        layoutState.direction = 1;
        layoutState.startIndex = 0;
        layoutState.offsetY = 0;
        layoutState.offsetX = 0;
    }

    private void ensureLayoutState() {
        if (layoutState == null) {
            layoutState = new LayoutState();
        }
    }

    private void ensureColumnCalculator() {
        if (columnCalculator == null) {
            columnCalculator = columnHelper.createCalculator(layoutState, columns);
        }
    }

    /**
     * A default height always wins. A minimum of zero or less means no fixed height. Otherwise the
     * minimum is used only when the rows can fill the viewport: a viewport of 1000 with a minimum
     * of 300 gives ceil(3.33) = 4, so at least 4 rows are needed.
     */
    Integer computeRowHeight(RecyclerView.State state, int viewportHeight) {
        if (defaultRowHeight != null) {
            return defaultRowHeight;
        }
        if (minimumRowHeight <= 0) {
            return null;
        }

        int windowFit = (int) Math.ceil(viewportHeight / (float) minimumRowHeight);
        int rowCount = GridMath.rowCount(state.getItemCount(), columns.size());

        return windowFit <= rowCount ? minimumRowHeight : null;
    }

    Integer computeColumnWidth(int viewportWidth) {
        // These ensure calls let the method run outside onLayoutChildren, before any layout pass.
        // The state must come first, since the calculator is built from it.
        ensureLayoutState();
        ensureColumnCalculator();
        if (defaultColumnWidth != null) {
            return defaultColumnWidth;
        }

        // A minimum width of zero or less means no minimum width.
        if (minimumColumnWidth <= 0) {
            return null;
        }

        // Use minimumColumnWidth if the count it yields for the viewport is <= # of columns.
        int totalColumns = columns.size();
        int defaultColumns = columnCalculator.countFittingColumns(viewportWidth, minimumColumnWidth, columns);
        // The minimum width is used only when the count of columns it fits in the viewport does
        // not exceed the real column count. Otherwise columns keep their own widths.
        if (defaultColumns <= totalColumns) {
            return minimumColumnWidth;
		}
		return null;
	}

    void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, int columnCount, RowFiller.FillCache fillCache) {
		rowFiller.fill(recycler, state, layoutState, columnCount, fillCache);
	}

	/* Scrolling Methods */

    @Override
	public boolean canScrollHorizontally() {
		// Horizontal scrolling is always on; only vertical scrolling is configurable.
		return true;
	}

    @Override
	public boolean canScrollVertically() {
		return scrollVertically;
	}


    @Override
	public int scrollVerticallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
		return scrollHandler.scrollVerticallyBy(distance, recycler, state, layoutState, columns.size(), anchor);
	}

    @Override
	public int scrollHorizontallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
		return scrollHandler.scrollHorizontallyBy(distance, recycler, state, layoutState, columns.size(), anchor);
	}

	void recycleTopViews(RecyclerView.Recycler recycler) {
		recycleHelper.recycleTop(recycler);
	}

	void recycleBottomViews(RecyclerView.Recycler recycler) {
		recycleHelper.recycleBottom(recycler);
	}

	void recycleLeftViews(RecyclerView.Recycler recycler) {
		recycleHelper.recycleLeft(recycler);
	}

	void recycleRightViews(RecyclerView.Recycler recycler) {
		recycleHelper.recycleRight(recycler);
	}

    @Override
	public void scrollToPosition(int position) {
		// This uses the adapter's item count, since no RecyclerView.State is passed here.
		scrollHandler.scrollToPosition(position, getItemCount(), columns.size(), anchor);
	}

	void setAnchor(ScrollAnchor newAnchor) {
		scrollHandler.setAnchor(anchor, newAnchor);
	}

	void setScrollCallback(LayoutListener listener) {
		scrollHandler.setScrollListener(listener);
	}

    @Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		scrollHandler.smoothScrollToPosition(recyclerView, state, position, columns.size());
    }

    /* Measure Methods */

    void measureChildWithSpecs(View child, int widthSpec, int heightSpec) {
        // Margins and item decorations are taken out of the spec, so the child measures only the
        // space left inside them.
        calculateItemDecorationsForChild(child, decorationRect);
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        widthSpec = getChildMeasureSpec(widthSpec, lp.leftMargin
                + decorationRect.left, lp.rightMargin + decorationRect.right);
        heightSpec = getChildMeasureSpec(heightSpec, lp.topMargin + decorationRect.top,
                lp.bottomMargin + decorationRect.bottom);
        child.measure(widthSpec, heightSpec);
    }

    /** Shrinks an AT_MOST or EXACTLY spec by both insets when they fit inside it. */
    private int getChildMeasureSpec(int spec, int startInset, int endInset) {
        // Insets are subtracted only when they are nonzero and sum to less than the spec size. For
        // example, EXACTLY 200 with insets 8 and 8 gives EXACTLY 184, while insets 100 and 100
        // leave the spec unchanged. UNSPECIFIED specs always pass through.
        if (!isMeasureConstrained(spec, startInset, endInset)) {
            return spec;
        }
        int specMode = View.MeasureSpec.getMode(spec);
        if (specMode != View.MeasureSpec.AT_MOST && specMode != View.MeasureSpec.EXACTLY) {
            return spec;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec) - startInset - endInset, specMode);
    }

    private boolean isMeasureConstrained(int spec, int startInset, int endInset) {
        return !(startInset == 0 && endInset == 0) &&
                (startInset + endInset) < View.MeasureSpec.getSize(spec);
    }

	/*
	 * Inner Class used to hold the state of a layout pass.
	 */
    static class LayoutState {

		/** 1 if layout is from top to bottom, -1 if it is from bottom to top */
		int direction;

		/** The index of the item to start laying out from */
		int startIndex;

		/** The Y offset to use for positioning each row */
		int offsetY;

		/**
		 * The X offset to use for positioning each row.
		 */
		int offsetX;

		/** The row count to display */
		int rowCount;

		/** The viewport height to display */
		int viewportHeight;

		/**
		 * The pixel height of each row.
		 * <p>Can be null i.e. rows are forced to define their own dimensions.</p>
		 **/
		Integer rowHeight;

        /** The viewport width to display */
		int viewportWidth;

		/**
		 * The pixel width of each column.
		 * <p>Can be null i.e. columns are forced to define their own dimensions.</p>
		 **/
		Integer columnWidth;

		/** The columnCount to display */
		int columnCount;

		/** The top position of the first row; either the top padding or the bottom edge, depending on direction */
		int contentTop;

		/** The left position of the first column; either the left padding or the right edge, depending on direction */
		int contentLeft;

        /** The reused span object returned by getSpan */
        private SpanInfo span = new SpanInfo();

        /**
         * startIndex and span are not cleared. prepareLayoutState sets startIndex on every path,
         * through resetLayoutState or fillFromAnchor.
         */
        void reset() {
            offsetY = 0;
            direction = 0;
            rowCount = 0;
            viewportHeight = 0;
            rowHeight = null;
            offsetX = 0;
            viewportWidth = 0;
            columnWidth = null;
            columnCount = 0;
            contentTop = 0;
            contentLeft = 0;
        }

        /**
         * Returns one shared SpanInfo that each call overwrites. A caller must read it before
         * calling getSpan again and must not keep it.
         */
        SpanInfo getSpan(int spanStart, int startCoordinate, int extent) {
            span.set(direction, spanStart, startCoordinate, extent);
            return span;
        }
    }

    /**
     * Used for saving the state.
     */
    static class SavedState implements Parcelable {
        Integer defaultRowHeight;
        int minimumRowHeight;
        Integer defaultColumnWidth;
        int minimumColumnWidth;
        int anchorPosition;
        int anchorTop;
        int anchorLeft;
        int anchorFromEnd;

        SavedState() {}

        SavedState(Parcel in) {
            // Reads mirror writeToParcel's order, not the field order. readValue gives back null
            // when writeValue was given null, so a grid with no default row height or column width
            // keeps it unset after restore.
            defaultRowHeight = (Integer) in.readValue(Integer.class.getClassLoader());
            defaultColumnWidth = (Integer) in.readValue(Integer.class.getClassLoader());
            minimumRowHeight = in.readInt();
            minimumColumnWidth = in.readInt();
            anchorPosition = in.readInt();
            anchorTop = in.readInt();
            anchorLeft = in.readInt();
            anchorFromEnd = in.readInt();
        }

        /**
         * Parcelable requires a static CREATOR; createFromParcel delegates to the reading
         * constructor.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the parcel format: both nullable Integers first, then six
            // ints. The Parcel constructor reads in exactly this order, so a field added or moved
            // here must move there too, or every later field shifts.
            dest.writeValue(defaultRowHeight);
            dest.writeValue(defaultColumnWidth);
            dest.writeInt(minimumRowHeight);
            dest.writeInt(minimumColumnWidth);
            dest.writeInt(anchorPosition);
            dest.writeInt(anchorTop);
            dest.writeInt(anchorLeft);
            dest.writeInt(anchorFromEnd);
        }
    }
}
