package gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.hannesdorfmann.fragmentargs.FragmentArgs;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.adapters.CatalogueGridAdapter;
import gr.mivilin.pocketbizorderclasses.busEvents.PassParametersFromCatalogueEvent;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.catalogue.GridSearchAttributes;
import gr.mivilin.sales.extras.LogUtils;
import gr.mivilin.pocketbizorderclasses.parsing.GeneralGridXMLParsing;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomFragment;
import gr.mivilin.pocketbizorderclasses.widgets.CustomTextDeleteTextView;
import gr.mivilin.siebenkeyboardlib.GridKeyboard;
import gr.mivilin.siebenkeyboardlib.eventdispatcher.EventDispatcher;
import gr.mivilin.tablefixheaders.TableFixHeaders;

import icepick.Icepick;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 *         All catalogue classes must extend this CatalogueFragment
 * 
 */

public abstract class CatalogueFragment extends CustomFragment {

	public static final String TAG = LogUtils.makeLogTag(CatalogueFragment.class);

	/**
	 * Returns the adapter of the catalogue grid
	 */
	public abstract CatalogueGridAdapter getCatalogueTableAdapter();

	/**
	 * Returns the Catalogue table
	 * @return
	 */
	public abstract TableFixHeaders getCatalogueTable();

	/**
	 * Returns the grid Text views 
	 * @return
	 */
	public abstract ArrayList<TextView> getGridTextViews();

	/**
	 * Returns the dispatcher for text view changes
	 */
	public abstract EventDispatcher getTextViewChangedDispatcher();

	/**
	 * Store the search criteria when the catalogue is dismissed.
	 */
	public abstract void storeSearchCriteriaOnDismissal();

	/**
	 * Enable the Actions tab in the search catalogue
	 */
	public abstract void enableActionsTab();
	
	/**
	 * Method toggle the check box of the last tab (Actions tab) according if there are search criteria values in the criteria or not
	 * called from the grid when an item is clicked
	 */
	public abstract void toggleMoreCriteriaCheckBox();

