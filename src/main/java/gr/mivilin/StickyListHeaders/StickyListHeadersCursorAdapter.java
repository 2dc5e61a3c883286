package gr.mivilin.StickyListHeaders;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * CursorAdapter with headers; subclasses build and bind header views from the cursor row at each
 * position.
 */
public abstract class StickyListHeadersCursorAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    /**
     * Kept so it can be passed to the abstract header methods.
     */
    private Context context;

	@Deprecated
	public StickyListHeadersCursorAdapter(final Context context, final Cursor c) {
		super(context, c);
        this.context = context;
	}
	
	public StickyListHeadersCursorAdapter(final Context context, final Cursor c,
			final boolean autoRequery) {
		super(context, c, autoRequery);
        this.context = context;
	}
	
	public StickyListHeadersCursorAdapter(final Context context, final Cursor c, final int flags) {
		super(context, c, flags);
        this.context = context;
	}

    @Override
    public View getHeaderView(final int position, View convertView, final ViewGroup parent) {
		// Moves the adapter's shared cursor, which stays there afterwards. An out-of-range
		// position throws rather than binding the wrong row.
		if (!getCursor().moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		
		// Only creates a view when there is none to reuse. Binding always runs, so reused views
		// get the current row.
		if (convertView == null) {
			convertView = newHeaderView(context, getCursor());
		}
		bindHeaderView(convertView, context, getCursor());
		return convertView;
	}
	
	@Override
	public long getHeaderId(final int position) {
		// Same move as in getHeaderView; the subclass reads the row the cursor is left on.
		if (!getCursor().moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
        return getHeaderId(context, getCursor());
	}
	
	/**
	 * Makes a new view to hold the data pointed to by cursor.
	 * @param context Interface to application's global information
	 * @param cursor The cursor from which to get the data. The cursor is already
	 *               moved to the correct position.
	 * @return the newly created view.
	 */
	protected abstract View newHeaderView(Context context, Cursor cursor);
	
	/**
	 * Bind an existing view to the data pointed to by cursor
	 * @param view Existing view, returned earlier by newHeaderView
	 * @param context Interface to application's global information
	 * @param cursor The cursor from which to get the data. The cursor is already
	 *               moved to the correct position.
	 */
	protected abstract void bindHeaderView(View view, Context context, Cursor cursor);

    protected abstract long getHeaderId(Context context, Cursor cursor);

}
