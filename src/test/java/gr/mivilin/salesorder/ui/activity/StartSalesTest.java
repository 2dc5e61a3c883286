/*
 * Follows the app from its launcher entry. It checks that the Application is StandInSalesOrderApp
 * and is the SiebenOrderApplication singleton, and that the launch intent resolves to
 * DummyIntroActivity. It then fills the seven id fields and the order mode, and presses Start
 * Sales. The queued intent is fed to SalesOrderActivity, whose setup puts the ids into the app's
 * AppBundleHolder, and the test waits for the presenter before checking the customer loaded for id
 * 100.
 */
package gr.mivilin.salesorder.ui.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gr.mivilin.merchandize.standin.StandInSalesOrderApp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1: the user starts the app from the launcher, enters the seven ids and an order mode on the
 * intro screen and presses Start Sales; SalesOrderActivity is started with those extras, and
 * opens the order for them.
 */
public class StartSalesTest extends AppTestBase {

    @Test
    public void startSalesOpensTheOrderScreenWithTheEnteredIds() throws Exception {
        // the real Application, on a device with the main app installed
        assertTrue(RuntimeEnvironment.getApplication() instanceof StandInSalesOrderApp);
        // assertSame, not assertEquals: getInstance must return the very object Robolectric
        // created as the Application.
        assertSame(RuntimeEnvironment.getApplication(), SiebenOrderApplication.getInstance());

        // the launcher activity of the manifest
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Null here means the manifest declares no launcher activity for the package.
        assertNotNull("no launcher activity", launch);
        assertEquals(DummyIntroActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<DummyIntroActivity> controller = Robolectric.buildActivity(DummyIntroActivity.class, launch).setup();
        DummyIntroActivity intro = controller.get();

        Spinner modes = intro.findViewById(R.id.spinner_OrderMode);
        // Five order modes, NEW_ORDER first and VIEW_ORDER last; the modes in between are checked
        // only through the selection below.
        assertEquals(5, modes.getCount());
        assertEquals("NEW_ORDER", modes.getItemAtPosition(0));
        assertEquals("VIEW_ORDER", modes.getItemAtPosition(4));

        type(intro, R.id.edt_slmid, "1");
        type(intro, R.id.edt_visitid, "11");
        type(intro, R.id.edt_customerid, "100");
        type(intro, R.id.edt_taskid, "21");
        type(intro, R.id.edt_sdtid, "10");
        type(intro, R.id.edt_requestid, "31");
        type(intro, R.id.edt_invmasterid, "5000");
        // Position 1 must be EDIT_ORDER_BEFORE_SYNC, as the ordermode extra asserts below.
        modes.setSelection(1);
        Button start = intro.findViewById(R.id.btn_startSales);
        assertEquals("Start Sales", start.getText().toString());
        // performClick returns true only when a click listener is attached to the button.
        assertTrue(start.performClick());

        Intent started = shadowOf(intro).getNextStartedActivity();
        assertNotNull("Start Sales started no activity", started);
        assertEquals(SalesOrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("slmid"));
        assertEquals("11", started.getStringExtra("visitid"));
        assertEquals("100", started.getStringExtra("customerid"));
        assertEquals("21", started.getStringExtra("taskid"));
        assertEquals("10", started.getStringExtra("sdtid"));
        assertEquals("31", started.getStringExtra("requestid"));
        assertEquals("5000", started.getStringExtra("invmasterid"));
        assertEquals("EDIT_ORDER_BEFORE_SYNC", started.getStringExtra("ordermode"));
        // caller has no field on the intro screen; "0" is what Start Sales puts in.
        assertEquals("0", started.getStringExtra("caller"));

        // the order screen takes the ids from those extras, and opens the order on the user's rows
        ActivityController<SalesOrderActivity> order = Robolectric.buildActivity(SalesOrderActivity.class, started).setup();
        // Read right after setup and before the presenter finishes: the ids are already in the
        // holder, while the customer needs the wait below.
        AppBundleHolder holder = SiebenOrderApplication.getInstance().getAppBundleHolder();
        assertEquals("1", holder.getSlmid());
        assertEquals("11", holder.getVisitid());
        assertEquals("100", holder.getCustomerid());
        assertEquals("21", holder.getTaskid());
        assertEquals("10", holder.getSdtid());
        assertEquals("31", holder.getRequestid());
        runUntil("the order screen has opened the order", () -> order.get().getPresenter().isInitialized());
        // The customer's name comes from the order's data, so it is checked only once the
        // presenter is initialized.
        assertEquals("Kafeteria O Platanos", holder.getCustomer().getCustomerName());
    }

    /**
     * Sets the text directly with no key events; any TextWatcher on the field still runs.
     */
    private static void type(DummyIntroActivity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
    }
}
