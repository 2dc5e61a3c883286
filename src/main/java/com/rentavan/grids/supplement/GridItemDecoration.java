package com.rentavan.grids.supplement;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core.GridRecyclerView;

/**
 * <p>{@link RecyclerView.ItemDecoration} that draws grid lines between the items of a
 * {@link GridRecyclerView}.</p>
 */
public abstract class GridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The two constants bound the range check in setGridlinesOnTop. A new constant outside 1 to 2
     * would be ignored there.
     */
    public static final int VERTICAL_LINES_ON_TOP = 1;

    public static final int HORIZONTAL_LINES_ON_TOP = 2;

    /**
     * Refreshed from the grid in both onDraw and getItemOffsets. Both return early on zero, which
     * guards every % columnCount.
     */
    private int columnCount = 0;

    private int horizontalLineColor = Color.DKGRAY;
    private int verticalLineColor = Color.DKGRAY;
    private int lineThickness = 2;
    private int margin = 0;

    private int gridlinesOnTop = VERTICAL_LINES_ON_TOP;
    private GradientDrawable lineDrawable = new GradientDrawable();
    /**
     * Always equals lineThickness / 2 + margin. The setters keep it in step by adding the
     * difference: thickness 2 and margin 0 give 1, and changing the thickness to 6 gives 1 + 3 - 1
     * = 3.
     */
    private int lineOffset;

    GridItemDecoration() {
        // Create the internal drawable responsible for drawing sections of line between items.
        lineDrawable.setSize(lineThickness, lineThickness);
        // The offset is half the line thickness plus the margin.
        lineOffset = lineThickness / 2 + margin;
    }

    /**
     * Gets the colour to use when drawing horizontal lines between items.
     *
     * @return The colour, encoded as an integer in the format 0xAARRGGBB.
     */
    public int getHorizontalLineColor() {
        return horizontalLineColor;
    }

    /**
     * Sets the colour to use when drawing horizontal lines between items.
     *
     * @param color The colour to use, encoded as an integer in the format 0xAARRGGBB.
     */
    public void setHorizontalLineColor(@ColorInt int color) {
        this.horizontalLineColor = color;
    }

    /**
     * Gets the colour to use when drawing vertical lines between items.
     *
     * @return The colour, encoded as an integer in the format 0xAARRGGBB.
     */
    public int getVerticalLineColor() {
        return verticalLineColor;
    }

    /**
     * Sets the colour to use when drawing vertical lines between items.
     *
     * @param color The colour to use, encoded as an integer in the format 0xAARRGGBB.
     */
    public void setVerticalLineColor(@ColorInt int color) {
        this.verticalLineColor = color;
    }

    /**
     * Gets the line thickness used for drawing the grid lines.
     *
     * @return The line thickness, in pixels.
     */
    public int getLineThickness() {
        return lineThickness;
    }

    /**
     * Sets the line thickness used for drawing the grid lines.
     *
     * @param lineThickness The line thickness, in pixels.
     */
    public void setLineThickness(int lineThickness) {
        // Because offsets are applied at the centre of the line, shifting the offset
        // value by half the change in thickness ensures that each line maintains its
        // distance from the centre of its corresponding offset area.
        lineOffset += lineThickness / 2 - this.lineThickness / 2;
        // Must come after the offset update, which reads the old thickness.
        this.lineThickness = lineThickness;
    }

    /**
     * Gets the margin around the lines drawn by this ItemDecoration.
     * The default margin is 0px.
     *
     * @return The margin, in pixels.
     */
    public int getMargin() {
        return margin;
    }

    /**
     * Sets the margin around the lines drawn by this ItemDecoration.
     * The default margin is 0px.
     *
     * @param margin The margin, in pixels.
     */
    public void setMargin(int margin) {
        // Updating the margin solely adjusts the offset applied to items in both dimensions.
        lineOffset += margin - this.margin;
        this.margin = margin;
    }

    /**
     * Gets which set of grid lines is drawn on top.
     *
     * @return {@link #VERTICAL_LINES_ON_TOP} or {@link #HORIZONTAL_LINES_ON_TOP}.
     */
    public int getGridlinesOnTop() {
        return gridlinesOnTop;
    }

    /**
     * Sets which set of grid lines is drawn on top. Other values are ignored.
     *
     * @param gridlinesOnTop {@link #VERTICAL_LINES_ON_TOP} or {@link #HORIZONTAL_LINES_ON_TOP}.
     */
    public void setGridlinesOnTop(int gridlinesOnTop) {
        // Values out of range are ignored, and the previous setting is kept.
        if (gridlinesOnTop < VERTICAL_LINES_ON_TOP || gridlinesOnTop > HORIZONTAL_LINES_ON_TOP) {
            return;
        }
        this.gridlinesOnTop = gridlinesOnTop;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridRecyclerView gridRecyclerView = (GridRecyclerView) parent;
        columnCount = gridRecyclerView.getShinobiGridView().getColumnCount();
        if (columnCount == 0) {
            return;
        }

        // Draw the correct set of dividers over the other limited set.
        if(gridlinesOnTop == HORIZONTAL_LINES_ON_TOP) {
            drawVerticalLines(c, parent);
            drawHorizontalLines(c, parent);
        } else {
            drawHorizontalLines(c, parent);
            drawVerticalLines(c, parent);
        }
    }

    /**
     * Draws the horizontal lines between the items currently being displayed in the
     * {@link com.rentavan.grids.core.GridRecyclerView}.
     * @param c The canvas given to the {@link RecyclerView.ItemDecoration#onDraw(Canvas, RecyclerView, RecyclerView.State)}
     *          method.
     * @param recyclerView The recyclerView that contains the items to have the lines drawn between.
     */
    private void drawHorizontalLines(Canvas c, RecyclerView recyclerView) {
        if (recyclerView.getChildCount() == 0) {
            return;
        }

        // Set horizontal line colour.
        lineDrawable.setColor(horizontalLineColor);

        final int left = recyclerView.getPaddingLeft();
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();

        // Avoid drawing extra segments beyond the last item on the last row.
        View finalView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        int finalPosition = recyclerView.getChildAdapterPosition(finalView);
        // The far edge of the line that follows the last item: a right edge of 300, an offset of 1
        // and a thickness of 2 give 302.
        int endOfRowX = finalView.getRight() + lineOffset + lineThickness / 2;
        // If the last visible item is in the final column.
        if (finalPosition % columnCount == columnCount - 1 && endOfRowX < right) {
            right = endOfRowX;
        }

        // Use the number of visible columns to time the drawing of gridlines to only those columns.
        int visibleColumnCount = getVisibleColumnCount(recyclerView);

        // Iterate through each item currently visible in the RecyclerView's viewport.
        final int childCount = recyclerView.getChildCount();
        // Assumes every visible row holds exactly visibleColumnCount children, in row order.
        for (int i = 0; i < childCount; i = i + visibleColumnCount) {
            final View child = recyclerView.getChildAt(i);

            // Calculate below and draw.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The centre of the gap below the child. With a bottom of 100, a margin of 0 and an
            // offset of 1, the centre is 101 and the line covers 100 to 102.
            final int bottom = child.getBottom() + params.bottomMargin + lineOffset;
            final int top = bottom - lineThickness / 2;
            lineDrawable.setBounds(left, top, right, top + lineThickness);
            lineDrawable.draw(c);

            // If item is in first row and should be drawn with a topmost gridline, do that now.
            int position = recyclerView.getChildAdapterPosition(child);
            // Only items in the first row get a second line above them.
            if (position < columnCount && shouldDrawTopGridline((GridRecyclerView) recyclerView)) {
                int newTop = child.getTop() - params.topMargin - lineOffset;
                int newBottom = newTop + lineThickness / 2;
                // A mirror of the bottom line, centred at newTop: with a top of 50, an offset of 1
                // and a thickness of 2, the line covers 48 to 50.
                int newTopNewBottom = newBottom - lineThickness;
                lineDrawable.setBounds(left, newTopNewBottom, right, newBottom);
                lineDrawable.draw(c);
            }
        }
    }

    /**
     * Calculates the number of columns currently being displayed by this RecyclerView.
     * @param recyclerView The RecyclerView to check.
     * @return The number of columns being displayed.
     */
    private int getVisibleColumnCount(RecyclerView recyclerView) {
        if(recyclerView.getChildCount() == 0) {
            return 0;
        }
        View startChild = recyclerView.getChildAt(0);
        View endChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);

        int startRow = recyclerView.getChildAdapterPosition(startChild) / columnCount;

        // Counts the visible children that share the first child's row, so a partial last row
        // does not shrink the result.
        int count = 0;
        while (count < recyclerView.getChildCount()
                && recyclerView.getChildAdapterPosition(recyclerView.getChildAt(count)) / columnCount == startRow) {
            count++;
        }
        return count;
    }

    /**
     * Draws the vertical lines between the items currently being displayed in the
     * {@link com.rentavan.grids.core.GridRecyclerView}.
     * @param c The canvas given to the {@link RecyclerView.ItemDecoration#onDraw(Canvas, RecyclerView, RecyclerView.State)}
     *          method.
     * @param recyclerView The recyclerView that contains the items to have the lines drawn between.
     */
    private void drawVerticalLines(Canvas c, RecyclerView recyclerView) {
        if (recyclerView.getChildCount() == 0) {
            return;
        }

        // Set vertical line colour.
        lineDrawable.setColor(verticalLineColor);

        final int top = recyclerView.getPaddingTop();
        int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();

        // Avoid drawing extra segments beyond the last item on the last column.
        View finalView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        int finalPosition = recyclerView.getChildAdapterPosition(finalView);
        // The bottom edge of the line under the last item, computed in the same way as endOfRowX.
        int endOfColumnY = finalView.getBottom() + lineOffset + lineThickness / 2;
        // If this is the last row.
        if (finalPosition >= recyclerView.getAdapter().getItemCount() - columnCount
                && endOfColumnY < bottom) {
            bottom = endOfColumnY;
        }

        // Use the number of visible columns to time the drawing of gridlines to only those columns.
        int visibleColumnCount = getVisibleColumnCount(recyclerView);
        // Iterate through each visible column of the first visible row.
        for (int i = 0; i < visibleColumnCount; i++) {
            final View child = recyclerView.getChildAt(i);

            // Calculate right of item and draw.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The centre of the gap to the right of the child. The bounds run from half a
            // thickness left of it for one full thickness.
            final int right = child.getRight() + params.rightMargin + lineOffset;
            final int newRight = right - lineThickness / 2;
            int newLeft = newRight + lineThickness;
            lineDrawable.setBounds(newRight, top, newLeft, bottom);
            lineDrawable.draw(c);

            // If item is in the first column, also draw its leftmost gridline.
            int position = recyclerView.getChildAdapterPosition(child);
            // Only the leftmost column also gets a line on its left edge, mirrored in the same way
            // as the top line.
            if (position % columnCount == 0) {
                int newLeft2 = child.getLeft() - params.leftMargin - lineOffset;
                int newRight2 = newLeft2 + lineThickness / 2;
                int newLeftNewRight = newRight2 - lineThickness;
                lineDrawable.setBounds(newLeftNewRight, top, newRight2, bottom);
                lineDrawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        GridRecyclerView recyclerView = (GridRecyclerView) parent;
        // Refreshed here too, because offsets can be requested before any draw.
        columnCount = recyclerView.getShinobiGridView().getColumnCount();
        if (columnCount == 0) {
            return;
        }

        // Apply a standard offset for space around line and its immediate margin in all directions.
        outRect.set(lineOffset, lineOffset, lineOffset, lineOffset);

        final int itemPosition = parent.getChildAdapterPosition(view);

        if(itemPosition < columnCount) {
            // Offset to display the line's corresponding half-gap below line.
            outRect.top += lineThickness / 2;
            // Remove the space of the top line if no top gridline is drawn.
            if (!shouldDrawTopGridline(recyclerView)) {
                // For an even thickness this leaves only the margin: with a thickness of 2 and a
                // margin of 0, 1 + 1 - 2 = 0.
                outRect.top -= lineThickness;
            }
        }
        // Uses the layout state's item count, while drawVerticalLines uses the adapter's count.
        if(itemPosition / columnCount == (state.getItemCount() - 1) / columnCount) {
            // Offset to display the line's corresponding half-gap above line.
            outRect.bottom += lineThickness / 2;
        }
        if(itemPosition % columnCount == 0) {
            // Implicit offset from left of parent.
            outRect.left += lineThickness / 2;
        }
        if (itemPosition % columnCount == columnCount - 1) {
            // Implicit offset from rightmost of parent.
            outRect.right += lineThickness / 2;
        }
    }

    /**
     * Used for both drawing and offsets. It must answer the same way in both, or the top line and
     * its gap do not line up.
     */
    abstract boolean shouldDrawTopGridline(GridRecyclerView gridRecyclerView);
}
