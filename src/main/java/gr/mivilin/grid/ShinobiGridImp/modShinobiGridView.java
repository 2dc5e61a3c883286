/*
 * Extends the grid view so that, while diagonal scrolling is off, each touch gesture is locked to
 * the axis it first moves along. dispatchTouchEvent records the down point and picks an axis once
 * the movement passes the touch slop. From then on it gives the superclass copies of the events
 * with the other coordinate pinned to the down point. The lock clears on up, cancel, a new down or
 * a change of the setting. With diagonal scrolling on, the default, events pass through untouched.
 */
package gr.mivilin.grid.ShinobiGridImp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.rentavan.grids.core2.ShinobiGridView;

/**
 * The grid view of the app's grids: a {@link ShinobiGridView} whose touch scrolling can be held to
 * one direction per gesture. With diagonal scrolling off ({@link #hasSplitScroll(boolean)} false)
 * a drag moves the grid only along the direction it first moved in (past the touch slop), so a
 * mostly vertical swipe does not shift the columns sideways.
 */
public class modShinobiGridView extends ShinobiGridView {

    /**
     * No axis chosen yet: events pass to the grid unchanged until movement decides one.
     */
    private static final int AXIS_NONE = 0;
    private static final int AXIS_HORIZONTAL = 1;
    private static final int AXIS_VERTICAL = 2;

    private boolean mDiagonalScroll = true;
    /**
     * The distance in pixels a finger must move before the gesture counts as a drag, scaled for
     * the display.
     */
    private int mTouchSlop;
    /**
     * The down point in view coordinates; it is updated only while diagonal scrolling is off.
     */
    private float mDownX;
    private float mDownY;
    private int mLockedAxis = AXIS_NONE;

    public modShinobiGridView(Context context) {
        super(context);
        init(context);
    }

    public modShinobiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public modShinobiGridView(Context context, int themeRes) {
        super(context, themeRes);
        init(context);
    }

    /**
     * Every constructor calls this, so the slop is set however the view is created.
     */
    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param diagonalScroll true lets a drag scroll both ways at once; false holds each drag to
     *                       the direction it started in.
     */
    public void hasSplitScroll(boolean diagonalScroll) {
        mDiagonalScroll = diagonalScroll;
        // Clearing the lock keeps an axis chosen under the old setting from lasting into the next
        // events.
        mLockedAxis = AXIS_NONE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDiagonalScroll) {
            // This path skips all the tracking, so mDownX and mDownY go stale while diagonal
            // scrolling is on.
            return super.dispatchTouchEvent(ev);
        }
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mLockedAxis = AXIS_NONE;
        } else if (action == MotionEvent.ACTION_MOVE && mLockedAxis == AXIS_NONE) {
            final float dx = Math.abs(ev.getX() - mDownX);
            final float dy = Math.abs(ev.getY() - mDownY);
            if (Math.max(dx, dy) > mTouchSlop) {
                // With a slop of 16px, dx 20 and dy 5 pass the slop and lock horizontal. A tie, dx
                // equal to dy, locks vertical.
                mLockedAxis = dx > dy ? AXIS_HORIZONTAL : AXIS_VERTICAL;
            }
        }

        boolean handled;
        if (mLockedAxis == AXIS_NONE) {
            // The down event and moves still within the slop reach the grid unchanged.
            handled = super.dispatchTouchEvent(ev);
        } else {
            // The other coordinate stays where the finger went down, so the grid sees no movement
            // along it.
            final MotionEvent locked = MotionEvent.obtain(ev);
            locked.setLocation(mLockedAxis == AXIS_HORIZONTAL ? ev.getX() : mDownX,
                    mLockedAxis == AXIS_VERTICAL ? ev.getY() : mDownY);
            try {
                handled = super.dispatchTouchEvent(locked);
            } finally {
                locked.recycle();
            }
        }
        // The reset comes after dispatch, so the up or cancel event itself is still delivered
        // locked.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLockedAxis = AXIS_NONE;
        }
        return handled;
    }
}
