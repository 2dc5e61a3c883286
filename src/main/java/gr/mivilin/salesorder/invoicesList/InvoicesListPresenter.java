/*
 * Runs the step-by-step start-up for the invoice list screen over an event bus and a background
 * job queue. Each AppStateChangeEvent picks a step, which either queues a job that later posts a
 * result event or reports a named event to the state manager at once. Each result handler stores
 * the loaded entity in the application's shared bundle holder, then reports its own named event.
 * Later steps read that holder, so the order matters: the configuration job needs the stored slm,
 * and config parsing needs the stored configuration.
 */
package gr.mivilin.salesorder.invoicesList;

import android.os.Bundle;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppStateChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.GetConfigurationJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.GetCustomerJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesalesconfigurationfromdb.SalesConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.GetSlmJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ParseConfigXmlJob;
import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.applayer.helpers.SalesModuleFactoriesDelegate;
import gr.mivilin.salesorder.collectionDeposit.XvanActionPresenter;

public class InvoicesListPresenter extends XvanActionPresenter<InvoicesListView> {

    /**
     * Both come from the application singleton, so they are the app-wide instances and are not
     * owned by this presenter.
     */
    private JobManager mJobManager;
    private EventBus mEventBus;

    /**
     * getCustomer reads the load flag and resetAppState reads the caller name.
     */
    private InvoicesListArgs mInvoicesListArgs;


    public InvoicesListPresenter(InvoicesListArgs args) {
        mJobManager = SiebenOrderApplication.getInstance().getJobManager();
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        mInvoicesListArgs = args;
    }

