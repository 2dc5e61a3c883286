/*
 * Scrolls the grid by relaying it out from a shifted anchor instead of offsetting views. Both axes
 * share one private scroll routine. It finds the top-left cell, writes its position and shifted
 * edges into the layout data, scraps every attached view and asks the manager to lay the grid out
 * again. The layouter's correction is then subtracted to give the distance really moved. The user
 * variants also recycle scrap left over and store the new top-left cell in the anchor.
 * scrollToPosition and scrollToAnchor only reset the anchor and request a layout.
 */
package com.rentavan.grids.core2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling for {@link ShinobiGridLayoutManager}.
 * <p>
 * A scroll takes the top-left cell on screen as the anchor, moves the anchor by the distance asked
 * for and lays the grid out again from it (the attached views are scrapped and taken back, so
 * cells that stay on screen are not bound again). {@link GridLayouter} keeps the anchor inside the
 * content and reports how far it had to correct, which gives the distance actually scrolled.
 * <p>
 * The variants that take the manager's {@link AnchorPosition} are the user's scrolls: afterwards
 * the anchor is set to the new top-left cell, so the next layout pass keeps the scroll position.
 * The others are corrections made during a layout pass.
 */
final class ScrollController {

    private final ShinobiGridLayoutManager layoutManager;
    /**
     * Reused for every scroll; first holds the vertical correction and second the horizontal one,
     * as the return value of scroll reads them.
     */
    private final GridLayouter.LayoutCorrection correction = new GridLayouter.LayoutCorrection();
    /**
     * Scratch list so recycling does not change the recycler's scrap list while it is being
     * iterated.
     */
    private final List<RecyclerView.ViewHolder> leftOverScrap = new ArrayList<RecyclerView.ViewHolder>();
    /**
     * May be null; when set it receives the anchor chosen by scrollToPosition.
     */
    private GridEvent gridEvent;

