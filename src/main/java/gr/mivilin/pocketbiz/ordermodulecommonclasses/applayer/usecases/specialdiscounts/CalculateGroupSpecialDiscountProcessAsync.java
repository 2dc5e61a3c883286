/*
 * Runs CalculateGroupSpecialDiscountProcess on the job queue at high priority. The process is
 * created with the item list when the job is constructed, and it runs in onRun. A failing run is
 * retried until runCount reaches the queue's maximum, and the job is then cancelled.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

import java.util.ArrayList;

public class CalculateGroupSpecialDiscountProcessAsync extends PBJob {

    private CalculateGroupSpecialDiscountProcess job;

    public CalculateGroupSpecialDiscountProcessAsync(ArrayList<ProductItemRow> items){
        super(new Params(Priority.HIGH));
        job = new CalculateGroupSpecialDiscountProcess(items);
    }

    /**
     * Nothing happens when the job is queued or cancelled; all work is done in onRun.
     */
    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable
    {
        job.Run();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return (runCount >= maxRunCount) ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }

}
