/*
 * Presenter that loads a product's banner image and shows it in the banner view. The constructor
 * creates a placeholder media file and queues a background job that reads the banner record for
 * the given product id. The result comes back as an event on the main thread, which stores the
 * file, sets the view's image if a view is attached, and removes the event from the bus's sticky
 * store.
 */
package gr.mivilin.salesorder.mvp.presenter;

import com.birbit.android.jobqueue.JobManager;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.productinfo.ProductInfoManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.BannerMediaRecordFromDBRetrievedEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.GetBannerMediaRecordFromDBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductMediaFile;
import gr.mivilin.salesorder.applayer.helpers.SalesModuleFactoriesDelegate;
import gr.mivilin.salesorder.mvp.view.ProductBannerFragmentView;

public class ProductBannerFragmentPresenter extends MvpBasePresenter<ProductBannerFragmentView> {

    private ProductMediaFile  mediaFile;
    private EventBus mEventBus;
    private JobManager mJobManager;
    private AppBundleHolder mAppBundleHolder;

    /**
     * The product id whose banner is requested; it is used only when the job is queued.
     */
    private int stiid;
    public ProductMediaFile getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(ProductMediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }


    public ProductBannerFragmentPresenter(JobManager jobManager, EventBus eventBus, AppBundleHolder appBundleHolder, int stiid) {
        mJobManager = jobManager;
        mEventBus = eventBus;
        mAppBundleHolder = appBundleHolder;
        this.stiid = stiid;
        // The placeholder has an empty path, so getMediaFile never returns null, even before the
        // job finishes.
        mediaFile = new ProductMediaFile("");
        new ProductInfoManager(mediaFile);
        // The job is queued as soon as the presenter is built, so its result can arrive before any
        // view attaches.
        mJobManager.addJobInBackground(new GetBannerMediaRecordFromDBJob(stiid, new SalesModuleFactoriesDelegate(),mEventBus));
    }


    /**
     * Stores the retrieved banner media file and shows it in the view, if one is attached.
     * @param bannerMediaRecordFromDBRetrievedEvent carries the retrieved media file
     */
    public void onEventMainThread(BannerMediaRecordFromDBRetrievedEvent bannerMediaRecordFromDBRetrievedEvent){
        // A null file in the event keeps the current media file, so the placeholder remains.
        if(null!=bannerMediaRecordFromDBRetrievedEvent.getProductMediaFile()){
            setMediaFile(bannerMediaRecordFromDBRetrievedEvent.getProductMediaFile());
            // Without a view the file is only stored; a view that attaches later can read it
            // through getMediaFile.
            if(null!=getView()){
                getView().setImageSrc(bannerMediaRecordFromDBRetrievedEvent.getProductMediaFile().getAbsolutePath());
            }
        }
        // The event is removed whatever it carried, so a later registerSticky will not deliver the
        // same result again.
        mEventBus.removeStickyEvent(bannerMediaRecordFromDBRetrievedEvent);
    }


    @Override
    public void attachView(ProductBannerFragmentView view) {
        super.attachView(view);
        // Registering as a sticky subscriber lets a result posted as sticky before the view
        // attached be delivered now.
        mEventBus.registerSticky(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mEventBus.unregister(this);
    }
}
