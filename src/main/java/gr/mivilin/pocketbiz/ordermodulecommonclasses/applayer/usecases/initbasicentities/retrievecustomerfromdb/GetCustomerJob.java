/*
 * Runs as a high-priority queued job that loads one customer by id through a repository built from
 * the factories delegate, then posts it on the given EventBus as a CustomerRetrievedEvent. A throw
 * during the run is retried until the run count reaches the maximum, and then the job is
 * cancelled. When it is cancelled for that reason and event posting is enabled, it shows a fatal
 * message and resolves the app-initialization state as a fatal error.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb;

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

public class GetCustomerJob extends PBJob {
    private String mCusId;
    private EventBus bus;
    private IModuleFactoriesDelegate mFactoriesDelegate;

    public GetCustomerJob(String cusId, IModuleFactoriesDelegate factoriesDelegate, EventBus bus) {
        super(new Params(Priority.HIGH));
        this.mCusId = cusId;
        this.bus = bus;
        mFactoriesDelegate = factoriesDelegate;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // 2: the job was cancelled after reaching its retry limit
        if (cancelReason == 2 && isPostEventsEnabled()) {
            SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
            AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // With a maximum of 3, throws on runs 1 and 2 are retried, and a throw on run 3 cancels
        // the job, which then reaches onCancel.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        CustomerEntity customer =  new PbRepositoryFactory(SiebenOrderApplication.getInstance(),mFactoriesDelegate).create().getCustomer(mCusId);
        Logger.log().debug("cus name = " + customer.getCustomerName());
        // Posted only after the load and the log line have both succeeded, so a run that throws
        // posts nothing.
        bus.post(new CustomerRetrievedEvent(customer));
    }
}
