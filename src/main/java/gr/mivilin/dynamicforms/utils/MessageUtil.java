/*
 * Builds an indeterminate progress dialog with the given message but does not show it, so the
 * caller calls show and dismiss.
 */
package gr.mivilin.dynamicforms.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class MessageUtil {
    public static ProgressDialog newProgressIndicator(String message, Context context) {
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        return mProgressDialog;
    }
}
