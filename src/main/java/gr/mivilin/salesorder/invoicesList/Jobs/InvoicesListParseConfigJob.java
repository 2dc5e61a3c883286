/*
 * Parses the invoices-list configuration XML in a background job and posts the extracted grid XML
 * and query in one InvoicesListParseConfigEvent. The parser is built from the raw string, parse()
 * is run, and only then are its getters read. Errors show a fatal message and are retried until
 * the run limit.
 */
package gr.mivilin.salesorder.invoicesList.Jobs;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.salesorder.invoicesList.Events.InvoicesListParseConfigEvent;
import gr.mivilin.salesorder.invoicesList.InvoicesListConfigXmlParser;

public class InvoicesListParseConfigJob extends PBJob {

    private EventBus mEventBus;
    private String mConfigXml;

    public InvoicesListParseConfigJob(EventBus eventBus, String configXml) {
        super(new Params(Priority.HIGH));
        mEventBus = eventBus;
        mConfigXml = configXml;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        InvoicesListConfigXmlParser xmlParser = new InvoicesListConfigXmlParser(mConfigXml);
        // parse() must run before getGridXml and getQuery are read, since both values come from
        // it.
        xmlParser.parse();
        mEventBus.post(new InvoicesListParseConfigEvent(xmlParser.getGridXml(), xmlParser.getQuery()));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
        // Each failed run shows a fatal message; runs below maxRunCount return RETRY and the one
        // that reaches it returns CANCEL.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }


}
