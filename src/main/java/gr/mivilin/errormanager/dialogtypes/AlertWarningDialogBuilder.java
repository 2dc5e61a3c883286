/*
 * Builds an AlertDialog.Builder with a warning title and one OK button that only dismisses the
 * dialog. The builder is returned for the caller to finish and show.
 */
package gr.mivilin.errormanager.dialogtypes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import gr.mivilin.errormanager.R;

public class AlertWarningDialogBuilder implements IAlertDialogBuilder
{
	@Override
	public AlertDialog.Builder build(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Turning off cancelling means the back key and touches outside are ignored. The dialog
		// stays up until a button is pressed.
		builder.setTitle(R.string.WarningDialogTitle).setCancelable(false)
				.setPositiveButton(activity.getString(R.string.ErrorDialogOkBtn), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
		return builder;
	}
}
