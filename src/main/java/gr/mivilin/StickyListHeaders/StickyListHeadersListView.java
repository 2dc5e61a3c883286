/*
 * Keeps one floating header view as a second child over the inner list, and rebuilds it from the
 * top row on every scroll and data change. updateOrClearHeader finds the adapter position at the
 * top. It asks the delegate for that section's header only when the position or header id changed,
 * then shifts the header up by its overlap with the next section's inline header. clearHeader
 * drops the view and all cached header fields together, so the next update starts fresh. Any data
 * change clears the header and rebuilds it after the list lays out again.
 */
package gr.mivilin.StickyListHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list whose section headers stick to the top while their section scrolls by. It is a
 * FrameLayout holding a {@link WrapperViewList} and, above it, the header of the section of the
 * first row shown. The next section's header pushes the sticky one up; listeners are told how far
 * through {@link OnStickyHeaderOffsetChangedListener}.
 */
public class StickyListHeadersListView extends FrameLayout {

	/**
	 * Told whenever the sticky header is pushed up by the next section; offset is how many pixels
	 * of the header are hidden (0 when it is fully shown).
	 */
	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	private final WrapperViewList mList;
	private AdapterWrapper mAdapter;
	private View mHeader;
	/**
	 * mHeaderId and mHeaderPosition are null while no header is shown. Otherwise they identify the
	 * section that mHeader was made for.
	 */
	private Long mHeaderId;
	private Integer mHeaderPosition;
	private int mHeaderOffset;
	private boolean mDrawingListUnderStickyHeader = true;
	private OnStickyHeaderOffsetChangedListener mOnStickyHeaderOffsetChangedListener;
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearHeader();
			// Posted so the update runs after the list has laid out the new data. Run now, it
			// would read the old children.
			post(new Runnable() {
				@Override
				public void run() {
					updateOrClearHeader(mList.getFixedFirstVisibleItem());
				}
			});
		}

		@Override
		public void onInvalidated() {
			clearHeader();
		}
	};

	public StickyListHeadersListView(final Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mList = new WrapperViewList(context);
		mList.setId(View.NO_ID);
		mList.setOnScrollListener(new WrapperListScrollListener());
		addView(mList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Scroll listener of the inner list: keeps the sticky header in step.
	 */
	public class WrapperListScrollListener implements OnScrollListener {

		protected WrapperListScrollListener() {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			updateOrClearHeader(mList.getFixedFirstVisibleItem());
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	private void clearHeader() {
		if (mHeader != null) {
			removeView(mHeader);
			mHeader = null;
			mHeaderId = null;
			mHeaderPosition = null;
			mHeaderOffset = 0;
			updateListPadding(0);
		}
	}

	private void updateOrClearHeader(int firstVisiblePosition) {
		final int adapterCount = mAdapter == null ? 0 : mAdapter.getCount();
		if (adapterCount == 0) {
			clearHeader();
			return;
		}
		final int headerViewCount = mList.getHeaderViewsCount();
		// Converts the list position to an adapter position by subtracting the list header views,
		// which come before the adapter rows.
		int headerPosition = firstVisiblePosition - headerViewCount;
		if (mList.getChildCount() > 0 && headerPosition >= 0) {
			// the first child may be scrolled off past its section's end
			View firstChild = mList.getChildAt(0);
			// A first child whose bottom is at or above 0 is fully scrolled off, so the section
			// shown is that of the next row.
			if (firstChild.getBottom() <= 0) {
				headerPosition++;
			}
		}
		// Negative while a list header view is still the top row, and then no sticky header is
		// shown.
		if (headerPosition < 0 || headerPosition > adapterCount - 1) {
			clearHeader();
			return;
		}

		long headerId = mAdapter.mDelegate.getHeaderId(headerPosition);
		// The delegate is asked for a header view only when the top position or its header id
		// changed. The current mHeader is passed as convertView for reuse.
		if (mHeaderPosition == null || mHeaderPosition != headerPosition || mHeaderId == null || mHeaderId != headerId) {
			mHeaderPosition = headerPosition;
			mHeaderId = headerId;
			View header = mAdapter.mDelegate.getHeaderView(headerPosition, mHeader, this);
			if (mHeader != header) {
				if (header == null) {
					throw new NullPointerException("header may not be null");
				}
				// A View can have only one parent, so a header still attached elsewhere is removed
				// from there before addView.
				if (header.getParent() instanceof ViewGroup && header.getParent() != this) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				if (mHeader != null) {
					removeView(mHeader);
				}
				mHeader = header;
				addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			measureHeader();
			// Measured here because a newly added view has no size until the next layout pass, and
			// the padding needs its height now.
			updateListPadding(mHeader.getMeasuredHeight());
		}

		// the header of the next section pushes the sticky one up
		int headerOffset = 0;
		int headerHeight = mHeader.getMeasuredHeight();
		for (int i = 0; i < mList.getChildCount(); i++) {
			View child = mList.getChildAt(i);
			// Looks for the first visible row that carries an inline header and whose top is below
			// the list top. Because of the break, only that first such row counts.
			if (child instanceof WrapperView && ((WrapperView) child).hasHeader() && child.getTop() > 0) {
				int childPosition = mList.getFirstVisiblePosition() + i - headerViewCount;
				if (childPosition > headerPosition && childPosition < adapterCount) {
					// Example: with a header 40 px tall and the next section's row top at 25, the
					// offset is 25 - 40 = -15, which shifts the sticky header up 15 px. A top of
					// 40 or more gives 0.
					headerOffset = Math.min(child.getTop() - headerHeight, 0);
				}
				break;
			}
		}
		setHeaderOffset(headerOffset);
	}

	private void measureHeader() {
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(widthSpec, heightSpec);
		mHeader.layout(getPaddingLeft(), 0, getPaddingLeft() + mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
	}

	private void setHeaderOffset(int offset) {
		if (mHeader == null) {
			return;
		}
		// The actual translation is also compared, so a value changed elsewhere is restored even
		// when the cached offset matches.
		if (mHeaderOffset != offset || mHeader.getTranslationY() != offset) {
			mHeaderOffset = offset;
			mHeader.setTranslationY(offset);
			if (mOnStickyHeaderOffsetChangedListener != null) {
				// The listener gets the hidden amount as a positive number, the negation of the
				// translation.
				mOnStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, mHeader, -offset);
			}
		}
	}

	private void updateListPadding(int headerHeight) {
		if (!mDrawingListUnderStickyHeader) {
			mList.setPadding(mList.getPaddingLeft(), headerHeight, mList.getPaddingRight(), mList.getPaddingBottom());
			mList.setClipToPadding(true);
		}
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		// A null adapter detaches both observers from the old wrapper, empties the list and
		// removes the header.
		if (adapter == null) {
			if (mAdapter != null) {
				mAdapter.unregister();
				mAdapter.unregisterDataSetObserver(mDataSetObserver);
			}
			mAdapter = null;
			mList.setAdapter(null);
			clearHeader();
			return;
		}
		if (mAdapter != null) {
			mAdapter.unregister();
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		if (adapter instanceof SectionIndexer) {
			mAdapter = new SectionIndexerAdapterWrapper(getContext(), adapter);
		} else {
			mAdapter = new AdapterWrapper(getContext(), adapter);
		}
		mAdapter.registerDataSetObserver(mDataSetObserver);
		// The old header belongs to the previous adapter, so it is cleared before the list shows
		// the new rows.
		clearHeader();
		mList.setAdapter(mAdapter);
	}

	/** The inner list (a {@link WrapperViewList}). */
	public ListView getWrappedList() {
		return mList;
	}

	public void addHeaderView(View v) {
		mList.addHeaderView(v);
	}

	public void removeHeaderView(View v) {
		mList.removeHeaderView(v);
	}

	/**
	 * true (the default) lets the list scroll under the sticky header; false keeps the list below
	 * it.
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		if (drawingListUnderStickyHeader) {
			mList.setPadding(mList.getPaddingLeft(), 0, mList.getPaddingRight(), mList.getPaddingBottom());
		} else {
			updateListPadding(mHeader == null ? 0 : mHeader.getMeasuredHeight());
		}
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		mOnStickyHeaderOffsetChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeader != null) {
			// After the children, the header is laid out again at the top inside the side padding,
			// and the stored offset is applied to it again.
			mHeader.layout(getPaddingLeft(), 0, getPaddingLeft() + mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
			mHeader.setTranslationY(mHeaderOffset);
		}
	}
}
