package gr.mivilin.pocketbizorderclasses.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQuantityInPackages;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.parsing.FastEntryLayoutXML;
import gr.mivilin.pocketbizorderclasses.parsing.FastEntryRow;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is created for the dialog used on the fast entry
 * functionality inside the orders
 * 
 *
 */
public class EnterProductDialogFragment extends DialogFragment implements TextView.OnEditorActionListener,Observer{

	private DetailsFragmentListener listener;
	private ProgressBar mProgress;
	private AlertDialog mAlertDialog;
	
	private TextView mainInfoTextView;
	/**
	 * Object that holds all the data of the row that has been selected
	 */
	private CatalogueObjectRowCommon.manageQuantity mCatalogueObjectRow;
	/**
	 * Button to be submitted the value in fastEntryDialog
	 */
	private Button okButton;
	/**
	 * View that stores the root of all the views
	 */
	private View v;
	/**
	 * View that holds the textID value that the user types
	 */
	private EditText enterCodeEditText;
	
	/**
	 * This is set while update() writes quantities into the inputs, so the text watchers do not
	 * write those same values back to the row.
	 */
	private boolean lockTextWatchers = false;
	/**
	 * A FastEntryLayoutXML that holds all info on how to
	 * construct the dynamic dialog fragment
	 */
	private FastEntryLayoutXML fastEntryLayoutXML;
	/**
	 * Static method which creates the dialog with the given fast entry layout
	 * @param s FastEntryLayoutXML objects of this layout
	 * @return a new instance of the EnterProductDialogFragment object
	 */
	public static EnterProductDialogFragment newInstance(FastEntryLayoutXML s) {
		// The layout travels in the arguments bundle, so it is still available when the fragment
		// is recreated.
		EnterProductDialogFragment f = new EnterProductDialogFragment();
		Bundle b = new Bundle();
		b.putParcelable("fastEntryLayout", s);
		f.setArguments(b);
		return f;
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		v = getActivity().getLayoutInflater().inflate(R.layout.detail_enter_product_dialog, null);
		this.fastEntryLayoutXML = ((FastEntryLayoutXML)getArguments().getParcelable("fastEntryLayout"));
		// The hosting activity must implement DetailsFragmentListener; otherwise this cast throws
		// ClassCastException.
		this.listener = (DetailsFragmentListener) getActivity();

		// Set the view for the DialogFragment
		builder.setTitle("Enter Product");
		builder.setView(v);
		// No listener is set here. The real one is attached to the button in onShow, which
		// replaces the default handler, so pressing OK runs addProductToDetails without closing
		// the dialog.
		builder.setPositiveButton("OK", null);
		builder.setNegativeButton(getString(R.string.CloseFastEntry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Back and outside taps do not close the dialog; only the Close button does.
		builder.setCancelable(false);
		builder.create(); 
		// create the AlertDialog object
		mAlertDialog = builder.create();
		mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The button is fetched once the dialog is shown. Until then okButton is null, and
				// setViewsEnabled would throw.
				okButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						addProductToDetails();
					}
				});
			}
		});
		
		// Both calls must run before the focus listener below. enterCodeEditText is set only when
		// a row's data member is "searchBy"; without such a row it stays null and the next
		// statement throws.
		initializeStaticViews();	
		initializeDynamicViews();
	    
		
		enterCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving a filled code field starts a search. Leaving an empty one posts focus
				// back to it, which runs after the current focus change has finished.
				if (!hasFocus && !enterCodeEditText .getText().toString().equals(""))
					searchProduct();
				else
				if (enterCodeEditText.getText().toString().equals(""))
					enterCodeEditText.postDelayed(new Runnable(){
						public void run(){
							enterCodeEditText.requestFocus();
						}
					}, 0);
			}
		});
		return mAlertDialog;
	}
	/**
	 * Method that shows the given text and will direct the 
	 * focus further to the quantity
	 */
	public void continueWithEnteringQuantity(String searchByTxt) {
		mainInfoTextView.setText(searchByTxt);
		setFocusOnNextEditText(enterCodeEditText);
	}
	/**
	 * Method that updates the mainInfo TextView on the dialog
	 * @param s	the string you want to be shown
	 */
	public void updateTextView(String s){
		mainInfoTextView.setText(s);
	}
	/**
	 * Method that clears all the text inside the dialog
	 */
	public void clearViews(){
		mainInfoTextView.setText("");
		if ( mCatalogueObjectRow != null )
			mCatalogueObjectRow.deleteObserverForQuatities( this );
		mCatalogueObjectRow = null;
		
		// Only EditText children are cleared. With mCatalogueObjectRow null, the watchers stop
		// writing and OK does nothing until setProduct is called again.
		ViewGroup inputs = (ViewGroup) v.findViewById(R.id.inputs);
		int count = inputs.getChildCount();
		
		for ( int i = 0; i < count ; i++){
			View child = inputs.getChildAt(i);
			if ( child instanceof EditText )
				((EditText)child).setText("");	
		}
		enterCodeEditText.postDelayed(new Runnable(){
			public void run(){
				enterCodeEditText.requestFocus();
			}
		}, 0);
	}
	/**
	 * Setter method that will set if the edit texts will be enabled or disabled
	 * @param b If true the progress bar will be shown and the EditText will become disabled
	 * If false, the progress bar will hide and the EditTexts will become enabled
	 */
	public void setProgressBarEnabledAndViewsDisabled(Boolean b) {
		// A null argument throws on unboxing.
		if (b)
			mProgress.setVisibility(ProgressBar.VISIBLE);
		else
			mProgress.setVisibility(ProgressBar.GONE);
		setViewsEnabled(!b);
	}

	/**
	 * Will enable or disable the OK and Cancel buttons of the dialog
	 * @param b	if true, it will enable them
	 * if false, it will disable them
	 */
	private void setViewsEnabled(boolean b) {
		okButton.setEnabled(b);
		mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(b);
	}
	/**
	 * This method shifts the focus in the next relevant edit text.
	 * If it happens to be on the first edit text, then it will search the product
	 * and when back, shift the focus to the next relevant edit text
	 *
	 */
	@Override
	public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
		
		// Only the IME "next" action is handled. Returning false for other actions leaves them to
		// the default handling.
		if (EditorInfo.IME_ACTION_NEXT == actionId) {
			if (exampleView.equals(enterCodeEditText)){
				searchProduct();
			}
			setFocusOnNextEditText(exampleView);
			return true;
		}
		return false;
	}
	/**
	 * Setter method which sets the current row object of the catalogue object displayed right now
	 * @param currentItem current row object selected for product purposes
	 */
	public void setProduct(CatalogueObjectRowCommon.manageQuantity currentItem) {
		// The dialog stops observing the previous row, so that row's quantity changes no longer
		// update these inputs. A null currentItem throws when the observer is added.
		if ( mCatalogueObjectRow != null )
			mCatalogueObjectRow.deleteObserverForQuatities( this );
		// if not the first time something
		mCatalogueObjectRow = currentItem;
		// set the current object
		mCatalogueObjectRow.addObserverForQuatities( this );
		// add an observer for only quantity changes
	}
	/**
	 * Method that will calculate the quantity in packages based on whatever is filled inside the
	 * form
	 * @param quantityString	the quantity string
	 * @param isQtyAString		boolean that inidcates if it has been qtya
	 * @return	the return values based on the packaging quantity
	 */
	private String calculatePackagingQuantity(String quantityString,
			boolean isQtyAString) {
		int roundTo = ((BaseApp)getActivity().getApplication()).getConfigurationObject().getPackagingRoundQty();
		// With a packaging quantity of 1 or less, the text is returned unchanged. Otherwise
		// Float.parseFloat throws NumberFormatException on empty or non-numeric text, which the
		// caller catches.
		if ( mCatalogueObjectRow.getPackagingQty() > 1 ){
			if ( isQtyAString )
				quantityString = Float.toString(CalculateQuantityInPackages.convertQtyAToQuantityInPackages(
						Float.parseFloat(quantityString), mCatalogueObjectRow.getPackagingQty(), roundTo));
			else
				quantityString = Float.toString(CalculateQuantityInPackages.convertQtyBToQuantityInPackages(Float.parseFloat(quantityString), 
						mCatalogueObjectRow.getPackagingQty(), roundTo,mCatalogueObjectRow.getRatioFrom(),
						mCatalogueObjectRow.getRatioTo()));
		}
		return quantityString;
	}
	/**
	 * Initializes all the dynamic views such as label and inputs of the dialog fragment 
	 */
	private void initializeDynamicViews() {
		ArrayList<FastEntryRow> f = fastEntryLayoutXML.getFastEntryRows();
		
		LinearLayout labels = (LinearLayout) v.findViewById(R.id.labels);
		LinearLayout inputs = (LinearLayout) v.findViewById(R.id.inputs);
		FastEntryRow fr;
		// Labels and inputs are added in the same order, so input i belongs to fast entry row i.
		// Focus moves through the inputs in this order.
		for ( int i = 0, count = f.size() ; i < count ; i++ ){
			fr = f.get( i );
			labels.addView(createLabel(fr));
			inputs.addView(createInput(fr));
		}
	}
	/**
	 * Initializes all the Static views such as the progress bar and the main information textview
	 */
	private void initializeStaticViews() {
		mProgress = (ProgressBar) v.findViewById(R.id.progress_bar);
		mainInfoTextView = (TextView) v.findViewById(R.id.detail_enter_product_exists);
	}
	
	/**
	 * Constructs the creates the TextView that will show the user what the edittext underneath means
	 * @param fastEntryRow	Contains information on how the TextView should be constructed
	 * @return A TextView constructed with the given information
	 */
	private TextView createLabel( FastEntryRow fastEntryRow){
		TextView label = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		label.setLayoutParams(params);
		label.setGravity(Gravity.RIGHT);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setPadding(10, 10, 10, 10);
		label.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
		label.setText(fastEntryRow.getText());
		return label;
	}
	/**
	 * Constructs and creates the EditText taht will be shown to the user for him to use during
	 * the fast entry dialog
	 * @param fastEntryRow	Contains information on how the EditText should be constructed
	 * @return A EditText constructed with the given information
	 */
	private EditText createInput(FastEntryRow fastEntryRow) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.detail_enter_product_dialog_edittext, null);
		EditText input = (EditText) v.findViewById(R.id.fastEntryInput);
		if ( fastEntryRow.getType().equalsIgnoreCase("int"))
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
		else
			input.setInputType(InputType.TYPE_CLASS_TEXT);
		
		input.setOnEditorActionListener(this);
		// The tag is upper-cased; update() upper-cases its key as well, so findViewWithTag
		// matches. The code field gets no text watcher.
		String data = fastEntryRow.getDataMember().toUpperCase();
		input.setTag(data);
		input.setTag(R.id.FastEntryRowDefaultValue, fastEntryRow.getDefaulValue());
		if ( data.equalsIgnoreCase("searchBy")){
			enterCodeEditText = input;
		}else	
			input.addTextChangedListener(new GenericTextWatcher(data));
		return input;
	}
	/**
	 * Asks the listener to search for the product code typed in the dialog
	 */
	private void searchProduct() {
		listener.SendCommand(DetailsFragmentListener.COMMAND.SEARCH_PRODUCT, enterCodeEditText.getText().toString());
	}
	/**
	 * Asks the listener to insert the selected product into the details,
	 * if a product code is filled and a product has been set
	 */
	private void addProductToDetails() {

		if (!enterCodeEditText.getText().toString().equals("")
				&& mCatalogueObjectRow != null)
				listener.SendCommand(DetailsFragmentListener.COMMAND.INSERT_PRODUCT_DETAILS, mCatalogueObjectRow);
			
	}
	
	/**
	 * Sets the focus on next edittextview 
	 * @param exampleView The current visible edittext. 
	 */
	private void setFocusOnNextEditText(View exampleView) {
		
		EditText nextEditText = null;
		ViewGroup inputs = (ViewGroup) v.findViewById(R.id.inputs);
		int count = inputs.getChildCount();
		for ( int i = 0 ; i < count ; i++ ){
			View view = inputs.getChildAt(i);
			// getChildAt returns null past the last child, which ends the loop. The cast relies on
			// every child being an EditText, as created by createInput.
			nextEditText = (EditText)inputs.getChildAt(i+1);
			if ( nextEditText == null )
				break;
			else
			if( exampleView.equals(view )){
				nextEditText.requestFocus();
			}
			// This runs for every input after the first, not only for the one that receives focus.
			// So each of those inputs gets its default if it is blank.
			setDefaultValueToEditText(nextEditText);
		}
	}
