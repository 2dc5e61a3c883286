package gr.mivilin.StickyListHeaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List adapter that also provides headers: getHeaderId returns the header id for an item's
 * position, and getHeaderView builds the view for that position's header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * Get a View that displays the header data at the specified position in the
	 * set.
	 * 
	 * @param position
	 *            The position of the header within the adapter's data set.
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the header at the specified position.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * Get the id of the header for the item at the given position.
	 * 
	 * @param position to get the position's section id
	 * 
	 * @return A long id for the section at input position
	 */
	long getHeaderId(int position);

}
