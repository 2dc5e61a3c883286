/*
 * Counts how far the header RecyclerView has scrolled horizontally since the last reset. adjust()
 * then issues scrolls on the data and header views based on that count and clears both totals.
 * Only the header gets this listener, so only its movement is counted.
 */
package gr.mivilin.grid.ShinobiGridImp;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollableGridSyncListener extends RecyclerView.OnScrollListener
{
	private RecyclerView mDataRecycler;
	private RecyclerView mHeaderRecycler;

	private int mDx;
	/**
	 * Running sum of header dx since the last reset. For example, scrolls of 40 and then -15 leave
	 * it at 25.
	 */
	private int mPrevisousDx;

	private boolean isSyncing = false;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		if (!isSyncing)
		{
			mDx += dx;
		}
	}

	public void adjust()
	{
		// Both views must be set. Otherwise adjust returns early and keeps the stored totals.
		if (mHeaderRecycler == null)
		{
			return;
		}

		if (mDataRecycler == null)
		{
			return;
		}

		// Raised so the header's own scrollBy calls below are not added to mDx.
		isSyncing = true;
		mDataRecycler.scrollBy(-mPrevisousDx, 0);
		mHeaderRecycler.scrollBy(-mDx, 0);
		mHeaderRecycler.scrollBy(mDx, 0);
		mPrevisousDx = mDx;
		isSyncing = false;

		resetPositionState();
	}

	/**
	 * Unlike setHeaderRecycler, this attaches no listener, so scrolling of the data view is never
	 * counted.
	 */
	public void setDataRecycler(RecyclerView dataRecycler)
	{
		mDataRecycler = dataRecycler;
	}

	public void setHeaderRecycler(RecyclerView headerRecycler)
	{
		if (mHeaderRecycler != null)
		{
			mHeaderRecycler.removeOnScrollListener(this);
		}

		mHeaderRecycler = headerRecycler;

		if (mHeaderRecycler != null)
		{
			mHeaderRecycler.addOnScrollListener(this);
		}
	}

	public void resetPositionState()
	{
		mDx = 0;
		mPrevisousDx = 0;
	}
}
