/*
 * Builds an AlertDialog.Builder with an error title and one OK button that only dismisses the
 * dialog. It is returned unshown, so the caller can add a message and show it.
 */
package gr.mivilin.errormanager.dialogtypes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import gr.mivilin.errormanager.R;

public class AlertErrorDialogBuilder implements IAlertDialogBuilder
{
	@Override
	public AlertDialog.Builder build(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so the back key or a touch outside does not close it. Only a button
		// closes it.
		builder.setTitle(R.string.ErrorDialogTitle).setCancelable(false)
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
