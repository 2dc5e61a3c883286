package com.rentavan.grids.supplement;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.rentavan.grids.core.GridRecyclerView;

/**
 * ChildViewFinder that returns the child View containing a touch point or, if no child
 * contains it, the nearest child. Touches outside the touch bounds of the
 * {@link GridRecyclerView} find no child.
 */
public class NearestInTouchBoundsChildViewFinder implements ChildViewFinder {

  // Reuse instances.
  private Rect parentRect = new Rect();
  /**
   * Shared scratch rect. isWithinTouchBounds fills it before the loop below overwrites it per
   * child.
   */
  private RectF childBounds = new RectF();

  @Override
  public View findChildViewUnder(GridRecyclerView gridRecyclerView, float x, float y) {
    // Validate touch.
    if (!isWithinTouchBounds(gridRecyclerView, x, y)) {
      return null;
    }

    // Initialise fields.
    View nearest = null;
    float nearestX = Float.MAX_VALUE;
    float nearestY = Float.MAX_VALUE;

    // Iterating from the last child checks children drawn on top first, so the topmost one wins
    // where views overlap, such as a translated row being dragged.
    final int n = gridRecyclerView.getChildCount();
    // Iterate from the last child to the first.
    for (int i = n - 1; i >= 0; i--) {
      final View child = gridRecyclerView.getChildAt(i);

      // View x and y coordinates are transformed by translation so need to be added to work out the position of the child.
      float translateX = child.getTranslationX();
      float translateY = child.getTranslationY();
      // getLeft() and the other edges give layout positions only. Adding the translation gives
      // where the child is actually drawn.
      childBounds.set(child.getLeft() + translateX,
                      child.getTop() + translateY,
                      child.getRight() + translateX,
                      child.getBottom() + translateY);

      // First check if touch is contained in child row.
      if (childBounds.contains(x, y)) {
        // Found inside a row in x and y. Return it as it is contained.
        return child;
      } else {
        // Not contained in the row. Find how nearby it is.
        float distanceFromChildHorizontally = Math.min(Math.abs(x-childBounds.left), Math.abs(x-childBounds.right));
        // This is the distance to the nearer edge on each axis, even when the point lies between
        // the edges. For left 0, right 100 and x 40, it is 40.
        float distanceFromChildVertically = Math.min(Math.abs(y-childBounds.top), Math.abs(y-childBounds.bottom));

        // Check if this is now the nearest child to the touch event.
        if (distanceFromChildHorizontally <= nearestX && distanceFromChildVertically <= nearestY) {
          // Update the nearest x and y as well as the nearest view.
          nearest = child;
          // A child replaces the current nearest only if it is no farther on both axes. On a tie,
          // the child with the lower index wins.
          nearestX = distanceFromChildHorizontally;
          nearestY = distanceFromChildVertically;
        }
      }
    }
    // Null only when there are no children, or no child is near enough on both axes.
    return nearest;
  }

  /**
   * Whether a touch point is inside the touch bounds of a {@link GridRecyclerView}.
   * @param gridRecyclerView RecyclerView that was touched.
   * @param x Absolute x position of a touch.
   * @param y Absolute y position of a touch.
   * @return True if the touch point is inside the touch bounds of the {@link GridRecyclerView },
   * false otherwise.
   */
  protected boolean isWithinTouchBounds(GridRecyclerView gridRecyclerView, float x, float y) {
    gridRecyclerView.getRelativeParentRect(parentRect);
    childBounds.set(parentRect);
    // RectF.contains is half-open (right and bottom edges excluded), and an empty parent rect
    // contains no point.
    return childBounds.contains(x, y);
  }
}
