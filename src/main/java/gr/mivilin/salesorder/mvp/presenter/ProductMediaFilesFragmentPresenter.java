/*
 * Loads media-file records for one item id (stiid) by queuing background jobs on a JobManager, and
 * takes the results back as EventBus events handled on the main thread. retrieveFiles loads the
 * whole list, but only when the app-wide product info item has non-empty media SQL. The list event
 * replaces the cached files and passes them to the view. retrieveSingleFile queues a load for one
 * row and tags it with its list position, so the view can refresh just that row. The presenter
 * registers with the bus in its constructor, so it receives events before any view is attached.
 */
package gr.mivilin.salesorder.mvp.presenter;

import android.text.TextUtils;

import com.birbit.android.jobqueue.JobManager;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.productinfo.ProductInfoManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.FilesMediaRecordsFromDBRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.GetFilesMediaRecordFromDBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.GetSingleFileMediaJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductInfoFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductMediaFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.SingleFileMediaRetrievedEvent;
import gr.mivilin.salesorder.mvp.view.ProductMediaFilesFragmentView;

import java.util.ArrayList;

public class ProductMediaFilesFragmentPresenter extends MvpBasePresenter<ProductMediaFilesFragmentView>  {

    private JobManager mJobManager;
    private AppBundleHolder mAppBundleHolder;
    private EventBus mEventBus;
    private ProductMediaFile mediaFile;

    private ArrayList<ProductInfoFile> files;
    private ProductInfoManager manager;
    /**
     * Passed unchanged to both jobs to select which records they load.
     */
    private int stiid;
    public ProductMediaFilesFragmentPresenter(JobManager jobManager, EventBus eventBus, AppBundleHolder appBundleHolder, int stiid) {

        mJobManager = jobManager;
        mEventBus = eventBus;
        mAppBundleHolder = appBundleHolder;
        // Registering here rather than in attachView means events can arrive while no view is
        // attached, which is why each handler checks getView for null.
        mEventBus.register(this);
        this.stiid = stiid;
        manager = new ProductInfoManager(mediaFile);
        files = new ArrayList<>();
    }


    public void retrieveFiles() {
        //  check first if there are file records (in a productInfo item model)
        if (! TextUtils.isEmpty(SiebenOrderApplication.getInstance().getAppBundleHolder().getProductInfoItem().ItemsMediaSQL) )  {
            // Runs off the main thread; the loaded list reaches the view only through the
            // FilesMediaRecordsFromDBRetrievedEvent handler below.
            mJobManager.addJobInBackground(new GetFilesMediaRecordFromDBJob(stiid, mEventBus));
        }
    }

    public void retrieveSingleFile(String query, int position) {
        // The position rides along with the job so the result event can hand it back to
        // refreshSingleItem.
        mJobManager.addJobInBackground(new GetSingleFileMediaJob(stiid, query, position));
    }

    public void onEventMainThread(FilesMediaRecordsFromDBRetrievedEvent event) {
        // A null list leaves the previously cached files and the view unchanged.
        if (event.getProductInfoFiles() != null) {
            files = event.getProductInfoFiles();
            // The files are cached before the view check, so a result that arrives while detached
            // is still kept.
            if (getView() == null) return;
            getView().populateList(files);
        }
    }

    public void onEventMainThread(SingleFileMediaRetrievedEvent event) {

        if (getView() == null) return;
        getView().refreshSingleItem(event.getProductInfoFile(), event.getPosition());
    }
}
