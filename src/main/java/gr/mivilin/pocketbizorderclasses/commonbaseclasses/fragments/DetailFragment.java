package gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;

import de.greenrobot.event.EventBus;

import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.databasecommunication.DbHelper;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.busEvents.PassParametersFromCatalogueEvent;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.database.DatabaseProperties;
import gr.mivilin.pocketbizorderclasses.dialogs.DetailsFragmentListener;
import gr.mivilin.pocketbizorderclasses.parsing.DetailsXML;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomListFragment;
import gr.mivilin.pocketbizorderclasses.usageclasses.ConnectionTypes;

import java.util.ArrayList;

/**
 * The base class for the details to be displayed in a list view
 */
public abstract class DetailFragment extends CustomListFragment {

	/**
	 * Ids for the options menu. Any id not matched in onOptionsItemSelected, such as ADD_ALL or
	 * ADD_FROM_PDF, goes to handlerOtherMenuOptions.
	 */
	public static final int MENU_OPTION_SELECT_QTY = 1;
	public static final int MENU_OPTION_ADD_FROM_SETS = 2;
	public static final int MENU_OPTION_FAST_ENTRY = 3;
	public static final int MENU_OPTION_ADD_ALL = 4;
	public static final int MENU_OPTION_ADD_FROM_PDF = 5;

	protected LayoutInflater inflater;

	/**
	 * After every order quantity changes if it is (a) or (b)
	 * It is used to set the correct quantity need to be added to the order depending on catalog settings 
	 */
	private boolean qtyAorB;
	/**
	 * @param qtyAorB the qtyAorB to set
	 */
	public void setQtyAorB(boolean qtyAorB) {
		// This flag is separate from the DatabaseProperties flag that getTitleForSelectQtyMenuItem
		// reads.
		this.qtyAorB = qtyAorB;
	}

	/**
	 * @return the qtyAorB
	 */
	public boolean getQtySelection() {
		return qtyAorB;
	}
	
	
	/**
	 * Parsed xml used to construct the UI of details
	 */
	protected DetailsXML detailsXML;

	/******************************************************************************************************************
	 * Activity Listeners
	 */
	public DetailsFragmentListener detailsListener = sDummyDetailsFragmentsListener;
	///////////////////////////////////////////////////////////////////////////
	private static final DetailsFragmentListener sDummyDetailsFragmentsListener = new DetailsFragmentListener() {

		// Ignores every command. It is used while no activity is attached, so calls before
		// onAttach or after onDetach do nothing.
		@Override
		public void SendCommand(COMMAND cmd, Object... args) {
		}
	};
	///////////////////////////////////////////////////////////////////////////
	
	
	
	/**
	 * To catch errors on cast
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Make sure the activity implements DetailsFragmentListener
		if (!(activity instanceof DetailsFragmentListener)) {
			// Attaching fails immediately unless the activity implements both listener interfaces.
			throw new IllegalArgumentException("activity is not an instance of DetailsFragmentListener");
		}
		detailsListener = (DetailsFragmentListener) activity;
		
	    // Now we have to cast to one of the Dialog fragments interfaces
	    if (!(activity instanceof DialogFragmentListener)) {
	        throw new IllegalArgumentException("activity is not an instance of DialogFragmentListener");
	    }
	    dialogListener = (DialogFragmentListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Resetting to the no-op listeners keeps late calls from reaching the detached activity.
		detailsListener = sDummyDetailsFragmentsListener;
		dialogListener = sDummyDialogFragmentListener;
	}

	/*
	 * Request menu option items . In View mode remove all options
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// In view mode every menu option is removed.
		if (((BaseApp)activityContext.getApplicationContext()).getCode() == BaseApp.Status.VIEW_MODE){
			menu.clear();
		}
	}
	/**
	 * Get the entire title string for the menu according to the qty selection
	 * @return
	 */
	public String getTitleForSelectQtyMenuItem(){
		boolean qtyAorB = (((BaseApp)activityContext.getApplicationContext()).getDatabaseProperties()).getQtyAorB();
		// A true flag gives the "B" title and false gives "A", both formatted into the same string
		// resource.
		String title = qtyAorB ? String.format(activityContext.getString(R.string.DetailsFragmentSetQty), "B") : String.format(activityContext.getString(R.string.DetailsFragmentSetQty), "A");
		return title;
	}
	
	/**
	 * Adds the select-quantity item and the sets item, with group and order 1 and 2 respectively.
	 */
	public void createMoreOptions (Menu menu){
		//item to enter the A, B qty settings
		menu.add(1, MENU_OPTION_SELECT_QTY, 1, getTitleForSelectQtyMenuItem());
		//item to add from sets
		menu.add(2, MENU_OPTION_ADD_FROM_SETS, 2, activityContext.getString(R.string.DetailsFragmentAddFromSetsMenu));
	}

