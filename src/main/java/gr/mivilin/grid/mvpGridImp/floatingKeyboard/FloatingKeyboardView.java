/*
 * A KeyboardView that show makes visible and enabled and hide makes gone and disabled. When
 * bottom-centre alignment is off, show queues placeNear on the view; placeNear maps the focused
 * view's bounds into the parent's coordinates and moves the keyboard only by translation. The
 * laid-out position therefore stays the origin, and setAllignBottomCenter(true) returns there by
 * clearing the translation.
 */
package gr.mivilin.grid.mvpGridImp.floatingKeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The grid's own numeric keyboard, laid over the grid instead of the system soft keyboard. It is
 * hidden until a numeric cell takes focus. Aligned to the bottom centre
 * ({@link #setAllignBottomCenter(boolean)}) it stays where the layout puts it; otherwise it is
 * moved just below the focused cell (or above it when there is no room below), kept inside its
 * parent.
 */
public class FloatingKeyboardView extends KeyboardView {

    private boolean mAllignBottomCenter;
    private final Rect mFocusedRect = new Rect();

    public FloatingKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllignBottomCenter(boolean allignBottomCenter) {
        mAllignBottomCenter = allignBottomCenter;
        if (allignBottomCenter) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    /**
     * Shows the keyboard for the given focused view.
     */
    public void show(View focusedView) {
        setVisibility(VISIBLE);
        setEnabled(true);
        if (!mAllignBottomCenter && focusedView != null && getParent() instanceof ViewGroup) {
            // The keyboard must be measured before it can be placed.
            post(new Runnable() {
                @Override
                public void run() {
                    placeNear(focusedView);
                }
            });
        }
    }

    private void placeNear(View focusedView) {
        final ViewGroup parent = (ViewGroup) getParent();
        // The keyboard or the focused view may have been detached between show and the queued run.
        if (parent == null || focusedView.getParent() == null) {
            return;
        }
        focusedView.getDrawingRect(mFocusedRect);
        try {
            parent.offsetDescendantRectToMyCoords(focusedView, mFocusedRect);
        } catch (IllegalArgumentException e) {
            // The focused view is not inside the keyboard's parent; keep the layout's place.
            return;
        }
        final int width = getWidth();
        final int height = getHeight();
        int left = mFocusedRect.centerX() - width / 2;
        // The keyboard is centred under the cell, then clamped to the parent: with a parent width
        // of 1000, a keyboard width of 400 and a cell centre at 900, left 700 becomes 600.
        left = Math.max(0, Math.min(left, parent.getWidth() - width));
        int top = mFocusedRect.bottom;
        // The keyboard flips above the cell when it would pass the parent's bottom; when there is
        // no room above either, top becomes 0.
        if (top + height > parent.getHeight()) {
            top = Math.max(0, mFocusedRect.top - height);
        }
        // Translation is relative to the laid-out left and top, so subtracting them puts the
        // keyboard at left and top in parent coordinates.
        setTranslationX(left - getLeft());
        setTranslationY(top - getTop());
    }

    public void hide() {
        setVisibility(GONE);
        setEnabled(false);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
