/*
 * Runs one AsyncTask inside a retained fragment with no UI and reports the task's lifecycle to the
 * attached activity through TaskCallBacks, tagged with mFragmentId. Other code assigns task and
 * calls start(). The task's onPreExecute resets the run flags. Its onPostExecute either posts the
 * result at once or, if the fragment is between onStop and onStart, holds it for onStart to
 * deliver. Each delivery passes assertPostingResult, which lets a run post once and only after it
 * has finished.
 */
package gr.mivilin.pocketbizorderclasses.headlessfragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import gr.mivilin.CursorLoader.support.CursorCaseInsensitiveWrapper;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.extras.ErrorMessageFactoryOrder;

@SuppressWarnings("unchecked")
public class TaskFragment extends Fragment {

    /**
     * The attached activity; null after onDetach, which is why each callback call is null-checked.
     */
    protected TaskCallBacks mCallbacks;
    /**
     * Must be assigned before start(). AsyncTask allows one execute per instance, so each run
     * needs a fresh task; cancel() nulls this field.
     */
    protected GeneralAsyncTask task;
    protected TaskCallBacks.FRAGMENT_ID mFragmentId = TaskCallBacks.FRAGMENT_ID.TASK_FRAGMENT_ID;
    /**
     * Application context taken in onAttach, so it does not hold the activity; cleared in
     * onDestroy, after which executeQuery reports an error.
     */
    protected Context mAppContext;

