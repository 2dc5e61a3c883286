package gr.mivilin.grid.mvpGridImp.decoration;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.mvpGridImp.GridView;

/**
 * Interface whose implementations will stylize a view implementation with specific parameters coming from the grid style
 *
 * @param <V> the view implementation that will be stylized
 */
public interface Decorator<V extends GridView> {

	/**
	 * Stylize view with specific parameters coming from the grid style
	 * @param view view implementation that will be stylized
	 * @param gridStyle grid style that has been assigned to the grid
	 */
	void stylize(V view, GridStyle gridStyle);
}
