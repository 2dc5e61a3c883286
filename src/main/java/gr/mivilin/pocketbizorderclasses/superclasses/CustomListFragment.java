/*
 * Base list fragment that keeps a typed reference to its host activity, an optional inflated
 * layout, a progress dialog and action bar items, and forwards message calls to the host. onCreate
 * must run before the other helpers, because it sets the activity reference and creates the
 * progress dialog that they use.
 */
package gr.mivilin.pocketbizorderclasses.superclasses;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;

public class CustomListFragment extends ListFragment {
	
	/**
	 * Null until a subclass supplies it through setActionBarItems.
	 */
	private ActionBarItems[] abItems;
	
	protected CustomFragmentActivity activityContext;
	
	protected View layoutView;
	
	protected ProgressDialog progressDialog;

    protected Object locker = new Object();
	
	public ActionBarItems[] getActionBarItems() {
		return abItems;
	}
	
	protected void setActionBarItems(ActionBarItems[] items) {
		this.abItems = items;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The cast requires the host to be a CustomFragmentActivity; any other activity throws
		// ClassCastException here.
		this.activityContext = (CustomFragmentActivity) getActivity();
		progressDialog = new ProgressDialog(activityContext);
	}
	
	protected void showView(int viewID, LayoutInflater inflater, ViewGroup container){
		// Passing false gives the view the container's layout params but does not attach it,
		// leaving that to the fragment framework.
		layoutView = inflater.inflate(viewID, container, false);
	}
	
	protected void dismissActivitysProgressDialog(){
	    // Dismissal is skipped while the host activity is finishing.
	    if (progressDialog != null && progressDialog.isShowing()  && !activityContext.isFinishing()){
	        synchronized (locker) {            
	            progressDialog.dismiss();
	        }
	    }
	}
	
	protected void showFatalMessage(String error){
	    activityContext.showFatalMessage(error);
	}
	
	protected void showInformativeMessage(String message){
	    activityContext.showInformativeMessage(message);
	}
	
	protected void showWarningMessage(String message){
	    activityContext.showWarning(message);
	}
	
	protected void showGeneralMessage(String message){
	    activityContext.showGeneralMessage(message);
	}
}
