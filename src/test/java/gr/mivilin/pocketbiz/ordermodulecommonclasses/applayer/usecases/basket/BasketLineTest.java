package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

import android.database.Cursor;

import androidx.collection.SimpleArrayMap;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.grid.deltaChanges.DeltaChange;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;
import gr.mivilin.salesorder.ui.activity.newGrid.ProductGridAdapter;
import gr.mivilin.salesorder.ui.activity.newGrid.ProductInputGridPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The engine check: on the order the app's own init jobs and OrderFactory opened, a product
 * line added through BasketManager is written to tblInvDetail with its calculated net and VAT,
 * under an id from the tblInvDetail range, and the order's totals in tblInvMaster.
 */
public class BasketLineTest extends AppTestBase {

    @Test
    public void aLineAddedThroughTheBasketManagerIsWrittenWithItsValues() {
        ActivityController<SalesOrderActivity> order = openOrder("");

        // the product as the catalogue holds it, with a quantity of 24 (two boxes of 12) typed in
        GridView<?> catalogue = order.get().findViewById(R.id.gridCatalogue);
        ProductGridAdapter adapter = ((ProductInputGridPresenter) catalogue.getPresenter()).getAdapter();
        runUntil("the catalogue lists the customer's products", () -> adapter != null && adapter.getCount() == 3);
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if ("1001".equals(adapter.getCellValue("stiid", i))) {
                row = i;
            }
        }
        assertTrue("product 1001 is not in the catalogue", row >= 0);
        SimpleArrayMap<String, DeltaChange> typed = new SimpleArrayMap<>();
        DeltaChange quantity = new DeltaChange();
        quantity.setValue("24");
        typed.put("stdqtyA", quantity);
        ProductItemRow product = adapter.getProduct(row, typed);

        // as the catalogue does when the user leaves the row: add it, then calculate
        BasketManager basket = BasketManager.newInstance();
        basket.setQtyAChanged(true);
        try {
            basket.addProduct(product);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        basket.calculateSumValues();
        runUntil("the line is in tblInvDetail with its values and the order's totals", () -> {
            try (Cursor c = query("SELECT tdosumvalue FROM tblInvMaster WHERE invmasterid = 5000")) {
                return c.moveToFirst() && !c.isNull(0) && c.getDouble(0) > 0;
            }
        });
        runUntilIdle();

        try (Cursor line = query("SELECT invdetailid, invmasterid, linenumber, stiid, vatid, stdqtya, stdqtyb, ssdunitprice,"
                + " ssdgrossvalue, ssdtraderdisc, ssdpaymentdisc, ssdnetvalue, ssdvatpcnt, ssdvatvalue FROM tblInvDetail")) {
            assertEquals(1, line.getCount());
            assertTrue(line.moveToFirst());
            assertEquals(70000, line.getInt(0));
            assertEquals(5000, line.getInt(1));
            assertEquals(1, line.getInt(2));
            assertEquals(1001, line.getInt(3));
            assertEquals(2, line.getInt(4));
            assertEquals(24.0, line.getDouble(5), 0.0);
            assertEquals(2.0, line.getDouble(6), 0.0);
            assertEquals(1.50, line.getDouble(7), 0.001);
            // 24 x 1.50 = 36.00; less the customer's 5% (1.80) and then the cash payment's 2% (0.68)
            assertEquals(36.00, line.getDouble(8), 0.001);
            assertEquals(1.80, line.getDouble(9), 0.001);
            assertEquals(0.68, line.getDouble(10), 0.001);
            assertEquals(33.52, line.getDouble(11), 0.001);
            // VAT 13% of 33.52
            assertEquals(13.0, line.getDouble(12), 0.001);
            assertEquals(4.36, line.getDouble(13), 0.001);
        }
        try (Cursor header = query("SELECT tdoqtya, tdogrossvalue, tdonetstock, tdovatstock, tdosumvalue FROM tblInvMaster WHERE invmasterid = 5000")) {
            assertTrue(header.moveToFirst());
            assertEquals(24.0, header.getDouble(0), 0.0);
            assertEquals(36.00, header.getDouble(1), 0.001);
            assertEquals(33.52, header.getDouble(2), 0.001);
            assertEquals(4.36, header.getDouble(3), 0.001);
            assertEquals(37.88, header.getDouble(4), 0.001);
        }
    }
}
