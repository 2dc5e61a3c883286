/*
 * Background job that runs the suggestion query with the current filters and sort against the
 * offline database and posts the resulting cursor on the event bus. Each failure shows a fatal
 * message, and the job retries until it reaches its run limit.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import android.database.Cursor;

import androidx.collection.SimpleArrayMap;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductQuery;

public class RetrieveProductSuggestionJob extends PBJob {
    private SimpleArrayMap<String, String> mFilters = new SimpleArrayMap<>();
    private String mSortedColumn = "";
    private int mSortType = 0;
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    private ProductQuery mProductQuery;

    public RetrieveProductSuggestionJob(ProductQuery productQuery, SimpleArrayMap<String, String> filters, String sortedColumn, int sortType) {
        // Queued at high priority.
        super(new Params(Priority.HIGH));
        mProductQuery = productQuery;
        // Keeps the caller's map instance itself, not a copy.
        mFilters = filters;
        mSortedColumn = sortedColumn;
        mSortType = sortType;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // The SQL text comes from the product query with the filters and sort applied.
        Cursor cursor = RawSqlQueryOfflineRepository.execute(
                mProductQuery.retrieve(mFilters, mSortedColumn, mSortType, false, ""));

        mEventBus.post(new ProductSuggestionRetrievedEvent(cursor));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // The message appears on every failure, including ones that will be retried. With a limit
        // of 3, runs 1 and 2 retry and run 3 cancels.
        SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }
}
