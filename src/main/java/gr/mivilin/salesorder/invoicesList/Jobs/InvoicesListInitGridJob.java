/*
 * Turns the invoices-list grid XML into a GridStyle in a background job and posts it as a
 * GetGridDesignEvent. Parsing happens in onRun, so the XML object given to the constructor must
 * stay unchanged until the job runs. Any failure shows a fatal message and is retried until the
 * run limit.
 */
package gr.mivilin.salesorder.invoicesList.Jobs;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.GridXmlParser;
import gr.mivilin.salesorder.collectionDeposit.GetGridDesignEvent;
import gr.mivilin.xmlparsing.XMLParserObject;

public class InvoicesListInitGridJob extends PBJob {
    private EventBus mEventBus;
    private XMLParserObject mGridXml;

    public InvoicesListInitGridJob(EventBus eventBus, XMLParserObject gridXml) {
        super(new Params(Priority.HIGH));
        mEventBus = eventBus;
        mGridXml = gridXml;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        GridXmlParser xmlParser = new GridXmlParser();
        // The name passed with the XML identifies this grid to the parser.
        GridStyle grid = xmlParser.parse(mGridXml, "invoices list");
        mEventBus.post(new GetGridDesignEvent(grid));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
        // Failures here are shown as fatal, unlike the document jobs; with maxRunCount 2, the
        // first failed run retries and the second cancels.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }
}
