package com.rentavan.grids.supplement2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

/**
 * A class for configuring the styles of {@link TextColumnSpec} objects.
 */
public class TextColumnStyle {

	/**
	 * These fields are package-private so that TextColumnSpec can load theme values into them
	 * directly.
	 */
	StyleValue<Float> textSize;
	StyleValue<Integer> textColor;
	StyleValue<Typeface> typeface;
	StyleValue<Integer> paddingLeft;
	StyleValue<Integer> paddingTop;
	StyleValue<Integer> paddingRight;
	StyleValue<Integer> paddingBottom;
	/**
	 * Alpha is a plain float, not a StyleValue, and TextColumnSpec never loads it from the theme.
	 */
	float alpha;
	StyleValue<Integer> gravity;
	StyleValue<Integer> backgroundColor;

	private OnStyleChangedListener listener;

	public TextColumnStyle() {
		backgroundColor = new StyleValue<Integer>(Color.TRANSPARENT);
		gravity = new StyleValue<Integer>(Gravity.NO_GRAVITY);
		textColor = new StyleValue<Integer>(Color.BLACK);
		typeface = new StyleValue<Typeface>(Typeface.DEFAULT);
		// This is a pixel value, because bindings apply text size in px. For a column,
		// onColumnAdded replaces it with an sp-derived size.
		textSize = new StyleValue<Float>(24f);
		paddingLeft = new StyleValue<Integer>(0);
		paddingTop = new StyleValue<Integer>(0);
		paddingRight = new StyleValue<Integer>(0);
		paddingBottom = new StyleValue<Integer>(0);
		alpha = 1f;
	}

	/**
	 * Gets the colour of the text.
	 * 
	 * @return The current text colour.
	 */
	public int getTextColor() {
		return textColor.value;
	}

	/**
	 * Sets the colour of the text.
	 * 
	 * @param newTextColor
	 *            The new text colour.
	 */
	public void setTextColor(int newTextColor) {
		// The comparison is made before set, so the listener fires only when the value really
		// changes. It does not fire when the same colour is set again.
		boolean changed = textColor.value != newTextColor;
		
		textColor.set(newTextColor);
				
		if (listener != null && changed) {
			listener.onStyleChanged();
		}
	}

	/**
	 * Gets the background colour of the cell
	 * 
	 * @return The current background colour
	 */
	public int getBackgroundColor() {
		return backgroundColor.value;
	}

	/**
	 * Sets the background colour of the {@link TextColumnSpec} views.
	 * 
	 * @param newBackgroundColor
	 *            The new background colour
	 */
	public void setBackgroundColor(int newBackgroundColor) {
		boolean changed = backgroundColor.value != newBackgroundColor;
		
		backgroundColor.set(newBackgroundColor);

		if (listener != null && changed) {
			listener.onStyleChanged();
		}
	}

	/**
	 * Gets the gravity to apply to the text
	 * 
	 * @return The gravity
	 */
	public int getGravity() {
		return gravity.value;
	}

	/**
	 * Sets the gravity used to arrange text within a row represented by this
	 * {@link TextColumnSpec}.
	 * 
	 * @see android.widget.TextView#setGravity(int)
	 * 
	 * @param newGravity
	 *            New gravity to use.
	 */
	public void setGravity(int newGravity) {
		boolean changed = gravity.value != newGravity;
		
		gravity.set(newGravity);

		if (listener != null && changed) {
			listener.onStyleChanged();
		}
	}

	/**
	 * Gets the text size
	 * 
	 * @return the text size
	 */
	public float getTextSize() {
		return textSize.value;
	}

	/**
	 * Sets the text size for the {@link TextColumnSpec} views.
	 * 
	 * @param newTextSize
	 *            The new text size.
	 */
	public void setTextSize(float newTextSize) {
		// Floats are compared with a small tolerance, so differences of 0.00001 or less do not
		// trigger a refresh.
		boolean changed = Math.abs(textSize.value - newTextSize) > 0.00001f;
		
		textSize.set(newTextSize);

		if (listener != null && changed) {
			listener.onStyleChanged();
		}
	}

