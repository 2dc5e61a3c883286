/*
 * Base fragment for screens hosted by CustomFragmentActivity that keeps its host, its own progress
 * dialog and the action bar items it wants shown. It forwards message calls to the host's dialogs,
 * and subclasses call showView to inflate their layout into layoutView.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CustomFragment extends Fragment {

	protected CustomFragmentActivity activityContext;

	protected View layoutView;
	protected ProgressDialog progressDialog;
	private ActionBarItems[] abItems;
	protected Object locker = new Object();

	public ActionBarItems[] getActionBarItems() {
		return abItems;
	}

	protected void setActionBarItems(ActionBarItems[] items) {
		abItems = items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setHasOptionsMenu(true);
		// The cast throws a ClassCastException if the host is any other activity type.
		activityContext = (CustomFragmentActivity) getActivity();
		progressDialog = new ProgressDialog(activityContext);
	}

	protected void showView(int resource, LayoutInflater inflater,
			ViewGroup container) {
		layoutView = inflater.inflate(resource, container, false);
	}

	protected void dismissActivitysProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()
				&& !activityContext.isFinishing()) {

			// This lock belongs to the fragment, not the activity, so it only serialises
			// dismissals made through this fragment.
			synchronized (locker) {
				progressDialog.dismiss();
			}
		}
	}

	public void showFatalMessage(String msg) {
		activityContext.showFatalMessage(msg);
	}

	public void showInformativeMessage(String msg) {
		activityContext.showInformativeMessage(msg);
	}

	public void showGeneralMessage(String msg) {
		activityContext.showGeneralMessage(msg);
	}

}
