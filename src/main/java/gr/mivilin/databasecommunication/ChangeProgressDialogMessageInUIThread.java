/*
 * A Runnable that carries one message update for a progress dialog, applying an optional screen
 * orientation lock at the same time.
 */
package gr.mivilin.databasecommunication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Shows a new message in a progress dialog; post it to the UI thread (runOnUiThread). While the
 * dialog shows and the properties ask for a locked screen orientation, the activity keeps its
 * current orientation.
 */
public class ChangeProgressDialogMessageInUIThread implements Runnable {

    private final Activity activity;
    private final ProgressDialog progressDialog;
    private final String message;
    private final DatabaseCommunicationProperties properties;

    public ChangeProgressDialogMessageInUIThread(Activity activity, ProgressDialog progressDialog, String message,
                                                 DatabaseCommunicationProperties properties) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.message = message;
        this.properties = properties;
    }

    @Override
    public void run() {
        // With a null dialog the run does nothing, and no orientation lock is applied.
        if (progressDialog == null) {
            return;
        }
        progressDialog.setMessage(message);
        // The lock needs an activity, a showing dialog and the properties' flag all at once; a
        // hidden dialog gets its message but no lock.
        if (activity != null && progressDialog.isShowing() && properties != null && properties.getLockScreenOrientation()) {
            // Landscape stays landscape; any other value, including undefined, becomes portrait.
            int orientation = activity.getResources().getConfiguration().orientation;
            activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