    ScrollController(ShinobiGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Vertical scroll made during layout.
     */
    int scrollVertically(int dy, RecyclerView.Recycler recycler, RecyclerView.State state,
                 ShinobiGridLayoutManager.GridConfigData data, int columnCount) {
        return scroll(0, dy, recycler, state, data, columnCount, false);
    }

    /**
     * Vertical scroll asked for by the user.
     */
    int scrollVertically(int dy, RecyclerView.Recycler recycler, RecyclerView.State state,
                 ShinobiGridLayoutManager.GridConfigData data, int columnCount,
                 AnchorPosition anchorPosition) {
        final int scrolled = scroll(0, dy, recycler, state, data, columnCount, true);
        // The anchor is read after the relayout, so it describes where the content actually came
        // to rest.
        updateAnchor(anchorPosition, columnCount);
        return scrolled;
    }

    /**
     * Horizontal scroll made during layout.
     */
    int scrollHorizontally(int dx, RecyclerView.Recycler recycler, RecyclerView.State state,
                           ShinobiGridLayoutManager.GridConfigData data, int columnCount) {
        return scroll(dx, 0, recycler, state, data, columnCount, false);
    }

    /**
     * Horizontal scroll asked for by the user.
     */
    int scrollHorizontally(int dx, RecyclerView.Recycler recycler, RecyclerView.State state,
                           ShinobiGridLayoutManager.GridConfigData data, int columnCount,
                           AnchorPosition anchorPosition) {
        final int scrolled = scroll(dx, 0, recycler, state, data, columnCount, true);
        updateAnchor(anchorPosition, columnCount);
        return scrolled;
    }

    /**
     * @return the distance scrolled along the axis that was asked for.
     */
    private int scroll(int dx, int dy, RecyclerView.Recycler recycler, RecyclerView.State state,
                       ShinobiGridLayoutManager.GridConfigData data, int columnCount,
                       boolean recycleScrap) {
        // No movement, no layout data, no columns, no attached views or no items: nothing can
        // scroll.
        if ((dx == 0 && dy == 0) || data == null || columnCount < 1
                || layoutManager.getChildCount() == 0 || state.getItemCount() == 0) {
            return 0;
        }
        final View topLeft = findTopLeftChild();
        if (topLeft == null) {
            return 0;
        }
        final int position = layoutManager.getPosition(topLeft);
        // Both edges are relative to the content start and include the cell's margin, the same
        // frame the anchor uses.
        final int top = cellTop(topLeft) - layoutManager.getPaddingTop();
        final int left = cellLeft(topLeft) - layoutManager.getPaddingLeft();
        // Already at the start: nothing to scroll back to, and no need to lay out again.
        if (dy < 0 && Utils.div(position, columnCount) == 0 && top >= 0) {
            return 0;
        }
        // The same shortcut for a leftward scroll when the top-left cell sits in column 0 with
        // nothing hidden to its left.
        if (dx < 0 && Utils.mod(position, columnCount) == 0 && left >= 0) {
            return 0;
        }

        data.direction = 1;
        data.position = position;
        // Moving content by dy shifts the anchor's edge the other way: top -10 with dy 30 lays the
        // anchor cell out at -40.
        data.topEdge = top - dy;
        data.leftEdge = left - dx;
        data.gridTopPadding = layoutManager.getPaddingTop();
        data.rightEdge = layoutManager.getPaddingLeft();

        // Scrapping every view lets layoutGrid take back the cells that stay on screen without
        // binding them again.
        layoutManager.detachAndScrapAttachedViews(recycler);
        layoutManager.layoutGrid(recycler, state, data, columnCount, correction);
        if (recycleScrap) {
            // Outside a layout pass nobody else clears the views that were not taken back.
            leftOverScrap.clear();
            // The list is copied first because recycleView takes each holder out of the recycler's
            // scrap list.
            leftOverScrap.addAll(recycler.getScrapList());
            for (RecyclerView.ViewHolder holder : leftOverScrap) {
                recycler.recycleView(holder.itemView);
            }
            leftOverScrap.clear();
        }
        // Only one of dx and dy is non-zero here. Scrolling dy 30 with a correction of 10 reports
        // 20 moved, so the caller can tell the edge was reached.
        return dy != 0 ? dy - correction.first : dx - correction.second;
    }

    /**
     * Sets the anchor to the top-left cell on screen, with its offsets from the content start.
     */
    private void updateAnchor(AnchorPosition anchorPosition, int columnCount) {
        if (anchorPosition == null) {
            return;
        }
        final View topLeft = findTopLeftChild();
        if (topLeft != null) {
            anchorPosition.set(layoutManager.getPosition(topLeft),
                    cellTop(topLeft) - layoutManager.getPaddingTop(),
                    cellLeft(topLeft) - layoutManager.getPaddingLeft(),
                    true);
        }
    }

    /**
     * scrollToPosition: the next layout pass starts with the given cell at the top-left.
     */
    void scrollToPosition(int position, int itemCount, int columnCount, AnchorPosition anchorPosition) {
        // Positions outside the adapter are logged and ignored rather than stored in the anchor.
        if (position < 0 || position >= itemCount || columnCount < 1) {
            Logger.logWarning("The position passed to scrollToPosition() doesn't exist. This has been ignored.");
            return;
        }
        // Zero offsets put the cell flush with the top-left of the content area.
        anchorPosition.set(position, 0, 0, true);
        if (gridEvent != null) {
            gridEvent.onEvent(anchorPosition);
        }
        // Only the anchor changes here; the next layout pass does the actual move.
        layoutManager.requestLayout();
    }

    /**
     * smoothScrollToPosition: a cell on screen is scrolled to the top-left smoothly; any other
     * cell is jumped to.
     */
    void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position, int columnCount) {
        if (position < 0 || position >= state.getItemCount() || columnCount < 1) {
            Logger.logWarning("The position passed to smoothScrollToPosition() doesn't exist. This has been ignored.");
            return;
        }
        // findViewByPosition returns null for a cell that is not attached, which is what decides
        // between smooth scrolling and jumping.
        final View view = layoutManager.findViewByPosition(position);
        if (view != null) {
            // The distance is the cell's offset from the content start; the vertical part is left
            // at 0 when the manager cannot scroll vertically.
            recyclerView.smoothScrollBy(cellLeft(view) - layoutManager.getPaddingLeft(),
                    layoutManager.canScrollVertically() ? cellTop(view) - layoutManager.getPaddingTop() : 0);
        } else {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Takes over the given start (from the other grid of the same ShinobiGridView) for the next
     * layout pass.
     */
    void scrollToAnchor(AnchorPosition anchorPosition, AnchorPosition target) {
        if (target == null || !target.isValid()) {
            return;
        }
        // Copied, not kept, so later changes to the target do not move this grid.
        anchorPosition.copyFrom(target);
        layoutManager.requestLayout();
    }

    void setGridEvent(GridEvent gridEvent) {
        this.gridEvent = gridEvent;
    }

    /**
     * Positions are row-major, so the smallest position on screen is the top-left cell.
     */
    private View findTopLeftChild() {
        View topLeft = null;
        // Starts above any real position so the first valid child always wins; children with
        // NO_POSITION, such as ones being removed, are skipped.
        int minPosition = Integer.MAX_VALUE;
        for (int i = 0, count = layoutManager.getChildCount(); i < count; i++) {
            final View child = layoutManager.getChildAt(i);
            final int position = layoutManager.getPosition(child);
            if (position != RecyclerView.NO_POSITION && position < minPosition) {
                minPosition = position;
                topLeft = child;
            }
        }
        return topLeft;
    }

    private int cellTop(View view) {
        // The decorated top includes item decorations but not margins; subtracting the top margin
        // gives the outer top of the cell, matching how edges are stored in the anchor.
        return layoutManager.getDecoratedTop(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
    }

    private int cellLeft(View view) {
        // Same as cellTop for the left edge and margin.
        return layoutManager.getDecoratedLeft(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).leftMargin;
    }
}