    private boolean mRunning;
    /**
     * Set only by the task's onPostExecute; a cancelled run leaves it false, so nothing is posted
     * for that run.
     */
    private boolean mHasFinished;
    /**
     * Stops one run's result from being delivered twice, for example from onPostExecute and again
     * from a later onStart.
     */
    private boolean mHasPostedResult;
    private boolean mPaused;
    private IResult mPausedResult;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof TaskCallBacks)) {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }
        mCallbacks = (TaskCallBacks) activity;
        mAppContext = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the task, its flags and any held result across activity
        // recreation; onAttach then rebinds mCallbacks to the new activity.
        setRetainInstance(true);
        mHasPostedResult = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: the device rotates mid-run, onStop sets mPaused, onPostExecute holds the
        // result, the new activity attaches and this call posts it. If the task is still running
        // or the result was already posted, assertPostingResult blocks the call.
        if (isFragmentPaused()) {
            postResult(mPausedResult);
        }
        // Cleared only after the check, so the check sees whether the fragment had been stopped.
        mPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mPaused = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAppContext = null;
        // cancel(false) does not interrupt the worker thread; AsyncTask then calls onCancelled
        // instead of onPostExecute.
        cancel();
    }

    public void start() {
        // The flag blocks a second execute during a run. onPreExecute also sets it, because
        // execute runs onPreExecute before it returns.
        if (!mRunning && task != null) {
            task.execute();
            mRunning = true;
        }
    }

    public void cancel() {
        // After a finished run mRunning is already false, so this does nothing and the finished
        // task stays assigned.
        if (mRunning && task != null) {
            task.cancel(false);
            task = null;
            mRunning = false;
        }
    }

    public boolean isRunning() {
        return mRunning;
    }

    public boolean hasFinished() {
        return mHasFinished;
    }

    public boolean isFragmentPaused() {
        return mPaused;
    }

    private void initVariablesForTaskExecution() {
        mRunning = true;
        mHasFinished = false;
        mHasPostedResult = false;
    }

    protected boolean assertPostingResult() {
        return (!isRunning() && hasFinished() && !mHasPostedResult);
    }

    protected void postResult(IResult result) {
        // With no attached activity nothing happens and the posted flag stays false, so a later
        // call can still deliver. The flag is set before the callback runs.
        if (assertPostingResult() && mCallbacks != null){
            mHasPostedResult = true;
            result = checkForNullResult(result);
            mCallbacks.onPostExecute(result, mFragmentId);
        }
    }

    protected IResult checkForNullResult(IResult result) {
        // A null result becomes an error DbResult whose message names the fragment id, so the
        // activity is not handed null from here.
        if (result == null) {
            result = new DbResult();
            result.setErrorOccured(true);
            result.setErrorMessage(new ErrorMessageFactoryOrder(getApplicationContext(), TaskFragment.class.getSimpleName(), GeneralAsyncTask.class.getSimpleName()).createErrorMessage("null result in Fragment: " + mFragmentId.name()));
        }
        return result;
    }

    protected void setPausedResult(IResult result) {
        mPausedResult = result;
    }

    protected Context getApplicationContext() {
        return mAppContext;
    }

    /**
     * Expects the first element to be an object with a boolean success. If it is false, the result
     * is an error carrying its description; if it is true, the data array becomes the result.
     * Example: [{"success":false,"description":"X"}] gives an error with message X. A null input
     * or null data gives the generic retrieval error. Any exception while reading becomes an error
     * holding that exception's message.
     */
    protected IResult parseJsonArrayResult(JSONArray jsons) {
        DbResult result = new DbResult();
        if (null == jsons) {
            result.setErrorOccured(true);
            result.setErrorMessage(mAppContext.getString(R.string.ErrorRetrievingDataFromDatabase));
            return result;
        } else {
            try {
                JSONObject json = jsons.getJSONObject(0);
                boolean Success = json.getBoolean("success");
                if (Success == false) {
                    result.setErrorOccured(true);
                    result.setErrorMessage(json.getString("description"));
                    return result;
                } else {
                    JSONArray jArr = json.getJSONArray("data");
                    if (null == jArr) {
                        result.setErrorOccured(true);
                        result.setErrorMessage(mAppContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                        return result;
                    } else {
                        result.setResult(jArr);
                        return result;
                    }
                }
            } catch (Exception e) {
                result.setErrorOccured(true);
                result.setErrorMessage(e.getMessage());
                return result;
            }
        }
    }

    /**
     * Base task: subclasses override doInBackground and may use executeQuery and the error fields
     * there, while the UI-thread callbacks keep the fragment's flags in step.
     */
    protected class GeneralAsyncTask extends AsyncTask<Object, Integer, IResult> {

        private boolean mHasError = false;
        private String mErrorMsg = "";

        protected void setHasError(boolean hasError) {
            mHasError = hasError;
        }

        protected void setErrorMsg(String errorMsg) {
            mErrorMsg = errorMsg;
        }

        protected String getErrorMsg() {
            return mErrorMsg;
        }

        protected boolean hasError() {
            return mHasError;
        }

        protected Cursor executeQuery(String query) {
            // Copied to a local so the null check and the later use see the same value. With no
            // context, hasError is set but the message is left unchanged. The application context
            // must be a BaseApp for the cast below.
            Context appContext = mAppContext;
            if (appContext == null) {
                setHasError(true);
                return null;
            }
            DbResult result = InteractingWithDatabaseManager.prepareCursorQueryWithLocalDB(appContext, query, ((BaseApp) appContext).getDatabaseProperties());
            setHasError(result.getErrorOccured());
            setErrorMsg(result.getErrorMessage());
            if (!hasError()) {
                Cursor cursor = (Cursor) result.getResult();
                if (cursor != null) {
                    cursor = new CursorCaseInsensitiveWrapper(cursor);
                    return cursor;
                } else {
                    // A query that reports no error but yields no cursor is still treated as a
                    // failure.
                    setHasError(true);
                    setErrorMsg(getString(R.string.ErrorRetrievingDataFromDatabase));
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Resets the flags so a new run can post even if an earlier run already did.
            initVariablesForTaskExecution();
            if (mCallbacks != null) {
                mCallbacks.onPreExecute(mFragmentId);
            }
        }

        @Override
        protected IResult doInBackground(Object... params) {
            // Default returns an error result with no message; subclasses supply the real work.
            DbResult result = new DbResult();
            result.setErrorOccured(true);
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... percent) {
            if (mCallbacks != null) {
                mCallbacks.onProgressUpdate(percent[0], mFragmentId);
            }
        }

        @Override
        protected void onCancelled() {
            // Clears mRunning without setting mHasFinished, so assertPostingResult stays false for
            // a cancelled run.
            mRunning = false;
            if (mCallbacks != null) {
                mCallbacks.onCancelled(mFragmentId);
            }
        }

        @Override
        protected void onPostExecute(IResult result) {
            // Both flags must be set before posting, or assertPostingResult would refuse the
            // result.
            mRunning = false;
            mHasFinished = true;
            if (isFragmentPaused()) {
                setPausedResult(result);
            } else {
                postResult(result);
            }
        }
    }
}
