package com.rentavan.grids.supplement2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * Detector of single taps that are fired on a Item in the {@link GridRecyclerView}. It fires a
 * {@link Callback} when the user taps on an Item and releases. The touched Item is found
 * using the {@link ChildViewFinder} set with {@link #setChildViewFinder(ChildViewFinder)}.
 * Only one {@link Callback} can be set, using {@link #setCallback(Callback)}.
 * Touch events are only observed, never intercepted.
*/
public final class ItemSingleTapDetector implements RecyclerView.OnItemTouchListener {

	/**
	 * <p>
	 * An interface used to notify every time a single tap gesture is fired on GridRecyclerView's
	 * item.
	 * </p>
	 */
	public interface Callback {

		/**
		 * Called upon tapping on a GridRecyclerView's item.
		 *
		 * @param viewHolder the view holder of the tapped item
		 * @param position the adapter position of the tapped item
		 */
		void onItemSingleTap(RecyclerView.ViewHolder viewHolder, int position);
	}


    /**
     * While null, taps are ignored.
     */
    private ChildViewFinder childViewFinder;
	private final GestureDetector gestureDetector;
    /**
     * Taken from each intercepted event because onSingleTap needs it. Null until the first event.
     */
    private GridRecyclerView gridRecyclerView;

    /**
	 * The callback to be notified on single taps.
	 */
	private Callback singleTapCallback;

	public ItemSingleTapDetector(Context context) {
		// Only onSingleTapUp acts. The other return values are unused because
		// onInterceptTouchEvent discards the detector's result.
		gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent motionEvent) {
				onSingleTap(motionEvent);
				return true;
			}

			@Override
			public boolean onDown(MotionEvent motionEvent) {
				return true;
			}

			@Override
			public void onShowPress(MotionEvent motionEvent) {}

			@Override
			public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v2) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent motionEvent) {}

			@Override
			public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v2) {
				return false;
			}
		});
		// With long press off, a press held past the timeout and released without moving still
		// reports a single tap.
		gestureDetector.setIsLongpressEnabled(false);
	}

	private void onSingleTap(MotionEvent motionEvent) {
        if (childViewFinder == null) return;
        View touchedView = childViewFinder.findChildViewUnder(gridRecyclerView, motionEvent.getX(), motionEvent.getY());
		if (touchedView != null && singleTapCallback != null) {
            // The callback gets the adapter position, which can be NO_POSITION while adapter
            // changes are pending.
            RecyclerView.ViewHolder viewHolder = gridRecyclerView.getChildViewHolder(touchedView);
            int adapterPosition = viewHolder.getAdapterPosition();
			singleTapCallback.onItemSingleTap(viewHolder, adapterPosition);
        }
	}

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Refreshed before the detector runs, because onSingleTapUp may call onSingleTap during
        // this same event.
        gridRecyclerView = (GridRecyclerView)recyclerView;
        gestureDetector.onTouchEvent(motionEvent);
        // Never intercepts, so children and other listeners still receive the whole gesture.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        /*
            ItemSingleTapDetector does not intercept any touch events, therefore this is never
            needed.
         */
    }

    /**
	 * Sets a {@link com.rentavan.grids.supplement2.ItemSingleTapDetector.Callback}
	 * to be fired on single tap events.
	 *
	 * @param callback the {@link com.rentavan.grids.supplement2.ItemSingleTapDetector.Callback}
	 *                 to be fired on single tap events.
	 * @see Callback
	 */
	public void setCallback(Callback callback) {
		// Replaces any earlier callback. Null stops notifications.
		this.singleTapCallback = callback;
	}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {}

    public final void setChildViewFinder(ChildViewFinder childViewFinder) {
        this.childViewFinder = childViewFinder;
    }
}
