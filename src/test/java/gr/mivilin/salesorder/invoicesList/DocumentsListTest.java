package gr.mivilin.salesorder.invoicesList;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.EditOrderBeforeSync;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ViewOrder;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ui.activity.OrderScreenTestBase;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;
import gr.mivilin.salesorder.ui.activity.newGrid.GridCells;

import static gr.mivilin.salesorder.testing.UserActions.firstCell;
import static gr.mivilin.salesorder.testing.UserActions.latestDialog;
import static gr.mivilin.salesorder.testing.UserActions.menuItem;
import static gr.mivilin.salesorder.testing.UserActions.pickMenu;
import static gr.mivilin.salesorder.testing.UserActions.rowCount;
import static gr.mivilin.salesorder.testing.UserActions.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: the main app's dashboard opens the documents list (InvoicesListActivity, caller
 * DASHBOARD), which shows the salesman's documents of its config XML; on the one chosen the user
 * views, edits, prints, reports, cancels (an annulling document; the stock rows pass through the
 * stock manager) and deletes. From an open order's menu the list copies the chosen document's lines
 * into the order's basket.
 */
public class DocumentsListTest extends OrderScreenTestBase {

    @Test
    public void listsTheDocumentsAndActsOnTheOneChosen() {
        loadRows("userrows/screens.sql");
        ActivityController<InvoicesListActivity> controller = openFromTheDashboard();
        InvoicesListActivity activity = controller.get();
        SiebenShinobiStaticColumnImp grid = activity.findViewById(R.id.gridInvoicesList);
        assertEquals(3, rowCount(grid));
        assertEquals("2024-03-04", firstCell(grid, 0));
        assertEquals("2024-03-05", firstCell(grid, 2));

        // The printed van sales invoice: viewed, printed, reported; not to be edited
        tapRow(grid, 0);
        runUntilIdle();
        assertFalse(menuItem(activity, R.id.btnEditInvoice).isVisible());
        assertFalse(menuItem(activity, R.id.btnCopyInvoice).isVisible());
        ShadowActivity shadow = shadowOf(activity);
        pickMenu(activity, R.id.btnViewInvoice);
        ShadowActivity.IntentForResult view = shadow.getNextStartedActivityForResult();
        assertEquals(new ComponentName(activity, SalesOrderActivity.class), view.intent.getComponent());
        assertEquals(100, view.requestCode);
        assertEquals("5001", view.intent.getStringExtra("invmasterid"));
        assertEquals(2, view.intent.getIntExtra("caller", 0));
        // The order screen opens over the list, on the document and its line, and goes back to it
        ActivityController<SalesOrderActivity> viewed = openOverTheList(controller, view.intent);
        assertTrue(viewed.get().getPresenter().getOrder() instanceof ViewOrder);
        assertEquals(5001, viewed.get().getPresenter().getOrder().getInvMasterID());
        backToTheList(controller, viewed);

        pickMenu(activity, R.id.btnPrintInvoice);
        ShadowActivity.IntentForResult print = shadow.getNextStartedActivityForResult();
        assertNotNull(report(), print);
        assertEquals("gr.mivilin.pocketbizprinting", print.intent.getComponent().getPackageName());
        assertEquals(1001, print.requestCode);
        assertArrayEquals(new String[]{"5001"}, print.intent.getStringArrayExtra("documentIDs"));
        assertArrayEquals(new String[]{"7"}, print.intent.getStringArrayExtra("printoutIDs"));

        pickMenu(activity, R.id.btnReportInvoice);
        Intent report = shadow.getNextStartedActivity();
        assertEquals("gr.mivilin.merchandize.FromSalesReportsListActivity", report.getComponent().getClassName());
        assertEquals(53, report.getIntExtra("reportid", 0));
        assertEquals("5001", report.getStringExtra("invmasterid"));

        // Cancelling it: an annulling document of type 12 with its lines, the stock given back
        pickMenu(activity, R.id.btnCancelInvoice);
        ((MaterialDialog) latestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runUntilIdle();
        try (Cursor c = query("SELECT invmasterid, docidakiromeno, dosid, docnumber FROM tblInvMaster WHERE sdtid = 12")) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(5001, c.getInt(1));
            assertEquals(22, c.getInt(2));
            assertEquals(-1, c.getInt(3));
            String annulling = c.getString(0);
            try (Cursor original = query("SELECT docidakirotiko FROM tblInvMaster WHERE invmasterid = 5001")) {
                assertTrue(original.moveToFirst());
                assertEquals(annulling, original.getString(0));
            }
            try (Cursor lines = query("SELECT stiid, stdqtya FROM tblInvDetail WHERE invmasterid = ?", annulling)) {
                assertTrue(lines.moveToFirst());
                assertEquals(1001, lines.getInt(0));
                assertEquals(6, lines.getInt(1));
            }
        }
        // The van stock of its product went through the sales stock manager's cancellation
        try (Cursor stock = query("SELECT lastupdatedon FROM tblVehicleStock WHERE stiid = 1001")) {
            assertTrue(stock.moveToFirst());
            assertNotEquals("2024-03-01", stock.getString(0));
        }

        // The draft sales order (the annulling document, id 5000 from the range, is listed first):
        // edited, deleted
        assertEquals(4, rowCount(grid));
        tapRow(grid, 2);
        runUntilIdle();
        pickMenu(activity, R.id.btnEditInvoice);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(200, edit.requestCode);
        assertEquals("5002", edit.intent.getStringExtra("invmasterid"));
        // A line added and left unsaved does not close the list under the order screen
        ActivityController<SalesOrderActivity> edited = openOverTheList(controller, edit.intent);
        assertTrue(edited.get().getPresenter().getOrder() instanceof EditOrderBeforeSync);
        addLine(edited.get(), "B001", "1", 2);
        backToTheList(controller, edited);

        pickMenu(activity, R.id.btnDeleteInvoice);
        ((MaterialDialog) latestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runUntilIdle();
        try (Cursor c = query("SELECT (SELECT count(*) FROM tblInvMaster WHERE invmasterid = 5002), "
                + "(SELECT count(*) FROM tblInvDetail WHERE invmasterid = 5002)")) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals(0, c.getInt(1));
        }
        assertEquals(3, rowCount(grid));
    }

