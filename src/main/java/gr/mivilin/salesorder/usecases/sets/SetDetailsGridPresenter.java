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

/**
 * Grid of the products in one set. Rows come from a background job whose cursor comes back as a
 * SetForEditRetrievedEvent on the main thread.
 */
public class SetDetailsGridPresenter extends GridPresenterImp<GridView, ProductGridAdapter> {

    /**
     * Rebuilds through the Parcel constructor, which only restores setId and loads nothing. Data
     * is reloaded in onRestoreAfterKill.
     */
    public static final Parcelable.Creator<SetDetailsGridPresenter> CREATOR = new Parcelable.Creator<SetDetailsGridPresenter>() {
        public SetDetailsGridPresenter createFromParcel(Parcel source) {
            return new SetDetailsGridPresenter(source);
        }

        public SetDetailsGridPresenter[] newArray(int size) {
            return new SetDetailsGridPresenter[size];
        }
    };
    private final String setId;

    private EventBus eventBus = SiebenOrderApplication.getInstance().getEventBus();
    private transient JobManager jobManager = SiebenOrderApplication.getInstance().getJobManager();

    private GridStyle gridStyle = SiebenOrderApplication.getInstance().getAppBundleHolder().getSetsConfig().getGridStyle();

    /**
     * Reads only setId and does not start a load.
     */
    protected SetDetailsGridPresenter(Parcel in) {
        this.setId = in.readString();
    }

    public SetDetailsGridPresenter(String setId) {
        this.setId = setId;
        // The load starts before any view is attached. The result is handled only while attachView
        // has registered this presenter.
        loadData();
    }

    private void loadData() {
        ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
        SetDetailsQuery setDetailsQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getSetsConfig().getSetDetailsQuery();
        jobManager.addJobInBackground(new RetrieveSetDetailsJob(setId, productModelQuery, setDetailsQuery));
    }

    /**
     * Runs on the main thread. It is only reached while registered, so getView() has an attached
     * view. The grid row count is the cursor's row count.
     */
    public void onEventMainThread(SetForEditRetrievedEvent setForEditRetrievedEvent) {
        Cursor setForEdit = setForEditRetrievedEvent.getCursor();
        setAdapter(new ProductGridAdapter(setForEdit, setForEdit.getCount()));
        getView().refreshData();
    }

    @Override
    public void onRestoreAfterKill() {
        // After a process kill nothing has loaded the set, so the query runs again here.
        loadData();
    }

    @Override
    public void attachView(GridView view) {
        super.attachView(view);
        view.design(gridStyle);
        // Plain register, not sticky. An event posted while no view is attached does not reach
        // this presenter.
        eventBus.register(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        eventBus.unregister(this);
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
