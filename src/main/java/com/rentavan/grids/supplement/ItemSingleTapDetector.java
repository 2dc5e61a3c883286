package com.rentavan.grids.supplement;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core.GridRecyclerView;

/**
 * {@link RecyclerView.OnItemTouchListener} that detects single taps on
 * {@link GridRecyclerView}. Register instances of this to {@link RecyclerView}s
 * using {@link RecyclerView#addOnItemTouchListener(RecyclerView.OnItemTouchListener)}.
 * Simply creating an OnItemTouchListener is not enough.
 */
public final class ItemSingleTapDetector implements RecyclerView.OnItemTouchListener {
  /**
   * Callback for single tap events.
   */
  public interface Callback {
    /**
     * Called when an item is tapped.
     * @param viewHolder ViewHolder of the tapped item.
     * @param adapterPosition Adapter position of the tapped item.
     */
    void onItemSingleTap(RecyclerView.ViewHolder viewHolder, int adapterPosition);
  }

  private final GestureDetector gestureDetector;
  // Can be injected. Used to find the item view under a touch point.
  private ChildViewFinder childViewFinder;
  // Populated during onIntercept. Used when dispatching a single tap.
  private GridRecyclerView gridView;

  // Callback for single tap events.
  private Callback callback;

  /**
   * The gesture detector only reports single taps. Its results never consume touch events.
   */
  public ItemSingleTapDetector(Context context) {
    this.gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        // This detector's result is ignored by onInterceptTouchEvent, so true here has no effect
        // on event delivery.
        dispatchSingleTap(e);
        return true;
      }

      @Override
      public boolean onDown(MotionEvent e) {
        return true;
      }

      @Override
      public void onShowPress(MotionEvent e) {

      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
      }

      /* No need to implement the following. */

      @Override
      public void onLongPress(MotionEvent e) {
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
      }
    });
    // Only single taps are of interest, so long presses are not detected.
    this.gestureDetector.setIsLongpressEnabled(false);
  }

  /**
   * Runs on the MotionEvent that ends the tap, after gridView has been set for that event.
   */
  private void dispatchSingleTap(MotionEvent event) {
    if (childViewFinder == null) {
      // Do nothing if the view finder is not set.
      return;
    }
    // gridView must not be null here. It is assigned in onInterceptTouchEvent before the gesture
    // detector sees the event.
    View childViewUnder = childViewFinder.findChildViewUnder(gridView, event.getX(), event.getY());

    if(childViewUnder != null && callback != null) {
      RecyclerView.ViewHolder viewHolder = gridView.getChildViewHolder(childViewUnder);
      // The adapter position may be NO_POSITION if the adapter has pending changes. Callbacks
      // should check for it.
      callback.onItemSingleTap(viewHolder, viewHolder.getAdapterPosition());
    }
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    // Must come before the gesture detector call, so a tap is resolved against the RecyclerView
    // that received this event.
    this.gridView = (GridRecyclerView) recyclerView;

    // Manually notify the gesture detector of touch events.
    gestureDetector.onTouchEvent(e);

    // Always return false to allow other items to process the event.
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    // Single tap is handled in onIntercept.
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    // No-op.
  }

  /**
   * Sets the callback for single tap events.
   * @param callback Callback for single tap events.
   */
  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Injects a {@link ChildViewFinder}. This is used to find the subview
   * corresponding to a touch event.
   * @param childViewFinder Instance of {@link ChildViewFinder } used to find the
   * item view that a touch event corresponds to.
   */
  public final void setChildViewFinder(ChildViewFinder childViewFinder) {
    this.childViewFinder = childViewFinder;
  }
}
