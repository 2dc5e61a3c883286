/*
 * Loads the detail rows of one set in the background and hands them over as a sticky event. onRun
 * builds the query from the set id and product model, runs it, and posts the resulting cursor
 * unread in a SetForEditRetrievedEvent, so reading it is left to the subscriber. A failure shows a
 * fatal message and is retried until the run limit is reached.
 */
package gr.mivilin.salesorder.usecases.sets;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetDetailsQuery;

public class RetrieveSetDetailsJob extends PBJob {

    private final EventBus eventBus;

    private final String setId;
    private final ProductModelQuery productModelQuery;
    private final SetDetailsQuery setDetailsQuery;


    public RetrieveSetDetailsJob(String setId, ProductModelQuery productModelQuery, SetDetailsQuery setDetailsQuery) {
        super(new Params(Priority.HIGH));
        this.setId = setId;
        this.productModelQuery = productModelQuery;
        this.setDetailsQuery = setDetailsQuery;
        this.eventBus = SiebenOrderApplication.getInstance().getEventBus();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        String sql = setDetailsQuery.buildQuery(productModelQuery, setId);

        Cursor setDetails = RawSqlQueryOfflineRepository.execute(sql);

        // Posted sticky, so a subscriber that registers after the job finishes still receives the
        // latest event.
        eventBus.postSticky(new SetForEditRetrievedEvent(setDetails));

    }

    @Override
    protected void onCancel(int reason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Shown on every throwable, even for runs that will be retried.
        SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
        return runCount >= maxRunCount
                ? RetryConstraint.CANCEL
                : RetryConstraint.RETRY;
    }
}
