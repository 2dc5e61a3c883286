/*
 * Runs as a high-priority queued job that deletes the header record for one invoice master id,
 * then posts a HeaderDataDeleteEvent on the bus it was given. The entity manager is built fresh on
 * each run through PbHeaderDataManagerFactory. Offline or online storage is therefore chosen when
 * the job runs, not when it is queued.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;

public class DeleteHeaderDataJob extends PBJob {

    Integer mInvMasterID;
    IModuleFactoriesDelegate mFactoriesDelegate;
    EventBus mBus;

    public DeleteHeaderDataJob(Integer invMasterID,IModuleFactoriesDelegate factoriesDelegate, EventBus bus) {
        super(new Params(Priority.HIGH));
        mFactoriesDelegate = factoriesDelegate;
        mBus = bus;
        mInvMasterID = invMasterID;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        IPbHeaderDataEntityManager headerDataManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        // String.valueOf turns the Integer into text, so a null id becomes the string "null", not
        // null. If this call throws, the event below is not posted.
        headerDataManager.deleteHeaderData(String.valueOf(mInvMasterID));
        mBus.post(new HeaderDataDeleteEvent());
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof Exception) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("Error in DeleteHeaderDataJob: "+throwable.getMessage());
        } else {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        }

        // Every failure is reported before this check. Runs are retried until runCount reaches
        // maxRunCount, and then the job is cancelled.
        if (runCount >= maxRunCount) return RetryConstraint.CANCEL;
        return RetryConstraint.RETRY;
    }
}
