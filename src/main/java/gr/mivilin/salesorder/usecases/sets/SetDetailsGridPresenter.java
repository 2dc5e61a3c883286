/*
 * Shows the products of one set in a grid. Construction registers on the event bus and queues a
 * background RetrieveSetDetailsJob for setId. The result comes back as a SetForEditRetrievedEvent
 * on the main thread, which either builds a ProductGridAdapter at once or keeps the cursor in
 * pendingCursor until attachView. viewAttached and pendingCursor are the state shared between that
 * handler and the attach and detach pair. Only setId is written to a Parcel, and the parcel
 * constructor neither registers nor loads, so onRestoreAfterKill must run to register and reload.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.grid.mvpGridImp.GridPresenterImp;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetDetailsQuery;
import gr.mivilin.salesorder.ui.activity.newGrid.ProductGridAdapter;

public class SetDetailsGridPresenter extends GridPresenterImp<GridView, ProductGridAdapter> {

    /**
     * Rebuilds a presenter from a parcel by way of the protected parcel constructor, and newArray
     * fills the rest of the Parcelable contract.
     */
    public static final Parcelable.Creator<SetDetailsGridPresenter> CREATOR = new Parcelable.Creator<SetDetailsGridPresenter>() {
        public SetDetailsGridPresenter createFromParcel(Parcel source) {
            return new SetDetailsGridPresenter(source);
        }

        public SetDetailsGridPresenter[] newArray(int size) {
            return new SetDetailsGridPresenter[size];
        }
    };
    /**
     * Identifies the set whose details are queried, and it is the only value this class writes to
     * a parcel.
     */
    private final String setId;

    private EventBus eventBus = SiebenOrderApplication.getInstance().getEventBus();
    /**
     * Taken from the application singleton when the instance is built, including when it is built
     * from a parcel.
     */
    private transient JobManager jobManager = SiebenOrderApplication.getInstance().getJobManager();
    /**
     * A cursor that came in while no view was attached. It stays here until an adapter takes it in
     * attachView or detachView closes it.
     */
    private transient Cursor pendingCursor;
    /**
     * attachView sets this and detachView clears it, and it decides whether onEventMainThread
     * shows a result or keeps it.
     */
    private transient boolean viewAttached;

    /**
     * Read once per instance from the sets config and applied to each view given to attachView.
     */
    private GridStyle gridStyle = SiebenOrderApplication.getInstance().getAppBundleHolder().getSetsConfig().getGridStyle();

    /**
     * Only setId is restored here. Bus registration and the load are left to onRestoreAfterKill.
     */
    protected SetDetailsGridPresenter(Parcel in) {
        this.setId = in.readString();
    }

    public SetDetailsGridPresenter(String setId) {
        this.setId = setId;
        // The load starts before any view is attached. The presenter is registered first, so a
        // result that arrives before attachView is kept until a view is attached.
        eventBus.register(this);
        loadData();
    }

    /**
     * Both queries are read from the application bundle at call time, and each call queues one
     * more job. Nothing here cancels a job that is still running.
     */
    private void loadData() {
        ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
        SetDetailsQuery setDetailsQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getSetsConfig().getSetDetailsQuery();
        jobManager.addJobInBackground(new RetrieveSetDetailsJob(setId, productModelQuery, setDetailsQuery));
    }

    /**
     * Runs on the main thread. While no view is attached the cursor is kept and shown on the next
     * attachView. The grid row count is the cursor's row count.
     */
    public void onEventMainThread(SetForEditRetrievedEvent setForEditRetrievedEvent) {
        Cursor setForEdit = setForEditRetrievedEvent.getCursor();
        if (!viewAttached) {
            pendingCursor = setForEdit;
            return;
        }
        // Each result that is delivered replaces the adapter as a whole, so a later result
        // overwrites an earlier one.
        setAdapter(new ProductGridAdapter(setForEdit, setForEdit.getCount()));
        getView().refreshData();
    }

    @Override
    public void onRestoreAfterKill() {
        // The guard skips a second register call when the instance is already on the bus, because
        // EventBus rejects a duplicate registration.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        loadData();
    }

    @Override
    public void attachView(GridView view) {
        super.attachView(view);
        // Styling happens before viewAttached is set, so the view is styled before any kept cursor
        // is shown below.
        view.design(gridStyle);
        viewAttached = true;
        // Plain register, not sticky. The presenter may already be registered from construction,
        // and a result received meanwhile is shown here.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        if (pendingCursor != null) {
            Cursor setForEdit = pendingCursor;
            // The field is cleared before the cursor is shown, so the same cursor is not handed
            // over again on a later attach.
            pendingCursor = null;
            setAdapter(new ProductGridAdapter(setForEdit, setForEdit.getCount()));
            view.refreshData();
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        viewAttached = false;
        eventBus.unregister(this);
        // When the instance is not retained, a kept cursor that no adapter took is closed here. A
        // retained instance keeps it for the next attachView.
        if (!retainInstance) {
            if (pendingCursor != null) {
                pendingCursor.close();
                pendingCursor = null;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.setId);
    }

    @Override
    public boolean allowRowSelection(int rowPosition) {
        // Every row may be selected.
        return true;
    }
}
