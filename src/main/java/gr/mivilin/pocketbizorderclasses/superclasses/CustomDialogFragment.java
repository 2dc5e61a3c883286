/*
 * Base dialog fragment that stores its host activity, creates a progress dialog for it and starts
 * in dialog mode. Subclasses call showView while building their view to inflate the layout and
 * capture the framework dialog, and setTitleOfDialog then depends on that captured dialog.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {

	protected View layoutView;
	protected ProgressDialog progressDialog;
	protected Activity activityContext;
	protected Dialog dialog;
	protected boolean usedAsDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = getActivity();
		progressDialog = new ProgressDialog(activityContext);
		setUsedAsDialog(true);
	}

	protected void showView(int resource, LayoutInflater inflater, ViewGroup container) {
		layoutView = inflater		.inflate(resource, container, false);
		dialog = getDialog();
	}

	protected void setTitleOfDialog(String title) {
		if (usedAsDialog) {
			dialog.setTitle(title);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void setUsedAsDialog(boolean value) {
		// The options menu is on only when the fragment is not shown as a dialog.
		super.setHasOptionsMenu(!value);
		usedAsDialog = value;
	}

}