	public void addFromSets(){
		DatabaseProperties databaseProperties = ((BaseApp)activityContext.getApplicationContext()).getDatabaseProperties();
		// A new database manager is built on every call.
		LocalDbManager localDbManager = new LocalDbManager(activityContext, ((BaseApp)activityContext.getApplicationContext()).getSlmid(), databaseProperties);
		DbHelper localDb = localDbManager.getDbHelper();
		DBFieldsLRUCache dbfieldsCache = ((BaseApp)activityContext.getApplicationContext()).getDBFieldsLRUCache();
		// Sets are refused when a document type exists and does not allow sets. They are also
		// refused when the connection is not SUP and tblSets lacks the QuantityLimit1 field. A
		// null document type does not block sets by itself.
		if ((((BaseApp)activityContext.getApplication()).getSDT() != null && !((BaseApp)activityContext.getApplication()).getSDT().hasAllowSet()) ||
				(databaseProperties.getPreferencesManager().getConnectionType() != ConnectionTypes.CONNECTION_TYPE_SUP && !SqlUtilities.FieldExists(activityContext, localDb, "tblSets","QuantityLimit1", "3", "0", "1206", "680", dbfieldsCache) )){
			// sets are not allowed or not supported by the database, show a message
			showInformativeMessage(activityContext.getString(R.string.DetailsFragmentAddFromSetsNotSupported));
		}else{
			//it is permitted
			showSetsFragment();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_OPTION_SELECT_QTY:{
			selectQty();
			//change the menu name according to the qty selection 
			item.setTitle(getTitleForSelectQtyMenuItem());
			return true;
		}
		case MENU_OPTION_ADD_FROM_SETS:{
			addFromSets();
			return true;
		}
		case MENU_OPTION_FAST_ENTRY: {
			openFastEntry();
			return true;
		}
		default: {
			// Every other id is reported as handled, even if the subclass does nothing with it.
			handlerOtherMenuOptions(item);
			return true;
		}
		}
	}

	/**
	 * Handle more menu options ...
	 * @param item
	 */
	public abstract void handlerOtherMenuOptions(MenuItem item);

	
	/**
	 * Sets the qty selection to Adding to A or B
	 */
	public abstract void selectQty();

	/**
	 * Each order class implements according to its view
	 */
	public abstract void showSetsFragment();

	/**
	 * Each order class implements according to its view
	 */
	public abstract void openFastEntry();

	@Override
	public void onResume() {
		super.onResume();
		// registerSticky delivers any pending PassParametersFromCatalogueEvent at once, for
		// example rows posted by the catalogue while this fragment was paused.
		EventBus.getDefault().registerSticky(DetailFragment.this);
	}

	@Override
	public void onPause() {
		// Unregistering before super.onPause stops delivery while paused. Sticky events then wait
		// for the next resume.
		EventBus.getDefault().unregister(DetailFragment.this);
		super.onPause();
	}

	public void onEvent(PassParametersFromCatalogueEvent event) {
		// The sticky event is removed first so the same rows are not delivered again on the next
		// registerSticky. The catalogue then starts a fresh event instead of appending to a
		// consumed one.
		EventBus.getDefault().removeStickyEvent(event);
		addNewObjectInListView(event.getParameters());
	}

	/**
	 * Adds the objects to the list
	 * @param parameters
	 */
	public abstract void addNewObjectInListView(final ArrayList<? extends CatalogueObjectRowCommon> parameters);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = activityContext.getLayoutInflater();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// The key "detailsXml" must match the one read in onActivityCreated.
		bundle.putParcelable("detailsXml", detailsXML);
		super.onSaveInstanceState(bundle);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fresh start parses the XML. A restore reuses the parcelled copy and skips parsing, but
		// the handler and adapter still have to be set up again.
		if (savedInstanceState == null) {
			parseDetailsXML();
		} else {
			detailsXML = savedInstanceState.getParcelable("detailsXml");
			retrieveHandler();
			setDetailsAdapter();
		}
	}

	protected abstract void setDetailsAdapter();

	/**
	 * Parse the xml according to the view
	 */
	protected abstract void parseDetailsXML();

	/**
	 * Each fragment retrieves the handler from the activity and starts it
	 */
	protected abstract void retrieveHandler();

	/*
	 * ****************************************************************************************************************
	 *  Dialog Fragment methods
	 * ****************************************************************************************************************
	 */

	public DialogFragmentListener dialogListener = sDummyDialogFragmentListener;
	///////////////////////////////////////////////////////////////////////////
	private static final DialogFragmentListener sDummyDialogFragmentListener = new DialogFragmentListener() {

		@Override
		public boolean isDialogFragmentVisible() {
			// No dialog is reported visible while detached.
			return false;
		}

		/**
		 * make the progress bar enabled and the text view
		 */
		@Override
		public void enableProgressBarUpdateTextView(String text, boolean enable) {
		}

	};
	///////////////////////////////////////////////////////////////////////////
	
	
	
	/**
	 * Used in cases a dialog must notify its parent fragment
	 */
	public interface DialogFragmentListener {
		
		/**
		 * Method to implement control if a dialog bar is visible for notification purposes
		 */
		public boolean isDialogFragmentVisible();
		/**
		 * When implemented makes the progress bar visible or invisible and updates the text
		 */
		public void enableProgressBarUpdateTextView(String text, boolean enable);
		
	}
	
}
