/*
 * Binds cursor columns to list item views and to sticky header views. setupListItem and
 * setupHeader store a layout, column names and view ids, and resolve the names to column indexes
 * against the current cursor. bindView and bindHeaderView walk the view ids, first offering each
 * view to an optional ViewBinder and otherwise filling it as text or as an image. swapCursor and
 * both changeCursorAndColumns overloads re-resolve the indexes against the incoming cursor.
 * setupListItem must run before any item is bound, because bindView reads mTo.length.
 */
package gr.mivilin.CursorAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gr.mivilin.StickyListHeaders.StickyListHeadersCursorAdapter;

public class SimpleStickyListHeadersCursorAdapter extends StickyListHeadersCursorAdapter
{

    /**
     * If setViewValue or setHeaderViewValue returns true, the binder has filled the view and the
     * default text or image binding is skipped; getHeaderId returning -1 means no id and falls
     * back to 0.
     */
    public interface ViewBinder
    {

        long getHeaderId(Cursor cursor);

        boolean setHeaderViewValue(View view, Cursor cursor, int columnIndex);

        boolean setViewValue(View view, Cursor cursor, int columnIndex);
    }

    public interface CursorToStringConverter
    {
        CharSequence convertToString(Cursor cursor);
    }

    private LayoutInflater mInflater;
    /**
     * Column names are kept so indexes can be resolved again when the cursor changes; mFrom holds
     * those indexes in the same order as the view ids in mTo.
     */
    private String[] mOriginalFrom;
    protected int[] mFrom;
    private int mItemListLayout;
    protected int[] mTo;
    /**
     * Header counterparts of mOriginalFrom, mFrom and mTo, used only by bindHeaderView.
     */
    private String[] mOriginalHeaderFrom;
    private int[] mHeaderFrom;
    private int[] mHeaderTo;
    private int mHeaderLayout;

    private ViewBinder mViewBinder;

    /**
     * -1 means unset; convertToString reads this column only when no converter is set and the
     * value is above -1.
     */
    private int mStringConversionColumn = -1;
    private SimpleStickyListHeadersCursorAdapter.CursorToStringConverter mCursorToStringConverter;

