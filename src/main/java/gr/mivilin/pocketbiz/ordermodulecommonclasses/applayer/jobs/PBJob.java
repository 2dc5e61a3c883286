/*
 * Shared base of the module's job-queue jobs. It adds one read-only flag that subclasses check
 * before they report a failure.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;

/**
 * Base of the order module's background jobs. Besides the job queue's Job it says whether the job
 * may report to the user and to the bus from its failure paths (onCancel and the like): every job
 * does, as no caller runs one silently.
 */
public abstract class PBJob extends Job {

    /**
     * Final and set to true, so isPostEventsEnabled returns true for every job and the cancel
     * handlers of the subclasses always report.
     */
    private final boolean mPostEventsEnabled = true;

    protected PBJob(Params params) {
        super(params);
    }

    /**
     * Subclasses check it before they show messages or move the initialization state machine on a
     * cancel.
     */
    public boolean isPostEventsEnabled() {
        return mPostEventsEnabled;
    }
}
