package com.rentavan.grids.supplement;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core.GridRecyclerView;

/**
 * Detects drags of {@link GridRecyclerView} items that start with a long press.
 */
public class ItemDragDetector implements RecyclerView.OnItemTouchListener {
  /**
   * Shared with the other detector through setChildViewFinder. While null, every position lookup
   * gives NO_POSITION.
   */
  private ChildViewFinder childViewFinder;

  // Primitive list of OnItemDragListeners.
  private final ListenerList<OnItemDragListener> dragListeners = new ListenerList<>();

  // Pending task that starts the drag once the long press timeout has passed.
  private Runnable longPressTask;

  // Whether we are currently dragging.
  private boolean dragging = false;

  // Coordinates of the touch that started the gesture.
  private float startX;
  private float startY;

  // Slop for touches. Long presses outside this area will not trigger.
  private int touchSlop;

  /**
   * Bound to the looper of the constructing thread, so the long press task runs on the thread that
   * delivers touch events.
   */
  private final Handler handler = new Handler();

  public ItemDragDetector(Context context) {
    // Grab the touch slop from the view configuration.
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * Event interface that can be registered with an {@link ItemDragDetector}.
   */
  public interface OnItemDragListener {
    /**
     * Called when an item drag has started.
     * @param detector ItemDragDetector that the event originated from.
     * @param x X coordinate of the drag.
     * @param y Y coordinate of the drag.
     * @param recyclerView RecyclerView that the event originated from.
     */
    void onItemStartDrag(ItemDragDetector detector, float x, float y, GridRecyclerView recyclerView);

    /**
     * Called when the user is dragging the item.
     * @param detector ItemDragDetector that the event originated from.
     * @param x X coordinate of the drag.
     * @param y Y coordinate of the drag.
     * @param recyclerView RecyclerView that the event originated from.
     */
    void onItemDrag(ItemDragDetector detector, float x, float y, GridRecyclerView recyclerView);

    /**
     * Called when the user has finished dragging.
     * @param detector ItemDragDetector that the event originated from.
     * @param x X coordinate of the drag.
     * @param y Y coordinate of the drag.
     * @param recyclerView RecyclerView that the event originated from.
     */
    void onItemReleaseDrag(ItemDragDetector detector, float x, float y, GridRecyclerView recyclerView);
  }

  /**
   * Returns NO_POSITION when no finder is set or no child is found. The RecyclerView must be a
   * GridRecyclerView, or the cast throws.
   */
  public final int getItemPosition(RecyclerView recyclerView, float x, float y) {
    if (childViewFinder == null) {
      return RecyclerView.NO_POSITION;
    }

    View itemView = childViewFinder.findChildViewUnder((GridRecyclerView)recyclerView, x, y);
    if (itemView == null) {
      return RecyclerView.NO_POSITION;
    }

    // May still be NO_POSITION if the adapter has pending updates.
    return recyclerView.getChildViewHolder(itemView).getAdapterPosition();
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    // dragging is set by LongPressRunnable between events. From the next event on, this listener
    // claims the gesture and feeds it to the drag handling.
    if(dragging) {
      // While dragging, all events are passed on to onTouchEvent and swallowed.
      onTouchEvent(recyclerView, event);
      return true;
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        startX = event.getX();
        startY = event.getY();

        // Start waiting for long press.
        longPressTask = new LongPressRunnable((GridRecyclerView) recyclerView);
        // If the touch is not moved past the slop or released before the timeout, the task sets
        // dragging and fires onItemStartDrag.
        handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());

        break;
      case MotionEvent.ACTION_MOVE:
        if (!isWithinTouchSlop(event)) {
          // The touch has moved away too far.
          // We are not interested in tap gestures any more.
          handler.removeCallbacks(longPressTask);
        }
        break;
      case MotionEvent.ACTION_UP:
        // Fall through.
      case MotionEvent.ACTION_CANCEL:
          // Clears the pending task and start point so a released or cancelled press never starts
          // a drag later.
          resetDrag();
    }

    // Stays false until the long press task has run, so taps and scrolls reach other listeners.
    return dragging;
  }

  /**
   * Determines if the given motion event indicates a touch that is still within
   * the touch slop of the touch that initiated any potential gesture.
   * @param event Motion event indicating a move.
   * @return True if the event is still within the touch slop, false otherwise.
   */
  private boolean isWithinTouchSlop(MotionEvent event) {
    // The slop is a square box, not a circle. With a slop of 8, a move of dx=8, dy=8 is still
    // inside, and dx=9 is outside.
    return Math.abs(event.getX() - startX) <= touchSlop &&
            Math.abs(event.getY() - startY) <= touchSlop;
  }

  @Override
  public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        dragListeners.dispatch(new ListenerList.ListenerCall<OnItemDragListener>() {
          @Override
          public void call(OnItemDragListener listener)
          {
            listener.onItemDrag(ItemDragDetector.this, event.getX(), event.getY(),
                (GridRecyclerView)recyclerView);
          }
        });
        break;
      case MotionEvent.ACTION_UP:
        // Fall through.
      case MotionEvent.ACTION_CANCEL:
        dragListeners.dispatch(new ListenerList.ListenerCall<OnItemDragListener>() {
          @Override
          public void call(OnItemDragListener listener)
          {
            listener.onItemReleaseDrag(ItemDragDetector.this, event.getX(), event.getY(),
                (GridRecyclerView)recyclerView);
          }
        });
        // Only dragging is cleared here. The next ACTION_DOWN sets a new start point and task.
        dragging = false;
        break;
    }
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    // Ignored.
  }

  /**
   * Add a listener for item drag events.
   * @param listener Listener.
   */
  public final void addOnItemDragListener(OnItemDragListener listener) {
    if (listener == null) {
      // Rejected at once, because a null entry would fail only later, during dispatch.
      throw new IllegalArgumentException("Cannot add a null "+OnItemDragListener.class.getSimpleName());
    }

    dragListeners.add(listener);
  }

  /**
   * Remove a listener for item drag events.
   * @param listener Listener.
   */
  public final void removeOnItemDragListener(OnItemDragListener listener) {
    dragListeners.remove(listener);
  }

  private void resetDrag() {
    // Stop waiting for long press.
    handler.removeCallbacks(longPressTask);

    // Reset start X and Y.
    startX = 0;
    startY = 0;

    // Drop the pending long press task.
    longPressTask = null;
    dragging = false;
  }

  /**
   * Sets the child view finder used to find the item under a touch point.
   * @param childViewFinder Child view finder instance.
   */
  public final void setChildViewFinder(ChildViewFinder childViewFinder) {
    this.childViewFinder = childViewFinder;
  }

  /**
   * {@link Runnable} that in run signals to listeners that a long press has occurred.
   */
  private class LongPressRunnable implements Runnable {
    /** RecyclerView that was touched. */
    private GridRecyclerView recyclerView;

    LongPressRunnable(GridRecyclerView recyclerView){
      this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
      dragging = true;
      dragListeners.dispatch(new ListenerList.ListenerCall<OnItemDragListener>() {
        @Override
        public void call(OnItemDragListener listener)
        {
          // Reports the ACTION_DOWN point, not where the finger is when the timeout fires.
          listener.onItemStartDrag(ItemDragDetector.this, startX, startY, recyclerView);
        }
      });
    }
  }
}
