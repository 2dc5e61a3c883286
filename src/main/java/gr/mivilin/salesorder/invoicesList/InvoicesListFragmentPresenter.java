/*
 * Drives the action menu of the invoices list and launches the actions chosen from it. Selection
 * changes arrive as EventBus events from the grid and are stored in mSelectedDocuments. Each
 * change recomputes the visibility of the copy, view, delete, cancel, edit, print and report
 * options on the attached view. The action methods read that same selection: view, edit, copy and
 * report use the first selected document, and cancel and delete hand the whole selection to
 * background jobs. Printing gathers ids for every selected document plus those issued along its
 * SDT chain. Registration with the bus happens in attachView, so events reach this presenter only
 * while a view is attached.
 */
package gr.mivilin.salesorder.invoicesList;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.birbit.android.jobqueue.JobManager;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.ShowSnackBarEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.navigationmanager.NavigationManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.IssueChainOfSdtsProcess;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.IssueChainOfSdtsProcessImp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderModeConstants;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderStatus;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.invoicesList.Events.ClearMenuEvent;
import gr.mivilin.salesorder.invoicesList.Events.InvoiceListSelectionChangeEvent;
import gr.mivilin.salesorder.invoicesList.Events.InvoicesListActionCompletedEvent;
import gr.mivilin.salesorder.invoicesList.Jobs.CancelDocumentsJob;
import gr.mivilin.salesorder.invoicesList.Jobs.DeleteDocumentsJob;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;

import java.util.ArrayList;

public class InvoicesListFragmentPresenter extends MvpBasePresenter<InvoicesListFragmentView> {

    private EventBus mEventBus;
    private JobManager mJobManager;

    /**
     * Selected documents keyed by grid row index, replaced by each selection event and cleared on
     * ClearMenuEvent; SparseArray keeps keys sorted, so valueAt(0) is the lowest selected row.
     */
    public SparseArray<InvoiceListDocument> mSelectedDocuments=new SparseArray<>();

    /**
     * Shared across the print loop: issue() runs once per selected document and its issued ids are
     * read right after each call.
     */
    private IssueChainOfSdtsProcess mIssueChainOfSdtsProcess =new IssueChainOfSdtsProcessImp();

    /**
     * Caller flags that can hide each menu option whatever the selection is.
     */
    InvoicesListArgs mInvoicesListArgs ;



    /**
     * Bus and job manager come from the application singleton, so this presenter, the grid
     * presenter and the jobs share one bus.
     */
    public InvoicesListFragmentPresenter(InvoicesListArgs pInvoicesListArgs) {
        this.mInvoicesListArgs =pInvoicesListArgs;
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();

        mJobManager=SiebenOrderApplication.getInstance().getJobManager();

    }

