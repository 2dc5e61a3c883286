package gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments;

import android.app.Activity;
import android.app.ProgressDialog;

import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.superclasses.DialogFragmentCommunicatingWithDatabase;
import gr.mivilin.pocketbizorderclasses.usageclasses.GeneralHeaderListItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;

import java.util.ArrayList;

/**
 * EditProductFromDetailsDialogFragment is a dialog fragment that handles the special discount and changes the total value of an product
 * already entered in the order or the inventory
 * 
 */
public abstract class EditProductFromDetailsDialogFragment extends DialogFragmentCommunicatingWithDatabase {

	/**
	 * Tag under which this dialog is added to and looked up in the fragment manager.
	 */
	public static final String FRAGMENT_TAG = "EditProductDialog";
	

	
	/*
	 * this handles the activities that will implement this interface ....
	 */

	// A dummy implementation used while no activity is attached
	private static final EditProductFromDetailsDialogFragmentCallbacks sDummyCallbacks = new EditProductFromDetailsDialogFragmentCallbacks() {

		// No-op callbacks used while no activity is attached, so callback calls after detach are
		// ignored.
		@Override
		public void calculateEditGroupSpecialDiscountTask(
				ProgressDialog progressDialog,
				ArrayList<? extends ProductItem> pItemsEntry,
				ArrayList<Integer> allPositions,
				GeneralHeaderListItem detailsHeaderDiscount,
				Globals.UpdateUIOrigin origin,
				boolean isEditLine,
				boolean isDiffThanCurrent) {
		}

		@Override
		public void calculateEditSimpleSpecialDiscountTask(
				ProgressDialog progressDialog,
				ArrayList<? extends ProductItem> initialItemsListCopy,
				ArrayList<Integer> allPositions,
				GeneralHeaderListItem detailsHeaderDiscount,
				ArrayList<Integer> moreSuitablePositionsToDiscount) {

		}

		@Override
		public void applyTotalChanges(ArrayList<Integer> discountPositions) {
		}
	};


	// The callbacks implemented by the attached activity
	protected EditProductFromDetailsDialogFragmentCallbacks callbacks = sDummyCallbacks;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching fails immediately unless the activity implements the edit callbacks.
		if (!(activity instanceof EditProductFromDetailsDialogFragmentCallbacks)) {
			throw new IllegalArgumentException("activity is not an instance of EditProductFromDetailsDialogFragmentCallbacks");
		}
		callbacks = (EditProductFromDetailsDialogFragmentCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Resetting to the dummy callbacks keeps late discount tasks from calling into the
		// detached activity.
		callbacks = sDummyCallbacks;
	}

	
	/**
	 * <code>Edit Order Callbacks</code>
	 */
	public interface EditProductFromDetailsDialogFragmentCallbacks {

		/**
		 * Call back to calculate the discount for the group case of discount
		 */
		public void calculateEditGroupSpecialDiscountTask(ProgressDialog progressDialog, ArrayList<? extends ProductItem> pItemsEntry,
				ArrayList<Integer> allPositions, GeneralHeaderListItem detailsHeaderDiscount,
				Globals.UpdateUIOrigin updateOriginUI, boolean isEditLine, boolean isDiffThanCurrent);
		/**
		 * Call back to calculate the discount for the simple case of discount
		 */
		public void calculateEditSimpleSpecialDiscountTask(ProgressDialog progressDialog, ArrayList<? extends ProductItem> initialItemsListCopy,
				ArrayList<Integer> allPositions, GeneralHeaderListItem detailsHeaderDiscount, ArrayList<Integer> moreSuitablePositionsToDiscount);

		/**
		 * Calls back the class with the threads that execute tasks to apply the theoretical discount to the actual total
		 * @param allPositions
		 */
		public void applyTotalChanges(ArrayList<Integer> allPositions);

		
	}
	
	
	
	/******************************************************************************
	 * Abstract methods
	 */
	
	/**
	 * Each class implements it to edit the line according to the class
	 */
	public abstract void changeItemLineAfterApplyInFragment(boolean isEditLine, ArrayList<? extends ProductItem > allProducts) throws Exception;
	
	/**
	 * To update the ui of the fragment according to the discount
	 * @param headerDiscounts
	 */
	public abstract void updateEditUIInFragment(GeneralHeaderListItem headerDiscounts);
	
	
	/**
	 * Fragment calls the callback interface to apply the changes made for each separate discount only to the total and not the other fields
	 * of the discount line
	 */
	public abstract void applyTotalChanges(final ArrayList<Integer> allPositions);

	
}
