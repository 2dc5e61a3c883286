/*
 * Covers two ways a save is refused, each leaving invoice 5000 a draft with docnumber -1. The
 * first is validation naming udfchar1. The second, with the save rows loaded, is the van stock
 * check rejecting 60 bottles against 48 available.
 */
package gr.mivilin.salesorder.ui.activity;

import android.content.DialogInterface;
import android.database.Cursor;

import org.junit.Test;

import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.UserActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules a save goes through (J8): validation refuses an order whose mandatory header field is
 * empty, also a field the form does not show (the default layout's udfchar1, named by its
 * datamember); the van stock refuses a quantity beyond what the van holds.
 */
public class SaveRulesTest extends OrderScreenTestBase {

    @Test
    public void validationRefusesAMissingMandatoryFieldTheFormDoesNotShow() {
        SalesOrderActivity activity = openOrder("").get();
        addLine(activity, "B001", "6", 1);
        openTab(activity, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        // The refusal comes straight after the menu pick, with no save question before it, so
        // validation runs first; the field is named by its datamember, udfchar1.
        answer("udfchar1", DialogInterface.BUTTON_NEGATIVE);
        assertDraft();
    }

    @Test
    public void vanStockRefusesMoreThanTheVanHolds() {
        loadRows("userrows/save.sql");
        SalesOrderActivity activity = openOrder("").get();
        addLine(activity, "B001", "60", 1);
        openTab(activity, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        answer("Save the order?", DialogInterface.BUTTON_POSITIVE);
        // Here the confirmation comes first and the stock check after it: 60 exceeds the 48
        // available, and the message names code, description, id and catalogue line.
        answer("Product B001 - Orange juice 1L (id:1001) (catalogue line 1): quantity 60 exceeds the available stock 48",
                DialogInterface.BUTTON_POSITIVE);
        assertDraft();
        // salesqty still 0: the refused save took nothing off the van.
        try (Cursor c = query("SELECT salesqty FROM tblVehicleStock WHERE stiid = 1001")) {
            assertTrue(c.moveToFirst());
            assertEquals(0.0, c.getDouble(0), 0.0);
        }
    }

    /**
     * asdraft 1 with docnumber -1 means the invoice is still a draft and never took a number from
     * its series.
     */
    private void assertDraft() {
        try (Cursor c = query("SELECT asdraft, docnumber FROM tblInvMaster WHERE invmasterid = 5000")) {
            assertTrue(c.moveToFirst());
            assertEquals("1|-1", c.getInt(0) + "|" + c.getInt(1));
        }
    }
}
