package com.rentavan.grids.supplement;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

/**
 * Each {@link TextColumnSpec} has many {@link TextColumnStyle} properties which can be used
 * to override the default grid styles, as set in your theme.
 */
public class TextColumnStyle {

	// style changed listener
	private OnStyleChangedListener styleChangedListener;

	// backgroundColor
	StyleProperty<Integer> backgroundColor;

	// gravity
	StyleProperty<Integer> gravity;

	// textColor
	StyleProperty<Integer> textColor;

	// typeface
	StyleProperty<Typeface> typeface;

	// textSize
	StyleProperty<Float> textSize;

	// paddingLeft
	StyleProperty<Integer> paddingLeft;

	// paddingTop
	StyleProperty<Integer> paddingTop;

	// paddingRight
	StyleProperty<Integer> paddingRight;

	// paddingBottom
	StyleProperty<Integer> paddingBottom;

	// alpha
	float alpha;

	public TextColumnStyle() {
		backgroundColor = new StyleProperty<Integer>(Color.TRANSPARENT);
		gravity = new StyleProperty<Integer>(Gravity.NO_GRAVITY);
		textColor = new StyleProperty<Integer>(Color.BLACK);
		typeface = new StyleProperty<Typeface>(Typeface.DEFAULT);
		// These defaults hold until TextColumnSpec.onColumnAdded supplies theme values. textSize
		// is in pixels.
		textSize = new StyleProperty<Float>(24f);
		paddingLeft = new StyleProperty<Integer>(0);
		paddingTop = new StyleProperty<Integer>(0);
		paddingRight = new StyleProperty<Integer>(0);
		paddingBottom = new StyleProperty<Integer>(0);
		// alpha is a plain field rather than a StyleProperty, so no theme value feeds it.
		alpha = 1f;
	}

	/**
	 * Get the text color.
	 * 
	 * @return the text color as a packed 32 bit ARGB color.
	 */
	public int getTextColor() {
		return textColor.value;
	}

	/**
	 * Set the text color.
	 * 
	 * @param color
	 *            A packed 32 bit ARGB color to set.
	 */
	public void setTextColor(int color) {
		// The listener fires only when the value actually differs, so setting the same value again
		// does not rebind the whole column.
		boolean changed = textColor.value != color;
		textColor.setValue(color);
		if (styleChangedListener != null && changed) {
			styleChangedListener.onStyleChanged();
		}
	}

	/**
	 * Get the background color.
	 * 
	 * @return the background color as a packed 32 bit ARGB color.
	 */
	public int getBackgroundColor() {
		return backgroundColor.value;
	}

	/**
	 * Set the background color.
	 * 
	 * @param color
	 *            A packed 32 bit ARGB color to set.
	 */
	public void setBackgroundColor(int color) {
		boolean changed = backgroundColor.value != color;
		backgroundColor.setValue(color);
		if (styleChangedListener != null && changed) {
			styleChangedListener.onStyleChanged();
		}
	}

	/**
	 * Get the gravity.
	 * 
	 * @return the gravity.
	 */
	public int getGravity() {
		return gravity.value;
	}

	/**
	 * Set the gravity.
	 * 
	 * @param gravity
	 *            a combination of {@link Gravity} constants.
	 */
	public void setGravity(int gravity) {
		boolean changed = this.gravity.value != gravity;
		this.gravity.setValue(gravity);
		if (styleChangedListener != null && changed) {
			styleChangedListener.onStyleChanged();
		}
	}

	/**
	 * Get the text size.
	 * 
	 * @return the text size in pixels.
	 */
	public float getTextSize() {
		return textSize.value;
	}

	/**
	 * Set the text size.
	 * 
	 * @param textSize
	 *            the size to set, in pixels.
	 */
	public void setTextSize(float textSize) {
		// Floats are compared with a 1e-5 tolerance so that rounding noise does not count as a
		// change.
		boolean changed = Math.abs(this.textSize.value - textSize) > 1e-05F;
		this.textSize.setValue(textSize);
		if (styleChangedListener != null && changed) {
			styleChangedListener.onStyleChanged();
		}
	}

	/**
	 * Get the typeface.
	 * 
	 * @return {@link Typeface}
	 */
	public Typeface getTypeface() {
		return typeface.value;
	}

	/**
	 * Set the typeface.
	 * 
	 * @param typeface
	 *            the {@link Typeface} to set.
	 */
	public void setTypeface(Typeface typeface) {
		// null is accepted. It counts as a change when exactly one side is null or the two
		// typefaces are not equal.
		boolean changed;
		if (typeface == null) {
			changed = (this.typeface.value != null);
		} else {
			Typeface currentTypeface = this.typeface.value;
			changed = (currentTypeface == null || !currentTypeface.equals(typeface));
		}
		this.typeface.setValue(typeface);
		if (styleChangedListener != null && changed) {
			styleChangedListener.onStyleChanged();
		}
	}

	/**
	 * Get the left padding.
	 * 
	 * @return the left padding in pixels.
	 */
	public int getPaddingLeft() {
		return paddingLeft.value;
	}

	/**
	 * Get the top padding.
	 * 
	 * @return the top padding in pixels.
	 */
	public int getPaddingTop() {
		return paddingTop.value;
	}

	/**
	 * Get the right padding.
	 * 
	 * @return the right padding in pixels.
	 */
	public int getPaddingRight() {
		return paddingRight.value;
	}

	/**
	 * Get the bottom padding.
	 * 
	 * @return the bottom padding in pixels.
	 */
	public int getPaddingBottom() {
		return paddingBottom.value;
	}

	/**
	 * Set the padding.
	 * 
	 * @param left
	 *            the left padding to set, in pixels.
	 * @param top
	 *            the top padding to set, in pixels.
	 * @param right
	 *            the right padding to set, in pixels.
	 * @param bottom
	 *            the bottom padding to set, in pixels.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		// Must be computed before the four writes. Afterwards every field would already match and
		// no change would be reported.
		boolean changed = paddingChanged(left, top, right, bottom);
		paddingLeft.setValue(left);
		paddingTop.setValue(top);
		paddingRight.setValue(right);
		paddingBottom.setValue(bottom);
		if (styleChangedListener != null && changed) {
			styleChangedListener.onStyleChanged();
		}
	}

	private boolean paddingChanged(int left, int top, int right, int bottom) {
		return left != paddingLeft.value ||
				top != paddingTop.value ||
				right != paddingRight.value ||
				bottom != paddingBottom.value;
	}

	/**
	 * Get the alpha (opacity) of the underlying cell.
	 * 
	 * @return a value between 0 -> 1.
	 * @see android.view.View#setAlpha(float)
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Set the alpha (opacity) of the underlying cell.
	 * 
	 * @param alpha
	 *            a value between 0 -> 1.
	 * @see android.view.View#setAlpha(float)
	 */
	public void setAlpha(float alpha) {
		// Same 1e-5 tolerance as text size. The value is stored without clamping to 0..1.
		boolean changed = Math.abs(this.alpha - alpha) > 1e-05F;
		this.alpha = alpha;
		if (styleChangedListener != null && changed) {
			styleChangedListener.onStyleChanged();
		}
	}

	/**
	 * Only one listener is kept. A later call replaces the earlier one.
	 */
	public void setOnStyleChangedListener(OnStyleChangedListener styleChangedListener) {
		this.styleChangedListener = styleChangedListener;
	}

}
