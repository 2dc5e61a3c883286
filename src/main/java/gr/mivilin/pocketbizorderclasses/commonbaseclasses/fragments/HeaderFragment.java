package gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments;

import android.view.Menu;
import android.view.MenuItem;

import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomListFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * This class hosts the logic for the Menu Options of the header fragment
 *
 */
public abstract class HeaderFragment extends CustomListFragment {
   
	/**
	 * Constant for the Submit Order menu option
	 */
	public static final int MENU_OPTION_SUBMIT = Menu.FIRST;
	/**
	 * Constant for the Exit Order menu option 
	 */
	public static final int MENU_OPTION_EXIT = Menu.FIRST + 1;
	/**
	 * Constant for the Delete Order menu option
	 */
	public static final int MENU_OPTION_DELETE = Menu.FIRST + 2;
	/**
	 * Constant for the Copy Order menu option
	 */
	public static final int MENU_OPTION_COPY = Menu.FIRST + 3;
	/**
	 * Constant for the Paste Order menu option
	 */
	public static final int MENU_OPTION_PASTE = Menu.FIRST + 4;
	
	/**
	 * Creates all the additional menu options of the fragment.
	 * 
	 * @param menu	the Menu with the default options
	 */
	public void createMoreOptions(Menu menu) {
		// In view mode with copying enabled, Copy is the only option added here; Delete and Paste
		// are never offered in that branch.
		if (((BaseApp) activityContext.getApplication()).getCode() == BaseApp.Status.VIEW_MODE && 
				((BaseApp)activityContext.getApplication()).getConfigurationObject().getCopyInvoice() > 0) {
			menu.add(1,MENU_OPTION_COPY, 1, activityContext.getString(R.string.CopyOrderBtnText));
		}
		else {
			// Delete is offered only in edit mode and only when the subclass reports that the
			// order allows it.
			if (orderHasDelete() &&
					((BaseApp) activityContext.getApplication()).getCode() == BaseApp.Status.EDIT_MODE)
				menu.add(4,MENU_OPTION_DELETE, 4, activityContext.getString(R.string.DeleteBtnText));
			
			if (((BaseApp) activityContext.getApplication()).getConfigurationObject().getCopyInvoice() > 0) {
				// This branch runs only when the first check failed, so with copying enabled the
				// mode is never view mode here. Any mode except new gets Copy; new mode gets Paste
				// instead.
				if (((BaseApp) activityContext.getApplication()).getCode() != BaseApp.Status.NEW_MODE) {
					menu.add(5, MENU_OPTION_COPY, 5, activityContext.getString(R.string.CopyOrderBtnText));
				}
				else
				if (StringUtils.isNotEmpty( ((BaseApp)activityContext.getApplicationContext()).getDatabaseProperties().getCopiedInvoiceID()))
						menu.add(6, MENU_OPTION_PASTE, 6, activityContext.getString(R.string.PasteOrderBtnText));
			}
		}
	}
	/**
	 * Checks whether the Delete option needs to be enabled or not
	 * Abstract to be implemented by the inheritors
	 * @return	true if the option needs to be enabled, false otherwise
	 */
	public abstract boolean orderHasDelete();
	
	/**
	 * Manages the logic for each option of the menu
	 * 
	 * @param menuOption The selected menu option
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuOption) {
		
		
		// Submit and Exit have no case here, so they reach handleOtherMenuOptions along with any
		// subclass options.
		switch (menuOption.getItemId()) {
		case MENU_OPTION_DELETE:
			warnForDelete();
			break;
		case MENU_OPTION_COPY:
			initCopyLogic();
			break;
		case MENU_OPTION_PASTE:	
			initPasteLogic();
			break;
		default:
			handleOtherMenuOptions(menuOption);
			break;
		}
		// The superclass is always called, even for the options handled above, and its result is
		// what gets returned.
		return super.onOptionsItemSelected(menuOption);
	}
	/**
	 * Handles the copy logic
	 */
	public abstract void initCopyLogic();
	/**
	 * Handles the paste logic
	 */
	public abstract void initPasteLogic();
	/**
	 * Handles the logic of exiting the fragment
	 * Abstract to be implemented by the inheritors
	 */
	public abstract void exitLogic();
	
	/**
	 * Asks for an user confirmation to delete the order
	 * Abstract to be implemented by the inheritors
	 */
	public abstract void warnForDelete();
	
	/**
	 * This method is called for the menu options that are not handled here
	 * Here inheritors should place all the special menu logic they need
	 * @param menuOption	The selected menu option
	 */
	public abstract void handleOtherMenuOptions(MenuItem menuOption);
	
	/**
	 * Will assist in easing the integration of scripting inside
	 * the merchandiser
	 */
	public abstract void ScriptingPoint();
}
