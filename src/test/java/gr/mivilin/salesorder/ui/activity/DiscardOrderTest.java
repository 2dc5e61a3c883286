package gr.mivilin.salesorder.ui.activity;

import android.content.DialogInterface;
import android.database.Cursor;

import org.junit.Test;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.UserActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J9: on a new sales order the back key discards it; on a saved one it puts back the order as it
 * was before the edit (from the backup tables); menu Delete deletes a new order.
 */
public class DiscardOrderTest extends OrderScreenTestBase {

    private static final String SALES_ORDER = "11";

    @Test
    public void backDiscardsOrRestoresTheOrderAndDeleteDeletesIt() {
        loadRows("userrows/save.sql");

        SalesOrderActivity newOrder = openOrder("", SALES_ORDER);
        addLine(newOrder, "B001", "6", 1);
        newOrder.onBackPressed();
        answer("The order has not been saved", DialogInterface.BUTTON_POSITIVE);
        assertClosed(newOrder);
        assertEquals("5020|5020", ids());

        SalesOrderActivity edit = openOrder("5020", SALES_ORDER);
        addLine(edit, "B002", "12", 1);
        edit.onBackPressed();
        answer("The order has not been saved", DialogInterface.BUTTON_POSITIVE);
        assertClosed(edit);
        try (Cursor c = query("SELECT m.asdraft, m.docnumber, d.stdqtya FROM tblInvMaster m JOIN tblInvDetail d ON d.invmasterid = m.invmasterid")) {
            assertTrue(c.moveToFirst());
            assertEquals("0|40|10.0", c.getInt(0) + "|" + c.getInt(1) + "|" + c.getDouble(2));
        }
        assertFalse(DatabaseUtilities.tableExists("tblinvdetailBACKUP"));

        SalesOrderActivity toDelete = openOrder("", SALES_ORDER);
        addLine(toDelete, "S001", "2", 1);
        openTab(toDelete, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(toDelete, R.id.btnDeleteOrder);
        answer("The order has not been saved", DialogInterface.BUTTON_POSITIVE);
        assertClosed(toDelete);
        assertEquals("5020|5020", ids());
    }

    @Test
    public void discardingASyncedDraftClosesTheScreen() {
        loadRows("userrows/save.sql");
        // order 5020 as a draft already synchronised: it opens with no backup of its rows
        host.execSql("UPDATE tblInvMaster SET asdraft = 1, issynced = 1 WHERE invmasterid = 5020");
        SalesOrderActivity draft = openOrder("5020", SALES_ORDER);
        draft.onBackPressed();
        answer("The order has not been saved", DialogInterface.BUTTON_POSITIVE);
        assertClosed(draft);
        assertEquals("5020|5020", ids());
    }

    /** The ids of the documents and of their lines' documents. */
    private String ids() {
        try (Cursor m = query("SELECT group_concat(invmasterid) FROM tblInvMaster");
             Cursor d = query("SELECT group_concat(invmasterid) FROM tblInvDetail")) {
            m.moveToFirst();
            d.moveToFirst();
            return m.getString(0) + "|" + d.getString(0);
        }
    }
}
