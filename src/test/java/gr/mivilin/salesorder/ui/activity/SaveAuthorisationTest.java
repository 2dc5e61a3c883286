/*
 * Checks that saving the invoice goes through the authorisation server. While the server refuses,
 * the save shows the server's reason in a toast and asks nothing. Once it permits, the save and
 * print questions follow and the activity finishes. The server starts before each test and stops
 * after, and its URL is written into the host context's preferences under webserviceurl, where the
 * app reads its web service address.
 */
package gr.mivilin.salesorder.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import gr.mivilin.merchandize.standin.MainAppStandIn;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.UserActions;
import standins.guardserver.GuardServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J21: the back office's script asks for authorisation before every save (protect()); the app asks
 * the authorisation server at its web service address, and the invoice is saved only once the
 * server permits it.
 */
public class SaveAuthorisationTest extends OrderScreenTestBase {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own server and
     * unlock request list.
     */
    private final GuardServerStandIn server = new GuardServerStandIn();

    @Before
    public void startTheAuthorisationServer() throws Exception {
        server.start();
        loadRows("userrows/save.sql");
        host.execSql("UPDATE tblCodeUnits SET CUInactive = 0 WHERE CodeUnitID = 2");
        // commit() rather than apply() writes the preference synchronously, before the order is
        // opened; a false return fails the setup.
        assertTrue(host.getHostContext().getSharedPreferences(MainAppStandIn.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("webserviceurl", server.getUrl("/syncservice/sync.asmx/")).commit());
    }

    @After
    public void stopTheAuthorisationServer() throws Exception {
        server.stop();
    }

    @Test
    public void theInvoiceIsSavedOnlyWhenTheServerPermits() {
        SalesOrderActivity activity = openOrder("").get();
        addLine(activity, "B001", "6", 1);
        openTab(activity, SalesOrderActivity.BASKET_TAB);

        server.setPermit(false);
        server.setFailureReason("Customer over credit limit");
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        runUntil("the server's refusal shows", () -> "Customer over credit limit".equals(ShadowToast.getTextOfLatestToast()));
        runUntilIdle();
        // No dialog after the refusal: the save stopped before the save confirmation was asked.
        assertNull(dialogMessage());

        server.setPermit(true);
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        answer("Save the order?", DialogInterface.BUTTON_POSITIVE);
        answer("Print the documents now?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // One unlock request per save attempt, the refused one and the permitted one; the second
        // carries customer 100 in its JSON body.
        assertEquals(2, server.getUnlockRequests().size());
        assertTrue(server.getUnlockRequests().get(1).contains("\"CusID\":\"100\""));
        // asdraft 0 means invoice 5000 was saved as a final document, not kept as a draft.
        try (Cursor c = query("SELECT asdraft FROM tblInvMaster WHERE invmasterid = 5000")) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }
}
