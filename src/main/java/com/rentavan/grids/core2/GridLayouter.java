/*
 * Each pass runs in three phases inside layoutGrid. It first settles the first visible column and
 * its offset from widths known in advance, then settles the first visible row by measuring rows on
 * demand, and finally attaches, measures and places every cell of the visible block. Column widths
 * come from a new calculator on every pass. Row heights come from the fixed height or from
 * rowHeight, which attaches and measures a row's cells and caches both the height and the views
 * for placement. The per-pass fields hold the recycler and the visible column range and only mean
 * something while layoutGrid runs.
 */
package com.rentavan.grids.core2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays out the cells of a {@link ShinobiGridLayoutManager} for one pass.
 * <p>
 * The pass starts from the anchor held in the config data: the cell at {@code position}, whose
 * row starts {@code topEdge} pixels and whose column starts {@code leftEdge} pixels from the start
 * of the content area (direction 1), or whose bottom-right corner lies that far from the end of
 * the content area (direction -1). The anchor is first moved to the top-left visible cell and kept
 * inside the content: the grid never starts right of / below the content start, and never ends
 * left of / above the content end while there are columns / rows left to show. Then every visible
 * cell is measured and placed, row by row.
 * <p>
 * When it returns, the config data holds the forward anchor actually used (position, direction 1,
 * start edges at the padding) and, in topEdge and leftEdge, where the laid out content ends
 * relative to those start edges. The {@link LayoutCorrection} receives how far the content had to
 * be moved from where the anchor put it: first vertically, second horizontally (positive moves
 * down / right). A scroll that asked for d pixels therefore moved by d minus that correction.
 */
final class GridLayouter {

    /**
     * Receives the vertical (first) and horizontal (second) correction of a layout pass.
     */
    static final class LayoutCorrection {
        int first;
        int second;

        void set(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }

    private final ShinobiGridLayoutManager layoutManager;
    private final ColumnWidthCalculatorFactory columnWidthDelegate;
    private final List<Column> columns;

    /**
     * Reallocated only when the column count changes; the values are overwritten on every pass.
     */
    private int[] columnWidths = new int[0];
    /** Heights of the rows measured in the current pass (variable heights only). */
    private final SparseIntArray rowHeights = new SparseIntArray();
    /** Views added to measure a row, by adapter position, not yet placed. */
    private final SparseArray<View> measuredViews = new SparseArray<View>();

    // Per pass
    private RecyclerView.Recycler recycler;
    /**
     * Null means rows have variable heights, which are measured by rowHeight.
     */
    private Integer fixedRowHeight;
    private int columnCount;
    private int itemCount;
    /**
     * firstColumn to lastColumn, both inclusive, is the visible column range. The column phase
     * sets it, and rowHeight and placement read it.
     */
    private int firstColumn;
    private int lastColumn;

    GridLayouter(ShinobiGridLayoutManager layoutManager,
                 ColumnWidthCalculatorFactory columnWidthDelegate,
                 List<Column> columns) {
        this.layoutManager = layoutManager;
        this.columnWidthDelegate = columnWidthDelegate;
        this.columns = columns;
    }

