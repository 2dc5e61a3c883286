/*
 * Gives table adapters their observer handling by delegating to a DataSetObservable that holds the
 * registered observers; notifyDataSetChanged calls onChanged on each one, which makes the table
 * drop its shown cells and sizes and lay out again. Subclasses implement the rest of TableAdapter.
 */
package gr.mivilin.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Common base of {@link TableAdapter}s: keeps the observers (the table) and tells them when the
 * data changes. Subclasses also give the layout each cell is inflated from.
 */
public abstract class BaseTableAdapter implements TableAdapter {

	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// DataSetObservable throws IllegalStateException when the same observer is registered
		// twice or one that is not registered is removed.
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Tells the table that the data changed, so it rebuilds the cells it shows.
	 */
	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}

	/**
	 * The layout resource the cell at (row, column) is inflated from; row -1 is the header row,
	 * column -1 the fixed first column.
	 */
	public abstract int getLayoutResource(int row, int column);
}
