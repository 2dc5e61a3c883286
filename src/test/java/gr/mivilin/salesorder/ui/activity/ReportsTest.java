/*
 * Opens SalesOrderActivity directly from OrderActivity.newIntent with fixed ids, and waits for the
 * presenter to initialize and the toolbar to gain the Reports item. It then fires that item and
 * checks the intent queued for FromSalesReportsListActivity in gr.mivilin.merchandize, including
 * its customer, document and salesman extras.
 */
package gr.mivilin.salesorder.ui.activity;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.OrderActivity;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.testing.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: on the order screen the user taps Reports in the toolbar; the main app's reports screen is
 * started for this customer and this document.
 */
public class ReportsTest extends AppTestBase {

    @Test
    public void reportsOpensTheMainAppsReportsScreenForTheOrder() {
        // "100" and "1" here come back as customerid and slmid on the reports intent; 5000 is not
        // among these arguments, so it is expected from the order the screen opens.
        Intent intent = OrderActivity.newIntent(RuntimeEnvironment.getApplication(), SalesOrderActivity.class,
                "1", "11", "100", "21", "10", "31", "", "NEW_ORDER", "0");
        ActivityController<SalesOrderActivity> controller = Robolectric.buildActivity(SalesOrderActivity.class, intent).setup();
        SalesOrderActivity activity = controller.get();
        runUntil("the order is initialized", () -> activity.getPresenter().isInitialized());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The item may not exist yet when the presenter reports initialized, so it is polled for
        // instead of being looked up once.
        runUntil("the toolbar shows Reports", () -> menu.findItem(R.id.btnOpenReports) != null);
        assertTrue(menu.findItem(R.id.btnOpenReports).isVisible());

        // performIdentifierAction returns true only when a handler consumed the item, so a Reports
        // entry with no action fails here.
        assertTrue(menu.performIdentifierAction(R.id.btnOpenReports, 0));

        Intent reports = shadowOf(activity).getNextStartedActivity();
        // On failure, the message carries report()'s text for diagnosis.
        assertNotNull("Reports started nothing\n" + report(), reports);
        assertEquals("gr.mivilin.merchandize", reports.getComponent().getPackageName());
        assertEquals("gr.mivilin.merchandize.FromSalesReportsListActivity", reports.getComponent().getClassName());
        assertEquals("100", reports.getStringExtra("customerid"));
        assertEquals("5000", reports.getStringExtra("invmasterid"));
        assertEquals("1", reports.getStringExtra("slmid"));
    }
}
