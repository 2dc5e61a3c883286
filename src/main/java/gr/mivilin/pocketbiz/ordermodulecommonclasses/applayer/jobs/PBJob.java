package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;

/**
 * Base of the order module's background jobs. Besides the job queue's Job it carries one switch:
 * whether the job may report to the user and to the bus from its failure paths (onCancel and
 * the like). It is on for every new job; a caller that runs a job silently turns it off before
 * queueing it.
 */
public abstract class PBJob extends Job {

    private volatile boolean mPostEventsEnabled = true;

    protected PBJob(Params params) {
        super(params);
    }

    /**
     * True unless the job was told to stay silent. Subclasses check it before they show messages
     * or move the initialization state machine on a cancel.
     */
    public boolean isPostEventsEnabled() {
        return mPostEventsEnabled;
    }

    public void setPostEventsEnabled(boolean postEventsEnabled) {
        mPostEventsEnabled = postEventsEnabled;
    }
}
