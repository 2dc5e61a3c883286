/*
 * Background job queued at high priority that reads discount group type rows from the offline
 * database and rebuilds the shared list of group-discount subquery parts. onRun fetches the rows,
 * checks the price and discount kind flags once, resets the manager's list and then appends one
 * component per row in retrieval order. A throwing run is retried until the run count reaches the
 * maximum, then cancelled.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;

import java.util.ArrayList;

public class GetDiscGroupTypeRowsJob extends PBJob {

    public GetDiscGroupTypeRowsJob() {
        super(new Params(Priority.HIGH));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        DiscountGroupTypesDaoOffline discountGroupTypesDao = new DiscountGroupTypesDaoOffline();

        ArrayList<DiscountGroupTypeRow> discountGroupTypeRows;

        discountGroupTypeRows = discountGroupTypesDao.retrieve();

        // Both flags are read once, outside the loop, and passed unchanged to every createSubQuery
        // call.
        boolean hasPrice = ProductDiscountsHelper.hasPrice();
        boolean hasDiscountKind = ProductDiscountsHelper.hasDiscountKind();

        InitialGroupDiscountQueryManager initialGroupDiscountQueryManager = SiebenOrderApplication.getInstance().getInitialGroupDiscountQueryManager();

        // The reset must come before the adds: it drops components from any earlier run so a retry
        // does not duplicate them, and it gives addToInitialGroupDiscountQuery a non-null list to
        // append to.
        initialGroupDiscountQueryManager.createInitialGroupDiscountQuery();

        for(int i = 0 ; i < discountGroupTypeRows.size() ; i++)
        {
            GroupDiscountQueryComponents groupDiscountQueryComponents = ActivityDiscountsHelper.createSubQuery(discountGroupTypeRows.get(i), hasPrice, hasDiscountKind);
            initialGroupDiscountQueryManager.addToInitialGroupDiscountQuery(groupDiscountQueryComponents);
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // With a maxRunCount of 3, runs 1 and 2 return RETRY and run 3 returns CANCEL.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }

}