	/**
	 * Gets the typeface used for the text content
	 * 
	 * @return The typeface
	 */
	public Typeface getTypeface() {
		return typeface.value;
	}

	/**
	 * Sets the {@link TextColumnSpec}'s {@link Typeface}.
	 * 
	 * @see android.widget.TextView#setTypeface(Typeface)
	 * 
	 * @param newTypeface
	 *            The new Typeface to use.
	 */
	public void setTypeface(Typeface newTypeface) {
		// Null is a valid typeface. A change is counted when exactly one side is null, or when
		// both are non-null and not equal.
		boolean changed = false;
		if (newTypeface == null && typeface.value != null) {
			changed = true;
		}
		else if(newTypeface != null && (typeface.value == null || !typeface.value.equals(newTypeface))) {
			changed = true;
		}
		typeface.set(newTypeface);

		if (listener != null && changed) {
			listener.onStyleChanged();
		}
	}

	/**
	 * Gets the current left padding
	 * 
	 * @return the current left padding
	 */
	public int getPaddingLeft() {
		return paddingLeft.value;
	}

	/**
	 * Gets the current top padding
	 * 
	 * @return the current top padding
	 */
	public int getPaddingTop() {
		return paddingTop.value;
	}

	/**
	 * Gets the current right padding
	 * 
	 * @return the current right padding
	 */
	public int getPaddingRight() {
		return paddingRight.value;
	}

	/**
	 * Gets the current bottom padding
	 * 
	 * @return the current bottom padding
	 */
	public int getPaddingBottom() {
		return paddingBottom.value;
	}

	/**
	 * Sets the padding for the {@link TextColumnSpec}. Has the same effect as
	 * calling the {@link android.view.View#setPadding(int, int, int, int)} method on the
	 * individual views backing this {@link TextColumnSpec}.
	 * 
	 * @see android.view.View#setPadding(int, int, int, int)
	 * 
	 * @param newPaddingLeft
	 *            The new left padding.
	 * @param newPaddingTop
	 *            The new top padding.
	 * @param newPaddingRight
	 *            The new right padding.
	 * @param newPaddingBottom
	 *            The new bottom padding.
	 */
	public void setPadding(int newPaddingLeft, int newPaddingTop,
			int newPaddingRight, int newPaddingBottom) {
		// Change detection covers all four sides together, and all four are set before notifying.
		// Setting all four sides therefore causes at most one refresh.
		boolean changed = hasPaddingChanged(newPaddingLeft, newPaddingTop, newPaddingRight, newPaddingBottom);
		
		paddingLeft.set(newPaddingLeft);
		paddingTop.set(newPaddingTop);
		paddingRight.set(newPaddingRight);
		paddingBottom.set(newPaddingBottom);
		
		if (listener != null && changed) {
			listener.onStyleChanged();
		}
	}

	private boolean hasPaddingChanged(int newPaddingLeft, int newPaddingTop, int newPaddingRight, int newPaddingBottom) {
		return newPaddingLeft != paddingLeft.value
				|| newPaddingTop != paddingTop.value
				|| newPaddingRight != paddingRight.value
				|| newPaddingBottom != paddingBottom.value;
	}

	/**
	 * Gets the current alpha value
	 * 
	 * @return the current alpha value
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Sets the alpha, which is the degree to which anything 'behind' this view will
	 * be visible. Zero makes this view completely transparent. One makes it
	 * opaque.
	 * 
	 * @see android.view.View#setAlpha(float)
	 * 
	 * @param newAlpha
	 *            The new alpha.
	 */
	public void setAlpha(float newAlpha) {
		// This uses the same tolerance as text size. No range check is made here.
		boolean changed = Math.abs(alpha - newAlpha) > 0.00001f;

		this.alpha = newAlpha;
		
		if (listener != null && changed) {
			listener.onStyleChanged();
		}
	}

	/**
	 * Sets an {@link OnStyleChangedListener} to notify the listener of changes 
	 * to this object.
	 * 
	 * @hide
	 */
	public void setOnStyleChangedListener(OnStyleChangedListener listener) {
		// Only one listener is kept. A later call replaces the earlier one, and null stops
		// notifications.
		this.listener = listener;
	}
}
