package gr.mivilin.salesorder.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.EditOrderBeforeSync;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.NewOrder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderModeConstants;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.collectionDeposit.CollectionDepositActivity;
import gr.mivilin.salesorder.mvp.presenter.SummaryFragmentPresenter;
import gr.mivilin.salesorder.mvp.view.SummaryFragmentView;
import gr.mivilin.salesorder.testing.UserActions;

import java.util.ArrayList;
import java.util.List;

import static gr.mivilin.salesorder.testing.UserActions.rowCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J2: SalesOrderActivity, started as the intro screen starts it, runs its start-up state machine
 * on the user's rows: the salesman, the configuration (the salesconfig XML), the document type and
 * the customer are loaded, and a new order header is written to tblInvMaster with an id from the
 * srPDARange range. Opening that id again finds the order in edit mode, and a line of a new product
 * added to a saved order or a draft opened again gets a fresh detail id at the first try. A sales
 * order opened after the collection deposit was closed is opened on its own configuration.
 */
public class OpenOrderTest extends OrderScreenTestBase {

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

    @Test
    public void aSavedOrderAndADraftOpenedAgainTakeANewProductAtTheFirstTry() {
        loadRows("userrows/save.sql");
        // a sales order (document type 11) of two lines, saved, opened again: a line of mineral
        // water goes in at the first try, with an id not given before; back puts the order back
        SalesOrderActivity saved = openOrder("", "11");
        addLine(saved, "B001", "6", 1);
        addLine(saved, "S001", "2", 2);
        openTab(saved, SalesOrderActivity.BASKET_TAB);
        UserActions.pickMenu(saved, R.id.btnSaveOrder);
        answer("Save the order?", DialogInterface.BUTTON_POSITIVE);
        answer("Print the documents now?", DialogInterface.BUTTON_NEGATIVE);
        assertClosed(saved);
        assertEquals("70000,70001", lineIds(5000));
        SalesOrderActivity savedAgain = openOrder("5000", "11");
        addLine(savedAgain, "B002", "24", 3);
        assertTrue(lastLineId() > 70001);
        assertEquals("70000,70001," + lastLineId(), lineIds(5000));
        savedAgain.onBackPressed();
        answer("The order has not been saved", DialogInterface.BUTTON_POSITIVE);
        assertClosed(savedAgain);

        // a van sales invoice of two lines, left a draft, opened again: the same
        ActivityController<SalesOrderActivity> draft = openOrder("");
        addLine(draft.get(), "B001", "3", 1);
        addLine(draft.get(), "S001", "4", 2);
        draft.pause().stop().destroy();
        runUntilIdle();
        try (Cursor header = query("SELECT asdraft FROM tblInvMaster WHERE invmasterid = 5001")) {
            assertTrue(header.moveToFirst());
            assertEquals(1, header.getInt(0));
        }
        String draftLines = lineIds(5001);
        long lastId = lastLineId();
        addLine(openOrder("5001").get(), "B002", "12", 3);
        assertTrue(lastLineId() > lastId);
        assertEquals(draftLines + "," + lastLineId(), lineIds(5001));
        assertFalse(report(), report().contains("job: "));
    }

    @Test
    public void opensASalesOrderAfterTheCollectionDepositWasClosed() {
        // The collection deposit goes through the same start-up states; backed out of, it leaves
        // the sales order (type 11, no fiscal configuration) to wait for its own configuration
        loadRows("userrows/screens.sql");
        ActivityController<CollectionDepositActivity> deposit = Robolectric.buildActivity(CollectionDepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionDepositActivity.class).putExtra("slmid", SLM_ID)).setup();
        runUntil("the collected documents are listed", () -> {
            SiebenShinobiStaticColumnImp grid = deposit.get().findViewById(R.id.gridCollectionDeposit);
            return grid != null && rowCount(grid) == 2;
        });
        deposit.get().onBackPressed();
        assertTrue(deposit.get().isFinishing());
        deposit.pause().stop().destroy();
        runUntilIdle();

        SalesOrderActivity order = openOrder("", "11");
        runUntilIdle();
        assertEquals(5000, order.getPresenter().getOrder().getInvMasterID());
        assertNotNull(order.getSupportFragmentManager().findFragmentByTag("summaryFragment"));
    }

    @Test
    public void theSummaryShowsItsItemsByTheirOrderFromItsFirstUpdate() {
        SalesOrderActivity activity = openOrder("").get();
        List<String> shown = new ArrayList<>();
        SummaryFragmentView view = new SummaryFragmentView() {
            public void SetVisibility(boolean isVisible) {
            }

            public void UpdateUI(List<SummaryItem> summaryItems) {
                summaryItems.forEach(item -> shown.add(item.getDisplayText()));
            }
        };
        // a summary whose first build comes from an update, before any configuration event
        SummaryFragmentPresenter summary = new SummaryFragmentPresenter(null, new EventBus(), null, activity.getPresenter().getOrder());
        summary.attachView(view);
        summary.onEventMainThread(new UpdateSummaryEvent());
        assertEquals("[Ποσότητα: , Σύνολο ΦΠΑ: , Σύνολο προ ΦΠΑ: , Σύνολο με ΦΠΑ: ]", shown.toString());
    }

    /** The ids of an order's lines, in order: "id,id,...". */
    private String lineIds(int invMasterId) {
        try (Cursor c = query("SELECT group_concat(invdetailid) FROM (SELECT invdetailid FROM tblInvDetail"
                + " WHERE invmasterid = ? ORDER BY invdetailid)", String.valueOf(invMasterId))) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private long lastLineId() {
        try (Cursor c = query("SELECT max(invdetailid) FROM tblInvDetail")) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
