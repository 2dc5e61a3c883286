package com.rentavan.grids.supplement2;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;
import com.rentavan.grids.core2.ShinobiGridView;

/**
 * Manages all of the row/column re-order behaviour for the grid's views. Listens for the
 * appropriate touch events and drives the movement of the row/columns and notifies listeners.
 */
public final class RowColumnReorderManager implements RecyclerView.OnItemTouchListener {
	/**
	 * Row and column drags use separate detectors so each keeps its own drag state; touch events
	 * are routed by the RecyclerView they come from.
	 */
	private final ItemDragDetector rowItemDragDetector;
	private final ItemDragDetector columnItemDragDetector;
	private final ShinobiGridView shinobiGridView;
	private final GridRecyclerView gridRecyclerView;
	
	private RowReorderDetector.OnRowReorderListener onRowReorderListener;
	/**
	 * Both flags start true because the constructor attaches both sets of drag listeners, and the
	 * setters rely on each flag matching what is attached.
	 */
	private boolean shouldManageRowReorder = true;
	private boolean shouldManageColumnReorder = true;
	
	private final VisualRowReorderer visualRowReorderer = new VisualRowReorderer();
	private final VisualColumnReorderer visualColumnReorderer = new VisualColumnReorderer();
	private final RowReorderDetector rowReorderDetector = new RowReorderDetector();
	private final ColumnReorderDetector columnReorderDetector = new ColumnReorderDetector();
	private final ColumnReorderer columnReorderer = new ColumnReorderer();
	private final RowRangeChangedNotifier rowRangeChangedNotifier = new RowRangeChangedNotifier();
	
	private ChildViewFinder childViewFinder = new NearestInTouchBoundsChildViewFinder();
	
	/**
	 * Creates a row/column reorder manager for the given {@link ShinobiGridView} and sets up all
	 * the event listeners.
	 * @param shinobiGridView the underlying grid view to manage. Cannot be null.
	 * @param onRowReorderListener the listener to employ. Cannot be null.
	 */
	public RowColumnReorderManager(final ShinobiGridView shinobiGridView, RowReorderDetector.OnRowReorderListener onRowReorderListener) {
		// Both checks run before any field is set, so a null argument never leaves a partly built
		// manager.
		if (shinobiGridView == null || onRowReorderListener == null) {
			throw new IllegalArgumentException(
				"Parameters shinobiGridView and onRowReorderListener cannot be null"
			);
		}
		this.shinobiGridView = shinobiGridView;
		this.gridRecyclerView = shinobiGridView.getDataRecyclerView();
		this.onRowReorderListener = onRowReorderListener;
		
		rowItemDragDetector = new ItemDragDetector(shinobiGridView.getContext());
		columnItemDragDetector = new ItemDragDetector(shinobiGridView.getContext());
		
		// This also attaches the row and column drag listeners, matching the true flags above.
		wireReorderListeners();
		
		// Set the child view finder.
		applyChildViewFinder();
	}
	
	/**
	 * Set the underlying {@link ChildViewFinder} to use. Cannot be null.
	 * @param childViewFinder the new param. Cannot be null.
	 */
	public void setChildViewFinder(ChildViewFinder childViewFinder) {
		if (childViewFinder == null) {
			throw new IllegalArgumentException("childViewFinder cannot be null.");
		}
		
		this.childViewFinder = childViewFinder;
		applyChildViewFinder();
	}
	
	/**
	 * Enable or disable column reordering functionality.
	 * @param shouldManageColumnReorder whether column re-ordering should be enabled.
	 */
	public void setShouldManageColumnReorder(boolean shouldManageColumnReorder) {
		// Acting only on a real change keeps a listener from being added twice, or removed when it
		// was never attached.
		if (shouldManageColumnReorder != this.shouldManageColumnReorder) {
			this.shouldManageColumnReorder = shouldManageColumnReorder;
			
			if (shouldManageColumnReorder) {
				addColumnReorderListeners();
			} else {
				removeColumnReorderListeners();
			}
		}
	}
	
