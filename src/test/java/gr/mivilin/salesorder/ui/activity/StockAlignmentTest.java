/*
 * Saves an invoice of 24 B001 with both the save rows and the alignment rows loaded, and declines
 * printing. It then checks salesqty per product, and that every detail line of invoices 5000 and
 * 5030 is marked as having affected stock.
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
 * J19: with ALIGNSTOCK set, saving an invoice first aligns the van stock with the invoices issued
 * since the last unloading (invoice 5030's sales were missing from tblVehicleStock), then takes the
 * new invoice's quantities from it.
 */
public class StockAlignmentTest extends OrderScreenTestBase {

    @Test
    public void savingAlignsTheVanStockWithTheInvoicesBeforeTakingTheNewOne() {
        loadRows("userrows/save.sql");
        loadRows("userrows/save_alignstock.sql");
        SalesOrderActivity activity = openOrder("").get();
        addLine(activity, "B001", "24", 1);
        openTab(activity, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(activity, R.id.btnSaveOrder);
        answer("Save the order?", DialogInterface.BUTTON_POSITIVE);
        answer("Print the documents now?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // Product 1001 stands at 30.0, six more than this invoice's 24, and 1003 at 2.0 although
        // this invoice has no line of it.
        assertEquals("1001:30.0 1002:0.0 1003:2.0", salesQty());
        // group_concat over the subquery ordered by invdetailid gives a single string; all three
        // lines must carry hasaffectedstock 1.
        try (Cursor c = query("SELECT group_concat(invdetailid || ':' || hasaffectedstock, ' ') FROM (SELECT * FROM tblInvDetail WHERE invmasterid IN (5000, 5030) ORDER BY invdetailid)")) {
            assertTrue(c.moveToFirst());
            assertEquals("60030:1 60031:1 70000:1", c.getString(0));
        }
    }
}
