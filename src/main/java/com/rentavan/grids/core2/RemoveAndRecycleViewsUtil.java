/*
 * Removes and recycles the children of the layout manager that lie wholly beyond one padded edge.
 * Each method tests one edge against the matching padding line. A child touching the line from
 * outside counts as gone. Children that still overlap the content area stay attached.
 */
package com.rentavan.grids.core2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycles the cells of a {@link ShinobiGridLayoutManager} that have left the content area on one
 * side. The name gives the direction of travel: TopBot recycles the cells that went off the top
 * (content moving up), BotTop those off the bottom, LeftRight those off the left and RightLeft
 * those off the right.
 */
final class RemoveAndRecycleViewsUtil {

    private final ShinobiGridLayoutManager layoutManager;

    RemoveAndRecycleViewsUtil(ShinobiGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Walks the children from last to first, because removing a child shifts the indices of those
     * after it; counting down keeps every index still to visit valid.
     */
    void removeRecycleTopBot(RecyclerView.Recycler recycler) {
        final int limit = layoutManager.getPaddingTop();
        for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
            final View child = layoutManager.getChildAt(i);
            // Recycled once its bottom is at or above the top padding line: with padding 10, a
            // child whose bottom is 10 is off screen, one whose bottom is 11 is not.
            if (layoutManager.getDecoratedBottom(child) <= limit) {
                layoutManager.removeAndRecycleView(child, recycler);
            }
        }
    }

    void removeRecycleBotTop(RecyclerView.Recycler recycler) {
        // The lower edge of the content area, measured from the top of the manager.
        final int limit = layoutManager.getHeight() - layoutManager.getPaddingBottom();
        for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
            final View child = layoutManager.getChildAt(i);
            // Recycled once its top is at or below the bottom padding line.
            if (layoutManager.getDecoratedTop(child) >= limit) {
                layoutManager.removeAndRecycleView(child, recycler);
            }
        }
    }

    void removeRecycleLeftRight(RecyclerView.Recycler recycler) {
        final int limit = layoutManager.getPaddingLeft();
        for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
            final View child = layoutManager.getChildAt(i);
            // Recycled once its right edge has reached the left padding line.
            if (layoutManager.getDecoratedRight(child) <= limit) {
                layoutManager.removeAndRecycleView(child, recycler);
            }
        }
    }

    void removeRecycleRightLeft(RecyclerView.Recycler recycler) {
        // The right edge of the content area, measured from the left of the manager.
        final int limit = layoutManager.getWidth() - layoutManager.getPaddingRight();
        for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
            final View child = layoutManager.getChildAt(i);
            // Recycled once its left edge is at or past the right padding line.
            if (layoutManager.getDecoratedLeft(child) >= limit) {
                layoutManager.removeAndRecycleView(child, recycler);
            }
        }
    }
}
