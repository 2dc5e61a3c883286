/*
 * Fragment base like CustomFragment but without a progress dialog, holding its host only between
 * onActivityCreated and onDetach. The instance message helpers do nothing while no host is held,
 * and the static ones take the activity explicitly and do nothing for null.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CustomFragmentWithoutProgress extends Fragment {

	protected CustomFragmentActivity activityContext;
	protected View layoutView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setHasOptionsMenu(true);
		activityContext = null;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast fails if the host is not a CustomFragmentActivity; the static helpers make the
		// same cast on their argument.
		activityContext = (CustomFragmentActivity) getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activityContext = null;
	}

	protected void showView(int resource, LayoutInflater inflater,
			ViewGroup container) {
		layoutView = inflater.inflate(resource, container, false);
	}
	
	public static void showFatalMessage(String msg, Activity parentActivity) {
		if (parentActivity != null) {
			((CustomFragmentActivity) parentActivity).showFatalMessage(msg);
		}
	}
	
	protected void showFatalMessage(String msg) {
		if (activityContext != null) {
			activityContext.showFatalMessage(msg);
		}
	}
	
	public static void showInformativeMessage(String msg, Activity parentActivity) {
		if (parentActivity != null) {
			((CustomFragmentActivity) parentActivity).showInformativeMessage(msg);
		}
	}

	protected void showInformativeMessage(String msg) {
		if (activityContext != null) {
			activityContext.showInformativeMessage(msg);
		}
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Drops the inflated layout so the fragment does not keep the old view after it is
		// destroyed.
		layoutView = null;
	}
	
}
