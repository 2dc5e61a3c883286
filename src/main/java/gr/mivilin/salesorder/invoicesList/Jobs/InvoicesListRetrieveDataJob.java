/*
 * Builds the invoices-list SQL when the job is created and runs it against the offline database in
 * the background. The resulting Cursor is posted as an InvoicesListInitEvent for a subscriber to
 * display. Failures show a fatal message and are retried until the run limit.
 */
package gr.mivilin.salesorder.invoicesList.Jobs;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;
import gr.mivilin.salesorder.invoicesList.Events.InvoicesListInitEvent;
import gr.mivilin.salesorder.invoicesList.InvoicesListDocumentModelQuery;
import gr.mivilin.salesorder.invoicesList.InvoicesListDocumentQuery;

import java.util.List;

public class InvoicesListRetrieveDataJob extends PBJob {

    /**
     * Holds the finished query, fixed at construction, so each retry runs exactly the same SQL.
     */
    String dataSQL;
    private EventBus mEventBus;

    /**
     * The SQL is built here, not in onRun, so an empty models list fails at construction with
     * IndexOutOfBoundsException rather than inside the job.
     */
    public InvoicesListRetrieveDataJob(EventBus eventBus, List<InvoicesListDocumentModelQuery> models, String sql, String invoiceMasterId , String queryType) {
        super(new Params(Priority.HIGH));
        mEventBus = eventBus;
        // Only the first model is used to build the query.
        InvoicesListDocumentQuery mn = new InvoicesListDocumentQuery(models.get(0), queryType);
        String where = sql;
        SimpleArrayMap<String, String> args = new SimpleArrayMap<String, String>();
        // The extra argument is added only for a non-empty id; for id 15 the value stored under
        // "invmasterid" is "<>15", and for null or "" no argument is added.
        if(!TextUtils.isEmpty(invoiceMasterId)){
            args.put("invmasterid", "<>" + invoiceMasterId);
        }
        dataSQL = mn.retrieve(where, args);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        // The cursor is passed on unchanged inside the event.
        Cursor data = RawSqlQueryOfflineRepository.execute(dataSQL);
        mEventBus.post(new InvoicesListInitEvent(data));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }

}
