/*
 * Drives the app start-up stages the deposit screen needs before its UI can be built. The
 * constructor resets the initialization state, fills the app bundle from the intent extras if it
 * is empty, and starts loading the slm entity. From then on, each AppStateChangeEvent starts the
 * work for its stage. Each retrieved-entity event stores its entity in the app bundle holder and
 * reports a named event back to AppInitializationStateManager. At the database stage the attached
 * view is told to build its UI.
 */
package gr.mivilin.salesorder.collectionDeposit;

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
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesalesconfigurationfromdb.SalesConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.GetSlmJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ParseConfigXmlJob;
import gr.mivilin.salesorder.applayer.helpers.SalesModuleFactoriesDelegate;

public class CollectionDepositPresenter extends XvanActionPresenter<CollectionDepositView> {
  private JobManager mJobManager;
  private EventBus mEventBus;

  public CollectionDepositPresenter(Bundle intentExtras) {
    mJobManager = SiebenOrderApplication.getInstance().getJobManager();
    mEventBus = SiebenOrderApplication.getInstance().getEventBus();

    // Resetting before the bundle and slm steps puts the state machine back at its start for this
    // screen.
    AppInitializationStateManager.getInstance().resetState();
    SiebenOrderApplication.getInstance()
        .getAppBundleManager()
        .initIfEmptyBundle(null, intentExtras);

    // The slm job starts before attachView registers the presenter. Its result reaches the slm
    // handler only if it arrives after registration or was posted sticky.
    getSlm();
  }

  @Override public void attachView(CollectionDepositView collectionDocumentsView) {
    super.attachView(collectionDocumentsView);
    // Sticky registration delivers at once the last postSticky event of each handled type, which
    // covers events posted before the view attached.
    mEventBus.registerSticky(this);
  }

  @Override public void detachView(boolean retainInstance) {
    super.detachView(retainInstance);
    mEventBus.unregister(this);
  }

  private AppBundleHolder getAppBundleHolder(){
    return SiebenOrderApplication.getInstance().getAppBundleHolder();
  }

  public void onEventMainThread(AppStateChangeEvent event) {
    Logger.log().debug("app state change event received");
    // Each stage starts only the work that stage needs; an unknown state code throws
    // IllegalArgumentException on the main thread.
    switch (event.getStateCode()) {
      case AppInitializationStateManager.STATE_SETUP: {
        getSlm();
        break;
      }
      case AppInitializationStateManager.STATE_INIT_BASIC_ENTITIES: {
        // The configuration job reads the slm stored by the SlmRetrievedEvent handler and the sdt
        // id from the bundle, so it depends on that handler having run.
        getConfiguration();
        // The sdt and customer steps load nothing here; they report their events straight to the
        // manager.
        getSdt();
        getCustomer();
        break;
      }
      case AppInitializationStateManager.STATE_CONFIGURATION_LOADED: {
        // parseConfigXml reads the configuration stored by the ConfigurationRetrievedEvent
        // handler, while the fiscal step is reported as done with no work.
        parseConfigXml();
        parseFiscalConfiguration();
        break;
      }
      case AppInitializationStateManager.STATE_INIT_DATABASE: {
        // The UI call is skipped when no view is attached.
        if (isViewAttached()) {
          getView().initActionUI();
        }
        break;
      }
      default:
        throw new IllegalArgumentException("Cannot resolve app state");
    }
  }

  private void getSlm() {
    mJobManager.addJobInBackground(
        new GetSlmJob(getAppBundleHolder().getSlmid(), new SalesModuleFactoriesDelegate(), mEventBus));
  }

  private void getConfiguration() {
    mJobManager.addJobInBackground(
        new GetConfigurationJob(getAppBundleHolder().getSlm(), getAppBundleHolder().getSdtid(),
            new SalesModuleFactoriesDelegate(), mEventBus));
  }

  private void getSdt() {
    AppInitializationStateManager.getInstance().resolveAppEvent("sdt_retrieved");
  }

  private void getCustomer() {
    AppInitializationStateManager.getInstance().resolveAppEvent("customer_retrieved");
  }

  private void parseConfigXml() {
    mJobManager.addJobInBackground(
        new ParseConfigXmlJob(getAppBundleHolder().getConfiguration().getConfigXml(), mEventBus, false));
  }

  private void parseFiscalConfiguration() {
    AppInitializationStateManager.getInstance()
        .resolveAppEvent("fiscal_configuration_loaded");
  }

  public void onEventMainThread(SlmRetrievedEvent event) {
    // Each retrieved-entity handler stores its entity before resolving the event, so work started
    // for a later stage can read the entity from the holder.
    SiebenOrderApplication.getInstance().getAppBundleHolder().setSlm(event.getSlmEntity());
    Logger.log().debug("slm retrieved");
    AppInitializationStateManager.getInstance()
        .resolveAppEvent("slm_retrieved");
  }

  public void onEventMainThread(SdtRetrievedEvent event) {
    SiebenOrderApplication.getInstance().getAppBundleHolder().setSdt(event.getSdtEntity());
    Logger.log().debug("sdt retrieved");
    AppInitializationStateManager.getInstance()
        .resolveAppEvent("sdt_retrieved");
  }

  public void onEventMainThread(CustomerRetrievedEvent event) {
    SiebenOrderApplication.getInstance().getAppBundleHolder().setCustomer(event.getCustomerEntity());
    Logger.log().debug("customer retrieved");
    AppInitializationStateManager.getInstance()
        .resolveAppEvent("customer_retrieved");
  }

  public void onEventMainThread(ConfigurationRetrievedEvent event) {
    SiebenOrderApplication.getInstance().getAppBundleHolder().setConfiguration(event.getConfigurationEntity());
    Logger.log().debug("configuration retrieved");
    AppInitializationStateManager.getInstance()
        .resolveAppEvent("config_retrieved");
  }

  public void onEventMainThread(SalesConfigRetrievedEvent event) {
    // This handler only logs and resolves the event; nothing from the event is stored.
    Logger.log().debug("sales configuration retrieved");
    AppInitializationStateManager.getInstance()
        .resolveAppEvent("configuration_loaded");
  }
}
