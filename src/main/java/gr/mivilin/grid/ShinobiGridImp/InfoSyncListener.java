/*
 * Keeps up to three RecyclerViews scrolled vertically in step. When any one of them scrolls by dy,
 * the same dy is applied to the others that are set. One listener instance is registered on each
 * view passed to a setter, so onScrolled tells the views apart by identity. Scroll state changes
 * are also passed to an optional callback as a dragging or not-dragging flag.
 */
package gr.mivilin.grid.ShinobiGridImp;

import androidx.recyclerview.widget.RecyclerView;

import gr.mivilin.grid.mvpGridImp.columns.IFromScrollCallback;

public class InfoSyncListener extends RecyclerView.OnScrollListener
{
	private RecyclerView mYNonScrollableRecycler;
	private RecyclerView mYScrollableRecycler;
	private RecyclerView mInfoRecycler;

	/**
	 * Set while onScrolled pushes dy to the other views. Their scrollBy calls re-enter onScrolled,
	 * and this flag stops those calls from echoing the scroll back.
	 */
	private boolean isSyncing = false;

	private IFromScrollCallback mCallback;

	public void setCallback(IFromScrollCallback mCallback)
	{
		this.mCallback = mCallback;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		super.onScrollStateChanged(recyclerView, newState);

		if (mCallback != null)
		{
			// Reports true only for SCROLL_STATE_DRAGGING, meaning the user is moving the list.
			// Idle and settling both report false.
			mCallback.fromScroll(newState == RecyclerView.SCROLL_STATE_DRAGGING);
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		if (!isSyncing)
		{
			isSyncing = true;

			if (recyclerView.hasFocus())
			{
				// Focus is dropped only when dx plus dy is nonzero, so a zero-length scroll event
				// leaves an edited field focused.
				if (dx + dy != 0)
					recyclerView.clearFocus();
			}

			// Only dy is forwarded, so horizontal movement is never copied. A view that is none of
			// the three changes nothing.
			if (recyclerView == mYNonScrollableRecycler)
			{
				if (mYScrollableRecycler != null)
					mYScrollableRecycler.scrollBy(0, dy);
				if (mInfoRecycler != null)
					mInfoRecycler.scrollBy(0, dy);
			}
			else if (recyclerView == mYScrollableRecycler)
			{
				if (mYNonScrollableRecycler != null)
					mYNonScrollableRecycler.scrollBy(0, dy);
				if (mInfoRecycler != null)
					mInfoRecycler.scrollBy(0, dy);
			}
			else if (recyclerView == mInfoRecycler)
			{
				if (mYNonScrollableRecycler != null)
					mYNonScrollableRecycler.scrollBy(0, dy);
				if (mYScrollableRecycler != null)
					mYScrollableRecycler.scrollBy(0, dy);
			}

			isSyncing = false;
		}
	}

	/**
	 * Detaches from the old view before attaching to the new one, so a replaced view no longer
	 * drives the others. Passing null only detaches.
	 */
	public void setYNonScrollableRecycler(RecyclerView yNonScrollableRecycler)
	{
		if (mYNonScrollableRecycler != null)
		{
			mYNonScrollableRecycler.removeOnScrollListener(this);
		}

		mYNonScrollableRecycler = yNonScrollableRecycler;

		if (mYNonScrollableRecycler != null)
		{
			mYNonScrollableRecycler.addOnScrollListener(this);
		}
	}

	public void setYScrollableRecycler(RecyclerView yScrollableRecycler)
	{
		if (mYScrollableRecycler != null)
		{
			mYScrollableRecycler.removeOnScrollListener(this);
		}

		mYScrollableRecycler = yScrollableRecycler;

		if (mYScrollableRecycler != null)
		{
			mYScrollableRecycler.addOnScrollListener(this);
		}
	}

	public void setInfoRecycler(RecyclerView infoRecycler)
	{
		if (mInfoRecycler != null)
		{
			mInfoRecycler.removeOnScrollListener(this);
		}

		mInfoRecycler = infoRecycler;

		if (mInfoRecycler != null)
		{
			mInfoRecycler.addOnScrollListener(this);
		}
	}
}
