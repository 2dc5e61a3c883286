/*
 * Background job that fetches one file media record by stiid and media id. It posts the record,
 * together with the caller's position, in a SingleFileMediaRetrievedEvent. The bus comes from the
 * application singleton, not from the caller.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.productinfo.ProductInfoManager;

public class GetSingleFileMediaJob extends PBJob {

    private int stiid;
    private String mediaId;

    /**
     * Field initializer: the application bus is looked up when the job object is constructed, so
     * the application instance must exist by then.
     */
    private EventBus eventBus = SiebenOrderApplication.getInstance().getEventBus();

    private int position;
    private ProductInfoManager manager;

    public GetSingleFileMediaJob(int stiid, String mediaId, int position) {

        super(new Params(Priority.LOW));
        this.stiid = stiid;
        this.mediaId = mediaId;
        this.position = position;
        manager = new ProductInfoManager(new ProductMediaFile(""));

    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        ProductInfoFile mediaFile = manager.getSingleFileMediaRecord(stiid, mediaId);
        // The position is passed through unchanged, so the receiver gets back the index it asked
        // with.
        SingleFileMediaRetrievedEvent event = new SingleFileMediaRetrievedEvent(mediaFile, position);
        eventBus.post(event);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int
            maxRunCount) {

        // Nothing is reported here; failures only count toward the retry limit.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;

    }

}
