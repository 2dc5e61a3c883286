/*
 * Presenter that connects the invoice header view to the current order's header data through the
 * event bus. A HeaderDataRetrieveEvent stores any non-null data in the order and reposts it as a
 * HeaderDataChangeEvent, which this presenter also receives, and it binds the data to the view or
 * advances the initialization state. A basket change marks the order as a draft and clears its
 * repl id. The presenter registers as a sticky subscriber after the view is attached and
 * unregisters before it is detached, so the event handlers can rely on the view through
 * isViewAttached.
 */
package gr.mivilin.salesorder.mvp.presenter;

import com.birbit.android.jobqueue.JobManager;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppStateChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketHasChangedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesalesconfigurationfromdb.SalesConfigRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderDataChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderDataRetrieveEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.salesorder.mvp.view.InvoiceHeaderView;

public class InvoiceHeaderPresenter extends MvpBasePresenter<InvoiceHeaderView> {
    /**
     * The order is shared with the caller and updated in place by the event handlers below.
     */
    public OrderMode mOrder;
    private EventBus mEventBus;
    private JobManager mJobManager;
    private AppBundleHolder mAppBundleHolder;
 public InvoiceHeaderPresenter(JobManager jobManager, EventBus eventBus, AppBundleHolder appBundleHolder, OrderMode order) {
        mJobManager = jobManager;
        mEventBus = eventBus;
        mAppBundleHolder = appBundleHolder;
        this.mOrder = order;
    }

    /**
     * The startup script runs on the header data before the form is initialized with it; with no
     * attached view both calls are skipped.
     */
    public void prepareForm(boolean isNewOrder) {
        if (isViewAttached()) {
            getView().executeScriptAtStartup(mOrder.getHeaderData());
            getView().initForm(mOrder.getHeaderData(), isNewOrder);
        }
    }

    /**
     * get header entity
     *
     * @param event HeaderDataRetrieveEvent carrying the retrieved header data
     */
    public void onEventMainThread(HeaderDataRetrieveEvent event) {

        // Null data leaves the order's current header untouched, but the change event below is
        // still posted, with null.
        if (event.getHeaderData() != null) {
            mOrder.setHeaderData(event.getHeaderData());
        }
        // Reposting turns a retrieval into the same change path that every other header update
        // takes, handled by the next method.
        HeaderDataChangeEvent e = new HeaderDataChangeEvent(event.getHeaderData());
        mEventBus.post(e);
    }

    /**
     * Binds the changed header data to the view, or advances the
     * initialization state while the header record is being retrieved.
     *
     * @param headerDataChangeEvent carries the changed header data
     */
    public void onEventMainThread(HeaderDataChangeEvent headerDataChangeEvent) {
        // With no attached view the event is ignored entirely, including the state change.
        if(isViewAttached()) {
            // In state 97 the view is not touched; the state only moves to 98. In any other state
            // non-null data is bound to the view.
            if (AppInitializationStateManager.getInstance().getCurrentState() != AppInitializationStateManager.STATE_LOGIN) {
                AbstractHeaderData headerData = headerDataChangeEvent.getHeaderData();
                if (headerData == null) {
                    return;
                }
                //important : addObservers, must be call(which happend automatically) for presenter observer, before notifyObservers
                if(headerData.countObservers()==0){
                    headerData.addObserver(getView());
                    headerData.notifyObservers();
                }else {
                    getView().refreshDynamicForm(headerData);
                }
            } else {
                // This branch runs only in the login state and moves it to the working state.
                AppInitializationStateManager.getInstance().changeState(AppInitializationStateManager.STATE_WORKING);
            }
        }
    }

    /**
     * Each empty handler below subscribes the presenter to its event type and discards the event.
     */
    public void onEventMainThread(AppStateChangeEvent appStateChangeEvent) {
        //do nothing
    }

    public void onEventMainThread(ConfigurationRetrievedEvent configurationRetrievedEvent) {
        //do nothing
    }

    public void onEventMainThread(CustomerRetrievedEvent customerRetrievedEvent) {
        //do nothing
    }

    public void onEventMainThread(SalesConfigRetrievedEvent salesConfigRetrievedEvent){
        //do nothing
    }

    public void onEventMainThread(SdtRetrievedEvent sdtRetrievedEvent){
        //do nothing
    }

    public void onEventMainThread(SlmRetrievedEvent slmRetrievedEvent){
        //do nothing
    }

    public void onEventMainThread(BasketHasChangedEvent basketHasChangedEvent) {
        try {
            // Any basket change sets the draft field to 1, even on an order that was not a draft
            // before.
            mOrder.updateAsDraftField(1);
            //clear the replid in case that   basket has changed
            mOrder.updateReplId(null);
        } catch (Exception e) {
            // Failures are shown to the user and not rethrown, so event delivery goes on.
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        }
        mEventBus.unregister(basketHasChangedEvent);
    }
    
    @Override
    public void attachView(InvoiceHeaderView view) {
        super.attachView(view);
        // Registering after super.attachView means sticky events delivered during registration
        // already find the view attached.
        mEventBus.registerSticky(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Unregistering first stops further events from reaching the handlers before the view is
        // released.
        mEventBus.unregister(this);
        super.detachView(retainInstance);
    }

    private AppBundleHolder getAppBundleHolder(){
        return mAppBundleHolder;
    }

}