    public SimpleStickyListHeadersCursorAdapter(Context context, Cursor c)
    {
        super(context, c, 0);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * from[i] feeds view to[i]. With a null cursor, mHeaderFrom stays null until a later
     * swapCursor or changeCursorAndColumns resolves it.
     */
    public void setupHeader(int headerLayout, String[] from, int[] to)
    {
        mHeaderLayout = headerLayout;
        mHeaderTo = to;
        mOriginalHeaderFrom = from;
        findHeaderColumns(getCursor(), from);
    }

    public void setupListItem(int itemListLayout, String[] from, int[] to)
    {
        mItemListLayout = itemListLayout;
        mOriginalFrom = from;
        mTo = to;
        findColumns(getCursor(), from);
    }

    @Override
    protected View newHeaderView(Context context, Cursor cursor)
    {
        // Inflating with a null parent means the parent's layout params are not applied to the
        // header root.
        return mInflater.inflate(mHeaderLayout, null);
    }

    @Override
    public void bindHeaderView(View headerView, Context context, Cursor cursor)
    {
        final ViewBinder binder = mViewBinder;
        // The loop length comes from the view ids, so from needs at least as many entries: with
        // two ids and one column, i = 1 indexes past the end of from.
        final int count = mHeaderTo.length;
        final int[] from = mHeaderFrom;
        final int[] to = mHeaderTo;

        for (int i = 0; i < count; i++)
        {
            final View v = headerView.findViewById(to[i]);
            // View ids that the inflated layout lacks are skipped without error.
            if (v != null)
            {
                boolean bound = false;
                if (binder != null)
                {
                    bound = binder.setHeaderViewValue(v, cursor, from[i]);

                }

                if (!bound)
                {
                    // A null column value becomes the empty string before the TextView or
                    // ImageView is filled.
                    String text = cursor.getString(from[i]);
                    if (text == null)
                    {
                        text = "";
                    }

                    if (v instanceof TextView)
                    {
                        setViewText((TextView) v, text);
                    }
                    else if (v instanceof ImageView)
                    {
                        setViewImage((ImageView) v, text);
                    }
                    else
                    {
                        // Only TextView and ImageView have a default binding; any other view type
                        // needs a ViewBinder that returns true for it.
                        throw new IllegalStateException(v.getClass().getName() + " is not a "
                                + "header view that can be bound by this SimpleStickyListHeadersCursorAdapter");
                    }
                }
            }
        }
    }

    @Override
    protected long getHeaderId(Context context, Cursor cursor)
    {
        if (mViewBinder != null)
        {
            // Example: a binder returning 5 gives header id 5, while -1 or no binder gives 0,
            // putting every such row under one header.
            long id = mViewBinder.getHeaderId(cursor);
            if (id != -1)
            {
                return id;
            }
        }
        return 0;
    }

    private void findHeaderColumns(Cursor c, String[] from)
    {
        if (c != null)
        {
            int i;
            int count = from.length;
            // The index array is reused when the column count is unchanged; getColumnIndexOrThrow
            // throws IllegalArgumentException for a name the cursor lacks.
            if (mHeaderFrom == null || mHeaderFrom.length != count)
            {
                mHeaderFrom = new int[count];
            }
            for (i = 0; i < count; i++)
            {
                mHeaderFrom[i] = c.getColumnIndexOrThrow(from[i]);
            }
        }
        else
        {
            mHeaderFrom = null;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        final ViewBinder binder = mViewBinder;
        final int count = mTo.length;
        final int[] from = mFrom;
        final int[] to = mTo;

        for (int i = 0; i < count; i++)
        {
            final View v = view.findViewById(to[i]);
            if (v != null)
            {
                boolean bound = false;
                if (binder != null)
                {
                    bound = binder.setViewValue(v, cursor, from[i]);

                }

                if (!bound)
                {
                    String text = cursor.getString(from[i]);
                    if (text == null)
                    {
                        text = "";
                    }

                    if (v instanceof TextView)
                    {
                        setViewText((TextView) v, text);
                    }
                    else if (v instanceof ImageView)
                    {
                        setViewImage((ImageView) v, text);
                    }
                    else
                    {
                        throw new IllegalStateException(v.getClass().getName() + " is not a "
                                + " view that can be bound by this SimpleStickyListHeadersCursorAdapter");
                    }
                }
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Inflating against the parent without attaching applies its layout params while leaving
        // attachment to the list.
        return mInflater.inflate(mItemListLayout, parent, false);
    }

    private void findColumns(Cursor c, String[] from)
    {
        if (c != null)
        {
            int i;
            int count = from.length;
            if (mFrom == null || mFrom.length != count)
            {
                mFrom = new int[count];
            }
            for (i = 0; i < count; i++)
            {
                mFrom[i] = c.getColumnIndexOrThrow(from[i]);
            }
        }
        else
        {
            mFrom = null;
        }
    }

    public ViewBinder getViewBinder()
    {
        return mViewBinder;
    }

    public void setViewBinder(ViewBinder viewBinder)
    {
        mViewBinder = viewBinder;
    }

    public void setViewImage(ImageView v, String value)
    {
        try
        {
            // A numeric value is taken as a drawable resource id, for example "42"; any other
            // string is parsed as a URI.
            v.setImageResource(Integer.parseInt(value));
        }
        catch (NumberFormatException nfe)
        {
            v.setImageURI(Uri.parse(value));
        }
    }

    public void setViewText(TextView v, String text)
    {
        v.setText(text);
    }

    public int getStringConversionColumn()
    {
        return mStringConversionColumn;
    }

    public void setStringConversionColumn(int stringConversionColumn)
    {
        mStringConversionColumn = stringConversionColumn;
    }

    public CursorToStringConverter getCursorToStringConverter()
    {
        return mCursorToStringConverter;
    }

    public void setCursorToStringConverter(CursorToStringConverter cursorToStringConverter)
    {
        mCursorToStringConverter = cursorToStringConverter;
    }

    @Override
    public CharSequence convertToString(Cursor cursor)
    {
        // Priority: the custom converter, then the configured column, then the superclass
        // conversion.
        if (mCursorToStringConverter != null)
        {
            return mCursorToStringConverter.convertToString(cursor);
        }
        else if (mStringConversionColumn > -1)
        {
            return cursor.getString(mStringConversionColumn);
        }

        return super.convertToString(cursor);
    }

    @Override
    public Cursor swapCursor(Cursor c)
    {
        // Indexes are resolved before the superclass swaps, so later binds read columns that match
        // the new cursor; with a non-null cursor, both setup methods must already have run because
        // each find method reads from.length.
        findColumns(c, mOriginalFrom);
        findHeaderColumns(c, mOriginalHeaderFrom);
        return super.swapCursor(c);
    }

    /**
     * Replaces only the item mapping; the header mapping is kept but re-resolved against the new
     * cursor, which then goes through super.changeCursor rather than swapCursor.
     */
    public void changeCursorAndColumns(Cursor c, String[] from, int[] to)
    {
        mOriginalFrom = from;
        mTo = to;
        findColumns(c, mOriginalFrom);
        findHeaderColumns(c, mOriginalHeaderFrom);
        super.changeCursor(c);
    }

    /**
     * Replaces both the item and header mappings before resolving them against the new cursor.
     */
    public void changeCursorAndColumns(Cursor c, String[] from, int[] to, String[] headerFrom, int[] headerTo)
    {
        mOriginalFrom = from;
        mTo = to;
        mOriginalHeaderFrom = headerFrom;
        mHeaderTo = headerTo;
        findColumns(c, mOriginalFrom);
        findHeaderColumns(c, mOriginalHeaderFrom);

        super.changeCursor(c);
    }
}
