/*
 * Shared steps for the order-screen tests: opening an order, switching tabs, typing a quantity
 * into the catalogue grid, and answering the latest dialog. Each step waits with runUntil or
 * runUntilIdle until the app has done the work it starts. openOrder records each screen's
 * ActivityController, and assertClosed later uses that controller to end the screen. The
 * wide-screen qualifier lets the catalogue's columns lay out, so their view holders exist when
 * addLine looks them up.
 */
package gr.mivilin.salesorder.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.OrderActivity;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;

/**
 * What the user does on the order screen in the header, save, delete and scripting tests: types a
 * quantity into a product's row of the catalogue, switches tabs, answers the dialog shown last.
 * The screen is wide enough for the catalogue to lay out all its columns.
 */
@Config(qualifiers = "w1280dp-h800dp")
public abstract class OrderScreenTestBase extends AppTestBase {

    /**
     * Entries are added only in openOrder(String, String) and removed in assertClosed, so
     * assertClosed works only on screens opened that way.
     */
    private final Map<SalesOrderActivity, ActivityController<SalesOrderActivity>> mControllers = new HashMap<>();

    /**
     * Starts the order screen as the intro screen does (Start Sales) for a document type other than
     * the base rows' van sales invoice, and runs until the order is open.
     */
    protected SalesOrderActivity openOrder(String invMasterId, String sdtId) {
        // The mode is always NEW_ORDER, even when an existing id is passed in.
        Intent intent = OrderActivity.newIntent(RuntimeEnvironment.getApplication(), SalesOrderActivity.class,
                SLM_ID, VISIT_ID, CUSTOMER_ID, TASK_ID, sdtId, REQUEST_ID, invMasterId, "NEW_ORDER", "0");
        ActivityController<SalesOrderActivity> controller = Robolectric.buildActivity(SalesOrderActivity.class, intent).setup();
        mControllers.put(controller.get(), controller);
        // setup() returns before the start-up state machine has loaded the order, so the presenter
        // is polled until it is initialized.
        runUntil("the order screen has opened the order", () -> controller.get().getPresenter().isInitialized());
        return controller.get();
    }

    /** Asserts that the screen has finished and lets the system end it, as it would. */
    protected void assertClosed(SalesOrderActivity activity) {
        if (!activity.isFinishing()) {
            // The report is appended so the failure shows what the app was doing when the screen
            // stayed open.
            throw new AssertionError("The order screen is still open\n" + report());
        }
        // remove() both forgets the screen and hands back its controller to run the lifecycle to
        // the end.
        mControllers.remove(activity).pause().stop().destroy();
        runUntilIdle();
    }

    /** Taps one of the three tabs (SalesOrderActivity.CATALOGUE_TAB, BASKET_TAB, HEADER_TAB). */
    protected void openTab(SalesOrderActivity activity, int tab) {
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabStrip.getChildAt(tab).performClick();
        runUntilIdle();
    }

    /**
     * In the catalogue, types the quantity into the column titled "Πος." of the row whose product
     * shows the code, finishes with the keyboard's Done key and waits until the order has the
     * given number of lines, the typed quantity among them.
     */
    protected void addLine(SalesOrderActivity activity, String code, String quantity, int linesAfter) {
        SiebenShinobiStaticColumnImp grid = activity.findViewById(R.id.gridCatalogue);
        // row() returns -1 until the catalogue has bound a row for the code, so this waits for the
        // data to load.
        runUntil("the catalogue shows " + code, () -> row(grid, code) >= 0);
        GridRecyclerView cells = grid.getNonStationaryGrid().getDataRecyclerView();
        GridRecyclerView headers = grid.getNonStationaryGrid().getHeaderRecyclerView();
        int column = -1;
        // The quantity column is found by its header title. If no title matches, column stays -1,
        // and if several match, the last one wins.
        for (int c = 0; c < grid.getNonStationaryGrid().getColumnCount(); c++) {
            // Only columns with a bound view holder can be read here; an unbound column gives
            // null.
            TextView title = headers.findViewHolderForAdapterPosition(c).itemView.findViewById(gr.mivilin.grid.R.id.title);
            if ("Πος.".equals(title.getText().toString())) {
                column = c;
            }
        }
        // The grid's position is computed from the column and the row, and the cell's view is cast
        // as the editable text it holds.
        TextView cell = (TextView) cells.findViewHolderForAdapterPosition(cells.getPosition(column, row(grid, code))).itemView;
        cell.requestFocus();
        cell.setText(quantity);
        // The Done action commits the typed quantity; setting the text alone does not add the
        // line.
        cell.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Both counts are needed: the line count must equal linesAfter, and at least one line must
        // hold the typed quantity. With the count alone, a different line could pass.
        runUntil("the order has " + linesAfter + " line(s)", () -> {
            try (Cursor c = query("SELECT count(*), sum(stdqtya = ?) FROM tblInvDetail WHERE invmasterid = ?", quantity,
                    String.valueOf(activity.getPresenter().getOrder().getInvMasterID()))) {
                return c.moveToFirst() && c.getInt(0) == linesAfter && c.getInt(1) > 0;
            }
        });
        runUntilIdle();
    }

    /**
     * The frozen grid's data column has one TextView per row. A match goes by endsWith, because
     * the cell's text ends with the product code. Only rows with a bound view holder are checked,
     * and -1 means not found or no adapter yet.
     */
    private static int row(SiebenShinobiStaticColumnImp grid, String code) {
        GridRecyclerView frozen = grid.getStationaryGrid().getDataRecyclerView();
        if (frozen.getAdapter() == null) {
            return -1;
        }
        for (int r = 0; r < frozen.getAdapter().getItemCount(); r++) {
            RecyclerView.ViewHolder holder = frozen.findViewHolderForAdapterPosition(r);
            if (holder != null && ((TextView) holder.itemView).getText().toString().endsWith(code)) {
                return r;
            }
        }
        return -1;
    }

    /** The message of the dialog shown last, while it shows. */
    protected static String dialogMessage() {
        // Returns null unless the latest dialog is an android.app.AlertDialog that is showing, so
        // a dismissed dialog's message is never returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the dialog with this message and taps its button (DialogInterface.BUTTON_...). */
    protected void answer(String message, int button) {
        // The dialog is matched on its exact message, so a different dialog in its place keeps the
        // wait going until runUntil gives up.
        runUntil("the dialog '" + message + "'", () -> message.equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        runUntilIdle();
    }
}