    /**
     * A van invoice made from the start (3 orange juices, 2 waters), saved and printed, is cancelled
     * from the list: the annulling document is made and linked, and the van stock is back where it
     * was before the save. Deleting a draft van invoice, whose lines never took stock, gives nothing.
     */
    @Test
    public void cancellingTheVanInvoiceGivesItsQuantitiesBackToTheVanStock() {
        loadRows("userrows/screens.sql");
        // The rows' documents took ids 5001-5003 of the range; the header's udfchar1 is not asked
        host.execSql("UPDATE srPDARange SET CurrentToGive = 5004 WHERE TableName = 'tblInvMaster';"
                + "UPDATE tblInvMaster SET sdtid = 10, dosid = 20 WHERE invmasterid = 5002;"
                + "UPDATE Configuration SET configvalue = replace(configvalue, 'mandatory=\"1\" defaultvaluesql=\"Standard\"',"
                + " 'mandatory=\"0\" defaultvaluesql=\"Standard\"') WHERE configcode = 'salesconfig';");
        SalesOrderActivity order = openOrder("", SDT_ID);
        addLine(order, "B001", "3", 1);
        addLine(order, "B002", "2", 2);
        openTab(order, SalesOrderActivity.BASKET_TAB);
        pickMenu(order, R.id.btnSaveOrder);
        answer("Save the order?", DialogInterface.BUTTON_POSITIVE);
        answer("Print the documents now?", DialogInterface.BUTTON_POSITIVE);
        assertClosed(order);
        assertEquals("1001:9.0 1002:2.0 1003:0.0", salesQty());
        host.execSql("UPDATE tblInvMaster SET isprinted = 1 WHERE invmasterid = 5004;"); // the printing app's mark

        InvoicesListActivity activity = openFromTheDashboard().get();
        SiebenShinobiStaticColumnImp grid = activity.findViewById(R.id.gridInvoicesList);
        tapRow(grid, 3);
        runUntilIdle();
        pickMenu(activity, R.id.btnCancelInvoice);
        ((MaterialDialog) latestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runUntilIdle();
        try (Cursor c = query("SELECT a.invmasterid, a.sdtid, a.docidakiromeno, o.docidakirotiko, (SELECT group_concat(stiid || ':' || stdqtya, ' ')"
                + " FROM tblInvDetail d WHERE d.invmasterid = a.invmasterid) FROM tblInvMaster a JOIN tblInvMaster o ON o.invmasterid = 5004 WHERE a.sdtid = 12")) {
            assertTrue(report(), c.moveToFirst());
            assertEquals("5005|12|5004|5005|1001:3.0 1002:2.0", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2)
                    + "|" + c.getString(3) + "|" + c.getString(4));
        }
        assertEquals("1001:6.0 1002:0.0 1003:0.0", salesQty());

        tapRow(grid, 1);
        runUntilIdle();
        pickMenu(activity, R.id.btnDeleteInvoice);
        ((MaterialDialog) latestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runUntilIdle();
        try (Cursor c = query("SELECT count(*) FROM tblInvDetail WHERE invmasterid = 5002")) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        assertEquals("1001:6.0 1002:0.0 1003:0.0", salesQty());
    }

    /** From an open order's menu the list shows the customer's other documents; one is copied into the basket. */
    @Test
    public void copiesTheChosenDocumentIntoTheOpenOrder() {
        loadRows("userrows/screens.sql");
        SalesOrderActivity order = openOrder("").get();
        runUntilIdle();
        pickMenu(order, R.id.btnOpenInvoicesListActivity);
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        InvoicesListActivity list = Robolectric.buildActivity(InvoicesListActivity.class, started.intent).setup().get();
        runUntil("the documents are listed", () -> {
            SiebenShinobiStaticColumnImp grid = list.findViewById(R.id.gridInvoicesList);
            return grid != null && rowCount(grid) > 0;
        });
        runUntilIdle();
        SiebenShinobiStaticColumnImp grid = list.findViewById(R.id.gridInvoicesList);
        assertEquals(2, rowCount(grid));

        tapRow(grid, 0);
        runUntilIdle();
        assertFalse(menuItem(list, R.id.btnDeleteInvoice).isVisible());
        pickMenu(list, R.id.btnCopyInvoice);
        ((MaterialDialog) latestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runUntilIdle();
        try (Cursor c = query("SELECT stiid, stdqtya FROM tblInvDetail WHERE invmasterid = 5000")) {
            assertEquals(report(), 1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(1001, c.getInt(0));
            assertEquals(6, c.getInt(1));
        }
        assertTrue(list.isFinishing());
    }

    /**
     * Starts the order screen the list started, over the list as Android does, until it shows the
     * document's line in its basket.
     */
    private ActivityController<SalesOrderActivity> openOverTheList(ActivityController<InvoicesListActivity> list, Intent intent) {
        list.pause();
        ActivityController<SalesOrderActivity> order = Robolectric.buildActivity(SalesOrderActivity.class, intent).setup();
        list.stop();
        runUntil("the order screen has opened the document", () -> order.get().getPresenter().isInitialized());
        openTab(order.get(), SalesOrderActivity.BASKET_TAB);
        assertEquals(1, GridCells.products(order.get().findViewById(R.id.gridBasket)).size());
        return order;
    }

    /** Backs out of the order screen, unsaved: the list shows again. */
    private void backToTheList(ActivityController<InvoicesListActivity> list, ActivityController<SalesOrderActivity> order) {
        order.get().onBackPressed();
        answer("The order has not been saved", DialogInterface.BUTTON_POSITIVE);
        assertTrue(order.get().isFinishing());
        order.pause();
        shadowOf(list.get()).receiveResult(order.getIntent(), Activity.RESULT_CANCELED, null);
        list.restart().resume();
        order.stop().destroy();
        runUntilIdle();
        assertFalse(list.get().isFinishing());
    }

    /** Starts the list as the main app's dashboard does, and waits for its documents. */
    private ActivityController<InvoicesListActivity> openFromTheDashboard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoicesListActivity.class)
                .putExtra("slmid", "1").putExtra("visitid", "11").putExtra("mode", "SALES").putExtra("caller", "DASHBOARD");
        ActivityController<InvoicesListActivity> controller = Robolectric.buildActivity(InvoicesListActivity.class, intent).setup();
        runUntil("the documents are listed", () -> {
            SiebenShinobiStaticColumnImp grid = controller.get().findViewById(R.id.gridInvoicesList);
            return grid != null && rowCount(grid) > 0;
        });
        runUntilIdle();
        return controller;
    }
}
