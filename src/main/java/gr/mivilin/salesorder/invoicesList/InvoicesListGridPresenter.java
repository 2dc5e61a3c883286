/*
 * Runs the invoices grid by loading its configuration and rows in background jobs and turning row
 * selection into events for the menu presenter. The constructor starts the config parse, whose
 * event stores the query, starts grid initialisation and calls loadData. The result event of
 * loadData wraps the cursor, sets the adapter and reselects the last row. Selections live in a
 * SparseArray keyed by row index and are posted on each change. Print and action-completed events
 * trigger a reload, and the query, selection, style and args are kept across process death by the
 * Parcel methods.
 */
package gr.mivilin.salesorder.invoicesList;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.deltaChanges.RowToModelWithDeltaChangesCursor;
import gr.mivilin.grid.mvpGridImp.GridPresenterImp;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.ShowSnackBarEvent;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.collectionDeposit.GetGridDesignEvent;
import gr.mivilin.salesorder.invoicesList.Events.ClearMenuEvent;
import gr.mivilin.salesorder.invoicesList.Events.InvoiceListSelectionChangeEvent;
import gr.mivilin.salesorder.invoicesList.Events.InvoicePrintedEvent;
import gr.mivilin.salesorder.invoicesList.Events.InvoicesListActionCompletedEvent;
import gr.mivilin.salesorder.invoicesList.Events.InvoicesListInitEvent;
import gr.mivilin.salesorder.invoicesList.Events.InvoicesListParseConfigEvent;
import gr.mivilin.salesorder.invoicesList.Jobs.InvoicesListInitGridJob;
import gr.mivilin.salesorder.invoicesList.Jobs.InvoicesListParseConfigJob;
import gr.mivilin.salesorder.invoicesList.Jobs.InvoicesListRetrieveDataJob;
import gr.mivilin.xmlparsing.XMLParserObject;

import java.util.ArrayList;

