package gr.mivilin.salesorder.testing;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;

/**
 * What a user does on the screens of the job tests: taps a grid row, reads a grid cell, picks a
 * menu item, answers a dialog.
 */
public final class UserActions {

    private UserActions() {
    }

    /** The data cells of the grid's frozen columns (the first columns of each row). */
    private static GridRecyclerView frozen(SiebenShinobiStaticColumnImp grid) {
        return grid.getStationaryGrid().getDataRecyclerView();
    }

    /** Number of rows the grid shows. */
    public static int rowCount(SiebenShinobiStaticColumnImp grid) {
        RecyclerView.Adapter<?> adapter = frozen(grid).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount() / Math.max(1, frozen(grid).getColumnCount());
    }

    /** The text of the first (frozen) cell of a row. */
    public static String firstCell(SiebenShinobiStaticColumnImp grid, int row) {
        View cell = cell(grid, row);
        return cell instanceof TextView ? ((TextView) cell).getText().toString() : null;
    }

    /** Taps the first cell of a row (selects it, or deselects a selected one). */
    public static void tapRow(SiebenShinobiStaticColumnImp grid, int row) {
        View cell = cell(grid, row);
        if (cell == null || !cell.performClick()) {
            throw new AssertionError("Row " + row + " of the grid cannot be tapped");
        }
    }

    /** Long-presses the first cell of a row (starts picking several rows, with this one). */
    public static void longPressRow(SiebenShinobiStaticColumnImp grid, int row) {
        View cell = cell(grid, row);
        if (cell == null || !cell.performLongClick()) {
            throw new AssertionError("Row " + row + " of the grid cannot be long-pressed");
        }
    }

    private static View cell(SiebenShinobiStaticColumnImp grid, int row) {
        GridRecyclerView rv = frozen(grid);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(rv.getPosition(0, row));
        return holder == null ? null : holder.itemView;
    }

    /** The toolbar holding the screen's menu: the layout's own, or the window's action bar. */
    private static Toolbar actionBar(Activity activity) {
        Toolbar toolbar = activity.findViewById(gr.mivilin.pocketbiz.sales.R.id.toolbar);
        return toolbar != null && toolbar.getVisibility() == View.VISIBLE ? toolbar
                : (Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar);
    }

    /** The action bar's menu item, as the user sees it. */
    public static MenuItem menuItem(Activity activity, int id) {
        MenuItem item = actionBar(activity).getMenu().findItem(id);
        if (item == null) {
            throw new AssertionError("No menu item " + activity.getResources().getResourceEntryName(id));
        }
        return item;
    }

    /** Picks a visible, enabled menu item, a second after the user's last tap. */
    public static void pickMenu(Activity activity, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MenuItem item = menuItem(activity, id);
        if (!item.isVisible() || !item.isEnabled()) {
            throw new AssertionError("Menu item " + item.getTitle() + " is not offered");
        }
        actionBar(activity).getMenu().performIdentifierAction(id, 0);
    }

    /** The dialog shown last. */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
