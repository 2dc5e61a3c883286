/*
 * Background job that loads the file media records for one stiid through ProductInfoManager and
 * posts them in a FilesMediaRecordsFromDBRetrievedEvent on the given bus. The second constructor
 * takes a ready-made manager, so a caller can supply its own instance. The first constructor
 * builds a default one.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.productinfo.ProductInfoManager;

import java.util.ArrayList;

public class GetFilesMediaRecordFromDBJob extends PBJob {

    int mStiid;
    EventBus mBus;
    ProductInfoManager mManager;

    public GetFilesMediaRecordFromDBJob(int stiid, EventBus bus) {

        super(new Params(Priority.LOW));
        mStiid = stiid;
        mBus = bus;
        mManager = new ProductInfoManager(new ProductMediaFile(""));
    }

    public GetFilesMediaRecordFromDBJob(int stiid, EventBus bus, ProductInfoManager manager) {

        super(new Params(Priority.LOW));
        mStiid = stiid;
        mBus = bus;
        mManager = manager;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        // The list goes into the event exactly as returned, with no null check here.
        ArrayList<ProductInfoFile> mediaRecords = mManager.getFilesMediaRecordsFromDB(mStiid);
        FilesMediaRecordsFromDBRetrievedEvent event = new FilesMediaRecordsFromDBRetrievedEvent
                (mediaRecords);
        mBus.post(event);

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int
            maxRunCount) {

        // Every failure is reported before the retry decision, so a job that later succeeds may
        // still have shown messages.
        if (throwable instanceof Exception) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage
                    ("Error in GetBannerMediaRecordFromDBJob: " + throwable.getMessage());
        } else {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        }

        // Below the maximum run count the job is queued again; at or above it the job is
        // cancelled. For example, a failure on run 2 of 2 cancels.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;

    }

}
