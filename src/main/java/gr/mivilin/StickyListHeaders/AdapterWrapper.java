/*
 * Passes everything except getView, equals, hashCode and toString straight to the delegate, so
 * positions, ids and view types are the delegate's own. The wrapper observes the delegate and
 * repeats its changed and invalidated notices to its own observers, which is how
 * StickyListHeadersListView hears of data changes. setAdapter calls unregister when a wrapper is
 * replaced.
 */
package gr.mivilin.StickyListHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Wraps a {@link StickyListHeadersAdapter} for the inner list: every item view is put in a
 * {@link WrapperView}, and the first item of each section also shows its section header above
 * the item. The sticky header drawn by {@link StickyListHeadersListView} covers the inline header
 * of the top item.
 */
class AdapterWrapper extends BaseAdapter {

	/**
	 * Package-visible, so StickyListHeadersListView can ask the delegate for header ids and header
	 * views directly.
	 */
	final StickyListHeadersAdapter mDelegate;
	private final Context mContext;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	AdapterWrapper(final Context context, final StickyListHeadersAdapter delegate) {
		this.mContext = context;
		this.mDelegate = delegate;
		delegate.registerDataSetObserver(mDataSetObserver);
	}

	void unregister() {
		mDelegate.unregisterDataSetObserver(mDataSetObserver);
	}

	/** True when the item at position starts a new section (so shows a header inline). */
	boolean previousPositionHasSameHeader(final int position) {
		// Returns true only when position is not 0 and its header id equals that of position - 1.
		// Position 0 always gets false, so the first row always gets a header in getView.
		return position != 0 && mDelegate.getHeaderId(position) == mDelegate.getHeaderId(position - 1);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDelegate.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(final int position) {
		return mDelegate.isEnabled(position);
	}

	@Override
	public int getCount() {
		return mDelegate.getCount();
	}

	@Override
	public Object getItem(final int position) {
		return mDelegate.getItem(position);
	}

	@Override
	public long getItemId(final int position) {
		return mDelegate.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mDelegate.hasStableIds();
	}

	@Override
	public int getItemViewType(final int position) {
		return mDelegate.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDelegate.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mDelegate.isEmpty();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A recycled row is reused only if it is a WrapperView, and its old item and header views
		// are offered back to the delegate for reuse.
		WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : null;
		if (wrapper == null) {
			wrapper = new CheckableWrapperView(mContext != null ? mContext : parent.getContext());
		}
		View item = mDelegate.getView(position, wrapper.mItem, wrapper);
		View header = null;
		// The header is requested only at a section start. Otherwise null is passed, so update
		// removes any header the recycled row had.
		if (!previousPositionHasSameHeader(position)) {
			header = mDelegate.getHeaderView(position, wrapper.mHeader, wrapper);
		}
		wrapper.update(item, header);
		return wrapper;
	}

	@Override
	public boolean equals(final Object o) {
		// Equality and hash follow the delegate, so a wrapper compares equal to the adapter it
		// wraps.
		return mDelegate.equals(o);
	}

	@Override
	public int hashCode() {
		return mDelegate.hashCode();
	}

	@Override
	public String toString() {
		return mDelegate.toString();
	}
}
