package com.rentavan.grids.supplement2;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * This class detects long press drag events which occur on an Item in a
 * {@link GridRecyclerView}. A drag starts once a touch has been held down for the long press
 * timeout without moving further than the touch slop; from then on all touch events are
 * intercepted and forwarded to the registered {@link OnItemDragListener}s until the touch is
 * released or cancelled.
 *
 * @see #addOnItemDragListener(OnItemDragListener)
 * @see #removeOnItemDragListener(OnItemDragListener)
 */
public class ItemDragDetector implements RecyclerView.OnItemTouchListener {

    /**
     * Listeners are added non-null and notified through ListenerList.
     */
    private final ListenerList<OnItemDragListener> dragListeners = new ListenerList<OnItemDragListener>();
    /**
     * Distance in pixels a touch may move from the down point and still count as a press.
     */
    private int touchSlop;
    private ChildViewFinder childViewFinder;
    private float downX, downY;
    private boolean dragging = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the detector, which is
     * where the long-press runnable runs.
     */
    private final Handler handler = new Handler();
    /**
     * Long-press timer for the current gesture. Null when none is pending.
     */
    private Runnable pendingLongPress;

    public ItemDragDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Returns the adapter position of the Item found under the given coordinates. If no
     * {@link #childViewFinder} has been set, {@link RecyclerView#NO_POSITION} will be returned.
     *
     * @param recyclerView the {@link GridRecyclerView} to search
     * @param x            X component of the coordinate.
     * @param y            Y component of the coordinate.
     *
     * @return the adapter position of the Item under the coordinates, or
     * {@link RecyclerView#NO_POSITION} if no child view was found.
     */
    public final int getItemPosition(RecyclerView recyclerView, float x, float y) {
        if (childViewFinder == null) return RecyclerView.NO_POSITION;
        View touchedView = childViewFinder.findChildViewUnder((GridRecyclerView)recyclerView, x, y);
        if (touchedView == null) return RecyclerView.NO_POSITION;
        // This can still be NO_POSITION while adapter changes are pending.
        return recyclerView.getChildViewHolder(touchedView).getAdapterPosition();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        // Once dragging, each event is forwarded and consumed here.
        if (dragging) {
            /*
             * We've started dragging therefore it's already been determined the current motion
             * event information should be intercepted
             */
            onTouchEvent(recyclerView, motionEvent);
            // The event is passed on by hand because returning true alone does not deliver this
            // same event to onTouchEvent.
            return true;
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                /*
                    Coordinates of last down event, use to determine if the touch has moved outside
                    accepted bounds
                 */
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                // A new timer starts on every down. It fires after the long-press timeout unless a
                // move past the slop, an up or a cancel removes it first.
                pendingLongPress = new LongPressRunnable((GridRecyclerView)recyclerView);
                handler.postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving back inside the slop afterwards does not restart the timer.
                if (!isWithinTouchSlop(motionEvent))
                    handler.removeCallbacks(pendingLongPress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling before the timeout stops the pending long press.
                reset();
                break;
            default:
                break;
        }

        // True only if the long press fired since the last event, so this event starts the
        // interception.
        return dragging;
    }

    private boolean isWithinTouchSlop(MotionEvent motionEvent) {
        // The slop is checked per axis, so the area is a square. With slop 8, a move of 6 on both
        // x and 6 on y still counts.
        return Math.abs(motionEvent.getX() - downX) <= touchSlop
                && Math.abs(motionEvent.getY() - downY) <= touchSlop;
    }

    @Override
    public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent e) {

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:

                // Listeners get the coordinates of the current move.
                dragListeners.notifyListeners(new ListenerList.Notifier<OnItemDragListener>() {
                    @Override
                    public void notifyListener(OnItemDragListener listener) {
                        listener.onItemDrag(ItemDragDetector.this, e.getX(), e.getY(), (GridRecyclerView)recyclerView);
                    }
                });
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragListeners.notifyListeners(new ListenerList.Notifier<OnItemDragListener>() {
                    @Override
                    public void notifyListener(OnItemDragListener listener) {
                        listener.onItemReleaseDrag(ItemDragDetector.this, e.getX(), e.getY(), (GridRecyclerView)recyclerView);
                    }
                });
                // Clears the drag so the next down starts a fresh detection.
                dragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
        // We observe touch events, therefore we do not need to process anything here.
    }

    /**
     * Adds a {@link com.rentavan.grids.supplement2.ItemDragDetector.OnItemDragListener} to be notified when a long press drag event occurs.
     *
     * @param onItemDragListener the listener to add
     * @throws IllegalArgumentException if the param is <code>null</code>
     * @see OnItemDragListener
     */
    public final void addOnItemDragListener(OnItemDragListener onItemDragListener) {
        // Rejecting null here keeps notification free of null listeners.
        if (onItemDragListener == null) {
            throw new IllegalArgumentException("Cannot add a null " + OnItemDragListener.class.getSimpleName());
        }
        dragListeners.add(onItemDragListener);
    }

    /**
     * Removes a {@link com.rentavan.grids.supplement2.ItemDragDetector.OnItemDragListener} which has previously been added using
     * {@link #addOnItemDragListener(OnItemDragListener)} to stop it from being notified about long
     * press drag events.
     *
     * @param onItemDragListener the listener to remove
     * @see OnItemDragListener
     */
    public final void removeOnItemDragListener(OnItemDragListener onItemDragListener) {
        dragListeners.remove(onItemDragListener);
    }

    private void reset() {
        handler.removeCallbacks(pendingLongPress);
        // Clears the stored down point along with the timer and drag state.
        downX = downY = 0;
        dragging = false;
        pendingLongPress = null;
    }

    /**
     * Sets the {@link ChildViewFinder} used by {@link #getItemPosition(RecyclerView, float, float)}.
     *
     * @param childViewFinder the finder to use
     * @see ChildViewFinder
     */
    public final void setChildViewFinder(ChildViewFinder childViewFinder) {
        this.childViewFinder = childViewFinder;
    }

    /**
     * <p>
     * An interface used to notify every change that happens during a long press drag on a {@link GridRecyclerView}.
     * </p>
     */
    public interface OnItemDragListener {
        /**
         * Called when a long press drag event starts.
         *
         * @param itemDragDetector     the {@link ItemDragDetector} detecting long press drag events
         * @param x                     the X position of the initial touch
         * @param y                     the Y position of the initial touch
         * @param recyclerView          the {@link GridRecyclerView} the long press occurred on
         */
        void onItemStartDrag(ItemDragDetector itemDragDetector, float x, float y, GridRecyclerView recyclerView);

        /**
         * Called upon a move event during the long press drag.
         *
         * @param itemDragDetector     the {@link ItemDragDetector} detecting long press drag events
         * @param x                     the X position of the move
         * @param y                     the Y position of the move
         * @param recyclerView          the {@link GridRecyclerView} the long press occurred on
         */
        void onItemDrag(ItemDragDetector itemDragDetector, float x, float y, GridRecyclerView recyclerView);

        /**
         * Called when the long press drag ends or is cancelled.
         *
         * @param itemDragDetector     the {@link ItemDragDetector} detecting long press drag events
         * @param x                     the X position of the release
         * @param y                     the Y position of the release
         * @param recyclerView          the {@link GridRecyclerView} the long press occurred on
         */
        void onItemReleaseDrag(ItemDragDetector itemDragDetector, float x, float y, GridRecyclerView recyclerView);
    }

    /**
     * Runs on the handler thread after the long-press timeout. It sets dragging so the next event
     * is intercepted.
     */
    private class LongPressRunnable implements Runnable {

        private GridRecyclerView recyclerView;

        LongPressRunnable(GridRecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void run() {
            dragging = true;
            dragListeners.notifyListeners(new ListenerList.Notifier<OnItemDragListener>() {
                @Override
                public void notifyListener(OnItemDragListener listener) {
                    // Listeners get the down coordinates, not the latest ones.
                    listener.onItemStartDrag(ItemDragDetector.this, downX, downY, recyclerView);
                }
            });
        }
    }
}
