/*
 * Checks that the basket's online-discounts button sends the draft's lines to a local HTTP
 * discount server and writes the answer into tblInvDetail. Every test gets a newly started server
 * with a rule set made in @Before and stopped in @After, so rules and recorded requests never
 * carry over between tests. The draft is opened in edit mode, the basket tab is tapped, and the
 * test polls the lockeddiscount column until the answer has been saved. It then checks the exact
 * JSON the server received and the amounts on each line.
 */
package gr.mivilin.salesorder.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.OrderActivity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.EditOrderBeforeSync;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import standins.discountserver.DiscountServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J6: the user goes on with a draft invoice, opens the basket and taps the online-discounts
 * button; the lines are sent to the back office's discount service (its url in the user's
 * configuration, <model><onlinediscounts>), and the discounts it answers are applied to the
 * basket lines and saved.
 */
public class OnlineDiscountsTest extends AppTestBase {

    private final DiscountServerStandIn server = new DiscountServerStandIn();

    @Before
    public void startTheDiscountService() throws Exception {
        server.start();
        // customer C0100 gets 10% on orange juice from 5 bottles; chips get 8% from 10 packs
        server.addDiscount("C0100", "B001", "5", "10");
        // A null customer makes the rule hold for any customer. Chips need 10 packs here, so the
        // 2-pack line of draft 5010 gets nothing from this rule.
        server.addDiscount(null, "S001", "10", "8");
        loadRows("userrows/devices.sql");
        // replace() only changes a salesconfig value that still holds the placeholder. If none
        // does, the update changes nothing and the app gets no url for the service.
        setDiscountServiceUrl(server.getUrl());
    }

    @After
    public void stopTheDiscountService() throws Exception {
        server.stop();
    }

    @Test
    public void onlineDiscountsAreAppliedToTheBasketLines() {
        SalesOrderActivity activity = openDraft5010();
        // the draft, not printed yet (isprinted 0), opens for editing, not only for viewing
        assertTrue(activity.getPresenter().getOrder() instanceof EditOrderBeforeSync);

        // the basket tab, then the online-discounts button
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        // The tab strip is the first child of sliding_tabs, and its children are the tabs in
        // order, so BASKET_TAB indexes the basket tab.
        tabStrip.getChildAt(SalesOrderActivity.BASKET_TAB).performClick();
        runUntil("the basket shows", () -> activity.findViewById(R.id.btnOnlineDiscounts) != null
                && activity.findViewById(R.id.btnOnlineDiscounts).isShown());
        View button = activity.findViewById(R.id.btnOnlineDiscounts);
        assertTrue(button.performClick());

        runUntil("line 1 has the online discount", () -> {
            try (Cursor c = query("SELECT lockeddiscount FROM tblInvDetail WHERE invdetailid = 60010")) {
                return c.moveToFirst() && !c.isNull(0) && c.getInt(0) == 1;
            }
        });
        runUntilIdle();

        // the request the service got: the customer and both lines
        List<String> requests = server.getRequests();
        // Both lines go in one request; a second request would mean a request was sent per line or
        // the button fired twice.
        assertEquals(1, requests.size());
        // The customer code is read from the CUS row, and each line carries its number, product
        // code and basket quantity, 6 bottles and 2 packs.
        assertEquals("{\"customer\":\"C0100\",\"lines\":[{\"lineno\":1,\"code\":\"B001\",\"qty\":6},"
                + "{\"lineno\":2,\"code\":\"S001\",\"qty\":2}]}", requests.get(0));

        // line 1: 10% off 9.00, VAT 13% of the rest; line 2 has no discount from the service
        try (Cursor c = query("SELECT disc1pcnt, disc1, ssdnetvalue, ssdvatvalue, lockeddiscount FROM tblInvDetail"
                + " WHERE invmasterid = 5010 ORDER BY linenumber")) {
            assertTrue(c.moveToFirst());
            assertEquals(10, c.getDouble(0), 0.001);
            assertEquals(0.90, c.getDouble(1), 0.001);
            // The net is 9.00 − 0.90 = 8.10, and 13% of 8.10 is 1.053, saved as 1.05.
            assertEquals(8.10, c.getDouble(2), 0.001);
            assertEquals(1.05, c.getDouble(3), 0.001);
            assertTrue(c.moveToNext());
            assertEquals(0, c.getDouble(0), 0.001);
            assertEquals(2.16, c.getDouble(2), 0.001);
            assertEquals(0, c.getInt(4));
        }
    }

    @Test
    public void aCustomerWithoutACodeStillGetsTheOnlineDiscounts() {
        // the customer has no code; chips get 8% from 2 packs for any customer
        server.addDiscount(null, "S001", "2", "8");
        // The customer's code is cleared directly in the database, and the connection is closed
        // before the screen opens, so the start-up reads the updated row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.getDatabaseFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL("UPDATE CUS SET cuscode = NULL WHERE cusid = ?", new Object[]{CUSTOMER_ID});
        } finally {
            db.close();
        }
        SalesOrderActivity activity = openDraft5010();

        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        tabStrip.getChildAt(SalesOrderActivity.BASKET_TAB).performClick();
        runUntil("the basket shows", () -> activity.findViewById(R.id.btnOnlineDiscounts) != null
                && activity.findViewById(R.id.btnOnlineDiscounts).isShown());
        assertTrue(activity.findViewById(R.id.btnOnlineDiscounts).performClick());

        runUntil("line 2 has the online discount", () -> {
            try (Cursor c = query("SELECT lockeddiscount FROM tblInvDetail WHERE invdetailid = 60011")) {
                return c.moveToFirst() && !c.isNull(0) && c.getInt(0) == 1;
            }
        });
        // A NULL cuscode is sent as an empty string, not as null and not with the field left out.
        assertEquals("{\"customer\":\"\",\"lines\":[{\"lineno\":1,\"code\":\"B001\",\"qty\":6},"
                + "{\"lineno\":2,\"code\":\"S001\",\"qty\":2}]}", server.getRequests().get(0));
    }

    /** Opens the draft invoice 5010 of devices.sql as the main app does, for editing. */
    private SalesOrderActivity openDraft5010() {
        // The ids are passed in the same order as OrderScreenTestBase.openOrder passes them, with
        // order 5010 and the EDIT_ORDER_BEFORE_SYNC mode in place of NEW_ORDER.
        Intent intent = OrderActivity.newIntent(RuntimeEnvironment.getApplication(), SalesOrderActivity.class,
                "1", "11", "100", "21", "10", "31", "5010", "EDIT_ORDER_BEFORE_SYNC", "0");
        ActivityController<SalesOrderActivity> controller = Robolectric.buildActivity(SalesOrderActivity.class, intent).setup();
        // setup() returns before the asynchronous start-up has loaded the order, so the presenter
        // is polled until it reports that it is initialized.
        runUntil("the order is initialized", () -> controller.get().getPresenter().isInitialized());
        return controller.get();
    }

    /** The user's configuration points at the discount service: its url in the webservice element. */
    private void setDiscountServiceUrl(String url) {
        // The connection is opened on the app's database file and is closed even if the update
        // throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.getDatabaseFile().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL("UPDATE Configuration SET configvalue = replace(configvalue, '$DISCOUNTSURL$', ?) WHERE configcode = 'salesconfig'",
                    new Object[]{url});
        } finally {
            db.close();
        }
    }
}