/**
 * Set some Default Value For a Input EditText Box based on Settings
 * @param nextEditText the view we want to modify
 */
	private void setDefaultValueToEditText(EditText nextEditText) {
		// Only blank inputs with a default value are filled; text the user typed is kept.
		if ( StringUtils.isBlank( nextEditText.getText() ) 
				&& nextEditText.getTag(R.id.FastEntryRowDefaultValue) != null ){
			nextEditText.setText( nextEditText.getTag(R.id.FastEntryRowDefaultValue).toString());
		}
	}
	@Override
	public void update(Observable observable, Object otherData) {	
		// setText calls the text watcher synchronously, so the lock must already be on when it
		// runs.
		lockTextWatchers = true;	
		// otherData must be the data member name; it is upper-cased to match the input tags.
		String data = otherData.toString().toUpperCase();
		EditText tv = (EditText) this.v.findViewWithTag(data );
		String quantityString = Float.toString( this.mCatalogueObjectRow.getQuantity( data ));
		// A quantity that has no matching input is simply not shown.
		if (tv != null)
			tv.setText( quantityString );
		lockTextWatchers = false;
	}
	
	
	private class GenericTextWatcher implements TextWatcher{
		private String datamember;
    	public GenericTextWatcher( String data ){
    		this.datamember = data;
    	}
		@Override
		public void afterTextChanged(Editable s) {
			// If parsing fails, quantity stays 0 and 0 is still stored, so an empty or non-numeric
			// entry sets the quantity to 0.
			float quantity = 0;
			if ( mCatalogueObjectRow != null && !lockTextWatchers){
				// The data member is upper-cased, so it is lower-cased before the "qtya" check
				// that chooses the A or B conversion.
				try{ quantity = Float.parseFloat( calculatePackagingQuantity(s.toString(),  this.datamember.toLowerCase().endsWith("qtya")));
				}catch (NumberFormatException e) { e.printStackTrace();	}
				mCatalogueObjectRow.setQuantity(this.datamember, quantity);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}	
	}
}
