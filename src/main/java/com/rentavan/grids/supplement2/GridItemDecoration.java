package com.rentavan.grids.supplement2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

/***
 * The ItemDecoration responsible for drawing the grid lines and creating an inset around each
 * item view so that there is room for the lines.
 */
public abstract class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Values for setGridlinesOnTop. The chosen value decides which set of lines is drawn last and
     * so covers the other set where they cross.
     */
    public static final int VERTICAL_LINES_ON_TOP = 1;
    public static final int HORIZONTAL_LINES_ON_TOP = 2;

    /**
     * One drawable is reused for every line. Its color is reset before each set of lines and its
     * bounds before each single line.
     */
    private GradientDrawable lineDrawable = new GradientDrawable();
    /**
     * Refreshed from the grid on every layout and draw pass.
     */
    private int columnCount = 0;

    /**
     * ARGB color ints. The 0xFF top byte makes the default lines opaque.
     */
    private int horizontalLineColor = 0xFF444444;
    private int verticalLineColor = 0xFF444444;
    /**
     * Line thickness in pixels. lineOffset has to change with it and with margin.
     */
    private int lineThickness = 2;
    private int margin = 0;
    /**
     * The default equals VERTICAL_LINES_ON_TOP.
     */
    private int gridlinesOnTop = 1;

    /**
     * Offset applied on every side of an item: half a line plus the margin.
     */
    private int lineOffset;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    GridItemDecoration() {
        lineDrawable.setSize(lineThickness, lineThickness);
        // With the defaults, lineOffset = 2/2 + 0 = 1.
        lineOffset = lineThickness/2 + margin;
    }

    public int getHorizontalLineColor() {
        return horizontalLineColor;
    }

    public void setHorizontalLineColor(int colorInt) {
        this.horizontalLineColor = colorInt;
    }

    public int getVerticalLineColor() {
        return verticalLineColor;
    }

    public void setVerticalLineColor(int colorInt) {
        this.verticalLineColor = colorInt;
    }

    public int getLineThickness() {
        return lineThickness;
    }

    public void setLineThickness(int clicks) {
        // Moves lineOffset by half the change in thickness instead of recomputing it. For example,
        // going from 2 to 6 adds (6 - 2)/2 = 2.
        lineOffset = lineOffset + (clicks - lineThickness)/2;
        lineThickness = clicks;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        // Moves lineOffset by the change in margin. For example, going from 0 to 4 adds 4.
        lineOffset = lineOffset + (margin - this.margin);
        this.margin = margin;
    }

    public int getGridlinesOnTop() {
        return gridlinesOnTop;
    }

    public void setGridlinesOnTop(int gridlinesOnTop) {
        // Values other than VERTICAL_LINES_ON_TOP and HORIZONTAL_LINES_ON_TOP are ignored
        if (gridlinesOnTop >= VERTICAL_LINES_ON_TOP && gridlinesOnTop <= HORIZONTAL_LINES_ON_TOP) {
            this.gridlinesOnTop = gridlinesOnTop;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Throws ClassCastException if this decoration is attached to any RecyclerView other than
        // a GridRecyclerView.
        GridRecyclerView castParent = (GridRecyclerView)parent;
        columnCount = castParent.getShinobiGridView().getColumnCount();
        // With zero columns no offsets are set, which also avoids the modulo by zero below.
        if (columnCount == 0) return;

        // Set the default offset so that the space around the item is of constant width.
        // We will offset the first/last rows/columns to prevent hidden whitespace around the
        // outer edge.
        outRect.set(lineOffset, lineOffset, lineOffset, lineOffset);

        int itemPosition = parent.getChildAdapterPosition(view);

        // If this item is in the first row then add half the lineThickness
        if (itemPosition < columnCount) {
            // With thickness 2 and margin 0, the top inset of a first-row item becomes 1 + 1 = 2,
            // a full line's room for the outer border.
            outRect.top += lineThickness / 2;
            // Shrink the line offset so that the intersection is placed correctly
            if (!shouldDrawOuterLines(castParent))
                outRect.top -= lineThickness;
        }
        // Items within the last columnCount adapter positions get extra bottom room for the outer
        // line.
        if (itemPosition >= state.getItemCount() - columnCount) outRect.bottom += lineThickness / 2;
        // First-column items get extra left room for the outer line.
        if (itemPosition % columnCount == 0) outRect.left += lineThickness / 2;
        // Last-column items get extra right room for the outer line.
        if (itemPosition % columnCount == columnCount - 1) outRect.right += lineThickness / 2;
    }

    /**
     * Draw the gridlines on the canvas.
     * @param canvas Used to draw the gridlines on
     * @param parent The RecyclerView being drawn
     * @param state The most recently laid-out RecyclerView state
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        GridRecyclerView castParent = (GridRecyclerView) parent;
        columnCount = castParent.getShinobiGridView().getColumnCount();
        // Also guards the modulo by columnCount in the drawing helpers.
        if (columnCount == 0) return; // skip when column/row count is 0

        // The lines drawn last end up on top.
        if (gridlinesOnTop == HORIZONTAL_LINES_ON_TOP) {
            // Horizontal lines are drawn second, so they cover the vertical ones.
            drawVerticalLines(canvas, parent);
            drawHorizontalLines(canvas, parent);
        } else {
            drawHorizontalLines(canvas, parent);
            drawVerticalLines(canvas, parent);
        }
    }

    /**
     * Draws one line below each visible row, and one above each first-row child when outer lines
     * are on. Lines span from padding to padding.
     */
    private void drawHorizontalLines(Canvas canvas, RecyclerView parent) {
        // Without children, getChildAt(-1) below would return null and the next lines would throw.
        if (parent.getChildCount() == 0) return;
        lineDrawable.setColor(horizontalLineColor);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // If the last child ends its row before the right padding, stop the lines at its
        // right border.
        View lastChild = parent.getChildAt(parent.getChildCount() - 1);
        int lastChildPosInAdapter = parent.getChildAdapterPosition(lastChild);
        // For a child right edge of 300 with lineOffset 1 and thickness 2, this gives 300 + 1 + 1
        // = 302.
        int extraRightBounds = lastChild.getRight() + lineOffset + lineThickness/2;
        if (lastChildPosInAdapter % columnCount == columnCount - 1 && extraRightBounds < right)
            right = extraRightBounds;

        // Step through the children one row at a time
        int widthOfRow = countChildrenInRow(parent);
        int childCount = parent.getChildCount();
        // Stepping by the row width visits the first visible child of each row. This assumes each
        // visible row holds as many children as the first.
        for (int i = 0; i < childCount; i += widthOfRow) {
            View child = parent.getChildAt(i);

            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The child bottom plus its margin plus the offset is the middle of the gap below the
            // row.
            int top = child.getBottom() + params.bottomMargin + lineOffset;

            // Set the bounds and draw horizontal lines below each row
            top = top - lineThickness/2;
            // The line is centered on that middle: half a thickness above it and half below.
            lineDrawable.setBounds(left, top, right, top + lineThickness);
            lineDrawable.draw(canvas);

            // Skip if this isn't the first Row
            if (parent.getChildAdapterPosition(child) >= columnCount)
                continue;

            // Draw horizontal lines above each child in the first row.
            if (shouldDrawOuterLines((GridRecyclerView) parent)) {
                // With child top 10, margin 0, offset 1 and thickness 2: wideTop = 10 - 1 + 1 =
                // 10, and the line covers 8 to 10.
                int wideTop = child.getTop() - params.topMargin - lineOffset;
                wideTop = wideTop + lineThickness / 2; // compound the half-line offset
                lineDrawable.setBounds(left, wideTop - lineThickness, right, wideTop);
                lineDrawable.draw(canvas);
            }
        }
    }

    /**
     * Returns the number of visible children in the first visible row: the children that share the
     * first visible child's row. With 4 columns and children at positions 5, 6, 7, 9, 10, 11, it
     * gives 3.
     */
    private int countChildrenInRow(RecyclerView parent) {
        // Zero children gives zero, and no adapter positions are read.
        if (parent.getChildCount() == 0) return 0;
        View firstChild = parent.getChildAt(0);
        View lastChild = parent.getChildAt(parent.getChildCount() - 1);
        int firstChildPosInAdapter = parent.getChildAdapterPosition(firstChild);
        int lastChildPosInAdapter = parent.getChildAdapterPosition(lastChild);
        int count = 0;
        while (count < parent.getChildCount() && parent.getChildAdapterPosition(parent.getChildAt(count))
                / columnCount == firstChildPosInAdapter / columnCount)
            count++;
        return count;
    }

    private void drawVerticalLines(Canvas canvas, RecyclerView parent) {
        // Without children, getChildAt(-1) below would return null and the next lines would throw.
        if (parent.getChildCount() == 0) return;
        lineDrawable.setColor(verticalLineColor);

        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        // If the last child is in the last row and ends before the bottom padding, stop the
        // lines at its bottom border.
        View lastChild = parent.getChildAt(parent.getChildCount() - 1);
        int lastChildPosInAdapter = parent.getChildAdapterPosition(lastChild);
        // Same arithmetic as the horizontal case: bottom + lineOffset + lineThickness/2.
        int extraBottomBounds = lastChild.getBottom() + lineOffset + lineThickness/2;
        // getAdapter() is read here only when children exist.
        if (lastChildPosInAdapter >= parent.getAdapter().getItemCount() - columnCount
                && extraBottomBounds < bottom)
            bottom = extraBottomBounds;

        // Only the children of the first visible row are needed to place the vertical lines.
        // Each view has a left- and right vertical line border, therefore the compounded offsets
        // should be half a line-thickness for the start and end of the column
        int rowCount = countChildrenInRow(parent);
        // Only the first visible row is walked, so one line is drawn per visible column.
        for (int i = 0; i < rowCount; i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The child right edge plus margin plus offset is the middle of the gap after the
            // column.
            int left = child.getRight() + params.rightMargin + lineOffset;

            // Set the bounds and draw vertical lines after each child
            left = left - lineThickness/2;
            lineDrawable.setBounds(left, top, left + lineThickness, bottom);
            lineDrawable.draw(canvas);

            // Draw vertical lines before each child in the first column.
            if (parent.getChildAdapterPosition(child) % columnCount == 0) {
                // Mirrors the top outer line: with left 10, margin 0, offset 1 and thickness 2,
                // the line covers 8 to 10.
                int wideLeft = child.getLeft() - params.leftMargin - lineOffset;
                wideLeft = wideLeft + lineThickness / 2; // compound the half-line offset
                lineDrawable.setBounds(wideLeft - lineThickness, top, wideLeft, bottom);
                lineDrawable.draw(canvas);
            }
        }
    }

    /**
     * Decides whether the line above the first row is drawn. When false, first-row items also lose
     * a full thickness of top inset.
     */
    abstract boolean shouldDrawOuterLines(GridRecyclerView recyclerView);
}
