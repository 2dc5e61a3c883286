/*
 * A text entry with autocomplete suggestions that shows a clear icon as its right compound
 * drawable and empties itself when that icon is tapped. Every constructor runs init, which
 * attaches the icon, hides it at once and installs a touch listener. Callers then call
 * showClearButton and hideClearButton to toggle the icon. Tapping it runs the clear listener,
 * which resets text and tag to emptyContext and hides the icon again.
 */
package gr.mivilin.pocketbizorderclasses.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import gr.mivilin.pocketbizorderclasses.R;

public class CustomTextDeleteTextView extends AutoCompleteTextView{

	/**
	 * Set to true after each clear, and nothing in this class resets it, so whoever reads it must
	 * reset it.
	 */
	public boolean justCleared = false;
	public Drawable imgClearButton = getResources()
			.getDrawable(R.drawable.ic_clear_normal);

	
	/**
	 * Written as both text and tag on clear; only the constructor taking a String changes it from
	 * its initializer.
	 */
	private String emptyContext = "";
	
	public CustomTextDeleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public CustomTextDeleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	
	
	
	public CustomTextDeleteTextView(Context context,String emptyContextIn) {
		super(context);

		emptyContext = emptyContextIn;
		init();
	}
	

	public CustomTextDeleteTextView(Context context) {
		super(context);
		init();
	}

	public static interface OnClearListener {
		public void onClear();
	}

	private OnClearListener defaultClearListener = new OnClearListener() {

		@Override
		public void onClear() {
			setText(emptyContext);
			setTag(emptyContext);
			CustomTextDeleteTextView.this.hideClearButton();
		}
	};

	private OnClearListener onClearListener = defaultClearListener;
	private int myThreshold = -1;

	/**
	 * Negative thresholds are clamped to 0. The value is stored in myThreshold and passed on to
	 * super.setThreshold; a threshold of 0 is honoured through enoughToFilter.
	 */
	@Override
	public void setThreshold(int threshold) {
		// Example: -3 becomes 0, and 2 stays 2.
		myThreshold = threshold < 0 ? 0 : threshold;
		super.setThreshold(myThreshold);
	}

	@Override
	public boolean enoughToFilter() {
		// With threshold 0, filtering runs even on empty text, so suggestions can appear before
		// any typing.
		return myThreshold == 0 || super.enoughToFilter();
	}

	private void init() {
		// Set the crossE picture
		setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton,
				null);

		// Hide the crossE when it's not needed
		hideClearButton();

		// When touched
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				CustomTextDeleteTextView et = CustomTextDeleteTextView.this;
				// Index 2 is the right drawable. hideClearButton nulls every compound drawable, so
				// while the icon is hidden touches pass straight through.
				if (et.getCompoundDrawables()[2] == null)
					return false;
				// Action to let go of the crossE
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// Click on the crossE when pressed
				if (event.getX() > et.getWidth() - et.getPaddingRight()
						- imgClearButton.getIntrinsicWidth()) {
					onClearListener.onClear();
					justCleared = true;
				}
				// Returning false even after a clear lets the view still handle the touch for
				// cursor and focus.
				return false;
			}
		});
	}

	public void hideClearButton() {
		// Removes all four compound drawables, not only the right one.
		setCompoundDrawables(null, null, null, null);
	}

	public void showClearButton() {
		setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton,
				null);
	}
}