	/**
	 * Abstract method that calls backPressLogic implemented differently by each screen
	 */
	public abstract boolean backButtonPressLogic(KeyEvent event);



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the fragment's argument fields from its arguments bundle. It runs in onCreate,
		// before any of those fields are read.
		FragmentArgs.inject(this);
	}

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restores the fields saved by Icepick in onSaveInstanceState.
		Icepick.restoreInstanceState(this, savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		Icepick.saveInstanceState(this, bundle);
	}

	/**
	 *Method to control the search criterias
	 */
	protected void checkAndInformAllCriteria(GeneralGridXMLParsing xmlParsing) {
		// get column search attributes
		int columns = xmlParsing.getColumnAttributes().size();
		// For every column with search attributes, this copies the current floating window value
		// into userInputFieldValue. A blank value becomes null, so a cleared field drops that
		// criterion.
		for (int i = 0; i < columns; i++) {
			GridSearchAttributes searchAttributes = xmlParsing.getColumnAttributes().get(i).getSearchAttrs();
			if (searchAttributes != null) {
				String searchFieldValue = null;
				// we need to parse all the floating window fields and inform xml fields
				if (searchAttributes.getSearchOrder() == 1) {
					// the floating window for the first criteria is active
					if (layoutView.findViewWithTag(1) instanceof EditText) {
						//handle the floating window edit text 
						if (((EditText) layoutView.findViewWithTag(1)).getText() != null) {
							// just assign the text to a variable to get it later
							searchFieldValue = ((EditText)layoutView.findViewWithTag(1)).getText().toString();
						} else {
							// If the edit text has no text, the previously stored value is kept.
							searchFieldValue = searchAttributes.getStoreValue();
						}					
					} else if (layoutView.findViewWithTag(1) instanceof Button) {
						// A button still showing the navigation placeholder means nothing was
						// chosen, so the value stays null and the criterion is cleared.
						if (!((Button)layoutView.findViewWithTag(1)).getText().toString().equalsIgnoreCase(getString(R.string.FloatingWindowNavigationText)) ) {
							//the inlineEdittext is active for date or number case
							// just assign the text to a variable to get it later
							searchFieldValue = searchAttributes.getStoreValue();
						}
					} else if (layoutView.findViewById(R.id.GRID_CATEGORYSEARCH_ID) instanceof CustomTextDeleteTextView) {
						//we have key input in the selected search field textview for categories fields
						if (!((CustomTextDeleteTextView) layoutView.findViewById(R.id.GRID_CATEGORYSEARCH_ID)).getText().toString().equalsIgnoreCase(getString(R.string.FloatingWindowNavigationText))) {
							// The same placeholder rule applies to the category search view.
							searchFieldValue = searchAttributes.getStoreValue();
						}
					} else if (layoutView.findViewWithTag(1) instanceof Spinner) {
						// spinner field is active as a search field
						// Immediately update the store value in the selection is done 
						searchFieldValue = searchAttributes.getStoreValue();					
					}
					// isNotBlank treats whitespace as empty, so "  " is stored as null just like
					// an empty field.
					if (StringUtils.isNotBlank(searchFieldValue)) {
						xmlParsing.getColumnAttributes().get(i).getSearchAttrs().setUserInputFieldValue(searchFieldValue);
					} else {
						xmlParsing.getColumnAttributes().get(i).getSearchAttrs().setUserInputFieldValue(null);
					}
				} else {
					// additional field criteria
					try {
						// Additional criteria are read from the view tagged with their search
						// order. If that view is missing or is not an EditText, the exception
						// falls back to the stored value.
						searchFieldValue = ((EditText)layoutView.findViewWithTag(searchAttributes.getSearchOrder())).getText().toString();
					} catch (Exception e) {
						searchFieldValue = searchAttributes.getStoreValue();
					}
					if (StringUtils.isNotBlank(searchFieldValue)) {
						xmlParsing.getColumnAttributes().get(i).getSearchAttrs().setUserInputFieldValue(searchFieldValue);
					} else {
						xmlParsing.getColumnAttributes().get(i).getSearchAttrs().setUserInputFieldValue(null);
					}
				}
			}
		}
		// This runs after all columns are updated, so the checkbox reflects the final criteria.
		toggleMoreCriteriaCheckBox(); // enables the check box in the last page if there is search logic
	}

	
	/**
	 * Method to handle the keys on textviews on the header
	 * @param event the Input Key event
	 * @return true if it was consumed
	 */
	public boolean keyHandlingLogic(final KeyEvent event) {
		// Only key-down is handled. Key-up and other actions return false and are left to the
		// system.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK: return backButtonPressLogic(event);
			default: {
				// Arrow keys are consumed only when the adapter, its keyboard and the keyboard
				// interface all exist. Otherwise the key falls through unconsumed.
				if (getCatalogueTableAdapter() != null && getCatalogueTableAdapter().getKeyboard() != null) {
					if (getCatalogueTableAdapter().getKeyboard().getKeyboardInterface() != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
							getCatalogueTableAdapter().getKeyboard().getKeyboardInterface().inputSpecialKey(GridKeyboard.SpecialKey.DOWN);
							return true;
						} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
							getCatalogueTableAdapter().getKeyboard().getKeyboardInterface().inputSpecialKey(GridKeyboard.SpecialKey.UP);
							return true;
						} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
							getCatalogueTableAdapter().getKeyboard().getKeyboardInterface().inputSpecialKey(GridKeyboard.SpecialKey.LEFT);
							return true;
						} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
							getCatalogueTableAdapter().getKeyboard().getKeyboardInterface().inputSpecialKey(GridKeyboard.SpecialKey.RIGHT);
							return true;
						} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							// Enter moves down like the down key
							getCatalogueTableAdapter().getKeyboard().getKeyboardInterface().inputSpecialKey(GridKeyboard.SpecialKey.DOWN);
							return true;
						}
					}
				}
			}
			}
		}
		return false;
	}

	/**
	 * Sends parameters to the Detail or Order view
	 */
	@SuppressWarnings("unchecked")
	protected void passParametersToListeners(ArrayList<? extends CatalogueObjectRowCommon> parameters){
		// If a sticky event is still pending because the details fragment has not consumed it, the
		// new rows are appended rather than replacing it. Several catalogue selections made before
		// the details fragment resumes all arrive together.
		PassParametersFromCatalogueEvent stickyEvent = EventBus.getDefault().getStickyEvent(PassParametersFromCatalogueEvent.class);
		if (stickyEvent == null) {
		    stickyEvent = new PassParametersFromCatalogueEvent(parameters);
		} else {
			stickyEvent.addParameters(parameters);
		}
		EventBus.getDefault().postSticky(stickyEvent);
	}

	/**
	 * Finishes the catalogue
	 */
	protected void dismissCatalogue(){
		// After detach there is no activity, so nothing is stored or finished. Criteria are stored
		// before finish.
		if (getActivity() != null){			
			storeSearchCriteriaOnDismissal();
			getActivity().finish();
		}
	}

}
