/*
 * A job-queue job that builds a price-list DAO from the fiscal configuration, reads one PST and
 * posts it as an event on the bus it was given. A failed run is retried by shouldReRunOnThrowable
 * until the run limit. The final cancel becomes a fatal error message and an event for the
 * initialization state manager.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievepstfromdb;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration.FiscalConfiguration;

/**
 * Background job that reads the price list (PST) chosen by the first query of a "PST" fiscal
 * configuration and posts a PstRetrievedEvent on the bus it was given.
 */
public class GetPstJob extends PBJob {
    private FiscalConfiguration mFiscalConfiguration;
    private EventBus bus;

    public GetPstJob(FiscalConfiguration fiscalConfiguration, EventBus bus) {
        // High priority, so this initialization step goes ahead of lower-priority work in the
        // queue.
        super(new Params(Priority.HIGH));
        this.mFiscalConfiguration = fiscalConfiguration;
        this.bus = bus;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // The PST query comes from the fiscal configuration, not from the repository, so it is
        // read through the offline DAO directly.
        PstEntity pst = new PstDaoOffline(mFiscalConfiguration).retrieve();
        // getPstid is called on the result without a check, so a null pst throws here and takes
        // the retry path instead of posting.
        Logger.log().debug("pst id = " + pst.getPstid());
        bus.post(new PstRetrievedEvent(pst));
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
        // Example: with a maxRunCount of 3, failures on runs 1 and 2 retry, and the failure on run
        // 3 returns CANCEL, which leads to onCancel.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }
}
