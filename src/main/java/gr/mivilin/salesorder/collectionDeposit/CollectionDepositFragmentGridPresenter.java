/*
 * Drives the deposit grid. The constructor queues an init job in the background. The
 * GetGridDesignEvent handler styles the view and queues the data job. The
 * CollectionDepositInitEvent handler wraps the delivered cursor in a delta-change cursor, sets the
 * adapter and posts CalculateAmountToDepositEvent. Selected rows are tracked by row number:
 * exclude marks each selected row with a delta change, include clears each selected row's changes,
 * and rollback clears every change, each followed by a fresh amount event. Handlers are registered
 * as sticky on attach and unregistered on detach.
 */
package gr.mivilin.salesorder.collectionDeposit;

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

public class CollectionDepositFragmentGridPresenter extends GridPresenterImp<GridView, CollectionDepositAdapter>
    implements Parcelable {

    /**
     * Both fields are filled from the application singleton in every constructor, the Parcel one
     * included, and are never written to the parcel.
     */
    private final transient JobManager mJobManager = SiebenOrderApplication.getInstance().getJobManager();
    private final transient EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    /**
     * The cursor is not parcelled, so after a restore it stays null until the next
     * CollectionDepositInitEvent rebuilds it.
     */
    private RowToModelWithDeltaChangesCursor mCursor;
    /**
     * Keyed by grid row number. Each value is a snapshot of the row taken from the adapter when it
     * was selected.
     */
    private SparseArray<CollectionDepositDocument> mSelectedDocuments = new SparseArray<>();

    public CollectionDepositFragmentGridPresenter() {

        // Only this constructor queues the init job; the Parcel constructor does not.
        mJobManager.addJobInBackground(new CollectionDepositInitGridJob(mEventBus));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The base state is written first and the selection after it, so the Parcel constructor
        // must read them back in this order.
        dest.writeSparseArray(mSelectedDocuments);
    }

    public static final Creator<CollectionDepositFragmentGridPresenter> CREATOR = new Creator<CollectionDepositFragmentGridPresenter>() {
        @Override
        public CollectionDepositFragmentGridPresenter createFromParcel(Parcel in) {
            return new CollectionDepositFragmentGridPresenter(in);
        }

        @Override
        public CollectionDepositFragmentGridPresenter[] newArray(int size) {
            return new CollectionDepositFragmentGridPresenter[size];
        }
    };

    protected CollectionDepositFragmentGridPresenter(Parcel in) {
        super(in);
        // The document class loader is needed so the Parcelable values in the sparse array can be
        // recreated.
        mSelectedDocuments = in.readSparseArray(CollectionDepositDocument.class.getClassLoader());
    }

    @Override
    public void attachView(GridView gridView) {
        super.attachView(gridView);

        // registerSticky delivers the latest sticky event of each handled type immediately. The
        // isRegistered check avoids EventBus's failure on double registration when the view is
        // reattached.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.registerSticky(this);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mEventBus.unregister(this);
    }

    @Override
    public void onSelectRow(int row, int type) {
        super.onSelectRow(row, type);

        // 1: single row selection
        if (type == 1) {
            // In single-selection mode the previous selection is dropped, so selecting row 2 and
            // then row 5 leaves only row 5. In other modes rows accumulate.
            mSelectedDocuments.clear();
        }

        CollectionDepositDocument document = getAdapter().getDocument(row);
        mSelectedDocuments.put(row, document);
    }

    @Override
    public void onDeselectRow(int row) {
        super.onDeselectRow(row);
        mSelectedDocuments.remove(row);
    }

    @Override
    public void onRestoreAfterKill() {
        loadData();
    }

    public void onEventMainThread(GetGridDesignEvent event) {
        GridStyle gridStyle = event.getGridStyle();

        // The grid is styled only while the view is attached, but loadData runs either way.
        if (isViewAttached()) {
            getView().design(gridStyle);
        }

        loadData();
    }

    public void onEventMainThread(CollectionDepositInitEvent event) {

        if (isViewAttached()) {
            getView().brighten();
        }

        // Any exception while wrapping the cursor or building the adapter is shown as a friendly
        // error message instead of propagating.
        try {
            mCursor = new RowToModelWithDeltaChangesCursor(event.getCursor(), new RowToCollectionDocumentConverter());

            // When the view is detached the adapter is not set, but mCursor is still kept and the
            // amount is still recalculated.
            if (isViewAttached()) {
                setAdapter(new CollectionDepositAdapter(mCursor, mCursor.getCount()));
            }

            calculateAmountToDeposit();

        } catch (Exception e) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(e.getMessage());
        }
    }

    public void loadData() {
        if (isViewAttached()) {
            // dim pairs with brighten in the CollectionDepositInitEvent handler, so the grid stays
            // dimmed while data is being fetched.
            getView().dim();
        }
        mJobManager.addJobInBackground(new CollectionDepositRetrieveDataJob(mEventBus));
    }

    @Override
    public void clearSelections() {
        // Clears the grid's visible selection and the tracked rows together, so the two stay in
        // step.
        getView().clearSelections();
        mSelectedDocuments.clear();
    }

    private void calculateAmountToDeposit() {
        // The whole cursor, delta changes included, is posted, and the amount is computed by the
        // event's subscriber.
        mEventBus.post(new CalculateAmountToDepositEvent(mCursor));
    }

    public void onEventMainThread(ExcludeDepositDocumentsEvent event) {

        final int count = mSelectedDocuments.size();
        for (int index = 0; index < count; index++) {
            int row = mSelectedDocuments.keyAt(index);
            // Each selected row gets the delta change "isakiromeno" = "1". For example, with rows
            // 1 and 4 selected, both are marked, the selection is cleared and an amount event
            // follows.
            mCursor.setDeltaChange(row, "isakiromeno", "1");
        }

        clearSelections();
        calculateAmountToDeposit();
    }

    public void onEventMainThread(IncludeDepositDocumentsEvent event) {

        final int count = mSelectedDocuments.size();
        for (int index = 0; index < count; index++) {
            int row = mSelectedDocuments.keyAt(index);
            // Clears every delta change on each selected row, not only the exclusion column;
            // excluded rows that are not selected stay excluded.
            mCursor.clearRowDeltaChanges(row);
        }

        clearSelections();
        calculateAmountToDeposit();
    }

    public void onEventMainThread(RollbackExclusionDepositDocumentsEvent event) {
        // Rollback drops every delta change in the cursor regardless of the selection, then
        // forgets the tracked rows.
        getView().refreshData();

        mCursor.clearDeltaChanges();
        mSelectedDocuments.clear();
        calculateAmountToDeposit();
    }

    @Override
    public boolean allowRowSelection(int row) {
        // Every row is selectable, excluded ones included, so an excluded row can be selected
        // again and included.
        return true;
    }
}
