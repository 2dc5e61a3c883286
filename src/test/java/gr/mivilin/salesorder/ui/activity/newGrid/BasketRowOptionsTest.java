package gr.mivilin.salesorder.ui.activity.newGrid;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import gr.mivilin.extras.Utils;
import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.grid.widgets.NumericEditText;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.testing.UserActions;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J4: on the basket tab of a draft invoice the user selects lines and works them through the row
 * options: duplicates a line, mass-edits the third discount of the selected lines, resets their
 * discounts and deletes the copy; tblInvDetail follows and the summary is recalculated.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class BasketRowOptionsTest extends AppTestBase {

    private SiebenShinobiStaticColumnImp basket;

    @Test
    public void rowOptionsDuplicateEditResetAndDeleteLines() {
        loadRows("userrows/order.sql");
        SalesOrderActivity activity = openBasket();

        // a long press selects the orange juice; Duplicate copies its line
        row(0).performLongClick();
        option("Duplicate");
        runUntil("the basket shows the copy", () -> GridCells.products(basket).size() == 3);
        runUntilIdle();
        assertEquals(Arrays.asList("Orange juice 1LB001", "Orange juice 1LB001", "Potato chips 90gS001"), GridCells.products(basket));
        assertEquals("6.0 8.38 1", line(70000));

        // both juice lines selected; Edit: discount 3 of 10% on each (9.00 less 5%, 2% and 10%)
        row(0).performLongClick();
        row(1).performClick();
        option("Edit");
        runUntil("the edit form shows", () -> UserActions.latestDialog() instanceof MaterialDialog);
        MaterialDialog edit = (MaterialDialog) UserActions.latestDialog();
        NumericEditText discount = GridCells.find(edit.getCustomView(), NumericEditText.class, "disc1pcnt");
        discount.et.requestFocus();
        discount.et.setText("10");
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        runUntil("both juice lines have the discount", () -> "7.54".equals(net(60020)) && "7.54".equals(net(70000)));
        runUntilIdle();
        assertEquals("1.95", net(60021));

        // both selected again: Reset discounts, confirmed
        row(0).performLongClick();
        row(1).performClick();
        option("Reset discounts");
        runUntil("the reset is asked", () -> UserActions.latestDialog() instanceof AlertDialog);
        ((AlertDialog) UserActions.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("the juice lines are back at 8.38", () -> "8.38".equals(net(60020)) && "8.38".equals(net(70000)));
        runUntilIdle();

        // the copy deleted: the order as it was, and so the summary
        row(1).performLongClick();
        option("Delete");
        runUntil("the basket shows two lines", () -> GridCells.products(basket).size() == 2);
        runUntilIdle();
        assertEquals(null, line(70000));
        assertEquals("6.0 8.38 0", line(60020));
        try (Cursor c = query("SELECT tdoqtya, tdonetstock, tdovatstock, tdosumvalue FROM tblInvMaster WHERE invmasterid = 5020")) {
            assertTrue(c.moveToFirst());
            assertEquals("8.0 10.33 1.56 11.89", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        }
        assertEquals("11.89", GridCells.summary(activity).get("Σύνολο με ΦΠΑ: "));
    }

    @Test
    public void aDeleteTheDatabaseRefusesLeavesNoRecordOfDeletedLines() {
        loadRows("userrows/order.sql");
        host.execSql("CREATE TRIGGER keeplines BEFORE DELETE ON tblInvDetail BEGIN SELECT RAISE(ABORT, 'locked'); END");
        openBasket();
        row(0).performLongClick();
        option("Delete");
        runUntilIdle();
        assertEquals("6.0 8.38 0", line(60020));
        assertFalse(new File(Utils.getWorkingFolderAbsolutePath(), "5020.storage").exists());
    }

    /** Order 5020 on its basket tab, with its two lines shown. */
    private SalesOrderActivity openBasket() {
        SalesOrderActivity activity = openOrder("5020").get();
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabStrip.getChildAt(SalesOrderActivity.BASKET_TAB).performClick();
        basket = activity.findViewById(R.id.gridBasket);
        runUntil("the basket shows the lines", () -> GridCells.products(basket).size() == 2);
        return activity;
    }

    private View row(int row) {
        return basket.getStationaryGrid().getDataRecyclerView().findViewHolderForAdapterPosition(row).itemView;
    }

    /** The row options button of the basket, then the option. */
    private void option(String option) {
        GridCells.tap(((View) basket.getParent()).findViewById(R.id.btnRowOptions));
        runUntil("the row options show", () -> UserActions.latestDialog() != null && UserActions.latestDialog().isShowing());
        GridCells.tapListItem(UserActions.latestDialog().getWindow().getDecorView(), option);
    }

    /** Quantity, net value and clone flag of a line, or null when there is no such line. */
    private String line(int invDetailId) {
        try (Cursor c = query("SELECT stdqtya, ssdnetvalue, isclone FROM tblInvDetail WHERE invdetailid = ?", String.valueOf(invDetailId))) {
            return c.moveToFirst() ? c.getString(0) + " " + c.getString(1) + " " + c.getString(2) : null;
        }
    }

    private String net(int invDetailId) {
        try (Cursor c = query("SELECT ssdnetvalue FROM tblInvDetail WHERE invdetailid = ?", String.valueOf(invDetailId))) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
