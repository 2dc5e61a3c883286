/*
 * Background job that hands a list of ProductInfoFile entries and an item position to
 * ProductInfoManager.downloadMediaFilesIfNeeded. It posts the returned list on the given EventBus,
 * wrapped in DownloadMediaFilesIfNeededExecutedEvent. The queue calls onRun; when that throws,
 * shouldReRunOnThrowable reports the error and decides whether to run again.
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

import java.util.ArrayList;

public class DownloadMediaFilesIfNeededJob extends PBJob {

    ArrayList<ProductInfoFile> mFiles;
    int mItemPosition;
    EventBus mBus;
    ProductInfoManager mManager;

    public DownloadMediaFilesIfNeededJob(ArrayList<ProductInfoFile> infoFiles, int position,
                                         IModuleFactoriesDelegate factoriesDelegate, EventBus
                                                 bus) {

        super(new Params(Priority.LOW));
        mFiles = infoFiles;
        mItemPosition = position;
        mBus = bus;

        // Each job builds its own manager at construction, and onRun later uses that instance on
        // the queue's worker thread.
        mManager = new ProductInfoManager(new ProductMediaFile(""));

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        DownloadMediaFilesIfNeededExecutedEvent event = new DownloadMediaFilesIfNeededExecutedEvent(mManager.downloadMediaFilesIfNeeded
                (mFiles, mItemPosition));
        // Plain post: only subscribers registered at this moment get the event, and nothing is
        // kept for later ones.
        mBus.post(event);

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int
            maxRunCount) {

        if (throwable instanceof Exception) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage
                    ("Error in DownloadMediaFilesIfNeededJob: " + throwable.getMessage());
        } else {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        }

        // Example: with maxRunCount 3, failures on runs 1 and 2 retry and a failure on run 3
        // cancels. The message above is shown for every failure.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;

    }

}
