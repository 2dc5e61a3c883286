/*
 * Turns the end of a row reorder into a single row-range change notification and ignores the
 * started, index-changed and cancelled events. notifyAfterRowReorder can also be called directly
 * with any HasGridBehavior, such as the GridRecyclerView passed on reorder end.
 */
package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.GridRecyclerView;
import com.rentavan.grids.core2.HasGridBehavior;

public class RowRangeChangedNotifier implements RowReorderDetector.OnRowReorderListener {
	@Override
	public void onRowReorderStarted(int rowIndex, GridRecyclerView gridRecyclerView) {
		// no op.
	}
	
	@Override
	public void onRowIndexChanged(int startRowIndex, int currentRowIndex, int newRowIndex, GridRecyclerView gridRecyclerView) {
		// no op.
	}
	
	@Override
	public void onRowReorderEnded(final int startRowIndex,
										  final int endRowIndex,
										  final GridRecyclerView gridRecyclerView) {
		notifyAfterRowReorder(startRowIndex, endRowIndex, gridRecyclerView);
	}
	
	@Override
	public void onRowReorderCancelled(int rowIndex, GridRecyclerView gridRecyclerView) {
		// no op.
	}
	
	public void notifyAfterRowReorder(int startRowIndex, int endRowIndex, HasGridBehavior hasGridBehavior) {
		if (hasGridBehavior == null) {
			throw new IllegalArgumentException("Cannot notify a null " + HasGridBehavior.class.getSimpleName() + ".");
		}
		
		// Note: The changed range covers every row between startRowIndex and endRowIndex, inclusive.
		int firstMovedRowIndex = Math.min(startRowIndex, endRowIndex);
		// The range spans both rows whichever way the row moved: start 5 and end 2 give first row
		// 2 and count 4 (rows 2 to 5), and equal indices give a count of 1.
		int numberOfRowsMoved = Math.abs(endRowIndex - startRowIndex) + 1;
		
		hasGridBehavior.notifyRowRangeChanged(firstMovedRowIndex, numberOfRowsMoved);
	}
}
