package gr.mivilin.salesorder.ui.activity;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.testing.UserActions;
import gr.mivilin.salesorder.ui.activity.newGrid.GridCells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J5: on the basket of a draft invoice the user opens the discount dialog, gives the customer 10%
 * and changes the payment method to credit (no payment discount); the lines are discounted again,
 * with the special discount of the chips' discount group (tblDiscounts, tblDiscountGroupTypes).
 */
@Config(qualifiers = "w1280dp-h800dp")
public class DiscountsTest extends AppTestBase {

    @Test
    public void discountDialogAndSpecialDiscountsChangeTheLines() {
        loadRows("userrows/order.sql");
        SalesOrderActivity activity = openOrder("5020").get();
        View dialog = openDiscountDialog(activity);
        EditText customer = dialog.findViewById(R.id.EditTextCUSDiscountPcnt);
        EditText payment = dialog.findViewById(R.id.EditTextCPMDiscountPcnt);
        Spinner method = dialog.findViewById(R.id.SpinnerCPM);
        assertEquals("5", customer.getText().toString());
        assertEquals("2", payment.getText().toString());
        assertEquals("Cash", method.getSelectedItem());
        customer.setText("10");
        method.setSelection(0);
        payment.setText("0");
        dialog.findViewById(R.id.btnCalculate).performClick();
        runUntil("the lines have the customer's 10%", () -> {
            try (Cursor c = query("SELECT count(*) FROM tblInvDetail WHERE invmasterid = 5020 AND ssdtraderdiscpcnt = 10")) {
                return c.moveToFirst() && c.getInt(0) == 2;
            }
        });
        runUntilIdle();

        // juice: 9.00 less 10%; chips: 2.40 less the item's 10%, the customer's 10% and the special 3% (discount 4)
        try (Cursor c = query("SELECT disc2pcnt, disc2, ssdtraderdisc, ssdpaymentdisc, ssdnetvalue FROM tblInvDetail"
                + " WHERE invmasterid = 5020 ORDER BY linenumber")) {
            assertTrue(c.moveToFirst());
            assertEquals("0.0 0.0 0.9 0.0 8.1", row(c));
            assertTrue(c.moveToNext());
            assertEquals("3.0 0.06 0.22 0.0 1.88", row(c));
        }
        try (Cursor c = query("SELECT cpmid, tdotraderdiscpcnt, tdopaymentdiscpcnt, tdosumvalue FROM tblInvMaster WHERE invmasterid = 5020")) {
            assertTrue(c.moveToFirst());
            assertEquals("1 10.0 0.0 11.48", row(c));
        }
        assertEquals("Credit", GridCells.summary(activity).get("Τρόπος Πληρωμής: "));
        assertEquals("11.48", GridCells.summary(activity).get("Σύνολο με ΦΠΑ: "));
    }

    /**
     * Item and customer discounts on the same level, with the line values rounded after each
     * discount (RoundLineValues 1): each discount's amount is its own share of the level's base.
     */
    @Test
    public void discountsOnOneLevelEachKeepTheirOwnAmount() {
        loadRows("userrows/order.sql");
        host.execSql("INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('RoundLineValues', '1', NULL, NULL, NULL);"
                + " INSERT INTO Configuration (configcode, configvalue, extraconfigvalue, slmid, slmtype) VALUES ('CUSTOMER_DISCOUNT_LEVEL', '1', NULL, NULL, NULL);");
        SalesOrderActivity activity = openOrder("5020").get();
        View dialog = openDiscountDialog(activity);
        ((EditText) dialog.findViewById(R.id.EditTextCUSDiscountPcnt)).setText("10");
        dialog.findViewById(R.id.btnCalculate).performClick();
        runUntil("the lines have the customer's 10%", () -> {
            try (Cursor c = query("SELECT count(*) FROM tblInvDetail WHERE invmasterid = 5020 AND ssdtraderdiscpcnt = 10")) {
                return c.moveToFirst() && c.getInt(0) == 2;
            }
        });
        runUntilIdle();

        // chips: 2.40 less the item's 10% (0.24) and the customer's 10% (0.24), both of 2.40
        try (Cursor c = query("SELECT ssditemdisc, ssdtraderdisc FROM tblInvDetail WHERE invmasterid = 5020 AND stiid = 1003")) {
            assertTrue(c.moveToFirst());
            assertEquals("0.24 0.24", row(c));
        }
    }

    /**
     * The draft's customer pays by cheque, at 3% on this order (the cheque's own is 4%): the dialog
     * opens on the header's 3, picking cash shows cash's own 2%, and Calculate puts cash and its 2%
     * in the header and on the lines.
     */
    @Test
    public void pickingAPaymentMethodTakesItsDiscount() {
        loadRows("userrows/order.sql");
        host.execSql("INSERT INTO CPM (cpmid, cpmcode, cpmtitle, cpmdiscountpcnt) VALUES (3, '03', 'Cheque', 4);"
                + " UPDATE tblInvMaster SET cpmid = 3, tdotraderdiscpcnt = 8, tdopaymentdiscpcnt = 3 WHERE invmasterid = 5020;"
                + " UPDATE tblInvDetail SET ssdtraderdiscpcnt = 8, ssdpaymentdiscpcnt = 3 WHERE invmasterid = 5020;");
        SalesOrderActivity activity = openOrder("5020").get();
        View dialog = openDiscountDialog(activity);
        EditText payment = dialog.findViewById(R.id.EditTextCPMDiscountPcnt);
        Spinner method = dialog.findViewById(R.id.SpinnerCPM);
        runUntilIdle();
        assertEquals("Cheque", method.getSelectedItem());
        assertEquals("8", ((EditText) dialog.findViewById(R.id.EditTextCUSDiscountPcnt)).getText().toString());
        assertEquals("3", payment.getText().toString());
        method.setSelection(1);
        runUntil("the field shows cash's 2%", () -> "2".equals(payment.getText().toString()));
        dialog.findViewById(R.id.btnCalculate).performClick();
        runUntil("the lines have cash's 2%", () -> {
            try (Cursor c = query("SELECT count(*) FROM tblInvDetail WHERE invmasterid = 5020 AND ssdpaymentdiscpcnt = 2 AND ssdtraderdiscpcnt = 8")) {
                return c.moveToFirst() && c.getInt(0) == 2;
            }
        });
        runUntilIdle();
        try (Cursor c = query("SELECT cpmid, tdotraderdiscpcnt, tdopaymentdiscpcnt FROM tblInvMaster WHERE invmasterid = 5020")) {
            assertTrue(c.moveToFirst());
            assertEquals("2 8.0 2.0", row(c));
        }
        assertEquals("Cash", GridCells.summary(activity).get("Τρόπος Πληρωμής: "));
    }

    /** Basket → discount button: the discount dialog's window. */
    private View openDiscountDialog(SalesOrderActivity activity) {
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabStrip.getChildAt(SalesOrderActivity.BASKET_TAB).performClick();
        runUntilIdle();
        GridCells.tap(activity.findViewById(R.id.btnDiscountOptions));
        runUntil("the discount dialog shows", () -> UserActions.latestDialog() != null && UserActions.latestDialog().isShowing()
                && UserActions.latestDialog().findViewById(R.id.EditTextCUSDiscountPcnt) != null);
        return UserActions.latestDialog().getWindow().getDecorView();
    }
}
