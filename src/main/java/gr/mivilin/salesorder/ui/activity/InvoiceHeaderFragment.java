/*
 * Shows an order's header data as a dynamic form and runs header scripts when that data changes.
 * createPresenter takes shared services from the application, registers on the event bus and
 * builds the presenter from an optional parceled order. onActivityCreated then builds the
 * scripting point and has the presenter prepare the form. The fragment observes the header data
 * object, and each change reaching update stores that header on the order, runs any
 * headerPropertyChanged script and redraws the form. Summary visibility and refreshes are
 * signalled to other components as events on the bus.
 */
package gr.mivilin.salesorder.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.ui.DynamicUI.DynamicFormFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.ExitApplicationEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveScripts.ScriptDaoOffline;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.mvp.presenter.InvoiceHeaderPresenter;
import gr.mivilin.salesorder.mvp.view.InvoiceHeaderView;
import gr.mivilin.scripting.ScriptingDefinitionArgs;
import gr.mivilin.scripting.ScriptingDefinitionCreator;
import gr.mivilin.scripting.ScriptingPoint;
import gr.mivilin.scripting.events.ScriptingEvent;

import java.util.Observable;
import java.util.Observer;

public class InvoiceHeaderFragment extends DynamicFormFragment<InvoiceHeaderView, InvoiceHeaderPresenter> implements InvoiceHeaderView, Observer {

    /**
     * Set from the host activity in onAttach and cleared in onDetach; used to set the tab title
     * when the fragment becomes visible.
     */
    private ToolbarActions mCallback;

    protected JobManager mJobManager;
    protected EventBus mEventBus;
    protected ScriptingPoint mScriptingPoint;
    /**
     * Argument key under which createPresenter looks for the parceled OrderMode.
     */
    public static final String BUNDLE_KEY_ORDER = "order";

