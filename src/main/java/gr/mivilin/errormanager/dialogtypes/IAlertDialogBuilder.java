/*
 * One implementation per message type returns a builder already set up for the given activity.
 */
package gr.mivilin.errormanager.dialogtypes;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Prepares the dialog of one message type; the caller sets the message and shows it.
 */
public interface IAlertDialogBuilder {
    AlertDialog.Builder build(Activity activity);
}
