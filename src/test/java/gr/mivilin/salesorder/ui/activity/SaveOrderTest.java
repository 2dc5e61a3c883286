/*
 * Drives a full save: one catalogue line of 24 B001, then the basket's save menu, with yes to save
 * and yes to print. It then reads back the printing intent and the two tblInvMaster rows, the
 * invoice and the delivery note issued from it. It also reads their detail lines, the SEN series
 * counters and the van stock. Invoice 5020 is excluded from the queries, so the counts cover only
 * what this save wrote.
 */
package gr.mivilin.salesorder.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.UserActions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: the user types 24 bottles of orange juice in the catalogue, saves the van sales invoice from
 * the basket's menu and agrees to print. The invoice and the delivery note it issues get the next
 * numbers of their series, the van stock goes down by 24 and both go to the printing app.
 */
public class SaveOrderTest extends OrderScreenTestBase {

    @Test
    public void savedOrderIsNumberedTakesVanStockIssuesTheDeliveryNoteAndIsPrinted() {
        loadRows("userrows/save.sql");
        SalesOrderActivity activity = openOrder("").get();
        addLine(activity, "B001", "24", 1);

        openTab(activity, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        answer("Save the order?", DialogInterface.BUTTON_POSITIVE);
        answer("Print the documents now?", DialogInterface.BUTTON_POSITIVE);
        // The save updates this van stock row; its unit id must still be 1 afterwards.
        try (Cursor c = query("SELECT uniid FROM tblVehicleStock WHERE stiid = 1001")) {
            c.moveToFirst();
            assertEquals("the van stock row kept its unit", 1, c.getInt(0));
        }

        Intent print = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was printed\n" + report(), print);
        assertEquals("gr.mivilin.pocketbizprinting", print.getComponent().getPackageName());
        // Both documents go in one intent in invmasterid order, and printoutIDs pair with
        // documentIDs by position: 7 for invoice 5000, 9 for note 5001.
        assertArrayEquals(new String[]{"5000", "5001"}, print.getStringArrayExtra("documentIDs"));
        assertArrayEquals(new String[]{"7", "9"}, print.getStringArrayExtra("printoutIDs"));
        assertTrue(print.getBooleanExtra("UpdateDatabase", false));
        assertTrue(activity.isFinishing());

        try (Cursor c = query("SELECT invmasterid, sdtid, dosid, docnumber, asdraft, previousinvmasterid FROM tblInvMaster WHERE invmasterid <> 5020 ORDER BY invmasterid")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // Invoice 5000 takes number 151 in series 20 of type 10 and is no longer a draft.
            assertEquals("5000|10|20|151|0", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
            c.moveToNext();
            // The delivery note 5001 has its own series 23 and number 71, and points back to the
            // invoice through previousinvmasterid; column 5 is read here instead of asdraft.
            assertEquals("5001|13|23|71|5000", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(5));
        }
        try (Cursor c = query("SELECT invmasterid, stiid, stdqtya FROM tblInvDetail WHERE invmasterid <> 5020 ORDER BY invmasterid")) {
            assertEquals(2, c.getCount());
            // moveToLast reads the delivery note's line, which is the second row by invmasterid
            // and carries the same 24 of stiid 1001.
            c.moveToLast();
            assertEquals("5001|1001|24.0", c.getString(0) + "|" + c.getString(1) + "|" + c.getDouble(2));
        }
        // The series counters hold the numbers just given, 151 and 71, so the next document in
        // each series gets the one after.
        try (Cursor c = query("SELECT dosid, number FROM SEN WHERE dosid IN (20, 23) ORDER BY dosid")) {
            c.moveToFirst();
            assertEquals(151, c.getInt(1));
            c.moveToNext();
            assertEquals(71, c.getInt(1));
        }
        // loadqty minus salesqty is what remains in the van; 24 remain after this sale of 24.
        try (Cursor c = query("SELECT loadqty - salesqty FROM tblVehicleStock WHERE stiid = 1001")) {
            c.moveToFirst();
            assertEquals(24.0, c.getDouble(0), 0.0);
        }
    }
}
