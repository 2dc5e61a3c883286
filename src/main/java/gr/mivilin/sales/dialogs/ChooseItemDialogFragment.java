/*
 * Shows a list dialog titled "Choose Item" whose rows come from the "StringArray" argument, and
 * hands the tapped string to the hosting activity, which must implement
 * onItemDialogFragmentClickListener or the cast throws. With no arguments or no array, a single
 * error row is listed instead, so a tap still reports a string.
 */
package gr.mivilin.sales.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ChooseItemDialogFragment extends DialogFragment
{
	public interface onItemDialogFragmentClickListener
	{
		public void itemClicked(String item);
	}

	private onItemDialogFragmentClickListener listener;
	private String[] items;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		listener = (onItemDialogFragmentClickListener) getActivity();
		Bundle args = getArguments();
		items = args != null ? args.getStringArray("StringArray") : null;
		if (items == null)
		{
			items = new String[1];
			items[0] = "Error: No Items";
		}
		builder.setTitle("Choose Item").setItems(items, new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				// which is the tapped row's index, so it always falls within items.
				listener.itemClicked(items[which]);
			}
		});

		return builder.create();
	}

}
