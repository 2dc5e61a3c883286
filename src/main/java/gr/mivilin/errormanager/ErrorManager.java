package gr.mivilin.errormanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import gr.mivilin.errormanager.dialogtypes.AlertDialogBuilderFactory;
import gr.mivilin.extras.ErrorMessageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

/**
 * Offers capability for showing dialog messages via a central controller.
 * Messages that arrive while no activity is attached are kept pending and
 * shown once an activity resumes.
 */
public class ErrorManager implements IErrorManager, Observer {
    private final static String TAG = ErrorManager.class.getName();
    /**
     * Static, so all instances share one view of the current activity. Until register() is called
     * it never sees one, and every message stays pending.
     */
    private static final SiebenActivityLifecycleCallbacks sActivityCallbacks = new SiebenActivityLifecycleCallbacks();

    /**
     * Never changed in this class. It is always passed to enableWriteLogToFile as true.
     */
    private boolean mLogInPrefs = true;

    private static ErrorManager sInstance;

    private ArrayList<ErrorManagerShowErrorEvent> mPendingEvents = new ArrayList<>();

    private ErrorManager() {

    }

    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized ErrorManager getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorManager();
        }
        return sInstance;
    }

    /**
     * Register sActivityCallbacks to Application in order to subscribe to activity lifecycle events
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(sActivityCallbacks);
        sActivityCallbacks.addObserver(this);
    }

    public void showErrorMessage(String details) {
        decorAndLazyShow(details, 3, false);
    }

    @Override
    public void showFriendlyErrorMessage(String message) {
        decorAndLazyShow(message, 3, true);
    }

    @Override
    public void showWarningMessage(String message) {
        decorAndLazyShow(message, 2, true);
    }

    @Override
    public void showFatalMessage(String message) {
        decorAndLazyShow(message, 4, false);
    }

    @Override
    public void showFriendlyFatalMessage(String message) {
        decorAndLazyShow(message, 4, true);
    }

    @Override
    public void showErrorMessage(Throwable throwable) {
        // The throwable must not be null. A throwable without a message passes a null message on.
        decorAndLazyShow(throwable.getLocalizedMessage(), 3, false);
    }

    @Override
    public void showFatalMessage(Throwable throwable) {
        decorAndLazyShow(throwable.getLocalizedMessage(), 4, false);
    }

    public void clearPending() {
        mPendingEvents.clear();
    }

    /**
     * This is where the message decoration workflow begins. We collect caller information
     * from the current stack trace and the message is passed through {@link ErrorMessageBuilder}.
     */
    private String transformAndLogError(String message, boolean isNonTechnicalMessage) {
        // The depth counts the fixed frames through getCallerInfo, transformAndLogError,
        // decorAndLazyShow and the public show method. Adding or removing a wrapper in that chain
        // changes which frame is reported.
        MessageCallerInfo callerInfo = getCallerInfo(7);
        ErrorMessageFactory messageBuilder = new ErrorMessageBuilder(getCurrentActivity(), callerInfo.callingClass, callerInfo.callingMethod);
        messageBuilder.enableTechnicalInfo(!isNonTechnicalMessage);
        messageBuilder.enableWriteLogToFile(mLogInPrefs);
        return messageBuilder.createErrorMessage(message);
    }

    /**
     * Decoration runs synchronously on the calling thread, before posting. The posted Runnable no
     * longer has the caller on its stack. Only types 3 and 4 are decorated, so type 2 messages
     * pass through unchanged.
     */
    private void decorAndLazyShow(String message, int eventType, boolean isNonTechnicalMessage) {
        // only error (3) and fatal (4) messages get decorated
        String messageString = (eventType == 3 || eventType == 4)
                ? transformAndLogError(message, isNonTechnicalMessage)
                : message;
        ErrorManagerShowErrorEvent event = new ErrorManagerShowErrorEvent(eventType, messageString);

        // show() keeps the event pending if no activity is attached
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show(event);
            }
        });
    }

    /**
     * Always runs on the main thread via the posted Runnable. Showing one message discards every
     * pending one, whatever its type.
     */
    private void show(ErrorManagerShowErrorEvent event) {
        String message = event.getMessage();
        int eventType = event.getErrorType();
        Activity ctx = sActivityCallbacks.getActivity();

        // First check whether activity will accept messages

        if (isAttached()) {
            //show dialog
            new AlertDialogBuilderFactory(eventType).create().build(ctx).setMessage(message).show();
            //clear pending messages because we got a fresh one
            mPendingEvents.clear();
        } else {
            // Pending events accumulate without limit until an activity resumes or clearPending()
            // is called.
            mPendingEvents.add(event);
            Log.d(TAG, "sentMessageToBus() called for error = [" + event.getMessage() + "] but activity was not attached");
        }
    }

    /**
     * Shows a pending message, if any exists.
     */
    private void showPendingMessageIfExists() {
        if (!mPendingEvents.isEmpty()) {
            //if there are pending messages, show them
            showMostImportantMessage();
        }
    }

    /**
     * The list must be non-empty. After sorting, it walks back from the last element. It shows an
     * element with the highest type.
     */
    private void showMostImportantMessage() {
        //shows alert dialog with the most important error in the message bus
        Collections.sort(mPendingEvents);
        ErrorManagerShowErrorEvent importantError = mPendingEvents.get(mPendingEvents.size() - 1);

        for (int i = mPendingEvents.size() - 1; i >= 0; i--) {
            if (mPendingEvents.get(i).getErrorType() > importantError.getErrorType()) {
                // Keep the error with the highest type seen so far
                importantError = mPendingEvents.get(i);
            }
        }

        // While attached, this shows the event and clears the list. Otherwise the chosen event is
        // appended again.
        show(importantError);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Fires on every activity resume.
        if (sActivityCallbacks.getActivity() != null) {
            showPendingMessageIfExists();
        }
    }

    /**
     * Tracks one current activity. Create, start and resume set it. Pause clears it
     * unconditionally, so messages arriving between pause and the next resume stay pending. Later
     * callbacks clear it only for the same activity, so an old activity stopping after a new one
     * started keeps the new one.
     */
    private static class SiebenActivityLifecycleCallbacks extends Observable implements Application.ActivityLifecycleCallbacks {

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
            // Observable.notifyObservers does nothing unless setChanged() was called first.
            setChanged(); // notify that we are attached to activity which could handle messages
            notifyObservers();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mActivity == activity) {
                mActivity = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Cleared so that messages raised after state is saved stay pending until the next
            // resume.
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

    private Activity getCurrentActivity() {
        return sActivityCallbacks.getActivity();
    }

    private boolean isAttached() {
        return (getCurrentActivity() != null);
    }

    /**
     * Retrieves the message caller from the current thread's stack trace at the given depth.
     */
    private MessageCallerInfo getCallerInfo(int level) {
        StackTraceElement frames[] = Thread.currentThread().getStackTrace();
        // Throws ArrayIndexOutOfBoundsException if the stack is shallower than level.
        StackTraceElement caller = frames[level];
        final String callingMethod = caller.getMethodName();
        final String callingClass = caller.getClassName();
        return new MessageCallerInfo(callingMethod, callingClass);
    }

    private static class MessageCallerInfo {
        String callingMethod;
        String callingClass;

        public MessageCallerInfo(String method, String classname) {
            callingMethod = method;
            callingClass = classname;
        }
    }
}