    @Override
    public void attachView(InvoicesListView view) {
        super.attachView(view);
        // Sticky registration makes the bus deliver the latest sticky event of each handled type
        // at once. A state change posted before the view attached is still acted on.
        mEventBus.registerSticky(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // No handler runs from here until the next attachView registers again.
        mEventBus.unregister(this);
    }

    private AppBundleHolder getAppBundleHolder(){
        return SiebenOrderApplication.getInstance().getAppBundleHolder();
    }

    /**
     * The bus calls this on the main thread. Any state code without its own case throws
     * IllegalArgumentException, so a new state needs a case here.
     */
    public void onEventMainThread(AppStateChangeEvent event) {
        Logger.log().debug("app state change event received");
        switch (event.getStateCode()) {
            case AppInitializationStateManager.STATE_SETUP: {
                getSlm();
                break;
            }
            case AppInitializationStateManager.STATE_INIT_BASIC_ENTITIES: {
                // The three requests start together. Each reports its own event when done:
                // config_retrieved, sdt_retrieved or customer_retrieved.
                getConfiguration();
                getSdt();
                getCustomer();
                break;
            }
            case AppInitializationStateManager.STATE_LOGIN:
            case AppInitializationStateManager.STATE_WORKING:
            case AppInitializationStateManager.STATE_FATAL_ERROR: {
                break;
            }
            case AppInitializationStateManager.STATE_CONFIGURATION_LOADED: {
                // Parsing reads the configuration stored by the ConfigurationRetrievedEvent
                // handler, so that handler must have run. The fiscal event is reported right after
                // queueing, without waiting for the parse job.
                parseConfigXml();
                AppInitializationStateManager.getInstance().resolveAppEvent("fiscal_configuration_loaded");
                break;
            }
            case AppInitializationStateManager.STATE_INIT_DATABASE: {
                if (isViewAttached()) {
                    getView().initActionUI();
                }
                break;
            }
            default: {
                throw new IllegalArgumentException("Cannot resolve app state");
            }

        }
    }

    private void getSlm() {
        // The job gets the bus and posts its result, which is handled by
        // onEventMainThread(SlmRetrievedEvent).
        mJobManager.addJobInBackground(new GetSlmJob(getAppBundleHolder().getSlmid(), new SalesModuleFactoriesDelegate(), mEventBus));
    }

    private void getConfiguration() {
        // Reads the slm stored by the SlmRetrievedEvent handler, so this step is only correct
        // after that one.
        mJobManager.addJobInBackground(new GetConfigurationJob(getAppBundleHolder().getSlm(), getAppBundleHolder().getSdtid(), new SalesModuleFactoriesDelegate(), mEventBus));
    }

    private void getSdt() {
        // No job is queued here. sdt_retrieved is reported at once, the same event the
        // SdtRetrievedEvent handler reports.
        AppInitializationStateManager.getInstance().resolveAppEvent("sdt_retrieved");
    }

    private void getCustomer() {
        // When the arguments turn off customer loading, customer_retrieved is reported straight
        // away and no job is queued.
        if (mInvoicesListArgs.getLoadCus()) {
            mJobManager.addJobInBackground(new GetCustomerJob(getAppBundleHolder().getCustomerid(), new SalesModuleFactoriesDelegate(), mEventBus));
        } else {
            AppInitializationStateManager.getInstance().resolveAppEvent("customer_retrieved");
        }
    }

    private void parseConfigXml() {
        // Needs a configuration on the holder; if it is null this call throws
        // NullPointerException.
        mJobManager.addJobInBackground(new ParseConfigXmlJob(getAppBundleHolder().getConfiguration().getConfigXml(), mEventBus, false));
    }

    /**
     * Each result handler stores its entity before reporting, so a step that then reads the holder
     * sees the new value.
     */
    public void onEventMainThread(SlmRetrievedEvent event) {
        SiebenOrderApplication.getInstance().getAppBundleHolder().setSlm(event.getSlmEntity());
        Logger.log().debug("slm retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("slm_retrieved");
    }

    public void onEventMainThread(SdtRetrievedEvent event) {
        SiebenOrderApplication.getInstance().getAppBundleHolder().setSdt(event.getSdtEntity());
        Logger.log().debug("sdt retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("sdt_retrieved");
    }

    public void onEventMainThread(CustomerRetrievedEvent event) {
        SiebenOrderApplication.getInstance().getAppBundleHolder().setCustomer(event.getCustomerEntity());
        Logger.log().debug("customer retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("customer_retrieved");
    }

    public void onEventMainThread(ConfigurationRetrievedEvent event) {
        SiebenOrderApplication.getInstance().getAppBundleHolder().setConfiguration(event.getConfigurationEntity());
        Logger.log().debug("configuration retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("config_retrieved");
    }

    /**
     * Unlike the other handlers it stores nothing; it only reports configuration_loaded.
     */
    public void onEventMainThread(SalesConfigRetrievedEvent event) {
        Logger.log().debug("sales configuration retrieved");
        AppInitializationStateManager.getInstance().resolveAppEvent("configuration_loaded");
    }

    /**
     * Starts the chain with the slm request unless the state is already STATE_INIT_DATABASE. In
     * that case the UI is built directly and no retrieval runs.
     */
    public void initFirstTime(Bundle savedInstanceState) {
        if (AppInitializationStateManager.getInstance().getCurrentState() != AppInitializationStateManager.STATE_INIT_DATABASE) {
            // Fills the shared bundle, only if it is empty, before getSlm reads the slm id from
            // it.
            SiebenOrderApplication.getInstance().getAppBundleManager().initIfEmptyBundle(null, savedInstanceState);
            getSlm();
        } else {
            getView().initActionUI();
        }
    }

    public void resetAppState() {
        // Only the DASHBOARD and CUSACTIONS callers reset the state, and the match ignores case,
        // so "dashboard" matches too. Any other caller leaves the state as it is. getCaller() must
        // not be null.
        if (mInvoicesListArgs.getCaller().equalsIgnoreCase("DASHBOARD")
                || mInvoicesListArgs.getCaller().equalsIgnoreCase("CUSACTIONS")) {
            AppInitializationStateManager.getInstance().resetState(false);
        }
    }

}
