/*
 * Adds a K001 line and an S001 line to an order opened with SDT_ID, then checks both detail lines
 * by line number. The K001 line gets no special discount (disc2pcnt 0), while the S001 line gets
 * its group's special 4% as disc2pcnt.
 */
package gr.mivilin.salesorder.ui.activity;

import android.database.Cursor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J5, special discounts on: a discount row of another product's group, which leaves its
 * second percentage empty, takes nothing off a line it does not apply to; the group's product
 * still gets its special discount.
 */
public class SpecialDiscountsTest extends OrderScreenTestBase {

    @Test
    public void aRowOfAnotherGroupLeavesTheLinesPriceListDiscount() {
        loadRows("userrows/specialdiscounts.sql");
        SalesOrderActivity activity = openOrder("", SDT_ID);
        addLine(activity, "K001", "3", 1);
        addLine(activity, "S001", "3", 2);

        // K: 16.80 less the price list's 2% (0.34), the customer's 8% (1.32) and the payment's 3% (0.45)
        // chips: 3.60 less the item's 10%, the special 4% (disc2), the customer's 8% and the payment's 3%
        try (Cursor c = query("SELECT stiid, ssdpricelistdiscpcnt, ssdpricelistdisc, disc2pcnt, ssdnetvalue, ssdvatvalue"
                + " FROM tblInvDetail WHERE invmasterid = 5000 ORDER BY linenumber")) {
            assertTrue(c.moveToFirst());
            // Columns in order: stiid 1004, price list 2% worth 0.34, disc2 0, net 14.69, VAT
            // 3.53; 16.80 − 0.34 = 16.46, less 8% (1.32) = 15.14, less 3% (0.45) = 14.69, and 24%
            // of 14.69 is 3.53.
            assertEquals("1004 2.0 0.34 0.0 14.69 3.53", row(c));
            assertTrue(c.moveToNext());
            // For the chips line only stiid and the special percentage are checked.
            assertEquals(1003, c.getInt(0));
            assertEquals(4.0, c.getDouble(3), 0.0);
        }
    }
}