	/**
	 * Enable or disable row reordering functionality.
	 * @param shouldManageRowReorder whether row re-ordering should be enabled.
	 */
	public void setShouldManageRowReorder(boolean shouldManageRowReorder) {
		if (shouldManageRowReorder != this.shouldManageRowReorder) {
			this.shouldManageRowReorder = shouldManageRowReorder;
			
			if (shouldManageRowReorder) {
				addRowReorderListeners();
			} else {
				removeRowReorderListeners();
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// Any RecyclerView other than the data view is treated as a column drag source, so attach
		// this listener only to views where that holds.
		return rv == gridRecyclerView ?
			rowItemDragDetector.onInterceptTouchEvent(rv, e) :
			columnItemDragDetector.onInterceptTouchEvent(rv, e);
	}
	
	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		if (rv == gridRecyclerView) {
			rowItemDragDetector.onTouchEvent(rv, e);
		} else {
			columnItemDragDetector.onTouchEvent(rv, e);
		}
	}
	
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// No op.
	}
	
	private void removeColumnReorderListeners() {
		columnItemDragDetector.removeOnItemDragListener(columnReorderDetector);
		
		columnItemDragDetector.removeOnItemDragListener(visualColumnReorderer);
	}
	
	private void removeRowReorderListeners() {
		rowItemDragDetector.removeOnItemDragListener(rowReorderDetector);
		
		rowItemDragDetector.removeOnItemDragListener(visualRowReorderer);
	}
	
	private void addColumnReorderListeners() {
		columnItemDragDetector.addOnItemDragListener(columnReorderDetector);
		
		columnItemDragDetector.addOnItemDragListener(visualColumnReorderer);
	}
	
	private void addRowReorderListeners() {
		rowItemDragDetector.addOnItemDragListener(rowReorderDetector);
		
		rowItemDragDetector.addOnItemDragListener(visualRowReorderer);
	}
	
	private void wireReorderListeners() {
		// Row events flow from the drag detector to rowReorderDetector, then to
		// visualRowReorderer, which passes them to the listeners added below.
		rowReorderDetector.addOnRowReorderListener(visualRowReorderer);
		
		// Set the callback to call during the movement event and during the release event.
		visualRowReorderer.addOnRowReorderListener(onRowReorderListener);
		// Notify the changed row range once a reorder has ended.
		visualRowReorderer.addOnRowReorderListener(rowRangeChangedNotifier);
		// Add listeners for responding to item state save/update events.
		visualRowReorderer.addOnRowReorderListener(new RowReorderDetector.OnRowReorderListener() {
			@Override
			public void onRowReorderStarted(int rowIndex, GridRecyclerView gridRecyclerView) {
				// The item state manager may be null. State saved here is later updated when the
				// reorder ends or cleared when it is cancelled.
				if (shinobiGridView.getItemStateManager() != null) {
					// Save the initial state of the items.
					shinobiGridView.getItemStateManager().saveItemState(shinobiGridView);
				}
			}
			
			@Override
			public void onRowIndexChanged(int startRowIndex,
										  int currentRowIndex,
										  int newRowIndex,
										  GridRecyclerView gridRecyclerView) {
				// No op.
			}
			
			@Override
			public void onRowReorderEnded(int startRowIndex, int endRowIndex, GridRecyclerView gridRecyclerView) {
				if (shinobiGridView.getItemStateManager() != null) {
					// Update the saved item state following the reorder operation just performed.
					shinobiGridView.getItemStateManager().updateItemStateFollowingReorderRow(
						startRowIndex,
						endRowIndex,
						gridRecyclerView
					);
				}
			}
			
			@Override
			public void onRowReorderCancelled(int rowIndex, GridRecyclerView gridRecyclerView) {
				if (shinobiGridView.getItemStateManager() != null) {
					shinobiGridView.getItemStateManager().clearItemState();
				}
			}
		});
		
		// Drag listeners are attached only after the reorder chain is wired, so no drag event
		// reaches a partly built chain.
		addRowReorderListeners();
		
		columnReorderDetector.addOnColumnReorderListener(visualColumnReorderer);
		
		visualColumnReorderer.addOnColumnReorderListener(columnReorderer);
		
		addColumnReorderListeners();
	}
	
	/**
	 * Both detectors share the same finder instance, so rows and columns resolve touched children
	 * the same way.
	 */
	private void applyChildViewFinder() {
		rowItemDragDetector.setChildViewFinder(childViewFinder);
		columnItemDragDetector.setChildViewFinder(childViewFinder);
	}
}
