/*
 * A job-queue job that builds a repository from the module's factories delegate, loads one
 * salesman by id and posts the result as an event on the bus it was given. A thrown exception
 * leads to another run until the run count reaches its limit. Then the cancel is shown as a fatal
 * message and the initialization state manager gets "fatal error".
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb;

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
 * Background job that loads the salesman (SLM joined to its vehicle) by id from the repository and
 * posts a SlmRetrievedEvent on the bus it was given. It is the first step of the initialization
 * state machine, since the later jobs read the salesman's vehicle and type.
 */
public class GetSlmJob extends PBJob {
    private String mSlmId;
    private EventBus bus;
    /**
     * Passed to PbRepositoryFactory on each run together with the application instance.
     */
    private IModuleFactoriesDelegate mFactoriesDelegate;

    public GetSlmJob(String slmId, IModuleFactoriesDelegate factoriesDelegate, EventBus bus) {
        // High priority, so this first initialization step goes ahead of lower-priority work in
        // the queue.
        super(new Params(Priority.HIGH));
        this.mSlmId = slmId;
        this.bus = bus;
        mFactoriesDelegate = factoriesDelegate;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // A new repository is built on every run, so a retry reads the database again.
        SlmEntity slm = new PbRepositoryFactory(SiebenOrderApplication.getInstance(), mFactoriesDelegate).create().getSlm(mSlmId);
        // getSlmName is called on the result without a check, so a null slm throws here and takes
        // the retry path instead of posting.
        Logger.log().debug("slm name = " + slm.getSlmName());
        bus.post(new SlmRetrievedEvent(slm));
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
        // Example: with a maxRunCount of 2, a failure on run 1 is retried, and a failure on run 2
        // returns CANCEL and reaches onCancel.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }
}
