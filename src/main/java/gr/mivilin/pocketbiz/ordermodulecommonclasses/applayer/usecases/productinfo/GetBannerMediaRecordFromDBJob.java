/*
 * Background job that reads the banner media record for one stiid through ProductInfoManager. It
 * publishes the record as a sticky BannerMediaRecordFromDBRetrievedEvent on the given EventBus.
 * onRun does the lookup and the post. Failures go to the app's error manager and are retried until
 * the run count reaches the maximum.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.productinfo.ProductInfoManager;

public class GetBannerMediaRecordFromDBJob extends PBJob {

    int mStiid;
    EventBus mBus;
    ProductInfoManager mManager;

    public GetBannerMediaRecordFromDBJob(int stiid, IModuleFactoriesDelegate factoriesDelegate,
                                         EventBus bus) {

        super(new Params(Priority.LOW));
        mStiid = stiid;
        mBus = bus;

        mManager = new ProductInfoManager(new ProductMediaFile(""));

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        ProductMediaFile mediaRecord = mManager.getBannerMediaRecordFromDB(mStiid);
        BannerMediaRecordFromDBRetrievedEvent event = new BannerMediaRecordFromDBRetrievedEvent
                (mediaRecord);
        // Sticky post: the bus keeps this event and replaces any earlier one of the same type, so
        // a subscriber that registers after the job finishes still receives it.
        mBus.postSticky(event);

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int
            maxRunCount) {

        // An Exception gets a friendly message with its text. Any other throwable, such as an
        // Error, goes whole to showErrorMessage.
        if (throwable instanceof Exception) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage
                    ("Error in GetBannerMediaRecordFromDBJob: " + throwable.getMessage());
        } else {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        }

        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;

    }

}
