package gr.mivilin.pocketbizorderclasses.commonbaseclasses;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.DetailFragment;
import gr.mivilin.pocketbizorderclasses.dialogs.EnterProductDialogFragment;
import gr.mivilin.pocketbizorderclasses.handlers.DetailHandler;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomFragmentActivityWithTabs;
import gr.mivilin.pocketbizorderclasses.usageclasses.GeneralHeaderListItem;

import java.util.ArrayList;

/**
 * This is the base class for all order classes.   Use this class as a template to create a new order class
 *
 */
public abstract class OrderActivity extends CustomFragmentActivityWithTabs implements DetailFragment.DialogFragmentListener {


	/**
	 * Request code for the catalogue activity. onActivityResult compares against it to move the
	 * pager to the details page.
	 */
	protected int OPEN_CATALOGUE_REQUEST = 1;

	/**
	 * Indexed by pager position. openProductInputOnStart casts fragments[1] to DetailFragment, so
	 * index 1 must hold a DetailFragment.
	 */
	public Fragment fragments[];

	public int loopStoppedAt;
	

	/**
	 * This is an array to remember above which positions to add products. Used in cases when the add products is multidatamember
	 */
	public ArrayList<Integer> allPositionsToAdd;

	public ArrayList<Integer> getAllPositionsToAdd() {return allPositionsToAdd;}

	public void setAllPositionsToAdd(ArrayList<Integer> allPositionsToAdd) {this.allPositionsToAdd = allPositionsToAdd;}

	/**
	 * Clears the list in place, so every holder of the same reference sees it emptied.
	 * setAllPositionsToAdd must have been called first.
	 */
	public void clearAllPositionsToAdd() {this.allPositionsToAdd.clear();}

	
	/**
	 * This is an array to keep the products after scanner catalogue.
	 */
	private ProductItem[] tempProductsArray;

	public ProductItem[] getTempProductsArray() {return tempProductsArray;}

	public void setTempProductsArray(ProductItem[] tempProductsArray) {this.tempProductsArray = tempProductsArray;}
	
	
	/**
	 * Keeps the handler that updates the progress bar
	 */
	private DetailHandler handler;
	
	public DetailHandler getHandler() {return handler;}

	public void setHandler(DetailHandler handler) {this.handler = handler;}

	public EnterProductDialogFragment enterProductDialogFragment;

	private boolean startWithDetails=false;
	
	/****************************************************************************************************************
	 * onAction handling when the dialog fragment is in action
	 */
	/**
	 * When implemented checks if the dialog fragment is visible
	 */
	public boolean isDialogFragmentVisible(){
		// Counts as visible only when the dialog fragment exists and is currently added to an
		// activity.
		if (enterProductDialogFragment != null && enterProductDialogFragment.isAdded()){
			return true;
		}
		return false;
	}

	/**
	 * When implemented makes the progress bar visible or invisible and updates the text
	 */
	public void enableProgressBarUpdateTextView(String text, boolean enable){
		// Does nothing while no product dialog fragment has been created.
		if (enterProductDialogFragment != null){
			enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(enable);
			enterProductDialogFragment.updateTextView(text);
		}
	}

	/****************************************************************************************************************
	 * Response parsing methods
	 */
	/**
	 * Gets data responce from service and parses the JSONArray to check if any errors occurred. Returns the array with data if there are
	 * any.
	 * @param response
	 * @throws Exception
	 */
	public JSONArray parseGeneralResponce(JSONArray response) throws Exception {
		// Check for error node in json
		if (response != null) {		        	
			// Parse jsonresponce
			JSONObject jObj = response.getJSONObject(0);
			// Only the first element of the response is read. Its "success" flag decides between
			// returning data and throwing.
			boolean success = jObj.getBoolean("success");
			// check for response
			if (success) {
				// response node is present
				JSONArray tableData = jObj.getJSONArray("data");
				// A successful response without a "data" array is still reported as a retrieval
				// error.
				if (tableData != null){
					return tableData;
				}else{
					throw new Exception (activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
				}
			} else {
				// no response error 
				String description = jObj.getString("description");
				// On failure the server's "description" text becomes the exception message shown
				// to the caller.
				throw new Exception (description);
			}
		} else {
			// no response was retrieved
			throw new Exception (activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
		}
	}

	/****************************************************************************************************************
	 * Document Types methods
	 */
	/**
	 * Checks if a document type is selected. Used in product input in order to permit only when a document type is selected
	 * @return
	 */
	public boolean checkIfDocumentTypeIsSelected(){
		boolean setProductDataEnabled = false;
		ArrayList<? extends GeneralHeaderListItem> headerListItems = getHeaderFragmentListItems();
		// An empty header list means nothing is selected, so product input stays disabled.
		if (headerListItems.size() == 0){
			return setProductDataEnabled;
		}
		for (int i = 0; i < headerListItems.size(); i++) {
			// The first item whose datamember is "sdtid" (any case) decides. Both its store and
			// display values must be non-null for it to count as selected.
			if (headerListItems.get(i).getDatamember().equalsIgnoreCase("sdtid")){
				if (headerListItems.get(i).getStoreValue() != null && headerListItems.get(i).getDisplayValue() != null){
					return true;
				}else{
					return false;
				}
			}
		} 
		// If no header item is "sdtid", the document type does not gate product input.
		return true;

	}


	/**
	 * Moves to the details page when returning from the catalogue activity
	 * make sure it is called by the super 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OPEN_CATALOGUE_REQUEST){
			// Posting defers the page switch to the pager's queue, so it runs after the current
			// result handling finishes.
			pager.post(new Runnable() {

				@Override
				public void run() {
					// Page 1 is the details page.
					pager.setCurrentItem(1);		
				}
			});

		}
	}

	
	/**
	 * Open the product input window when you start if it is in settings and not view mode.
	 */
	protected void openProductInputOnStart(){
		// View mode never opens product input.
		if (((BaseApp)activityContext.getApplicationContext()).getCode() == BaseApp.Status.VIEW_MODE){
			return;
		}
		// A default product input setting of 1 means start on the details page with fast entry
		// open.
		if (((BaseApp)getApplication()).getConfigurationObject().getDefaultProductInput() == 1){
			pager.setCurrentItem(1);	
			((DetailFragment)fragments[1]).openFastEntry();
		}
	}
	
	
	/****************************************************************************************************************
	 * Abstract methods 
	 */
	/**
	 * Returns the items of the order header fragment
	 */
	public abstract ArrayList<? extends GeneralHeaderListItem> getHeaderFragmentListItems();

	/****************************************************************************************************************
	 * Details Fast Entry methods
	 */

	/**
	 * Is called initially to create the fast entry view from the DetailFragment and execute code for all order classes. All order classes must implement this class 
	 */
	public abstract void updateFastEntryBeforeUpdateDetailsList(boolean isGrouping, boolean isInlineEditIsOpen);

	/**
	 * Gives the string to show in the progress dialog according to the clas,
	 * @return
	 */
	public abstract String getOrderProgressDialogString();
	
	/**
	 * Implements the handling of the Back keyboard button
	 * @return
	 */
	public abstract boolean backButtonLogic();

}
