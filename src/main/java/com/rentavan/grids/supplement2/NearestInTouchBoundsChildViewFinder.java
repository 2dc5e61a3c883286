package com.rentavan.grids.supplement2;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * Provides a ChildViewFinder that will check if the coordinates passed to
 * findChildViewUnder are within the "touch bounds" of the {@link GridRecyclerView}, i.e.
 * its relative parent rect.
 * <p>
 * If the coordinates are outside of those touch bounds, then this ChildViewFinder will
 * return null.
 * <p>
 * Otherwise, it will return the {@link GridRecyclerView}'s child View which contains the
 * coordinates or, failing that, whose edges are closest to them.
 */
public class NearestInTouchBoundsChildViewFinder implements ChildViewFinder {

    /**
     * Both rects are reused on every call rather than allocated per touch. touchBounds holds the
     * parent rect first, then each child's rect in turn.
     */
    private Rect parentRect = new Rect();
    private RectF touchBounds = new RectF();

    @Override
    public View findChildViewUnder(GridRecyclerView gridRecyclerView, float x, float y) {
        // Check if the coordinates are within the GridRecyclerView's visible bounds
        if (isWithinTouchBounds(gridRecyclerView, x, y)) {
            // Brute force to find the closest child view by calculating the shortest distance
            // from the coordinate to the child view's top, left, bottom, right.
            View closestView = null;
            float closestXDistance = Float.MAX_VALUE;
            float closestYDistance = Float.MAX_VALUE;
            // Goes from the last child to the first, so when children overlap, the one drawn on
            // top is checked first.
            for (int i = gridRecyclerView.getChildCount() - 1; i >= 0; --i) {
                View childView = gridRecyclerView.getChildAt(i);
                float xDistance, yDistance;
                // Find the child views horizontal and vertical distances to the coordinates
                float childViewTranslationX = childView.getTranslationX();
                float childViewTranslationY = childView.getTranslationY();
                // Translation is included so moving or animated views are hit where they appear on
                // screen.
                touchBounds.set(childView.getLeft() + childViewTranslationX, childView.getTop() + childViewTranslationY,
                        childView.getRight() + childViewTranslationX, childView.getBottom() + childViewTranslationY);
                // The touch point is within the child bounds
                if (touchBounds.contains(x, y))
                    return childView;
                // Distance to the nearer vertical edge, and below it to the nearer horizontal
                // edge.
                xDistance = Math.min(Math.abs(x - touchBounds.left), Math.abs(x - touchBounds.right));
                yDistance = Math.min(Math.abs(y - touchBounds.top), Math.abs(y - touchBounds.bottom));
                // Only keep the child if it is at least as close on both axes
                if (xDistance > closestXDistance || yDistance > closestYDistance)
                    continue;
                // A child replaces the current best only if it is no farther on either axis. Ties
                // go to the child with the lower index, which is checked later.
                closestXDistance = xDistance;
                closestYDistance = yDistance;
                closestView = childView;
            }
            // Null only when there are no children. The first child checked always beats
            // MAX_VALUE.
            return closestView;
        }
        // Touches outside the grid's parent rect match no child.
        return null;
    }

    /**
     * @return True if the x and y coordinates expressed in the space of the specified
     * {@link GridRecyclerView} are contained in the {@link GridRecyclerView}'s relative
     * parent rect.
     */
    protected boolean isWithinTouchBounds(GridRecyclerView gridRecyclerView, float x, float y) {
        // The rect is in the GridRecyclerView's own coordinates, so x and y must be too.
        gridRecyclerView.getRelativeParentRect(parentRect);
        touchBounds.set(parentRect);
        return touchBounds.contains(x, y);
    }
}
