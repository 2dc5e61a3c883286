/*
 * Builds an AlertDialog.Builder with a fatal-error title. Its OK button dismisses the dialog and
 * also finishes the activity that was passed in.
 */
package gr.mivilin.errormanager.dialogtypes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import gr.mivilin.errormanager.R;

public class AlertFatalErrorDialogBuilder implements IAlertDialogBuilder
{
	@Override
	public AlertDialog.Builder build(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.FatalErrorDialogTitle).setCancelable(false)
				.setPositiveButton(activity.getString(R.string.ErrorDialogOkBtn), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
						// The activity is finished after the dismiss, so confirming a fatal error
						// also closes the screen that showed it. Declaring activity final lets the
						// anonymous listener capture it.
						activity.finish();
					}
				});
		return builder;
	}
}
