package gr.mivilin.salesorder.ui.activity;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.EditOrderBeforeSync;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.NewOrder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderModeConstants;
import gr.mivilin.salesorder.testing.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J2: SalesOrderActivity, started as the intro screen starts it, runs its start-up state machine
 * on the user's rows: the salesman, the configuration (the salesconfig XML), the document type and
 * the customer are loaded, and a new order header is written to tblInvMaster with an id from the
 * srPDARange range. Opening that id again finds the order in edit mode.
 */
public class OpenOrderTest extends AppTestBase {

    @Test
    public void opensANewOrderOnTheUsersRowsAndReopensItForEdit() {
        ActivityController<SalesOrderActivity> first = openOrder("");
        SalesOrderActivity activity = first.get();

        AppBundleHolder holder = SiebenOrderApplication.getInstance().getAppBundleHolder();
        assertEquals("Nikos Papadopoulos", holder.getSlm().getSlmName());
        assertEquals("7", holder.getSlm().getVehicleid());
        assertEquals("TDA", holder.getSdt().getCode());
        assertEquals("20", holder.getSdt().getDosid());
        assertEquals("1", holder.getSdt().getPstid());
        assertEquals("Kafeteria O Platanos", holder.getCustomer().getCustomerName());
        try (Cursor config = query("SELECT configvalue FROM Configuration WHERE configcode = 'salesconfig'")) {
            assertTrue(config.moveToFirst());
            assertEquals(config.getString(0), holder.getConfiguration().getConfigXml());
        }

        assertTrue(activity.getPresenter().getOrder() instanceof NewOrder);
        assertEquals(5000, activity.getPresenter().getOrder().getInvMasterID());
        try (Cursor header = query("SELECT invmasterid, slmid, cusid, sdtid, dosid, asdraft, issynced FROM tblInvMaster")) {
            assertEquals(1, header.getCount());
            assertTrue(header.moveToFirst());
            assertEquals(5000, header.getInt(0));
            assertEquals(1, header.getInt(1));
            assertEquals(100, header.getInt(2));
            assertEquals(10, header.getInt(3));
            assertEquals(20, header.getInt(4));
            assertEquals(1, header.getInt(5));
            assertEquals(0, header.getInt(6));
        }
        try (Cursor range = query("SELECT CurrentToGive FROM srPDARange WHERE TableName = 'tblInvMaster'")) {
            assertTrue(range.moveToFirst());
            assertEquals(5001, range.getInt(0));
        }

        // The activity goes away with the order still a draft; opening the same id again
        first.pause().stop().destroy();
        ActivityController<SalesOrderActivity> second = openOrder("5000");
        assertTrue(second.get().getPresenter().getOrder() instanceof EditOrderBeforeSync);
        assertEquals(5000, second.get().getPresenter().getOrder().getInvMasterID());
        assertEquals(OrderModeConstants.EDIT_ORDER_BEFORE_SYNC,
                (int) SiebenOrderApplication.getInstance().getAppBundleHolder().getOrderMode("5000"));
        try (Cursor header = query("SELECT count(*) FROM tblInvMaster")) {
            assertTrue(header.moveToFirst());
            assertEquals(1, header.getInt(0));
        }
    }
}
