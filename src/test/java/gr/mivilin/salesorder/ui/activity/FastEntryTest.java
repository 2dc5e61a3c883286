/*
 * Drives the fast-entry dialog of a new order the way a user would and checks the invoice line it
 * writes. The order is opened, the dialog is picked from the menu and waited for, and its two edit
 * fields are filled in order. The test then waits on the dialog's result text and on tblInvDetail,
 * since the product lookup and the save finish after the calls that start them.
 */
package gr.mivilin.salesorder.ui.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.testing.UserActions;
import gr.mivilin.salesorder.ui.activity.newGrid.GridCells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J14: in a new order the user picks Fast entry from the menu, types a product code, moves on to
 * the quantity (the product is looked up and named), types it and confirms: the line is added.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class FastEntryTest extends AppTestBase {

    @Test
    public void codeAndQuantityAddALine() {
        loadRows("userrows/order.sql");
        SalesOrderActivity activity = openOrder("").get();
        // The dialog opens after this returns, so the next step polls for it instead of reading it
        // straight away.
        UserActions.pickMenu(activity, R.id.btnOpenFastEntry);
        runUntil("the fast entry shows", () -> UserActions.latestDialog() != null && UserActions.latestDialog().isShowing()
                && UserActions.latestDialog().findViewById(R.id.inputContainer) != null);
        Dialog dialog = UserActions.latestDialog();
        List<EditText> fields = new ArrayList<>();
        GridCells.collect(dialog.findViewById(R.id.inputContainer), EditText.class, fields);
        assertEquals(2, fields.size());
        EditText code = fields.get(0), quantity = fields.get(fields.size() - 1);
        code.requestFocus();
        code.setText("S001");
        quantity.requestFocus();
        TextView result = dialog.findViewById(R.id.result_title);
        runUntil("the product is found", () -> "Potato chips 90g".contentEquals(result.getText()));
        quantity.setText("10");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Order 5000 is the id the new order was given; exactly one detail row means the confirm
        // wrote one line and not two.
        runUntil("the line is added", () -> {
            try (Cursor c = query("SELECT count(*) FROM tblInvDetail WHERE invmasterid = 5000")) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });
        // Lets any work left after the insert finish before the line's values are read.
        runUntilIdle();
        // 10 x 1.20 less the item's 10%, the customer's 5%, the cash payment's 2% and the special 3%
        try (Cursor c = query("SELECT stiid, stdqtya, ssdunitprice, ssdnetvalue FROM tblInvDetail WHERE invmasterid = 5000")) {
            assertTrue(c.moveToFirst());
            // The discounts chain and do not add: 12.00 less 10% is 10.80, less 5% is 10.26, less
            // 2% is 10.0548, and less 3% is 9.753, stored as 9.75. Summed, the same discounts
            // would give 9.60. getString turns a stored real such as the quantity into "10.0".
            assertEquals("1003 10.0 1.2 9.75", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        }
    }
}