    @Override
    public void attachView(InvoicesListFragmentView view) {
        super.attachView(view);
        // Sticky registration replays the latest sticky event of each handled type, so a
        // ClearMenuEvent posted while no view was attached still reaches this presenter.
        mEventBus.registerSticky(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Pairs with attachView; without it the bus would keep delivering events to this presenter
        // after its view is gone.
        mEventBus.unregister(this);
    }


    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; the array
     * carried by the event becomes the current selection and the menu is recomputed.
     */
    public void onEventMainThread(InvoiceListSelectionChangeEvent event) {

        this.mSelectedDocuments = event.getSelectedDocuments();

        retrieveAvailableOptions();
    }

    public void onEventMainThread(ClearMenuEvent event) {

        // Removed first so the sticky event is not replayed on the next registerSticky and does
        // not wipe a selection made after it.
        mEventBus.removeStickyEvent(event);

        mSelectedDocuments.clear();

        retrieveAvailableOptions();
    }





    /**
     * Copy and view depend only on a non-empty selection and the args flags; the options refreshed
     * afterwards also check each document's status.
     */
    public void retrieveAvailableOptions() {


        refreshCopyOption();
        refreshViewOption();
        refreshOptionsDependingOnSelection();
    }

    private void refreshOptionsDependingOnSelection() {

        refreshDeleteOption();
        refreshCancelOption();
        refreshEditOption();
        refreshPrintOption();
        refreshReportOption();
    }

    /**
     * Shown for any non-empty selection of one or many documents when copying is allowed;
     * copyDocument still acts only on the first document.
     */
    private void refreshCopyOption() {

        if (mSelectedDocuments.size() == 0) {
            getView().hasCopyOptionVisible(false);
            return;
        }

        if (!mInvoicesListArgs.getShowCopyAction()) {
            getView().hasCopyOptionVisible(false);
            return;
        }


        getView().hasCopyOptionVisible(true);

    }

    private void refreshViewOption() {

        if (mSelectedDocuments.size() == 0) {
            getView().hasViewOptionVisible(false);
            return;
        }

        if (!mInvoicesListArgs.getShowViewAction()) {
            getView().hasViewOptionVisible(false);
            return;
        }


        getView().hasViewOptionVisible(true);

    }


    /**
     * Shown only for a non-empty selection, an allowing flag and every document passing
     * isDeletable; with rows 2 and 5 selected and row 5 not deletable, the second iteration hides
     * it.
     */
    private void refreshDeleteOption() {

        if (mSelectedDocuments.size() == 0) {
            getView().hasDeleteOptionVisible(false);
            return;
        }

        if (!mInvoicesListArgs.getShowDeleteAction()) {
            getView().hasDeleteOptionVisible(false);
            return;
        }




        int length3 = mSelectedDocuments.size();
        for (int i = 0; i < length3; i++) {
            InvoiceListDocument document = mSelectedDocuments.valueAt(i);


            // Each document is wrapped in a new InvoiceListDocumentAdapter before the status
            // check.
            if (!OrderStatus.isDeletable(new InvoiceListDocumentAdapter(document))) {
                getView().hasDeleteOptionVisible(false);

                return;
            }
        }



        getView().hasDeleteOptionVisible(true);

    }

    /**
     * Same all-or-nothing rule as delete with isCancelable: one document that cannot be cancelled
     * hides the option for the whole selection.
     */
    private void refreshCancelOption() {


        if (mSelectedDocuments.size() == 0) {
            getView().hasCancelOptionVisible(false);
            return;
        }

        if (!mInvoicesListArgs.getShowCancelAction()) {
            getView().hasCancelOptionVisible(false);
            return;
        }


        int length2 = mSelectedDocuments.size();
        for (int i = 0; i < length2; i++) {
            InvoiceListDocument document = mSelectedDocuments.valueAt(i);


            if (!OrderStatus.isCancelable(new InvoiceListDocumentAdapter(document))) {
                getView().hasCancelOptionVisible(false);
                return;
            }
        }




        getView().hasCancelOptionVisible(true);


    }

    /**
     * Every selected document must be editable for the option to show, although editDocument opens
     * only the first one.
     */
    private void refreshEditOption() {

        if (mSelectedDocuments.size() == 0) {
            getView().hasEditOptionVisible(false);
            return;
        }

        if (!mInvoicesListArgs.getShowEditAction()) {
            getView().hasEditOptionVisible(false);
            return;
        }





        int length3 = mSelectedDocuments.size();


        for (int i = 0; i < length3; i++) {
            InvoiceListDocument document = mSelectedDocuments.valueAt(i);



            if (!OrderStatus.isEditable(new InvoiceListDocumentAdapter(document))) {
                getView().hasEditOptionVisible(false);
                return;
            }
        }


        getView().hasEditOptionVisible(true);

    }

    /**
     * Every selected document must be printable, matching preparePrinting, which prints them all.
     */
    private void refreshPrintOption() {

        if (mSelectedDocuments.size() == 0) {
            getView().hasPrintOptionVisible(false);
            return;
        }

        if (!mInvoicesListArgs.getShowPrintAction()) {
            getView().hasPrintOptionVisible(false);
            return;
        }




        int length1 = mSelectedDocuments.size();
        for (int i = 0; i < length1; i++) {
            InvoiceListDocument document = mSelectedDocuments.valueAt(i);

            if (!OrderStatus.isPrintable(new InvoiceListDocumentAdapter(document))) {
                getView().hasPrintOptionVisible(false);
                return;
            }
        }


        getView().hasPrintOptionVisible(true);

    }


    /**
     * Like copy and view, no status check: any non-empty selection with the flag set shows it.
     */
    private void refreshReportOption() {

        if (mSelectedDocuments.size() == 0) {
            getView().hasReportOptionVisible(false);
            return;
        }

        if (!mInvoicesListArgs.getShowReportAction()) {
            getView().hasReportOptionVisible(false);
            return;
        }


        getView().hasReportOptionVisible(true);

    }

    /**
     * Opens SalesOrderActivity for one document with ids from the document and from the app bundle
     * as string-keyed extras and caller 2; the result returns under VIEW_ORDER_RESULT.
     */
    public void goToViewDocument(InvoiceListDocument document, Activity activity) {


        Intent intent = new Intent();
        intent.setClass(activity, SalesOrderActivity.class);


        intent.putExtra("slmid", document.getSlmId());
        intent.putExtra("visitid", SiebenOrderApplication.getInstance().getAppBundleHolder().getVisitid());
        intent.putExtra("customerid", document.getCusid());
        int taskid = 0;

        // A non-integer or null task id makes parseInt throw NumberFormatException and falls back
        // to 0, so the extra is always a plain decimal string; "007" becomes "7".
        try {
            taskid = Integer.parseInt(SiebenOrderApplication.getInstance().getAppBundleHolder().getTaskid());
        } catch (NumberFormatException e) {
            taskid = 0;
        }

        intent.putExtra("taskid", Integer.toString(taskid));

        intent.putExtra("sdtid", document.getSDTid());
        intent.putExtra("requestid", SiebenOrderApplication.getInstance().getAppBundleHolder().getRequestid());
        intent.putExtra("invmasterid", document.getInvMasterId());
        intent.putExtra("caller", 2);


        SiebenOrderApplication.getInstance().getAppBundleHolder().setClearAppSingletons(false);


        // The mode is recorded against this master id as VIEW_ORDER; goToEditDocument sets no
        // mode.
        SiebenOrderApplication.getInstance().getAppBundleHolder().setOrderMode(document.getInvMasterId(), OrderModeConstants.VIEW_ORDER);


        // Sticky events are dropped before leaving, so none, such as a pending ClearMenuEvent or
        // snackbar, is replayed when presenters register again on return.
        mEventBus.removeAllStickyEvents();
        activity.startActivityForResult(intent, InvoicesListActivity.VIEW_ORDER_RESULT);

        AppInitializationStateManager.getInstance().resetState(false);
    }


    /**
     * Unlike goToViewDocument this adds the configured theme, sends no caller extra, sets no order
     * mode and returns under EDIT_ORDER_RESULT.
     */
    public void goToEditDocument(InvoiceListDocument document, Activity activity) {


        Intent intent = new Intent();
        intent.setClass(activity, SalesOrderActivity.class);


        intent.putExtra("slmid", document.getSlmId());
        intent.putExtra("visitid", SiebenOrderApplication.getInstance().getAppBundleHolder().getVisitid());
        intent.putExtra("customerid", document.getCusid());
        int taskid = 0;

        try {
            taskid = Integer.parseInt(SiebenOrderApplication.getInstance().getAppBundleHolder().getTaskid());
        } catch (NumberFormatException e) {
            taskid = 0;
        }

        intent.putExtra("taskid", Integer.toString(taskid));

        intent.putExtra("sdtid", document.getSDTid());
        intent.putExtra("requestid", SiebenOrderApplication.getInstance().getAppBundleHolder().getRequestid());
        intent.putExtra("theme", SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getTheme());
        intent.putExtra("invmasterid", document.getInvMasterId());


        SiebenOrderApplication.getInstance().getAppBundleHolder().setClearAppSingletons(false);


        mEventBus.removeAllStickyEvents();
        activity.startActivityForResult(intent, InvoicesListActivity.EDIT_ORDER_RESULT);

        AppInitializationStateManager.getInstance().resetState(false);

    }

    /**
     * After handing the id arrays to NavigationManager, posts InvoicesListActionCompletedEvent,
     * which makes the grid presenter reload its rows.
     */
    public void goToPrinting(String[] invmasterids,String[] printoutids,Activity activity,SdtEntity sdtentity) {

        NavigationManager.printInvoice(activity, invmasterids, printoutids, "",sdtentity);
        mEventBus.post(new InvoicesListActionCompletedEvent(""));
    }

    public void goToReports(InvoiceListDocument document, Activity activity) {


        // Customer and master ids are parsed to int here; a non-numeric id throws
        // NumberFormatException, which this method does not catch.
        NavigationManager.createReports(activity, document.getReportid(), Integer.parseInt(document.getCusid()), Integer.parseInt(document.getInvMasterId()), "");

    }

    /**
     * Builds parallel lists of master ids and printout ids for the whole selection and passes them
     * to the view; any exception ends the whole batch and shows its message as an error.
     */
    public void preparePrinting() {

        try {
            final ArrayList<String> masterIds=new ArrayList<>();
            final ArrayList<String> printoutIds=new ArrayList<>();
            // Empty arrays only fix the element type for toArray, which allocates arrays of the
            // right size.
            String[] arrMasterIds=new String[]{};
            String[] arrPrintoutIds=new String[]{};
            SdtEntity sdtEntity=null;

            int length1 = mSelectedDocuments.size();
            for (int i = 0; i < length1; i++) {
                InvoiceListDocument document = mSelectedDocuments.valueAt(i);

                masterIds.add(document.getInvMasterId());
                printoutIds.add(document.getPrintoutid());

                // Reassigned per document, so the entity passed to the view after the loop is the
                // last document's.
                sdtEntity = new SdtDaoOffline(document.getSDTid(),String.valueOf(document.getVehicleID())).retrieve(document.getSDTid(),String.valueOf(document.getVehicleID()));


                OrderFactory orderFactory = new OrderFactory();
                // onPrint gets the lists as built so far: with documents A and B selected, B's
                // call sees A's id, A's chain ids and B's id.
                orderFactory.getOrder(orderFactory.determineOrderMode2(Integer.parseInt(document.getInvMasterId()), new InvoiceListDocumentAdapter(document)),DocumentProcess.determineModule(sdtEntity))
                        .onPrint(masterIds,printoutIds,sdtEntity);

                // documents issued along the chain of SDTs are printed too
                mIssueChainOfSdtsProcess.issue(document.getInvMasterId());
                masterIds.addAll(mIssueChainOfSdtsProcess.getIssuedMasterIds());
                printoutIds.addAll(mIssueChainOfSdtsProcess.getIssuedPrintoutIds());
            }

            // The view may have detached during the database and print work, in which case
            // navigation is skipped.
            if(isViewAttached()) {
                getView().goToPrinting(masterIds.toArray(arrMasterIds), printoutIds.toArray(arrPrintoutIds),sdtEntity);
            }


        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
        }
    }

    /**
     * Edits valueAt(0), the lowest selected row; with rows 4 and 1 selected, row 1 is opened.
     */
    public void editDocument() {

        if (mSelectedDocuments.size() > 0) {
            getView().goToEditDocument(mSelectedDocuments.valueAt(0));
        } else {
            // Posted sticky so a subscriber that registers later still shows the message.
            mEventBus.postSticky(new ShowSnackBarEvent(SiebenOrderApplication.getAppContext().getString(R.string.NoDocumentIsSelected)));
        }

    }

    public void cancelDocuments() {

        // The job runs off the main thread with the bus, the current selection array and the args.
        mJobManager.addJobInBackground(new CancelDocumentsJob(mEventBus, mSelectedDocuments,mInvoicesListArgs));

    }

    public void deleteDocuments() {

        mJobManager.addJobInBackground(new DeleteDocumentsJob(mEventBus, mSelectedDocuments,mInvoicesListArgs));

    }

    public void copyDocument() {

        // Only the first selected document is copied, even when the copy option is shown for
        // several.
        Integer invmasterid = Integer.parseInt(mSelectedDocuments.valueAt(0).getInvMasterId());
        BasketManager.newInstance().copyProducts(invmasterid);
    }






    /**
     * Any ChangeOccurredEvent delivered while this presenter is registered closes the screen
     * through the view.
     */
    public void onEventMainThread(ChangeOccurredEvent event) {

        getView().exit();
    }

    public void viewDocument() {

        if (mSelectedDocuments.size() > 0) {
            // Same first-document rule and empty-selection snackbar as editDocument.
            getView().goToViewDocument(mSelectedDocuments.valueAt(0));
        } else {
            mEventBus.postSticky(new ShowSnackBarEvent(SiebenOrderApplication.getAppContext().getString(R.string.NoDocumentIsSelected)));
        }
    }

    public void reportDocument() {

        if (mSelectedDocuments.size() > 0) {
            getView().goToReports(mSelectedDocuments.valueAt(0));
        } else {
            mEventBus.postSticky(new ShowSnackBarEvent(SiebenOrderApplication.getAppContext().getString(R.string.NoDocumentIsSelected)));
        }


    }
}
