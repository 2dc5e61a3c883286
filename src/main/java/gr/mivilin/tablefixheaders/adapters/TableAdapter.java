package gr.mivilin.tablefixheaders.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {

	/**
	 * Sentinel from getItemViewType; being negative, it is outside the valid range
	 * 0..getViewTypeCount()-1.
	 */
	public static final int IGNORE_ITEM_VIEW_TYPE = -1;

	/**
	 * The row and column counts bound the indices passed to getWidth, getHeight, getView and
	 * getItemViewType.
	 */
	public int getRowCount();

	public int getColumnCount();

	public int getWidth(final int column);

	public int getHeight(final int row);

	/**
	 * When convertView is not null, it may be reused instead of creating a new view.
	 */
	public View getView(final int row,final int column , final View convertView , final ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 *
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	abstract void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 *
	 * @param observer
	 *            the object to unregister.
	 */
	abstract void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Return the number of types of views that will be created by
	 * {@link #getView}. Each type represents a set of views that can be
	 * converted. If the adapter always returns the same type of views for all
	 * items, this method should return 1.
	 *
	 * @return The number of types Views that will be created.
	 */
	public int getViewTypeCount();

	/**
	 * Get the type of View that will be created by
	 * {@link #getView(int, int, android.view.View, android.view.ViewGroup)}
	 * for the specified item.
	 * <p>
	 * Item view types should be in the range [0..getViewTypeCount() - 1],
	 * inclusive, so that callers can efficiently save views of previously-used
	 * shapes and types.
	 * </p>
	 *
	 * @param row
	 *            row number
	 * @param column
	 *            column number
	 * @return the view type for this item, or {@link #IGNORE_ITEM_VIEW_TYPE}
	 * @see #IGNORE_ITEM_VIEW_TYPE
	 */
	public int getItemViewType(final int row, final int column);

}
