/*
 * Shuts off every user-driven page turn in the pager, while programmatic turns through
 * setCurrentItem keep working.
 */
package gr.mivilin.controls.nonswipeableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link ViewPager} that the user cannot swipe: its pages change only through
 * {@link #setCurrentItem(int)} (the tabs above it), so horizontal gestures stay with the page's
 * own views (the grids scroll sideways).
 */
public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because the pager never takes the gesture, every touch stays with the page's children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the pager itself are not consumed, so they pass back up to its
        // parent.
        return false;
    }

    /**
     * Keyboard arrows do not turn pages either.
     */
    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
