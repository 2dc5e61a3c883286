/*
 * Cancels a batch of invoice-list documents in a high-priority background job and reports each
 * outcome on the event bus. For each entry, the factory picks a cancel process from the document
 * and the list arguments, and its DbResult becomes an InvoicesListActionCompletedEvent carrying
 * either the error text or the success string. A thrown exception goes to the retry policy, which
 * shows the error and reruns the whole job until the run limit is reached.
 */
package gr.mivilin.salesorder.invoicesList.Jobs;

import android.util.SparseArray;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.IssueChainOfSdtsProcess;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.IssueChainOfSdtsProcessImp;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.invoicesList.CancelDocumentProcess.CancelDocumentProcessFactory;
import gr.mivilin.salesorder.invoicesList.Events.InvoicesListActionCompletedEvent;
import gr.mivilin.salesorder.invoicesList.InvoiceListDocument;

public class CancelDocumentsJob extends PBJob {

    private SparseArray<InvoiceListDocument> mDocuments;
    private EventBus mEventBus;
    private InvoicesListArgs mArgs = null;
    private IssueChainOfSdtsProcess mIssueChainOfSdtsProcess = new IssueChainOfSdtsProcessImp();

    /**
     * The documents array is kept as passed, so it must not be changed by the caller before the
     * job runs; the args go to every cancel process created in onRun.
     */
    public CancelDocumentsJob(EventBus eventBus, SparseArray<InvoiceListDocument> documents, InvoicesListArgs args) {
        super(new Params(Priority.HIGH));
        this.mDocuments = documents;
        this.mEventBus = eventBus;
        this.mArgs = args;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // Entries are visited by index, which in a SparseArray means in ascending key order; an
        // empty array posts no event at all.
        int documentsSize = mDocuments.size();
        for (int x = 0; x < documentsSize; x++) {
            InvoiceListDocument document = mDocuments.valueAt(x);
            DbResult dbResult = CancelDocumentProcessFactory.getCancelDocumentProcess(document, mArgs).cancel();
            // A failed result does not stop the loop: each document gets its own event, so
            // cancelling three documents posts three messages whatever their outcome.
            if (dbResult.getErrorOccured()) {
                // The general message and the error detail are joined on two lines.
                mEventBus.post(new InvoicesListActionCompletedEvent(String.format("%1s \n%2s", dbResult.getMessage(), dbResult.getErrorMessage())));
            } else {
                mEventBus.post(new InvoicesListActionCompletedEvent(String.format(SiebenOrderApplication.getInstance().getString(R.string.SuccessfullDocumentCancellation))));
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        // The error is shown on every failed run; with a maxRunCount of 3, runs 1 and 2 return
        // RETRY and run 3 returns CANCEL, and each rerun starts again from the first document.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }
}