    /**
     * Posts UpdateSummaryEvent only when executed is true; false does nothing.
     */
    public void HandleScriptResult(boolean executed) {
        if (executed) {
            mEventBus.post(new UpdateSummaryEvent());
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Stops observing the header data as the view goes away, but only when a presenter exists.
        if (getPresenter() != null) {
            getPresenter().mOrder.getHeaderData().deleteObserver(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retains the fragment instance across configuration changes; this method still runs on
        // each recreation and builds a new scripting point.
        setRetainInstance(true);

        mScriptingPoint = new ScriptingPoint(SiebenOrderApplication.getInstance(), 1, new ScriptDaoOffline());
        mScriptingPoint.attachEventSource(this);
        ScriptingDefinitionArgs scriptingArgs = new ScriptingDefinitionArgs();
        // The document type is set on the script arguments only when tblCodeUnits has a
        // DocumentTypeID column; otherwise the arguments keep their defaults.
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getAppContext(), "tblCodeUnits", "DocumentTypeID")) {
            scriptingArgs.setDocumentTypeID(SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getSdtid());
        }
        mScriptingPoint.prepareScript(ScriptingDefinitionCreator.createHeaderScriptingDefinition(scriptingArgs), false);
        // Tells the presenter whether saved state exists, which separates a restored instance from
        // a first creation.
        getPresenter().prepareForm(savedInstanceState != null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Keep
    public void protect() {
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("This functionality is not implemented in this scripting point ");
    }

    @Keep
    public String datamember() {
        // Reads the presenter field directly, unlike the getPresenter() calls elsewhere, and
        // returns the header's datamember.
        return presenter.mOrder.getHeaderData().getDatamember();
    }

    @Keep
    public void showWarning(String message) {
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("This functionality is not implemented in this scripting point ");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity is not a ToolbarActions, the failed cast is caught and a fatal message
        // is shown instead of an exception leaving onAttach.
        try {
            mCallback = (ToolbarActions) activity;
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage("Must implement toolbar Actions");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds this observer only when the header has no observers at all, so resuming does not
        // register it twice.
        if (getPresenter().mOrder.getHeaderData().countObservers() == 0) {
            getPresenter().mOrder.getHeaderData().addObserver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPresenter().mOrder.getHeaderData().countObservers() == 0) {
            getPresenter().mOrder.getHeaderData().deleteObserver(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Does nothing until the presenter has been created.
        if (presenter != null) {
            if (isVisibleToUser) {
                // Observable.addObserver ignores an observer that is already registered, so
                // repeated visibility changes do not add duplicates.
                getPresenter().mOrder.getHeaderData().addObserver(this);
                // Asks for the summary to be shown while this tab is visible; createPresenter
                // posts false to hide it.
                mEventBus.post(new SummaryFragmentSetVisibilityEvent(true));
                mCallback.setTabTitle(R.string.invoiceTitle);
                refreshDynamicForm((getPresenter().mOrder.getHeaderData()));
            } else {
                if (getPresenter().mOrder.getHeaderData() != null) {
                    getPresenter().mOrder.getHeaderData().deleteObserver(this);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invoiceheader, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public AppBundleHolder getAppBundleHolder() {
        return SiebenOrderApplication.getInstance().getAppBundleHolder();
    }

    @Override
    public InvoiceHeaderPresenter createPresenter() {

        mJobManager = SiebenOrderApplication.getInstance().getJobManager();
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        // Sticky registration delivers the last sticky event of each subscribed type at once, so
        // onEventMainThread can already run during this call.
        mEventBus.registerSticky(this);
        mEventBus.post(new SummaryFragmentSetVisibilityEvent(false));
        // getArguments() must not be null here. When the order key is absent, the presenter is
        // built with a null order.
        if (getArguments().containsKey(BUNDLE_KEY_ORDER)) {
            OrderMode order = getArguments().getParcelable(BUNDLE_KEY_ORDER);
            return new InvoiceHeaderPresenter(mJobManager, mEventBus, getAppBundleHolder(), order);
        } else {
            return new InvoiceHeaderPresenter(mJobManager, mEventBus, getAppBundleHolder(), null);
        }

    }

    @Override
    public void initForm(AbstractHeaderData headerData, boolean enabled) {

        try {

            // The header's invmasterid, as a decimal string, selects the order mode from the app
            // bundle. Mode 1 reaches drawForm as true and any other mode as false; for example, a
            // lookup returning 3 gives false.
            String invMasterId = Integer.toString(headerData.getinvmasterid());
            int orderMode = SiebenOrderApplication.getInstance().getAppBundleHolder().getOrderMode(invMasterId);

            super.drawForm(headerData, orderMode == 1, enabled);
            // Observes the header just drawn so its changes reach update. Any exception while
            // drawing becomes an error message instead of propagating.
            headerData.addObserver(this);
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
        }
    }

    @Override
    public void refreshDynamicForm(AbstractHeaderData headerData) {
        try {

            super.refreshForm(headerData);
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
        }
    }

    @Override
    public void update(Observable observable, final Object o) {
        // The cast requires every observed object to be a HeaderData. The order then holds the
        // object that reported the change.
        getPresenter().mOrder.setHeaderData((HeaderData) observable);

        try {
            // Without a headerPropertyChanged script nothing else happens. After a script runs,
            // the form is redrawn from the header data that was passed to it.
            if (mScriptingPoint.isScriptDefined(ScriptingEvent.headerPropertyChanged)) {
                mScriptingPoint.execute(ScriptingEvent.headerPropertyChanged, getPresenter().mOrder.getHeaderData());
                refreshDynamicForm((getPresenter().mOrder.getHeaderData()));
            }
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage((e.getMessage()));
        }
    }

    @Override
    public void executeScriptAtStartup(AbstractHeaderData data) {
        // Skips everything when onActivityCreated has not yet built the scripting point, or when
        // no headerPropertyChanged script exists. After a run it requests a summary refresh rather
        // than redrawing the form.
        if (mScriptingPoint != null) {
            if (mScriptingPoint.isScriptDefined(ScriptingEvent.headerPropertyChanged)) {
                try {
                    mScriptingPoint.execute(ScriptingEvent.headerPropertyChanged, data);
                    mEventBus.post(new UpdateSummaryEvent());
                } catch (Exception e) {
                    SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
                }
            }
        }
    }

    /**
     * Runs on the main thread for each ExitApplicationEvent and stops observing the header.
     */
    public void onEventMainThread(ExitApplicationEvent event) {
        getPresenter().mOrder.getHeaderData().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerSticky in createPresenter, so the bus no longer delivers events to
        // this fragment.
        mEventBus.unregister(this);
    }

    @Override
    protected int getLayoutRes() {
        // The same layout that onCreateView inflates.
        return R.layout.fragment_invoiceheader;
    }
}
