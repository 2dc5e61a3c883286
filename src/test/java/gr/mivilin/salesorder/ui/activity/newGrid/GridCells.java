/*
 * Static helpers that read and drive a two-part grid and ordinary view trees in Robolectric tests.
 * products reads the frozen column's recycler view, while cell maps a row and column to one
 * adapter position of the scrollable recycler view, and text, field, type and done all build on
 * cell. find and tapListItem walk a tree depth-first through collect and match text with
 * showsText, and summary reads title and value pairs off the activity's summary container. Only
 * view holders that are currently bound are seen, so an unbound row yields null rather than an
 * error.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.grid.widgets.NumericEditText;

/**
 * What the user sees and touches in the cells of the order screen's product grids: the products
 * of the frozen column, the texts of the scrollable columns, and the numeric cells typed into;
 * the rows of the lists and the views of the dialogs it opens; the summary bar.
 */
public final class GridCells {

    private GridCells() {
    }

    /** The texts of the frozen column, top to bottom. */
    public static List<String> products(SiebenShinobiStaticColumnImp grid) {
        RecyclerView frozen = grid.getStationaryGrid().getDataRecyclerView();
        List<String> texts = new ArrayList<>();
        // A missing adapter counts as zero rows, so the result is an empty list rather than a
        // NullPointerException.
        int count = frozen.getAdapter() == null ? 0 : frozen.getAdapter().getItemCount();
        for (int row = 0; row < count; row++) {
            // findViewHolderForAdapterPosition gives null for a row that is not laid out; that row
            // adds a null entry, so each list index still equals its row number.
            RecyclerView.ViewHolder holder = frozen.findViewHolderForAdapterPosition(row);
            texts.add(holder == null ? null : ((TextView) holder.itemView).getText().toString());
        }
        return texts;
    }

    /** The cell of a row in the scrollable columns (column index in their order). */
    public static View cell(SiebenShinobiStaticColumnImp grid, int row, int column) {
        GridRecyclerView scrollable = grid.getNonStationaryGrid().getDataRecyclerView();
        // The scrollable grid is one flat adapter read row by row: with 5 columns, row 2 column 3
        // is position 2*5+3 = 13. A column index of 5 or more would land in a later row (row 2
        // column 5 is position 15, which is row 3 column 0).
        RecyclerView.ViewHolder holder = scrollable.findViewHolderForAdapterPosition(row * scrollable.getColumnCount() + column);
        return holder == null ? null : holder.itemView;
    }

    /** The text a scrollable cell shows. */
    public static String text(SiebenShinobiStaticColumnImp grid, int row, int column) {
        View cell = cell(grid, row, column);
        // NumericEditText is checked before the plain TextView case, so the text is read from its
        // inner et field and not from the wrapper view.
        if (cell instanceof NumericEditText) {
            return ((NumericEditText) cell).et.getText().toString();
        }
        // Any other kind of view, or a row with no bound holder, gives null instead of failing.
        return cell instanceof TextView ? ((TextView) cell).getText().toString() : null;
    }

    /** The text field of a cell the user types in. */
    private static EditText field(SiebenShinobiStaticColumnImp grid, int row, int column) {
        View cell = cell(grid, row, column);
        EditText field = cell instanceof NumericEditText ? ((NumericEditText) cell).et
                : cell instanceof EditText ? (EditText) cell : null;
        // A disabled field, or a cell that is neither kind, fails the test here, so type and done
        // never act on a read-only cell.
        if (field == null || !field.isEnabled()) {
            throw new AssertionError("Cell " + row + "," + column + " cannot be typed in: " + cell);
        }
        return field;
    }

    /** Taps a cell and types a value in it (the cell's text is selected on focus). */
    public static void type(SiebenShinobiStaticColumnImp grid, int row, int column, String value) {
        EditText field = field(grid, row, column);
        // requestFocus returns false when the view cannot take focus; the test fails here with the
        // cell's position instead of typing into an unfocused field.
        if (!field.requestFocus()) {
            throw new AssertionError("Cell " + row + "," + column + " takes no focus");
        }
        // The whole current text is replaced in one Editable.replace call, so text watchers on the
        // field see a single change, as when typing over selected text.
        field.getText().replace(0, field.getText().length(), value);
    }

    /** Presses the keyboard's Done key in a cell: the row is left. */
    public static void done(SiebenShinobiStaticColumnImp grid, int row, int column) {
        // onEditorAction runs the field's editor-action listener with IME_ACTION_DONE, as the soft
        // keyboard would. It goes through field, so a cell that cannot be typed in fails first.
        field(grid, row, column).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Taps the row of a list (in the given view's tree) that shows the text. */
    public static void tapListItem(View root, String text) {
        List<ListView> lists = new ArrayList<>();
        // Every ListView in the tree is searched, in collect's depth-first order, and the first
        // row that shows the text wins.
        collect(root, ListView.class, lists);
        for (ListView list : lists) {
            // Only child views are scanned, which means only the rows currently laid out; a row
            // scrolled out of the list is not found.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (showsText(row, text)) {
                    // Once a list has scrolled, a child's index is not its adapter position, so
                    // getPositionForView maps it. performItemClick then calls the list's
                    // item-click listener with that position and its id.
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
        }
        throw new AssertionError("No list row shows " + text);
    }

    /** The first view of a kind in the tree that shows the text, or is tagged with it. */
    public static <T extends View> T find(View root, Class<T> kind, String textOrTag) {
        List<T> views = new ArrayList<>();
        collect(root, kind, views);
        for (T view : views) {
            // A view matches if its text or any descendant's text equals the string, or if its tag
            // equals it. Because collect adds a parent before its children, a matching parent of
            // the right kind is returned before its child.
            if (showsText(view, textOrTag) || textOrTag.equals(view.getTag())) {
                return view;
            }
        }
        throw new AssertionError("No " + kind.getSimpleName() + " " + textOrTag);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            // This is an exact whole-text comparison against the CharSequence. A TextView ends the
            // search, and its own children, if any, are not looked at.
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The walk is pre-order: a view is added before its children, so the list runs from outer to
     * inner views, in child order.
     */
    public static <T extends View> void collect(View view, Class<T> kind, List<T> into) {
        if (kind.isInstance(view)) {
            into.add(kind.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), kind, into);
            }
        }
    }

    /** The summary bar under the order's pages: each item's title and value. */
    public static Map<String, String> summary(Activity activity) {
        ViewGroup items = activity.findViewById(gr.mivilin.pocketbiz.sales.R.id.summaryItemsContainer);
        Map<String, String> values = new LinkedHashMap<>();
        // A screen without the container gives an empty map instead of failing. Titles are the
        // keys, so two items with the same title keep only the later value, and the LinkedHashMap
        // keeps the bar's order.
        for (int i = 0; items != null && i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            values.put(((TextView) item.findViewById(gr.mivilin.pocketbiz.sales.R.id.tvSummaryItemTitle)).getText().toString(),
                    ((TextView) item.findViewById(gr.mivilin.pocketbiz.sales.R.id.tvSummaryItemValue)).getText().toString());
        }
        return values;
    }

    /** Taps a view a second after the user's last tap (the screen takes no double taps). */
    public static void tap(View view) {
        // Idling one second of main-looper time also runs whatever was posted within that second,
        // so the results of earlier taps are settled before this click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // performClick returns false when the view has no click listener, so a tap that does
        // nothing, or a tap on a view that is not shown, fails the test.
        if (!view.isShown() || !view.performClick()) {
            throw new AssertionError("Cannot tap " + view);
        }
    }
}
