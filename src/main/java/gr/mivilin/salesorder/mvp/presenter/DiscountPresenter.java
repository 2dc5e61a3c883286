/*
 * Presenter for the discount view that resets the app's initialization state the first time its
 * screen is created. It registers with the event bus as a sticky subscriber on attach and
 * unregisters on detach, and it starts with a new HeaderData. The job manager and bundle holder
 * are stored as given.
 */
package gr.mivilin.salesorder.mvp.presenter;

import android.os.Bundle;

import com.birbit.android.jobqueue.JobManager;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.salesorder.mvp.view.DiscountView;

public class DiscountPresenter extends MvpBasePresenter<DiscountView> {

    public HeaderData header;
    public HeaderDataHelper headerHelper;
    OrderMode order;
    private EventBus mEventBus;
    private JobManager mJobManager;
    private AppBundleHolder mAppBundleHolder;
    private boolean isNewOrder;


    public DiscountPresenter(JobManager jobManager, EventBus eventBus, AppBundleHolder appBundleHolder) {
        mJobManager = jobManager;
        mEventBus = eventBus;
        mAppBundleHolder = appBundleHolder;
        // A fresh HeaderData is created for every presenter, so header starts out empty and is
        // never null.
        header = new HeaderData();
    }

    @Override
    public void attachView(DiscountView view) {
        super.attachView(view);
        try {
            // Registration follows super.attachView, so the view is attached before any sticky
            // event could be delivered.
            mEventBus.registerSticky(this);
        } catch (EventBusException e) {
            // No event handler methods are declared, so there is nothing to register.
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Unregistering after super.detachView means that for a short moment the bus can still
        // reach a presenter whose view is gone.
        mEventBus.unregister(this);
    }

    private void initFirstTime() {
        AppInitializationStateManager.getInstance().resetState();
    }

    private AppBundleHolder getAppBundleHolder() {
        return mAppBundleHolder;
    }

    /**
     * Only a null bundle marks the first load; when the screen is restored from saved state, the
     * initialization state is left unchanged.
     */
    public void init(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            //first time loading the fragment
             initFirstTime();
        }
    }
}