    void layoutGrid(RecyclerView.Recycler recycler, RecyclerView.State state,
                    ShinobiGridLayoutManager.GridConfigData data,
                    int columnCount, LayoutCorrection correction) {
        // Reset first, so that the early return reports no correction.
        correction.set(0, 0);
        this.itemCount = state.getItemCount();
        // When the column list and columnCount disagree, the pass lays out nothing and leaves data
        // unchanged.
        if (columnCount < 1 || itemCount == 0 || columns.size() != columnCount) {
            return;
        }
        this.recycler = recycler;
        this.columnCount = columnCount;
        this.fixedRowHeight = data.fixedRowHeight;
        rowHeights.clear();
        // Both caches are cleared so that heights measured with last pass's widths, and views from
        // last pass, are not reused.
        measuredViews.clear();
        computeColumnWidths(data);

        final int rowCount = Utils.calculateTotalRows(itemCount, columnCount);
        final int contentTop = layoutManager.getPaddingTop();
        final int contentLeft = layoutManager.getPaddingLeft();
        // Negative sizes are treated as an empty viewport.
        final int viewportHeight = Math.max(0, data.height);
        final int viewportWidth = Math.max(0, data.width);

        // Clamped into the items, so a stale position 50 with 30 items becomes 29.
        final int anchor = Math.max(0, Math.min(data.position, itemCount - 1));
        int row = Utils.div(anchor, columnCount);
        int column = Utils.mod(anchor, columnCount);

        // --- Columns: the widths are known, so this side is settled first.
        int x;
        if (data.direction == -1) {
            // x is the anchor column's left edge relative to the content's left edge. Backward,
            // the given offset marks the right edge, so the width is subtracted. Example:
            // rightEdge 16, leftEdge 300, width 120, contentLeft 16 gives x = 180.
            x = data.rightEdge + data.leftEdge - columnWidths[column] - contentLeft;
        } else {
            x = data.rightEdge + data.leftEdge - contentLeft;
        }
        int correctionX = 0;
        // Move the anchor left while there is room before it.
        while (x > 0 && column > 0) {
            column--;
            x -= columnWidths[column];
        }
        // x still positive at column 0 means empty space before the grid, so the content moves
        // left by x, which is recorded as a negative correction.
        if (x > 0) {
            correctionX -= x;
            x = 0;
        }
        // Move it right past columns that lie wholly before the content start.
        while (column < columnCount - 1 && x + columnWidths[column] <= 0) {
            x += columnWidths[column];
            column++;
        }
        // The columns from the anchor on must reach the end of the viewport.
        final int columnsEnd = x + widthFrom(column, columnCount);
        // Example: viewport 400 and columns from the anchor on totalling 300, starting at x = -50,
        // end at 250. The gap of 150 gives x = 100, and pulling in a previous column of 120 gives
        // x = -20.
        if (columnsEnd < viewportWidth) {
            final int gap = viewportWidth - columnsEnd;
            x += gap;
            correctionX += gap;
            while (x > 0 && column > 0) {
                column--;
                x -= columnWidths[column];
            }
            // When all columns together are narrower than the viewport, they stay at the start
            // instead of lining up with the end.
            if (x > 0) {
                correctionX -= x;
                x = 0;
            }
        }
        firstColumn = column;
        lastColumn = column;
        int right = x + columnWidths[column];
        // lastColumn grows until the columns cover the viewport or run out.
        while (right < viewportWidth && lastColumn < columnCount - 1) {
            lastColumn++;
            right += columnWidths[lastColumn];
        }

        // --- Rows
        int y;
        // rowHeight measures only the columns between firstColumn and lastColumn, so the column
        // range must be settled before any row height is asked for. Both directions mirror the
        // column case, starting from gridTopPadding + topEdge.
        if (data.direction == -1) {
            y = data.gridTopPadding + data.topEdge - rowHeight(row) - contentTop;
        } else {
            y = data.gridTopPadding + data.topEdge - contentTop;
        }
        int correctionY = 0;
        // In variable-height mode, every rowHeight call here may attach and measure that row's
        // cells.
        while (y > 0 && row > 0) {
            row--;
            y -= rowHeight(row);
        }
        if (y > 0) {
            correctionY -= y;
            y = 0;
        }
        while (row < rowCount - 1 && y + rowHeight(row) <= 0) {
            y += rowHeight(row);
            row++;
        }
        // The rows from the anchor on must reach the end of the viewport.
        int rowsEnd = y;
        // Stops once the viewport is filled, so a tall grid measures only the rows it needs.
        for (int r = row; r < rowCount && rowsEnd < viewportHeight; r++) {
            rowsEnd += rowHeight(r);
        }
        if (rowsEnd < viewportHeight) {
            final int gap = viewportHeight - rowsEnd;
            y += gap;
            correctionY += gap;
            while (y > 0 && row > 0) {
                row--;
                y -= rowHeight(row);
            }
            if (y > 0) {
                correctionY -= y;
                y = 0;
            }
        }

        // --- Placement
        int top = contentTop + y;
        int bottom = top;
        // Stops at the first row whose top is at or past the viewport's end.
        for (int r = row; r < rowCount && top < contentTop + viewportHeight; r++) {
            final int height = rowHeight(r);
            // The row's start, end and next top come from the span returned by the config data,
            // not from top + height directly.
            final LayoutSpan rowSpan = data.configurePositionHandler(r, top, height);
            int left = contentLeft + x;
            for (int c = firstColumn; c <= lastColumn; c++) {
                final int position = Utils.getPosition(r, c, columnCount);
                // The last row may be partial; the loop stops at the first position with no item.
                if (position >= itemCount) {
                    break;
                }
                final int width = columnWidths[c];
                View view = measuredViews.get(position);
                // Views attached while measuring are reused. Taking them out of measuredViews
                // keeps them from being recycled below.
                if (view == null) {
                    view = recycler.getViewForPosition(position);
                    layoutManager.addView(view);
                } else {
                    measuredViews.remove(position);
                }
                // Measured to the exact column width and row height, so a cell shorter than the
                // tallest one in its row is stretched.
                layoutManager.measure(view,
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                layoutManager.layoutDecoratedWithMargins(view, left, rowSpan.getStart(), left + width, rowSpan.getEnd());
                left += width;
            }
            top = rowSpan.getNextCoordinate();
            bottom = top;
        }

        // Views measured for rows that turned out not to be visible go back to the pool.
        for (int i = 0; i < measuredViews.size(); i++) {
            layoutManager.removeAndRecycleView(measuredViews.valueAt(i), recycler);
        }
        measuredViews.clear();

        // The anchor is rewritten as a forward anchor at the first visible cell, with the start
        // edges at the padding.
        data.direction = 1;
        data.position = Utils.getPosition(row, firstColumn, columnCount);
        data.gridTopPadding = contentTop;
        data.rightEdge = contentLeft;
        // If no row was placed, this is just y, because bottom kept its starting value.
        data.topEdge = bottom - contentTop;
        // x plus the width of the visible columns is where the placed columns end, relative to the
        // content's left edge.
        data.leftEdge = x + widthBetween(firstColumn, lastColumn + 1);
        correction.set(correctionY, correctionX);
        // Dropped so the recycler is not held between passes.
        this.recycler = null;
    }

    /**
     * Width of the columns from the given index to the end.
     */
    private int widthFrom(int fromColumn, int columnCount) {
        return widthBetween(fromColumn, columnCount);
    }

    /**
     * A half-open range; an empty range gives 0.
     */
    private int widthBetween(int fromInclusive, int toExclusive) {
        int width = 0;
        for (int i = fromInclusive; i < toExclusive; i++) {
            width += columnWidths[i];
        }
        return width;
    }

    private void computeColumnWidths(ShinobiGridLayoutManager.GridConfigData data) {
        if (columnWidths.length != columnCount) {
            columnWidths = new int[columnCount];
        }
        // Created for every pass, since the operations keep the content width they were made with.
        columnWidthDelegate.create(data, columns).applyColumnWidthsToInput(columnWidths);
        for (int i = 0; i < columnWidths.length; i++) {
            // A negative width would make the column walks in layoutGrid move backwards, so such
            // widths are clamped to 0.
            if (columnWidths[i] < 0) {
                columnWidths[i] = 0;
            }
        }
    }

    /**
     * The fixed row height when one applies. Otherwise the tallest visible cell of the row, at
     * least the minimum row height; the cells measured for it are kept for placement.
     */
    private int rowHeight(int row) {
        if (fixedRowHeight != null) {
            return fixedRowHeight;
        }
        // -1 marks a row not yet measured in this pass; measured heights are never negative.
        final int known = rowHeights.get(row, -1);
        if (known >= 0) {
            return known;
        }
        // The minimum row height is the floor, even for a row whose cells are all shorter.
        int height = layoutManager.getMinimumRowHeight();
        for (int c = firstColumn; c <= lastColumn; c++) {
            final int position = Utils.getPosition(row, c, columnCount);
            if (position >= itemCount) {
                break;
            }
            View view = measuredViews.get(position);
            if (view == null) {
                view = recycler.getViewForPosition(position);
                layoutManager.addView(view);
                // Kept so that placement reuses this view instead of fetching the position a
                // second time.
                measuredViews.put(position, view);
            }
            layoutManager.measure(view,
                    View.MeasureSpec.makeMeasureSpec(columnWidths[c], View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Includes the decoration insets and the margins, to match the space that
            // layoutDecoratedWithMargins gives the cell.
            height = Math.max(height, layoutManager.getDecoratedMeasuredHeight(view)
                    + params.topMargin + params.bottomMargin);
        }
        rowHeights.put(row, height);
        return height;
    }
}
