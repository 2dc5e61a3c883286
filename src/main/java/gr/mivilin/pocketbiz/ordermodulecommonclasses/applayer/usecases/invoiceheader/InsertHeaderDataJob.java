/*
 * Drives one header insert through the storage manager that PbHeaderDataManagerFactory chooses
 * when the job runs, based on the application mode at that moment. Failures, whether thrown or
 * returned in the DbResult, flow to shouldReRunOnThrowable. That method reports them and retries
 * until the run limit.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderData;

/**
 * Queued job that inserts one HeaderData, then posts HeaderDataInsertEvent on the given bus. An
 * error result from the insert is thrown as a DbResultException and no event is posted.
 */
public class InsertHeaderDataJob extends PBJob {

    /**
     * Header inserted on every run; the same object is submitted again on each retry.
     */
    private HeaderData mHeaderData;
    IModuleFactoriesDelegate mFactoriesDelegate;
    EventBus mBus;

    public InsertHeaderDataJob(HeaderData headerData,IModuleFactoriesDelegate factoriesDelegate, EventBus bus) {
        super(new Params(Priority.HIGH));
        mFactoriesDelegate = factoriesDelegate;
        mBus = bus;
        mHeaderData = headerData;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        IPbHeaderDataEntityManager headerDataManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        DbResult result = headerDataManager.insertHeaderData(mHeaderData);
        // Converting an error result into an exception routes it through the job queue's retry
        // handling instead of posting a success event.
        if (result.getErrorOccured()) {
            throw new DbResultException(result);
        }
        mBus.post(new HeaderDataInsertEvent());
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Exceptions, including DbResultException, show a friendly message prefixed with the job
        // name. Other throwables go to showErrorMessage as they are.
        if (throwable instanceof Exception) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("Error in InsertHeaderDataJob: "+throwable.getMessage());
        } else {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        }

        // Example: with maxRunCount 3, failures on runs 1 and 2 are retried, and a failure on run
        // 3 cancels the job.
        if (runCount >= maxRunCount) return RetryConstraint.CANCEL;
        return RetryConstraint.RETRY;
    }
}