public class InvoicesListGridPresenter extends GridPresenterImp<GridView, InvoiceGridAdapter>
 {

     private InvoicesListArgs mInvoicesListArgs;


    /**
     * Marked transient and not written to the parcel; both are fetched from the application
     * whenever an instance is built, including from a Parcel.
     */
    private final transient JobManager mJobManager = SiebenOrderApplication.getInstance().getJobManager();
    private final transient EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();



     private RowToModelWithDeltaChangesCursor mCursor;


     private SparseArray<InvoiceListDocument> mSelectedDocuments=new SparseArray<>();


     /**
      * True until the first data load arrives, so only later reloads restore the selected row.
      */
     private boolean firstTime;

     /**
      * Last row passed to onSelectRow, -1 before any; used to reselect after a reload.
      */
     private int previousRowIndex;

     private ArrayList<InvoicesListDocumentModelQuery> mQuery;

     private GridStyle mGridStyle;

    public InvoicesListGridPresenter(InvoicesListArgs pInvoicesListArgs) {

        mInvoicesListArgs=pInvoicesListArgs;

        mJobManager.addJobInBackground(new InvoicesListParseConfigJob(mEventBus, mInvoicesListArgs.getConfigXml()));

        firstTime=true;
        previousRowIndex=-1;

    }

    @Override
    public void attachView(GridView view) {
        super.attachView(view);

        // Guards against registering twice, which greenrobot EventBus rejects with an exception.
        if(!mEventBus.isRegistered(this)) {
            mEventBus.registerSticky(this);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        mEventBus.unregister(this);
    }

    @Override
    public void onSelectRow(int rowIndex, int selectMode) {
        super.onSelectRow(rowIndex, selectMode);

        previousRowIndex=rowIndex;

        InvoiceListDocument document = getAdapter().getInvoice(rowIndex);

        // Mode 2 replaces the selection with this row; any other mode adds it, so rows 1 and 3
        // selected in mode 1 both stay.
        if(selectMode==2) {
            mSelectedDocuments.clear();
        }
        mSelectedDocuments.put(rowIndex, document);


        // The event is built around this presenter's own array, not a copy made here.
        mEventBus.post(new InvoiceListSelectionChangeEvent(mSelectedDocuments));


    }

       @Override
       public void onDeselectRow(int rowIndex) {
           super.onDeselectRow(rowIndex);
           mSelectedDocuments.remove(rowIndex);

           mEventBus.post(new InvoiceListSelectionChangeEvent(mSelectedDocuments));

       }

    @Override
    public boolean allowRowSelection(int rowIndex) {


        return true;
    }


    @Override
    public void onChangeRow(int rowIndex) {
        super.onChangeRow(rowIndex);
    }

    @Override
    public void onRestoreAfterKill() {


        // After process death the cursor is gone but mQuery came back from the Parcel, so rows are
        // fetched again.
        loadData();
    }


    /**
     * Dims and disables the grid until InvoicesListInitEvent brightens it; the retrieve job gets
     * the query, important fields, the bundle's master id and the caller.
     */
    private void loadData() {

        if(isViewAttached()) {
            getView().hasCellsDisabled(true);
            getView().dim();
        }
        mJobManager.addJobInBackground(new InvoicesListRetrieveDataJob(mEventBus,mQuery,mInvoicesListArgs.getImportantFields(),SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid(),mInvoicesListArgs.getCaller()));
    }


    public void onEventMainThread(InvoicesListParseConfigEvent event) {

        // Must be set before loadData, which passes mQuery to the retrieve job.
        mQuery =event.getQuery();

        XMLParserObject xml=event.getXml();
        mJobManager.addJobInBackground(new InvoicesListInitGridJob(mEventBus,xml));

        loadData();
    }

    public void onEventMainThread(GetGridDesignEvent event) {

        mGridStyle = event.getGridStyle();
        if(isViewAttached()) {
            getView().design(mGridStyle);
        }
    }

    public void onEventMainThread(InvoicesListInitEvent event) {

        if(isViewAttached()) {
            getView().hasCellsDisabled(false);
            getView().brighten();
        }

        try {
            mCursor=new RowToModelWithDeltaChangesCursor<>(event.getCursor(), new RowToInvoiceLineConverter());


            // An empty result clears the menu through a sticky ClearMenuEvent, delivered even if
            // the fragment presenter registers later, and shows a snackbar.
            if(mCursor.getCount()==0) {

                mEventBus.postSticky(new ClearMenuEvent());
                mEventBus.post(new ShowSnackBarEvent(SiebenOrderApplication.getInstance().getString(R.string.NoDocumentsRetrieved)));

            }

            if(isViewAttached()) {

                setAdapter(new InvoiceGridAdapter(mCursor, mCursor.getCount()));

                // reselect the previously selected row, clamped to the new row count
                if(!firstTime && mCursor.getCount()!=0){
                    // Example: row 7 was selected and the reload returns 5 rows, so row 4 is
                    // reselected in mode 1, which keeps existing selection entries.
                    if(previousRowIndex>=mCursor.getCount()){
                        previousRowIndex=mCursor.getCount()-1;
                    }
                    onSelectRow(previousRowIndex, 1);

                }else{
                    // Nothing is reselected on the first load; the flag turns false here so later
                    // loads reselect.
                    firstTime=false;
                }

            }
        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        }

    }

    public void onEventMainThread(InvoicePrintedEvent event) {
        loadData();
    }

    public void onEventMainThread(InvoicesListActionCompletedEvent event) {
        loadData();
    }

    protected InvoicesListGridPresenter(Parcel in) {
        super(in);

        // Reads fields in exactly the order writeToParcel writes them after the superclass part;
        // changing one side without the other breaks the restore.
        this.mQuery=in.createTypedArrayList(InvoicesListDocumentModelQuery.CREATOR);

        this.mSelectedDocuments=in.readSparseArray(InvoiceListDocument.class.getClassLoader());

        // Stored as a byte, 1 for true.
        this.firstTime=in.readByte() != 0;

        this.previousRowIndex=in.readInt();

        this.mGridStyle=in.readParcelable(GridStyle.class.getClassLoader());

        this.mInvoicesListArgs=in.readParcelable(InvoicesListArgs.class.getClassLoader());
    }


    public static final Parcelable.Creator<InvoicesListGridPresenter> CREATOR = new Parcelable.Creator<InvoicesListGridPresenter>() {
        @Override
        public InvoicesListGridPresenter createFromParcel(Parcel source) {
            return new InvoicesListGridPresenter(source);
        }

        @Override
        public InvoicesListGridPresenter[] newArray(int size) {
            return new InvoicesListGridPresenter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part must come first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeTypedList(this.mQuery);
        dest.writeSparseArray((SparseArray)this.mSelectedDocuments);
        dest.writeByte((byte)(this.firstTime ? 1:0));
        dest.writeInt(this.previousRowIndex);
        dest.writeParcelable(this.mGridStyle,flags);
        dest.writeParcelable(this.mInvoicesListArgs,flags);
    }
}
