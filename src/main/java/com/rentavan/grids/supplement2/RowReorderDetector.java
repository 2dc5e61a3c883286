/*
 * Turns item drag gestures reported by an ItemDragDetector into row reorder events for its
 * listeners. A drag start records the row under the touch. Each move resolves a target row through
 * rowIndexResolver and notifies listeners only when that row differs from the last one reported.
 * Release either ends the reorder with a freshly resolved target row or cancels it when the point
 * is over no item. The calls are expected in the order start, any number of drags, then release,
 * and startRowIndex set to NO_POSITION makes later drag and release calls do nothing.
 */
package com.rentavan.grids.supplement2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

public final class RowReorderDetector implements ItemDragDetector.OnItemDragListener {
	
	private final ListenerList<OnRowReorderListener> listeners = new ListenerList<>();
	private RowIndexResolver rowIndexResolver = new DefaultRowIndexResolver();
	
	// Internal state.
	private int startRowIndex;
	/**
	 * Last target row reported to listeners, compared on each move so that repeated moves within
	 * one row raise no events.
	 */
	private int currentRowIndex;
	
	public interface OnRowReorderListener {
		void onRowReorderStarted(int rowIndex, final GridRecyclerView gridRecyclerView);
		void onRowIndexChanged(int startRowIndex, int currentRowIndex, int newRowIndex, GridRecyclerView gridRecyclerView);
		void onRowReorderEnded(int startRowIndex, int endRowIndex, final GridRecyclerView gridRecyclerView);
		void onRowReorderCancelled(int rowIndex, final GridRecyclerView gridRecyclerView);
	}
	
	@Override
	public void onItemStartDrag(ItemDragDetector detector,
								float x, float y,
								final GridRecyclerView gridRecyclerView) {
		
		int draggedItemPosition = detector.getItemPosition(gridRecyclerView, x, y);
		if (draggedItemPosition != RecyclerView.NO_POSITION) {
			startRowIndex = gridRecyclerView.getRowIndexForPosition(draggedItemPosition);
			// Reset on every start so the first change of a new gesture is measured from its own
			// start row.
			currentRowIndex = startRowIndex;
			listeners.notifyListeners(new ListenerList.Action<OnRowReorderListener>() {
				@Override
				public void perform(OnRowReorderListener listener) {
					listener.onRowReorderStarted(startRowIndex, gridRecyclerView);
				}
			});
		} else {
			// A gesture that begins off any item is marked invalid here, and onItemDrag and
			// onItemReleaseDrag both return early on it.
			startRowIndex = RecyclerView.NO_POSITION;
		}
	}
	
	@Override
	public void onItemDrag(ItemDragDetector detector,
						   float x, float y,
						   final GridRecyclerView gridRecyclerView) {
		if (startRowIndex == RecyclerView.NO_POSITION) {
			return;
		}
		int draggedItemPosition = detector.getItemPosition(gridRecyclerView, x, y);
		if (draggedItemPosition != RecyclerView.NO_POSITION) {
			final RecyclerView.ViewHolder draggedItemViewHolder = gridRecyclerView.findViewHolderForAdapterPosition(draggedItemPosition);
			View draggedItemView = draggedItemViewHolder.itemView;
			int rowIndexForItemPosition = gridRecyclerView.getRowIndexForPosition(draggedItemPosition);
			
			final int targetRowIndex = rowIndexResolver.resolveRowIndex(
				draggedItemView,
				y,
				startRowIndex,
				rowIndexForItemPosition
			);
			
			// For example, with start 3 and current 3, moving onto target 5 notifies (3, 3, 5) and
			// then sets current to 5, so further moves resolving to 5 raise nothing.
			if (targetRowIndex != currentRowIndex) {
				listeners.notifyListeners(new ListenerList.Action<OnRowReorderListener>() {
					@Override
					public void perform(OnRowReorderListener listener) {
						listener.onRowIndexChanged(startRowIndex, currentRowIndex, targetRowIndex, gridRecyclerView);
					}
				});
				// Updated after notifying, because the action reads the currentRowIndex field when
				// it runs and so passes the previous row as long as the listeners run before this
				// line.
				currentRowIndex = targetRowIndex;
			}
		}
	}
	
	@Override
	public void onItemReleaseDrag(final ItemDragDetector detector,
								  float x, float y,
								  final GridRecyclerView gridRecyclerView) {
		if (startRowIndex == RecyclerView.NO_POSITION) {
			return;
		}
		final int releasedItemPosition = detector.getItemPosition(gridRecyclerView, x, y);
		// Releasing over no item cancels with the start row instead of ending, and no target row
		// is resolved.
		if (releasedItemPosition == RecyclerView.NO_POSITION) {
			listeners.notifyListeners(new ListenerList.Action<OnRowReorderListener>() {
				@Override
				public void perform(OnRowReorderListener listener) {
					listener.onRowReorderCancelled(startRowIndex, gridRecyclerView);
				}
			});
		} else {
			final RecyclerView.ViewHolder draggedItemViewHolder = gridRecyclerView.findViewHolderForAdapterPosition(releasedItemPosition);
			View draggedItemView = draggedItemViewHolder.itemView;
			int rowIndexForItemPosition = gridRecyclerView.getRowIndexForPosition(releasedItemPosition);
			
			// The end row comes from the release point rather than from currentRowIndex, so it can
			// differ from the last row reported through onRowIndexChanged.
			final int targetRowIndex = rowIndexResolver.resolveRowIndex(
				draggedItemView,
				y,
				startRowIndex,
				rowIndexForItemPosition
			);
			
			listeners.notifyListeners(new ListenerList.Action<OnRowReorderListener>() {
				@Override
				public void perform(OnRowReorderListener listener) {
					listener.onRowReorderEnded(startRowIndex, targetRowIndex, gridRecyclerView);
				}
			});
		}
	}
	
	/**
	 * A null listener is rejected here, while removal passes its argument straight to the list.
	 */
	public void addOnRowReorderListener(OnRowReorderListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(
				"Cannot add a null " + OnRowReorderListener.class.getSimpleName()
			);
		}
		listeners.add(listener);
	}
	
	public void removeOnRowReorderListener(OnRowReorderListener listener) {
		listeners.remove(listener);
	}
}
