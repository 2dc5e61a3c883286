/*
 * Plain ListView used as the inner list. getFixedFirstVisibleItem returns getFirstVisiblePosition
 * unchanged, and the caller subtracts the header view count itself.
 */
package gr.mivilin.StickyListHeaders;

import android.content.Context;
import android.widget.ListView;

/**
 * The ListView inside {@link StickyListHeadersListView}.
 */
public class WrapperViewList extends ListView {

	public WrapperViewList(final Context context) {
		super(context);
	}

	/**
	 * The adapter position of the first row shown, list header views included.
	 */
	public int getFixedFirstVisibleItem() {
		return getFirstVisiblePosition();
	}
}
