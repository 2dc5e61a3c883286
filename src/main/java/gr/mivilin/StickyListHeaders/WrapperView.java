/*
 * Lays a row out vertically, with an optional header at index 0 and the item below it.
 * AdapterWrapper swaps either view in place when a row is recycled. CheckableWrapperView forwards
 * the checked state only when the item itself is Checkable, so a plain item reads as unchecked.
 */
package gr.mivilin.StickyListHeaders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * The row of the inner list: an optional section header above the item view.
 */
class WrapperView extends LinearLayout {

	View mItem;
	View mHeader;

	WrapperView(final Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	boolean hasHeader() {
		return mHeader != null;
	}

	void update(final View item, final View header) {
		if (item == null) {
			throw new NullPointerException("List view item must not be null.");
		}
		// Views are swapped only when they differ, so a recycled row handed its own views back
		// does no add or remove.
		if (mItem != item) {
			removeView(mItem);
			detach(item);
			mItem = item;
			addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (mHeader != header) {
			if (mHeader != null) {
				removeView(mHeader);
			}
			mHeader = header;
			if (header != null) {
				detach(header);
				addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * A View may have only one parent, and addView throws when it already has one, so the view is
	 * first taken from any old parent.
	 */
	private static void detach(final View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}
}

/**
 * A {@link WrapperView} that passes the checked state to its item, for choice-mode lists.
 */
class CheckableWrapperView extends WrapperView implements Checkable {

	CheckableWrapperView(final Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return mItem instanceof Checkable && ((Checkable) mItem).isChecked();
	}

	@Override
	public void setChecked(final boolean checked) {
		if (mItem instanceof Checkable)
			((Checkable) mItem).setChecked(checked);
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}
