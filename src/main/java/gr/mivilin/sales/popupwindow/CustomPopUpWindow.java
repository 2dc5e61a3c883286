/*
 * Wraps an Android PopupWindow tied to an anchor view and places it next to that anchor. The
 * anchored constructor creates the window, installs the outside-touch dismiss and only then calls
 * onCreate, so subclass field initializers have not yet run when onCreate does and setContentView
 * must be called from there. showLikeQuickAction later measures that content and works out where
 * it fits on screen.
 */
package gr.mivilin.sales.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A quick-action popup shown next to an anchor view. Subclasses fill it in {@link #onCreate()},
 * which runs from the constructor, by calling {@link #setContentView(int)}; the inflated content is
 * then available as {@link #root}. A touch outside the popup dismisses it.
 */
public abstract class CustomPopUpWindow {

	protected View anchor;
	protected PopupWindow window;
	protected View root;

	/**
	 * A popup without an anchor; it has no window and {@link #showLikeQuickAction()} does nothing.
	 */
	protected CustomPopUpWindow() {
	}

	public CustomPopUpWindow(View anchor) {
		this.anchor = anchor;
		Context context = anchor.getContext();
		this.window = new PopupWindow(context);
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch dismisses and is consumed; any other event returns false and
				// reaches the popup as usual.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
		onCreate();
	}

	/** Called from the constructor: the subclass sets its content here. */
	protected abstract void onCreate();

	public void setContentView(View root) {
		this.root = root;
		// With the no-anchor constructor there is no window, so only root is stored.
		if (window != null)
			window.setContentView(root);
	}

	public void setContentView(int layoutResID) {
		// Requires an anchor, because the inflater comes from the anchor's context.
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout root's own layout params are not applied;
		// showLikeQuickAction sets wrap-content params itself.
		setContentView(inflater.inflate(layoutResID, null));
	}

	/**
	 * Shows the popup below the anchor, or above it when there is no room below, aligned with the
	 * anchor's left edge but kept inside the screen.
	 */
	public void showLikeQuickAction() {
		if (window == null || root == null || anchor == null)
			return;
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED lets the content take its natural size, which the placement below uses.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;

		// Example: screen 1080 wide, popup 400, anchor left 900 gives x = min(900, 680) = 680,
		// ending at the right edge; a popup wider than the screen gets x 0.
		int xPos = Math.max(0, Math.min(anchorRect.left, screenWidth - rootWidth));
		int yPos = anchorRect.bottom;
		// Example: screen 1920 high, anchor from 1700 to 1800, popup 300: 1800 + 300 > 1920, so y
		// = 1700 - 300 = 1400, above the anchor.
		if (yPos + rootHeight > screenHeight)
			yPos = Math.max(0, anchorRect.top - rootHeight);

		// With NO_GRAVITY, x and y place the popup's top-left corner.
		window.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, xPos, yPos);
	}

	public void dismiss() {
		if (window != null)
			window.dismiss();
	}
}
