package gr.mivilin.pocketbizorderclasses.dialogs;

/**
 * Interface used by the {@link EnterProductDialogFragment} to communicate back
 * with the {@link DetailsFragment}
 *
 */
public interface DetailsFragmentListener {
	/**
	 * Enumeration used by the {@link EnterProductDialogFragment} class
	 * to communicate with the {@link DetailsFragment}
	 *
	 */
	enum COMMAND {
		/**
		 * Used to show the {@link EnterProductDialogFragment}
		 */
		SHOW_ENTER_PRODUCT_DIALOG,
		/**
		 * Used to search the product being type from the {@link EnterProductDialogFragment}
		 */
		SEARCH_PRODUCT, 
		/**
		 * Used to insert the product being type from the {@link EnterProductDialogFragment}
		 */
		INSERT_PRODUCT_DETAILS, 
		/**
		 * Used to update the {@link ProgressBar} of {@link DetailsFragment}
		 */
		UPDATE_PROGRESSBAR,
		/**
		 * Used to update the {@link EnterProductDialogFragment}
		 */
		UPDATE_PRODUCT_DIALOG,
		/**
		 * Used to add all the products and make their quantity a case
		 */
		ADD_ALL_PRODUCTS
	};
	/**
	 * Sends one of the {@link DetailsFragmentListener.COMMAND} values to the listener
	 * @param cmd	the command to execute
	 * @param params	extra parameters
	 */
	void SendCommand(COMMAND cmd, Object...params);
	
}
