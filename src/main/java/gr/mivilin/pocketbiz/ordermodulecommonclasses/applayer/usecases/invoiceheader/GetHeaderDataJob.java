/*
 * Runs as a high-priority queued job that loads the header data for one invoice master id and
 * posts it inside a HeaderDataRetrieveEvent on the supplied bus. The storage manager is created on
 * each run through PbHeaderDataManagerFactory, so the application mode at run time decides where
 * the data comes from.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;

public class GetHeaderDataJob extends PBJob {

    private String tblInvMasterID;
    IModuleFactoriesDelegate mFactoriesDelegate;
    EventBus mBus;

    public GetHeaderDataJob(String primaryKeyID,IModuleFactoriesDelegate factoriesDelegate, EventBus bus) {
        super(new Params(Priority.HIGH));
        this.tblInvMasterID = primaryKeyID;
        this.mFactoriesDelegate = factoriesDelegate;
        mBus= bus;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        IPbHeaderDataEntityManager headerDataManager =  new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        // The id is passed on exactly as given to the constructor. Any exception from the load
        // skips the post below and goes to shouldReRunOnThrowable.
        final AbstractHeaderData headerData = headerDataManager.getHeaderData(this.tblInvMasterID);
        mBus.post(new HeaderDataRetrieveEvent(headerData));

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Exceptions get a friendly message carrying the job name and the cause text. Other
        // throwables, such as Errors, are shown as they are. In both cases the job is retried
        // until runCount reaches maxRunCount.
        if (throwable instanceof Exception) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("Error in GetHeaderDataJob: "+throwable.getMessage());
        } else {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        }

        if (runCount >= maxRunCount) return RetryConstraint.CANCEL;
        return RetryConstraint.RETRY;
    }
}
