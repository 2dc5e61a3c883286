/*
 * Tracks the foreground activity through one process-wide lifecycle callback and, by default,
 * shows script errors as an alert dialog on that activity. The first instance registers the static
 * callback with the Application, and later instances reuse it. After unregister clears the flag,
 * the next constructor registers it again. getCurrentActivity returns the activity that last
 * reported being created, started or resumed, and returns null once that same activity pauses,
 * stops, saves state or is destroyed. Concrete subclasses supply the IScriptingPoint operations,
 * and the error display can be replaced through setErrorCallBack.
 */
package gr.mivilin.scripting;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public abstract class AbstractScriptingPoint implements IScriptingPoint {

    /**
     * Shared by every subclass instance, so registration happens at most once until unregister is
     * called.
     */
    private static boolean isRegistered = false;
    /**
     * A single callback object means every scripting point sees the same current activity.
     */
    private static final ScriptingActivityLifecycleCallbacks mActivityCallbacks = new ScriptingActivityLifecycleCallbacks();

    public AbstractScriptingPoint(Application application) {
        if (!isRegistered) {
            application.registerActivityLifecycleCallbacks(mActivityCallbacks);
            isRegistered = true;
        }
    }

    public static void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(mActivityCallbacks);
        isRegistered = false;
    }

    public Activity getCurrentActivity() {
        return mActivityCallbacks.getActivity();
    }

    private ScriptingErrorCallBack mErrorCallBack = new ScriptingErrorCallBack() {
        @Override
        public void showError(String errorMessage) {
            // With no visible activity the message is dropped, because a dialog needs a live
            // activity context.
            Activity activity = getCurrentActivity();
            if (activity == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setMessage(errorMessage);
            builder.show();
        }

    };

    public void setErrorCallBack(ScriptingErrorCallBack errorCallBack) {
        mErrorCallBack = errorCallBack;
    }

    public ScriptingErrorCallBack getErrorCallBack() {
        return mErrorCallBack;
    }

    /**
     * Holds one activity, and each clearing callback checks identity first. For example, with A
     * paused and then B created, started and resumed, A's later stop sees that mActivity is B and
     * leaves it set.
     */
    private static class ScriptingActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private Activity mActivity;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mActivity == activity) {
                mActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mActivity == activity) {
                mActivity = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (mActivity == activity) {
                mActivity = null;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mActivity == activity) {
                mActivity = null;
            }
        }

        public Activity getActivity() {
            return mActivity;
        }
    }
}
