/*
 * Stand-in for pau1adam's CurrentActivity sample (io.github.pau1adam.currentactivitysample, no
 * Maven coordinate): init(Application) follows the activities' lifecycle, and get() returns the
 * activity most recently created or resumed that has not been destroyed since (null if none).
 */
package io.github.pau1adam.currentactivitysample;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class CurrentActivity {

    private static WeakReference<Activity> sCurrent = new WeakReference<>(null);
    private static Application sApplication;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            set(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            set(activity);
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

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (CurrentActivity.class) {
                if (sCurrent.get() == activity) {
                    sCurrent = new WeakReference<>(null);
                }
            }
        }
    };

    private CurrentActivity() {
    }

    /**
     * Registers once per Application; calling it again (e.g. from every onCreate) does nothing.
     * An activity that calls it from onCreate becomes the current one when it resumes.
     */
    public static synchronized void init(Application application) {
        if (sApplication != application) {
            if (sApplication != null) {
                sApplication.unregisterActivityLifecycleCallbacks(CALLBACKS);
            }
            sApplication = application;
            application.registerActivityLifecycleCallbacks(CALLBACKS);
        }
    }

    public static synchronized Activity get() {
        return sCurrent.get();
    }

    private static synchronized void set(Activity activity) {
        sCurrent = new WeakReference<>(activity);
    }
}
