package gr.mivilin.grid.mvpGridImp.design;

import gr.mivilin.grid.mvpGridImp.GridView;

/**
 * Interface whose implementations will handle creation of columns from a grid style
 */
public interface ColumnDesigner<V extends GridView>{

	/**
	 * Design the frozen columns of the grid
	 * @param view the view implementation whose columns will be supplied
	 */
	void designFrozenColumns(V view);

	/**
	 * Design the non frozen columns of the grid
	 * @param view the view implementation whose columns will be supplied
	 */
	void designNonFrozenColumns(V view);

	/**
	 * Add an info column to the grid
	 * @param view the view implementation where the column will be added
	 */
	void addInfoColumn(V view);

	/**
	 * Remove the info column to the grid
	 * @param view the view implementation from which the column will be removed
	 */
	void removeInfoColumn(V view);
}
