/*
 * Describes one action bar button by its placement flag, icon, title and click handler, with no
 * logic of its own.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

/**
 * One button of the custom action bar of {@link CustomFragmentActivity}. Items flagged NEVER go to
 * the "More" list, items without an icon become text buttons and the rest image buttons.
 */
public class ActionBarItems {

	/** Shown in the bar itself. */
	public static final int ALWAYS = 0;
	/** Listed under the "More" button. */
	public static final int NEVER = 1;

	/**
	 * Defaults to ALWAYS, so an item shows in the bar unless NEVER is set.
	 */
	private int flags = ALWAYS;
	/**
	 * A null icon is what makes the item a text button.
	 */
	private Drawable icon;
	private String title;
	/**
	 * The setters do no checks, so a null listener is stored as given.
	 */
	private OnClickListener onClickListener;

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
