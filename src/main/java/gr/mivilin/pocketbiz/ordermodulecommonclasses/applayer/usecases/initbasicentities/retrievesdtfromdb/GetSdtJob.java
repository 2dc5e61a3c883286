/*
 * A job-queue job that asks a freshly built repository for the document type of one sdt id and
 * vehicle id and posts it as an event on the bus it was given. Failed runs are retried up to the
 * queue's run limit. After that, a cancel is shown as a fatal message and sends "fatal error" to
 * the initialization state manager.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.PbRepositoryFactory;

/**
 * Background job that loads the document type (SDT joined to STS and DOS) for the given sdt id and
 * vehicle id and posts a SdtRetrievedEvent on the bus it was given.
 */
public class GetSdtJob extends PBJob {
    private String mSdtId;
    private String mVehicleId;
    private EventBus bus;
    /**
     * Handed to PbRepositoryFactory on every run, so the repository is built from the module's own
     * delegate.
     */
    private IModuleFactoriesDelegate mFactoriesDelegate;

    public GetSdtJob(String sdtId, String vehicleId, IModuleFactoriesDelegate factoriesDelegate, EventBus bus) {
        // High priority, so this initialization step goes ahead of lower-priority work in the
        // queue.
        super(new Params(Priority.HIGH));
        this.mSdtId = sdtId;
        this.mVehicleId = vehicleId;
        this.bus = bus;
        mFactoriesDelegate = factoriesDelegate;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // The repository hands both ids to SdtDaoOffline in this order: sdt id, then vehicle id.
        SdtEntity sdt = new PbRepositoryFactory(SiebenOrderApplication.getInstance(), mFactoriesDelegate).create().getSdt(mSdtId, mVehicleId);
        // getDescription is called on the result without a check, so a null sdt throws here and
        // the job is retried instead of posting.
        Logger.log().debug("sdt description = " + sdt.getDescription());
        bus.post(new SdtRetrievedEvent(sdt));
    }

    /**
     * Only a cancel after the retry limit (reason 2) is reported, as a fatal message that also
     * moves app initialization to "fatal error".
     */
    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Any other cancel reason ends the job with no message and no state change.
        if (cancelReason == 2 && isPostEventsEnabled()) {
            SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
            AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Example: with a maxRunCount of 5, runs 1 to 4 that throw are retried, and a throw on run
        // 5 returns CANCEL and reaches onCancel.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }
}
