/*
 * Keeps one process-wide count of live activities by listening to an Application's lifecycle
 * callbacks: each creation adds one and each destruction takes one away. register moves the
 * listener from one Application to another. Every read and write of the count goes through
 * synchronized methods of the single instance.
 */
package com.lanlavio.activitycounter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's activities that are created and not yet destroyed. It counts once registered
 * with the Application ({@link #register(Application)}, at the start of the app); an activity sees
 * itself counted from its super.onCreate on, so a count of 1 there means it is the only one.
 */
public class ActivityCounter implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final ActivityCounter sInstance = new ActivityCounter();
    private int mCount = 0;
    private Application mApplication;

    private ActivityCounter() {
    }

    public static ActivityCounter getInstance() {
        return sInstance;
    }

    /**
     * Registers the counter once per Application; a second call for the same one does nothing.
     */
    public synchronized void register(Application application) {
        if (mApplication == application) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        // Switching Application restarts the count, so activities created under the previous one
        // are no longer counted.
        mCount = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized int getCount() {
        return mCount;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCount++;
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Keeps the count at zero or above: an activity created before registration and destroyed
        // after it would otherwise drive it negative.
        if (mCount > 0) {
            mCount--;
        }
    }

    /**
     * The remaining callbacks are required by the interface and do not touch the count.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
