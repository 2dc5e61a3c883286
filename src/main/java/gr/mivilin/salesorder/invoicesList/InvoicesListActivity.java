/*
 * Hosts the invoices list fragment and ties it to a presenter built from the launching intent's
 * "mode" and "caller" extras. The presenter's view is attached and its start-up rerun on every
 * resume, and detached on every pause, so events only reach the list while it is on screen.
 * Leaving by back, when the list was opened from the dashboard or customer actions, resets shared
 * application state. A result from a child screen clears order modes and, on success, announces a
 * printed invoice.
 */
package gr.mivilin.salesorder.invoicesList;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.ListActivity.ListActivityArgsFactory;
import gr.mivilin.salesorder.collectionDeposit.XvanActionActivity;
import gr.mivilin.salesorder.invoicesList.Events.InvoicePrintedEvent;

/**
 * <p>
 * <code>InvoicesListActivity</code> is the activity responsible
 * for hosting the invoices list fragment.
 */
public class InvoicesListActivity extends XvanActionActivity<InvoicesListView, InvoicesListPresenter> implements InvoicesListView {

    public static final int VIEW_ORDER_RESULT = 100;
    public static final int EDIT_ORDER_RESULT = 200;
    private InvoicesListArgs mInvoicesListArgs;


    @Override
    public InvoicesListPresenter createPresenter() {
        // The args are cached in a field so that initActionUI and onBackPressed use the same mode
        // and caller the presenter was built with.
        mInvoicesListArgs = ListActivityArgsFactory.getListActivityArgs(getIntent().getStringExtra("mode"),
                getIntent().getStringExtra("caller"));
        return new InvoicesListPresenter(mInvoicesListArgs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("");
        // Back on the event bus before its start-up runs again (onPause took it off)
        if (!getPresenter().isViewAttached()) {
            getPresenter().attachView(this);
        }
        Bundle extras = getIntent().getExtras();
        // This runs on every resume, not just the first, and always uses the extras of the intent
        // that launched the activity.
        getPresenter().initFirstTime(extras);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop receiving events while another screen covers the list: the order screen opened
        // from it runs the same start-up states
        getPresenter().detachView(true);
    }

    @Override
    public void initActionUI() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is looked up by tag so that one restored after recreation is reused instead
        // of a second one being added to the container.
        InvoicesListFragment defaultFragment = (InvoicesListFragment) fm.findFragmentByTag("INVOICES_LIST_FRAGMENT");

        FragmentTransaction ft = fm.beginTransaction();
        // The args are rebuilt from the intent when createPresenter has not filled the field yet.
        if (mInvoicesListArgs == null) {
            mInvoicesListArgs = ListActivityArgsFactory.getListActivityArgs(getIntent().getStringExtra("mode"), getIntent().getStringExtra("caller"));
        }
        if (defaultFragment == null) {
            defaultFragment = InvoicesListFragment.newInstance(mInvoicesListArgs);
            ft.add(R.id.action_fragment_container, defaultFragment, "INVOICES_LIST_FRAGMENT");
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The caller is compared without regard to case. For any other caller the shared holder,
        // the initialization state and the sticky events are all kept.
        if (mInvoicesListArgs.getCaller().equalsIgnoreCase("DASHBOARD") || mInvoicesListArgs.getCaller().equalsIgnoreCase("CUSACTIONS")) {
            SiebenOrderApplication.getInstance().getAppBundleManager().clearHolder();
            AppInitializationStateManager.destroyInstance();
            this.mEventBus.removeAllStickyEvents();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Order modes are cleared for every result, cancelled ones included, and the request code
        // is not checked.
        SiebenOrderApplication.getInstance().getAppBundleHolder().clearOrderModes();
        if (resultCode == RESULT_OK) {
            mEventBus.post(new InvoicePrintedEvent());
        }
    }
}
