/*
 * Builds a product catalogue screen: search criteria widgets come from the column attributes of
 * gridXml, the refresh button fetches matching products on a background AsyncTask, and the JSON
 * result becomes gridRows, which is shown through a CatalogueGridViewAdapter on the fixed-header
 * table. Rows whose quantity or stock values were touched are collected into params, and the
 * confirm button or a back press on the criteria page hands that list to listeners before closing
 * the catalogue. Criteria widgets are found again later by their tags: the first criterion always
 * has tag 1, text and list extras carry their search order, and category fields are looked up by
 * id. Values of criteria marked keep-value are cached in their GridSearchAttributes and reapplied
 * on the next build. gridXml must be non-null before onViewCreated, because the search bar and
 * range checkbox are built from it there.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.extras.OnClickListenerWrapper;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.merchandize.salesorder.SalesOrderProductInfoFragmentActivity;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.catalogue.CategoryFilterHelperClass;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.pocketbizorderclasses.catalogue.GridRow;
import gr.mivilin.pocketbizorderclasses.catalogue.GridSearchAttributes;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.CatalogueFragment;
import gr.mivilin.pocketbizorderclasses.extras.ErrorMessageFactoryOrder;
import gr.mivilin.sales.extras.LogUtils;
import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;
import gr.mivilin.pocketbizorderclasses.widgets.CustomTextDeleteTextView;
import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.FloatingWindow;
import gr.mivilin.pocketbizorderclasses.widgets.floatingwindow.FloatingWindowObject;
import gr.mivilin.sales.adapters.CatalogueGridViewAdapter;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.parsing.GridXMLParsing;
import gr.mivilin.sales.scripting.SalesOrderCatalogueScripting;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;
import gr.mivilin.siebenkeyboardlib.GridKeyboard;
import gr.mivilin.siebenkeyboardlib.eventdispatcher.EventDispatcher;
import gr.mivilin.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SalesOrderCatalogueFragment extends CatalogueFragment
{
	public static final String TAG = LogUtils.makeLogTag(SalesOrderCatalogueFragment.class);
	private TableFixHeaders catalogueTable;
	/**
	 * Collects touched rows across several searches, since the 'add' button appends and then
	 * clears the grid. Confirm and back pass the whole list to listeners. It is saved and restored
	 * through the generated Icicle class.
	 */
	protected ArrayList<CatalogueObjectRowCommon> params = new ArrayList<CatalogueObjectRowCommon>();

	/**
	 * Parsed grid definition that supplies the column and search attributes, the auto-fetch flag
	 * and the range settings. No setter exists for it in this class.
	 */
	GridXMLParsing gridXml;
	private SalesOrderCatalogueScripting scripting;
	/**
	 * Current search result, created in onCreate. addingRowsInGrid replaces it, clearGrid empties
	 * it, and the adapter, the editable-column marking and the product info intent all index into
	 * it.
	 */
	private ArrayList<GridRow> gridRows;
	private CatalogueGridViewAdapter catalogueTableAdapter;
	private ArrayList<TextView> textViews;
	/**
	 * The last category popup that was opened, kept so a configuration change can close it. It is
	 * set to null when the view is destroyed.
	 */
	private FloatingWindow<FloatingWindowObject> categorywindow;
	/**
	 * dispose() is called on this dispatcher whenever the grid keyboard is closed or the grid is
	 * reset, so work queued for earlier grid edits does not carry over.
	 */
	private EventDispatcher textViewChangedDispatcher = new EventDispatcher();

	/**
	 * @return the scripting
	 */
	public SalesOrderCatalogueScripting getScripting()
	{
		return scripting;
	}

	@Override
	public ArrayList<TextView> getGridTextViews()
	{
		return textViews;
	}

	public void setGridTextView(ArrayList<TextView> textViews)
	{
		this.textViews = textViews;
	}

	@Override
	public TableFixHeaders getCatalogueTable()
	{
		return catalogueTable;
	}

	public void setCatalogueTable(TableFixHeaders catalogueTable)
	{
		this.catalogueTable = catalogueTable;
	}

	public GridXMLParsing getGridXml()
	{
		return gridXml;
	}

	@Override
	public EventDispatcher getTextViewChangedDispatcher()
	{
		return textViewChangedDispatcher;
	}

	/**
	 * @param scripting
	 *            the scripting to set
	 */
	public void setScripting(SalesOrderCatalogueScripting scripting)
	{
		this.scripting = scripting;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// gridRows must exist before any fetch, because addingRowsInGrid and clearGrid call
		// clear() on it.
		gridRows = new ArrayList<GridRow>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// showView fills layoutView, and both listener setups below look up their buttons through
		// it, so this call has to come first.
		showView(R.layout.salesorder_catalogue, inflater, container);

		enableActionsTabListeners();
		enableCriteriaTabListeners();

		return layoutView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		try
		{
			// createSearchBar throws on an unknown field type or when no criterion has search
			// order 1. The fatal message then ends setup, so neither the range checkbox nor
			// auto-fetch runs.
			createSearchBar();
		}
		catch (Exception e)
		{
			showFatalMessage(UtilitiesCommon.getErrorFormatedMessage(getActivity().getApplicationContext(), SalesOrderCatalogueFragment.class.getSimpleName(),
					"createSearchbar", e.getMessage()));
			return;
		}

		createRangeCheck();

		// Start autofetch
		if (gridXml.getAutoFetch() == 1)
		{
			// The simulated refresh click is posted to the main thread's queue, so it runs only
			// after onViewCreated has returned and goes through the same listener as a real tap.
			Handler handler = new Handler();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					layoutView.findViewById(R.id.SalesOrderCatalogueRefreshCriteria).performClick();
				}
			});
		}
	}

	/**
	 * Shows and initializes the range checkbox, or hides it when no range is
	 * available for the current mode
	 */
	private void createRangeCheck()
	{
		CheckBox rangeCriteriaChk = ((CheckBox) layoutView.findViewById(R.id.SalesOrderCatalogueRangeCriteriaChk));
		SalesOrderDatabaseProperties sdp = new SalesOrderDatabaseProperties(activityContext);
		SalesOrderApp salesOrderApp = (SalesOrderApp) activityContext.getApplication();

		// The box is hidden when the configuration's range flag is 0, or when the current mode has
		// no range: mode 2 needs an offline range and mode 1 an online range. Any other mode value
		// with a nonzero flag shows the box.
		if (salesOrderApp.getConfigurationObject().getStiRange() == 0 || (sdp.getOfflineOnlineMode() == 2 && gridXml.getOfflineRange() == null)
				|| (sdp.getOfflineOnlineMode() == 1 && gridXml.getOnlineRange() == null))
		{
			rangeCriteriaChk.setVisibility(View.INVISIBLE);
		}
		else
		{
			// A rangeCheck of 1 starts the box checked, 0 starts it unchecked, and 2 starts it
			// checked and locked. Any other value leaves the box as the layout defines it.
			if (gridXml.getRangeCheck() == 1)
			{
				rangeCriteriaChk.setChecked(true);
			}
			else
				if (gridXml.getRangeCheck() == 0)
				{
					rangeCriteriaChk.setChecked(false);
				}
				else
					if (gridXml.getRangeCheck() == 2)
					{
						rangeCriteriaChk.setChecked(true);
						rangeCriteriaChk.setEnabled(false);
					}
		}
	}

	/**
	 * @param removeDialog
	 *            whether to dismiss the catalogue instead of clearing the grid
	 */
	public void showWarningAlertForErasingSales(final boolean removeDialog)
	{
		// Ask the user if he is ok with erasing all sales
		AlertDialog.Builder builderAlert = new AlertDialog.Builder(activityContext);
		builderAlert.setCancelable(true);
		builderAlert.setTitle(R.string.WarningDialogTitle);
		builderAlert.setMessage(R.string.SalesOrderCatalogueDeletingDocument);
		// Yes either closes the whole catalogue (removeDialog true, from back on the actions page)
		// or empties the grid and returns to the criteria page (cancel button). No only closes the
		// dialog, so the rows stay.
		builderAlert.setPositiveButton(R.string.SalesOrderDetailsRemoveProductYes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				if (removeDialog)
				{
					dismissCatalogue();
				}
				else
				{
					clearGrid();
					enableCriteriaTab();
				}
			}
		});
		builderAlert.setNegativeButton(R.string.SalesOrderDetailsRemoveProductNo, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builderAlert.create();
		alert.show();
	}

	@Override
	public void storeSearchCriteriaOnDismissal()
	{
		// Fields marked keep-value are cached into their search attributes, then fields with
		// keepValue 0 are emptied, so the next opening shows only the kept values.
		storeSearchCriteriaValuesIfNeeded(false);
		clearSearchCriteriaIfNeeded(false);
	}

	/**
	 * Attaches the listeners of the 'actions' tab buttons
	 */
	private void enableActionsTabListeners()
	{

		((ImageView) layoutView.findViewById(R.id.SalesOrderCatalogueConfirmButton)).setOnClickListener(new OnClickListenerWrapper(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Touched rows of the visible search are appended to params before the list is
				// handed to listeners and the catalogue is closed.
				storeSearchCriteriaValuesIfNeeded(false);
				clearSearchCriteriaIfNeeded(false);
				addParametersToPass();
				passParametersToListeners(params);
				dismissCatalogue();
			}
		}

		));

		((ImageView) layoutView.findViewById(R.id.SalesOrderCatalogueCancelButton)).setOnClickListener(new OnClickListenerWrapper(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Nothing is discarded until the user confirms the warning. params is not touched
				// here, so rows collected by earlier 'add' presses remain.
				storeSearchCriteriaValuesIfNeeded(false);
				clearSearchCriteriaIfNeeded(false);
				showWarningAlertForErasingSales(false);
			}
		}

		));

		((ImageView) layoutView.findViewById(R.id.SalesOrderCatalogueAddCatalogueButton)).setOnClickListener(new OnClickListenerWrapper(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				storeSearchCriteriaValuesIfNeeded(false);
				clearSearchCriteriaIfNeeded(false);
				// Appends this search's touched rows to params, then empties the grid and returns
				// to the criteria page so another search can be added to the same list.
				addParametersToPass();
				clearGrid();
				enableCriteriaTab();
			}
		}

		));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (categorywindow != null)
		{
			categorywindow.dismiss();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroyView()
	{
		// The popup reference goes together with the views it was anchored to, so a later
		// configuration change does not dismiss a window left over from old views.
		categorywindow = null;
		super.onDestroyView();
	}

	/**
	 * Attaches the listener that fetches the products for the given criteria
	 */
	private void enableCriteriaTabListeners()
	{

		((ImageView) layoutView.findViewById(R.id.SalesOrderCatalogueRefreshCriteria)).setOnClickListener(new OnClickListenerWrapper(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (gridXml == null)
				{
					Log.e("SalesOrderCatalogue", "gridXML is null, aborting..");
					return;
				}

				checkAndInformAllCriteria(gridXml);
				hideDeviceKeyboard(v);

				// Keep-value criteria are cached before the fetch. clearGrid then closes the grid
				// keyboard and drops the old rows so the new result starts clean.
				storeSearchCriteriaValuesIfNeeded(false);

				clearGrid();

				CheckBox rangeCriteriaChk = (CheckBox) layoutView.findViewById(R.id.SalesOrderCatalogueRangeCriteriaChk);
				// The task receives the box's visibility constant and 1 or 0 for its checked
				// state, in that order. GetProductsAsyncTask reads the first value as 'checked'.
				Integer rangeVisible = rangeCriteriaChk.getVisibility();
				Integer previouslyChecked = 0;

				if (rangeCriteriaChk.isChecked())
				{
					previouslyChecked = 1;
				}

				new GetProductsAsyncTask().execute(rangeVisible, previouslyChecked);
			}
		}

		));
	}

	/**
	 * If the user is under the 'actions' tab, goto 'Criteria' tab
	 */
	private void enableCriteriaTab()
	{
		ViewFlipper viewFlipper = (ViewFlipper) layoutView.findViewById(R.id.SalesOrderCatalogueViewFlipper);

		// Child 0 is the criteria page, so the flipper steps back only from another page and a
		// repeated call does nothing.
		if (viewFlipper.getDisplayedChild() != 0)
		{
			viewFlipper.showPrevious();
		}
	}

	/**
	 * If the user is under the 'criteria' tab, goto 'Actions' tab
	 */
	@Override
	public void enableActionsTab()
	{
		// Toggling fires the checkbox listener set in createSearchBar, which hides the extra
		// criteria panel before the page changes.
		if (((CheckBox) layoutView.findViewById(R.id.SalesOrderCatalogueMoreCriteriaChk)).isChecked())
		{
			((CheckBox) layoutView.findViewById(R.id.SalesOrderCatalogueMoreCriteriaChk)).toggle();
		}

		ViewFlipper viewFlipper = (ViewFlipper) layoutView.findViewById(R.id.SalesOrderCatalogueViewFlipper);

		if (viewFlipper.getDisplayedChild() == 0)
			viewFlipper.showNext();
	}

	/**
	 * Dynamically creates search criteria for this catalog
	 * 
	 * @throws Exception
	 */
	private void createSearchBar() throws Exception
	{

		boolean isFirstSearchSet = false;

		// They are iterated from lowest to highest 'searchorder'
		SparseArray<GridColumnAttributes> moreSearchAttr = new SparseArray<GridColumnAttributes>();
		// searchObjects is keyed by column index, so the loop below follows column order. The
		// extras are re-keyed by search order in moreSearchAttr, so they are laid out in search
		// order.
		SparseArray<GridSearchAttributes> searchObjects = new SparseArray<GridSearchAttributes>();

		for (int j = 0; j < gridXml.getColumnAttributes().size(); j++)
		{

			if (gridXml.getColumnAttributes().get(j).getSearchAttrs() != null)
			{
				searchObjects.put(j, gridXml.getColumnAttributes().get(j).getSearchAttrs());
			}
		}

		for (int i = 0; i < searchObjects.size(); i++)
		{
			int position = searchObjects.keyAt(i);

			GridSearchAttributes tempSearch = searchObjects.get(position);

			// Search order 1 puts the criterion on the main bar, and every other order goes to the
			// 'more criteria' panel. If two columns use order 1, both are inserted at index 1, so
			// the later one ends up first and its name ends up on the label.
			if (tempSearch.getSearchOrder() == 1)
			{
				// Its the first search! Set the caption accordingly
				TextView firstSearchCriteriaLabel = (TextView) layoutView.findViewById(R.id.SalesOrderCatalogueFirstSearchCriteriaTextView);
				firstSearchCriteriaLabel.setText(Html.fromHtml(gridXml.getColumnAttributes().get(position).getName() + ":"));

				// Create view items based on FieldType (1 for Text, 2 for
				// Numbers only, 3 for Decimal, 5 for a list and 4 for a
				// category)
				if (tempSearch.getFieldType() == 2 || tempSearch.getFieldType() == 1 || tempSearch.getFieldType() == 3)
				{
					EditText newSearchCriteria = new EditText(activityContext);
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams.weight = (float) 0.5;
					newSearchCriteria.setLayoutParams(lparams);
					newSearchCriteria.setTag(1); // Allow for more than 1 search
					// criteria fields, by setting
					// it to 1 for 'actions' tab

					newSearchCriteria.setHorizontallyScrolling(true);

					// Check if fieldtype is numeric adjust inputstream
					// accordingly

					if (tempSearch.getFieldType() == 2)
					{
						newSearchCriteria.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					else
						if (tempSearch.getFieldType() == 1)
						{
							newSearchCriteria.setInputType(InputType.TYPE_CLASS_TEXT);
						}
						else
						{
							newSearchCriteria.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						}

					// A stored value from an earlier build shows its display text. A cached
					// keep-value entry is applied after it and so takes precedence.
					if (searchObjects.get(position).getStoreValue() != null)
					{
						newSearchCriteria.setText(searchObjects.get(position).getDisplayValue());
					}

					if (tempSearch.getKeepValue() == 1)
					{

						if (tempSearch.getSearchCriteriaCachedValue() != null)
						{
							newSearchCriteria.setText(tempSearch.getSearchCriteriaCachedValue());
						}

					}

					LinearLayout searchCriteriaLayout = (LinearLayout) layoutView.findViewById(R.id.SalesOrderCatalogueCriteriaLayout);

					// When a criteria field gains focus while the custom grid keyboard is visible,
					// the dispatcher is disposed and the keyboard is closed.
					newSearchCriteria.setOnFocusChangeListener(new View.OnFocusChangeListener()
					{

						@Override
						public void onFocusChange(View v, boolean hasFocus)
						{

							if (v.hasFocus())
							{

								GridKeyboard gridKeyboard = ((GridKeyboard) layoutView.findViewById(R.id.GridKeyboardSales));

								if (gridKeyboard.getVisibility() == View.VISIBLE)
								{
									getTextViewChangedDispatcher().dispose();
									gridKeyboard.close();
								}
							}
						}
					});

					// Inserted at index 1, directly after the first child of the criteria layout.
					searchCriteriaLayout.addView(newSearchCriteria, 1);
				}
				else
					if (tempSearch.getFieldType() == 5)
					{
						Spinner newSearchCriteria = new Spinner(activityContext);

						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
						lparams.weight = (float) 0.5;
						newSearchCriteria.setLayoutParams(lparams);
						newSearchCriteria.setTag(1);

						ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activityContext, android.R.layout.simple_spinner_item);

						// Each selection row holds the display text at [0] and the stored value at
						// [1]. Only [0] goes into the adapter, and CriteriaSpinnerItemSelected
						// maps a position back to both.
						String[][] selectionValues = tempSearch.getSQLCategoryHelper().getSelectionValues();

						for (String[] item : selectionValues)
						{
							spinnerArrayAdapter.add(item[0]);
						}

						spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						newSearchCriteria.setAdapter(spinnerArrayAdapter);
						newSearchCriteria.setOnItemSelectedListener(new CriteriaSpinnerItemSelected(tempSearch));

						if (searchObjects.get(position).getStoreValue() != null)
						{
							newSearchCriteria.setSelection(searchObjects.get(position).getItemPosition());
						}

						if (tempSearch.getKeepValue() == 1)
						{
							if (tempSearch.getSearchCriteriaCachedValue() != null)
							{
								// A spinner's cached value is its selected position written as a
								// string by storeSearchCriteriaValuesIfNeeded. Integer.valueOf
								// throws on any other text, which ends in the fatal message of
								// onViewCreated.
								newSearchCriteria.setSelection(Integer.valueOf(tempSearch.getSearchCriteriaCachedValue()));
							}

						}

						LinearLayout searchCriteriaLayout = (LinearLayout) layoutView.findViewById(R.id.SalesOrderCatalogueCriteriaLayout);

						searchCriteriaLayout.addView(newSearchCriteria, 1);
					}
					else
						if (tempSearch.getFieldType() == 4)
						{
							// Category fields cannot be typed into, and their tag holds the
							// outline of the chosen category. The empty tag and null stored value
							// reset the criterion on every build, so the popup opens at its root.
							CustomTextDeleteTextView newSearchCriteria = new CustomTextDeleteTextView(activityContext, activityContext.getString(R.string.FloatingWindowNavigationText));
							newSearchCriteria.setId(R.id.GRID_CATEGORYSEARCH_ID);
							newSearchCriteria.setInputType(InputType.TYPE_NULL);
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
							lparams.weight = (float) 0.5;
							newSearchCriteria.setLayoutParams(lparams);
							newSearchCriteria.setTag("");
							newSearchCriteria.setText(R.string.FloatingWindowNavigationText);
							searchObjects.get(position).setStoreValue(null);

							newSearchCriteria.setBackgroundResource(R.drawable.floatingwindow_back_selector);
							newSearchCriteria.setOnClickListener(new CriteriaCategoryOnClickListener(tempSearch));
							newSearchCriteria.setSingleLine();
							// The touch listener handles taps on the clear icon, and the click
							// listener opens the category popup for other taps.
							newSearchCriteria.setOnTouchListener(new CustomTextDeleteTextViewTouchListener(searchObjects.get(position)));

							if (tempSearch.getKeepValue() == 1)
							{
								if (tempSearch.getSearchCriteriaCachedValue() != null)
								{
									newSearchCriteria.setText(tempSearch.getSearchCriteriaCachedValue());

									// The clear button appears only when the restored text
									// differs, ignoring case, from the navigation placeholder. The
									// tag stays empty even when cached text is restored.
									if (newSearchCriteria.getText().toString().equalsIgnoreCase(activityContext.getString(R.string.FloatingWindowNavigationText)))
									{
										newSearchCriteria.hideClearButton();
									}
									else
									{
										newSearchCriteria.showClearButton();
									}
								}

							}

							LinearLayout searchCriteriaLayout = (LinearLayout) layoutView.findViewById(R.id.SalesOrderCatalogueCriteriaLayout);

							newSearchCriteria.setOnFocusChangeListener(new View.OnFocusChangeListener()
							{

								@Override
								public void onFocusChange(View v, boolean hasFocus)
								{

									if (v.hasFocus())
									{

										GridKeyboard gridKeyboard = ((GridKeyboard) layoutView.findViewById(R.id.GridKeyboardSales));

										if (gridKeyboard.getVisibility() == View.VISIBLE)
										{
											getTextViewChangedDispatcher().dispose();
											gridKeyboard.close();
										}
									}
								}
							});

							searchCriteriaLayout.addView(newSearchCriteria, 1);

						}
						else
						{
							throw new Exception("Not a valid Search criteria type");
						}

				isFirstSearchSet = true; // Set the first search of this catalog
			}
			else
			{
				// Orders 2, 3, and so on map to keys 0, 1, and so on. Two columns with the same
				// order share a key, and the later column replaces the earlier one.
				moreSearchAttr.put(tempSearch.getSearchOrder() - 2, gridXml.getColumnAttributes().get(position));
			}
		}

		// Throw an exception if the 'First' search was not set, since it's
		// mandatory
		if (!isFirstSearchSet)
		{
			throw new Exception(activityContext.getString(R.string.SalesOrderCatalogueFirstSearchOrderNotExist));

		}

		// The checkbox gets its show/hide listener only when at least one extra criterion was
		// built.
		if (createMoreSearchCriterias(moreSearchAttr))
		{
			CheckBox moreCriteriaChk = ((CheckBox) layoutView.findViewById(R.id.SalesOrderCatalogueMoreCriteriaChk));
			moreCriteriaChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					LinearLayout moreCriteriaLayout = (LinearLayout) layoutView.findViewById(R.id.SalesOrderCatalogueMoreCriteriaLayout);
					if (isChecked)
					{
						moreCriteriaLayout.setVisibility(View.VISIBLE);
						moreCriteriaLayout.bringToFront();
					}
					else
					{
						moreCriteriaLayout.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Inflates one row per extra criterion into the 'more criteria' layout and returns true if any
	 * were added. Unlike the main bar, it restores only a stored selection and never a keep-value
	 * cache.
	 */
	private boolean createMoreSearchCriterias(SparseArray<GridColumnAttributes> moreSearchAttr) throws Exception
	{
		LinearLayout moreCriteriaLayout = (LinearLayout) layoutView.findViewById(R.id.SalesOrderCatalogueMoreCriteriaLayout);
		// Add the new searchCriteria fields
		int moreSearchSize = moreSearchAttr.size();
		boolean isThereMoreCriteriaToAdd = false;

		for (int i = 0; i < moreSearchSize; i++)
		{

			int position = moreSearchAttr.keyAt(i);

			GridSearchAttributes tempSearch = moreSearchAttr.get(position).getSearchAttrs();

			if (tempSearch != null)
			{

				View extrasCriteriaView = activityContext.getLayoutInflater().inflate(R.layout.salesorder_searchcriteria_extras_layout, moreCriteriaLayout, false);

				LinearLayout extrasCriteriaLayout = (LinearLayout) extrasCriteriaView.findViewById(R.id.SalesOrderCatalogueExtrasCriteriaLayout);

				TextView extrasCaption = (TextView) extrasCriteriaLayout.findViewById(R.id.SalesOrderCatalogueExtrasSearchCriteriaTextView);

				extrasCaption.setText(Html.fromHtml(moreSearchAttr.get(position).getName()));

				// Create the new view item of the criteria. First check
				// FieldType! (1 for Text, 2 for Numbers only and 3 for Decimal)
				if (tempSearch.getFieldType() == 2 || tempSearch.getFieldType() == 1 || tempSearch.getFieldType() == 3)
				{
					EditText newSearchCriteria = new EditText(activityContext);
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams.weight = (float) 0.5;
					newSearchCriteria.setLayoutParams(lparams);
					// The tag equals the search order, which is never 1 here. So the store and
					// clear loops find this field with findViewWithTag and never the main bar's
					// field.
					int tmpSearchOrder = tempSearch.getSearchOrder();
					newSearchCriteria.setTag(tmpSearchOrder);

					// Check if fieldtype is numeric adjust inputstream
					// accordingly
					if (tempSearch.getFieldType() == 2)
					{
						newSearchCriteria.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					if (tempSearch.getFieldType() == 3)
					{
						newSearchCriteria.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}

					if (tempSearch.getFieldType() == 1)
					{
						newSearchCriteria.setInputType(InputType.TYPE_CLASS_TEXT);
					}

					// IME_ACTION_NEXT makes the keyboard's action key move focus to the next
					// field.
					newSearchCriteria.setImeOptions(EditorInfo.IME_ACTION_NEXT);

					if (moreSearchAttr.get(position).getSearchAttrs().getStoreValue() != null)
					{
						newSearchCriteria.setText(moreSearchAttr.get(position).getSearchAttrs().getDisplayValue());
					}

					newSearchCriteria.setOnFocusChangeListener(new View.OnFocusChangeListener()
					{

						@Override
						public void onFocusChange(View v, boolean hasFocus)
						{
							if (v.hasFocus())
							{

								GridKeyboard gridKeyboard = ((GridKeyboard) layoutView.findViewById(R.id.GridKeyboardSales));

								if (gridKeyboard.getVisibility() == View.VISIBLE)
								{
									getTextViewChangedDispatcher().dispose();
									gridKeyboard.close();
								}
							}
						}
					});

					extrasCriteriaLayout.addView(newSearchCriteria);

				}
				else
					if (tempSearch.getFieldType() == 5)
					{
						Spinner newSearchCriteria = new Spinner(activityContext);

						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
						lparams.weight = (float) 0.5;
						newSearchCriteria.setLayoutParams(lparams);

						newSearchCriteria.setTag(tempSearch.getSearchOrder());

						ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activityContext, android.R.layout.simple_spinner_item);

						// The same table layout as on the main bar: only the display texts in
						// column [0] go into the adapter.
						for (int j = 0; j < tempSearch.getSQLCategoryHelper().getSelectionValues().length; j++)
						{
							spinnerArrayAdapter.add(tempSearch.getSQLCategoryHelper().getSelectionValues()[j][0]);
						}

						spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						newSearchCriteria.setAdapter(spinnerArrayAdapter);
						newSearchCriteria.setOnItemSelectedListener(new CriteriaSpinnerItemSelected(tempSearch));

						if (tempSearch.getStoreValue() != null)
						{
							newSearchCriteria.setSelection(tempSearch.getItemPosition());
						}
						extrasCriteriaLayout.addView(newSearchCriteria);
					}
					else
						if (tempSearch.getFieldType() == 4)
						{
							// This constructor takes no placeholder argument. The navigation text
							// is set directly, and the empty tag makes the popup open at its root.
							CustomTextDeleteTextView newSearchCriteria = new CustomTextDeleteTextView(activityContext);
							newSearchCriteria.setId(R.id.GRID_CATEGORYSEARCH_ID);
							newSearchCriteria.setInputType(InputType.TYPE_NULL);
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
							lparams.weight = (float) 0.5;
							newSearchCriteria.setLayoutParams(lparams);
							newSearchCriteria.setText(R.string.FloatingWindowNavigationText);
							newSearchCriteria.setTag("");
							tempSearch.setStoreValue(null);

							newSearchCriteria.setBackgroundResource(R.drawable.floatingwindow_back_selector);
							newSearchCriteria.setOnClickListener(new CriteriaCategoryOnClickListener(tempSearch));
							newSearchCriteria.setSingleLine();
							newSearchCriteria.setOnTouchListener(new CustomTextDeleteTextViewTouchListener(tempSearch));

							extrasCriteriaLayout.addView(newSearchCriteria, 1);

						}
						else
						{
							
							throw new Exception("Not a valid Search criteria type");
							
						}

				moreCriteriaLayout.addView(extrasCriteriaView);

				isThereMoreCriteriaToAdd = true;
			}
		}
		return isThereMoreCriteriaToAdd;
	}

	/**
	 * Add the parameters to pass them back to object
	 */
	private void addParametersToPass()
	{
		for (int i = 0; i < gridRows.size(); i++)
		{
			CatalogueObjectRow stiObject = (CatalogueObjectRow) gridRows.get(i).getObject();
			// A row is passed only when it has an object with a non-blank id and at least one
			// value differs from -1, the untouched marker. For example, qtyA 0 with both stock
			// values at -1 still qualifies, because 0 > -1.
			if ((stiObject != null) && StringUtils.isNotBlank(stiObject.getId()))
			{
				// Only pass in case a value has been changed in the grid
				if (stiObject.getQtyA() > -1.0f || stiObject.getCusStock() > -1.0f || stiObject.getCusStockItemExists() != -1)
				{
					// A row that qualifies is appended every time this runs, so the same grid
					// shown at two add or confirm calls would be listed twice.
					params.add((CatalogueObjectRow) gridRows.get(i).getObject());
				}

			}
		}
	}

	/**
	 * Populating grid with the results of getProducts
	 * 
	 * @param jsonObj
	 * @throws Exception
	 */
	private void addingRowsInGrid(JSONArray jsonObj) throws Exception
	{
		gridRows.clear();
		// The old list is emptied before the reference is replaced with rows built from the JSON.
		// The last argument is the inverse of isShowQty.
		gridRows = gridXml.createGridRows(activityContext, jsonObj, jsonObj.length(), !gridXml.isShowQty());
	}

	/**
	 * Marks the editable columns of every grid row
	 */
	private void settingListenersForGridRows()
	{

		ArrayList<GridColumnAttributes> tempArrayVisible = gridXml.getColumnAttributes();
		int visibleColumnsSize = tempArrayVisible.size();
		// The flag array is sized by the number of visible columns, and each visible editable
		// column sets index position-1. Positions must therefore run from 1 to that count. For
		// example, three columns with the middle one hidden give length 2, so the visible
		// positions must be 1 and 2.
		int arraySize = 0;
		// Initialize boolean array
		for (int m = 0; m < visibleColumnsSize; m++)
		{

			if (tempArrayVisible.get(m).isVisible())
			{
				arraySize += 1;
			}
		}

		boolean[] isEditableColoumn = new boolean[arraySize]; // Is column
		// editable or not

		for (int i = 0; i < gridRows.size(); i++)
		{
			for (int s = 0; s < visibleColumnsSize; s++)
			{
				if (!tempArrayVisible.get(s).isVisible())
				{
					continue;
				}

				if (tempArrayVisible.get(s).isEditable())
				{
					isEditableColoumn[tempArrayVisible.get(s).getPosition() - 1] = true;
				}
			}
			// One array instance, filled the same way on each pass, is handed to every row, so all
			// rows share a single set of editable flags.
			gridRows.get(i).setEditableColumns(isEditableColoumn);
		}
	}

	/**
	 * Opens the product info screen for the product of the given grid row.
	 * 
	 * @param position
	 *            The grid row of the product to be shown.
	 */
	public void prepareProductInfoIntent(int position)
	{

		Intent intent;

		intent = new Intent(activityContext, SalesOrderProductInfoFragmentActivity.class);

		// position must be a valid index into gridRows. The product id goes to the info screen as
		// the string extra 'selectedStiid'.
		CatalogueObjectRow newSelectedStiid = (CatalogueObjectRow) gridRows.get(position).getObject();

		intent.putExtra("selectedStiid", String.valueOf(newSelectedStiid.getId()));

		startActivity(intent);

	}

	/**
	 * Hides keyboard, if its shown
	 * 
	 * @param v
	 */
	private void hideDeviceKeyboard(View v)
	{
		InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * @param forchedClear
	 *            if true, no criteria field is cleared
	 */
	private void clearSearchCriteriaIfNeeded(boolean forchedClear)
	{
		for (int z = 0; z < gridXml.getColumnAttributes().size(); z++)
		{
			if (gridXml.getColumnAttributes().get(z).getSearchAttrs() != null)
			{
				GridSearchAttributes tempAttr = gridXml.getColumnAttributes().get(z).getSearchAttrs();

				// The tag is recomputed exactly as at creation. Integer tags are boxed and
				// findViewWithTag compares with equals, so 1 matches the main field but never a
				// category field's String tag.
				int tagID = tempAttr.getSearchOrder();

				if (tempAttr.getSearchOrder() == 1)
				{
					tagID = 1;
				}

				if (layoutView.findViewWithTag(tagID) instanceof EditText)
				{
					EditText activeSearch = (EditText) layoutView.findViewWithTag(tagID);

					if (tempAttr.getKeepValue() == 0 && !StringUtils.isBlank(activeSearch.getText().toString()))
					{
						if (!forchedClear)
						{
						    activeSearch.getText().clear();
						}
					}

				}
				else
					if (layoutView.findViewWithTag(tagID) instanceof Spinner)
					{
						Spinner activeSearch = (Spinner) layoutView.findViewWithTag(tagID);

						if (tempAttr.getKeepValue() == 0 && activeSearch != null)
						{
							if (!forchedClear)
							{
							    activeSearch.setSelection(0);
							}
						}
					}
					else
						if (layoutView.findViewWithTag(tagID) instanceof Button)
						{
							Button activeSearch = (Button) layoutView.findViewWithTag(tagID);

							if (tempAttr.getKeepValue() == 0 && activeSearch != null)
							{
								if (!forchedClear)
								{
								    activeSearch.setText(R.string.FloatingWindowNavigationText);
								}
							}
						}
						else
							if (layoutView.findViewById(R.id.GRID_CATEGORYSEARCH_ID) instanceof CustomTextDeleteTextView)
							{
								// When no tagged view matches, the category field is looked up by
								// id. This fallback applies to every criterion whose tag finds
								// nothing, whichever column it belongs to.
								CustomTextDeleteTextView activeSearch = (CustomTextDeleteTextView) layoutView.findViewById(R.id.GRID_CATEGORYSEARCH_ID);

								if (tempAttr.getKeepValue() == 0 && activeSearch != null)
								{
									if (!forchedClear)
								    {
									    activeSearch.setText(R.string.FloatingWindowNavigationText);
								    }
									
								}

							}
			}
		}
	}

	/**
	 * Stores search criteria values if needed.
	 */
	private void storeSearchCriteriaValuesIfNeeded(boolean storingDefault)
	{
		for (int z = 0; z < gridXml.getColumnAttributes().size(); z++)
		{
			if (gridXml.getColumnAttributes().get(z).getSearchAttrs() != null)
			{
				GridSearchAttributes tempAttr = gridXml.getColumnAttributes().get(z).getSearchAttrs();
				int tagID = tempAttr.getSearchOrder();

				if (tempAttr.getSearchOrder() == 1)
				{
					tagID = 1;
				}

				if (layoutView.findViewWithTag(tagID) instanceof EditText)
				{
					EditText activeSearch = (EditText) layoutView.findViewWithTag(tagID);

					// Text fields are cached only when keepValue is 1. storingDefault matters only
					// in the spinner, button and category branches.
					if (tempAttr.getKeepValue() == 1)
					{
						tempAttr.setSearchCriteriaCachedValue(activeSearch.getText().toString());
						gridXml.getColumnAttributes().get(z).setSearchAttrs(tempAttr);
					}
				}
				else
					if (layoutView.findViewWithTag(tagID) instanceof Spinner)
					{
						Spinner activeSearch = (Spinner) layoutView.findViewWithTag(tagID);

						if (tempAttr.getKeepValue() == 1 || (tempAttr.getKeepValue() == 0 && storingDefault))
						{
							// The selected position is stored as a string, and createSearchBar
							// parses it back with Integer.valueOf.
							tempAttr.setSearchCriteriaCachedValue(String.valueOf(activeSearch.getSelectedItemPosition()));
							gridXml.getColumnAttributes().get(z).setSearchAttrs(tempAttr);
						}

					}
					else
						if (layoutView.findViewWithTag(tagID) instanceof Button)
						{
							Button activeSearch = (Button) layoutView.findViewWithTag(tagID);

							if (tempAttr.getKeepValue() == 1 || (tempAttr.getKeepValue() == 0 && storingDefault))
							{
								tempAttr.setSearchCriteriaCachedValue(String.valueOf(activeSearch.getText()));
								gridXml.getColumnAttributes().get(z).setSearchAttrs(tempAttr);
							}

						}
						else
							if (layoutView.findViewById(R.id.GRID_CATEGORYSEARCH_ID) instanceof CustomTextDeleteTextView)
							{
								CustomTextDeleteTextView activeSearch = (CustomTextDeleteTextView) layoutView.findViewById(R.id.GRID_CATEGORYSEARCH_ID);

								if (tempAttr.getKeepValue() == 1 || (tempAttr.getKeepValue() == 0 && storingDefault))
								{
									// The displayed category text is cached, and createSearchBar
									// restores it as text while leaving the tag empty.
									tempAttr.setSearchCriteriaCachedValue(String.valueOf(activeSearch.getText()));
									gridXml.getColumnAttributes().get(z).setSearchAttrs(tempAttr);
								}
							}
			}
		}

	}

	/**
	 * Setting up the Grid with received data and parsed GridXML
	 */
	private boolean settingUpGrid()
	{
		if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSiebenKeyboard() == 0)
		{
			// Mark the editable columns, as long as the Sieben keyboard is
			// not used
			settingListenersForGridRows();
		}

		TableFixHeaders gridCatalogueTable = (TableFixHeaders) layoutView.findViewById(R.id.table);
		// Initialize(create) catalogueTableAdapter
		catalogueTableAdapter = new CatalogueGridViewAdapter(getActivity(), gridRows, gridXml, this);
		// Update data rows of Grid with received data (filtered according the
		// search criteria)
		catalogueTableAdapter.setGridRows(gridRows);
		gridCatalogueTable.setAdapter(catalogueTableAdapter);
		// Setting 'catalogueTable' and 'catalogueTableAdapter' for later use
		setCatalogueTable(gridCatalogueTable);
		setCatalogueTableAdapter(catalogueTableAdapter);

		// clearGrid disabled touch before resetting the table, so touch is turned back on for the
		// new rows.
		gridCatalogueTable.setDisableTouchEvent(false);

		// Set Diagonal Scrolling, according to ConfigurationObject value
		gridCatalogueTable.setDiagonalScrollingEnabled(((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getLockScroll());

		// This returns false on every path, so onPostExecute always dismisses the progress dialog
		// after setup.
		return false;
	}

	/**
	 * @return the catalogueTableAdapter
	 */
	@Override
	public CatalogueGridViewAdapter getCatalogueTableAdapter()
	{
		return catalogueTableAdapter;
	}

	/**
	 * @param catalogueTableAdapter
	 *            the catalogueTableAdapter to set
	 */
	public void setCatalogueTableAdapter(CatalogueGridViewAdapter catalogueTableAdapter)
	{
		this.catalogueTableAdapter = catalogueTableAdapter;
	}

	/**
	 * Clears the Products grid, by resetting its TableFixHeaders and closing
	 * Keyboard if shown.
	 */
	private void clearGrid()
	{
		GridKeyboard gridKeyboard = ((GridKeyboard) layoutView.findViewById(R.id.GridKeyboardSales));
		if (gridKeyboard.getVisibility() == View.VISIBLE)
		{
			gridKeyboard.close();
		}

		// catalogueTable stays null until settingUpGrid or setCatalogueTable stores it. Until then
		// only the keyboard is closed and gridRows is left as it is.
		if (catalogueTable != null)
		{
			catalogueTable.setDisableTouchEvent(true);
			catalogueTable.resetTable();
			// Cancel Dispatcher and thread ..in case it has a pending result
			// from previous call..
			getTextViewChangedDispatcher().dispose();
			// Emptying the list also empties the one the old adapter was given, unless
			// createGridRows has replaced the reference since.
			gridRows.clear();
		}
	}

	/**
	 * Toggles the 'More criteria' checkbox off
	 */
	@Override
	public void toggleMoreCriteriaCheckBox()
	{
		if (((CheckBox) layoutView.findViewById(R.id.SalesOrderCatalogueMoreCriteriaChk)).isChecked())
		{
			((CheckBox) layoutView.findViewById(R.id.SalesOrderCatalogueMoreCriteriaChk)).toggle();
		}
	}

	// /////////////////////////////////////////
	// PRIVATE CLASSES
	// /////////////////////////////////////////

	private class CriteriaSpinnerItemSelected implements AdapterView.OnItemSelectedListener
	{
		private GridSearchAttributes gridSearchItem;

		public CriteriaSpinnerItemSelected(GridSearchAttributes gridSearchItem)
		{
			this.gridSearchItem = gridSearchItem;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{

			// The position indexes the same selection table the adapter was filled from. [1]
			// becomes the stored value used by the search and [0] the display text. Android also
			// reports the spinner's initial selection, so position 0 is recorded once the spinner
			// is laid out.
			String selection = gridSearchItem.getSQLCategoryHelper().getSelectionValues()[position][1];
			String displayValue = gridSearchItem.getSQLCategoryHelper().getSelectionValues()[position][0];

			gridSearchItem.setStoreValue(selection);
			gridSearchItem.setDisplayValue(displayValue);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{}
	}

	private class CriteriaCategoryOnClickListener implements View.OnClickListener
	{

		private FloatingWindow<FloatingWindowObject> window;
		private GridSearchAttributes gridSearchItem;
		private View view;

		public CriteriaCategoryOnClickListener(GridSearchAttributes gridSearchItem)
		{
			this.gridSearchItem = gridSearchItem;
		}

		@Override
		public void onClick(View v)
		{

			this.view = v;

			createFloatingWindow();
		}

		private void createFloatingWindow()
		{
			// The tag holds the outline of the last chosen category, or an empty string, and
			// becomes the popup's starting node.
			String rootLevel = "";

			if (view != null && view instanceof CustomTextDeleteTextView)
			{
				rootLevel = ((CustomTextDeleteTextView) view).getTag().toString();
			}

			window = new FloatingWindow<FloatingWindowObject>(activityContext, view);

			// Shared with the fragment so onConfigurationChanged can close whichever popup was
			// opened last.
			categorywindow = this.window;

			window.setFloatingPosition(FloatingWindow.FLOATING_POSITION.FROM_VIEW);

			window.setRootNode(gridSearchItem.getCategoryHelper(), rootLevel);

			window.setHomeVisible(true);

			window.setOnNavigationListener(new FloatingWindow.NavigationListener()
			{

				@Override
				public void onNavigate(FloatingWindowObject item)
				{
					// No extra actions needed. FloatingWindow handles
					// navigation
				}

				@Override
				public void onItemClick(FloatingWindowObject item)
				{
					// Store the selected category in the search attributes
					// and show it in the criteria field
					CategoryFilterHelperClass category = (CategoryFilterHelperClass) item.getObject();

					gridSearchItem.setDisplayValue(category.getDisplayValue());
					// The outline is both the search value and the new tag, so the next opening
					// starts from the chosen category.
					gridSearchItem.setStoreValue(category.getOutline());

					((CustomTextDeleteTextView) view).setText(category.getDisplayValue());

					view.setTag(category.getOutline());

					// The clear button is hidden when the chosen category's text equals the
					// navigation placeholder, ignoring case.
					if (((CustomTextDeleteTextView) view).getText().toString().equalsIgnoreCase(activityContext.getString(R.string.FloatingWindowNavigationText)))
					{
						((CustomTextDeleteTextView) view).hideClearButton();
					}
					else
					{
						((CustomTextDeleteTextView) view).showClearButton();
					}

					window.dismiss();
				}
			});

			window.setNavigationDefaultText(activityContext.getString(R.string.FloatingWindowNavigationText));

			window.show();
		}

	}

	@Override
	public boolean backButtonPressLogic(KeyEvent event)
	{

		KeyEvent keyevent = event;
		final GridKeyboard gridKeyboard = ((GridKeyboard) layoutView.findViewById(R.id.GridKeyboardSales));
		ViewFlipper viewFlipper = (ViewFlipper) layoutView.findViewById(R.id.SalesOrderCatalogueViewFlipper);

		// Only ACTION_DOWN does any work. The matching ACTION_UP is consumed without action, so
		// one back press is handled once.
		if (keyevent.getAction() == KeyEvent.ACTION_UP)
		{
			return true;
		}

		// Order of precedence: an open grid keyboard is closed first, then the actions page asks
		// before discarding, and only on the criteria page does back pass params and close. Every
		// path returns true.
		if (gridKeyboard.getVisibility() == View.VISIBLE)
		{
			getTextViewChangedDispatcher().dispose();
			gridKeyboard.close();
			// The data refresh is posted to the table's queue, so it runs after the keyboard close
			// has been handled in this callback.
			catalogueTable.post(new Runnable()
			{

				@Override
				public void run()
				{
					catalogueTableAdapter.notifyDataSetChanged();
				}
			});
			return true;
		}
		else
			if (viewFlipper.getDisplayedChild() != 0)
			{
				showWarningAlertForErasingSales(true);
				return true;
			}

		// Back on the criteria page passes params without calling addParametersToPass, so only
		// rows already added through the 'add' button reach listeners.
		passParametersToListeners(params);
		dismissCatalogue();
		return true;

	}

	private class CustomTextDeleteTextViewTouchListener implements View.OnTouchListener
	{
		GridSearchAttributes tempSearch;

		public CustomTextDeleteTextViewTouchListener(GridSearchAttributes tempSearch)
		{
			this.tempSearch = tempSearch;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			final CustomTextDeleteTextView categoryTextView = (CustomTextDeleteTextView) v;

			if (event.getAction() == MotionEvent.ACTION_UP)
			{

				// Focus is requested on each release. A release counts as a clear tap only when a
				// right compound drawable ([2]) is present and x lies inside the icon's width from
				// the right padding. For example, width 300, padding 10 and icon 24 give x above
				// 266.
				categoryTextView.requestFocus();

				// Touch on the clear button resets the category criteria
				if (categoryTextView.getCompoundDrawables()[2] != null && event.getX() > (categoryTextView.getWidth() - categoryTextView.getPaddingRight() - categoryTextView.imgClearButton.getIntrinsicWidth()))
				{
					categoryTextView.setText(activityContext.getString(R.string.FloatingWindowNavigationText));
					categoryTextView.setTag("");
					categoryTextView.hideClearButton();
					categoryTextView.justCleared = true;
					categoryTextView.setPressed(false);
					tempSearch.setStoreValue(null);

					// Returning true consumes the release, so the click listener does not open the
					// popup. Other releases return false and go on to the click.
					return true;
				}

				return false;
			}
			return false;
		}

	}

	/**
	 * 
	 * Async task class to get the products matching the search criteria
	 * */
	private class GetProductsAsyncTask extends AsyncTask<Integer, Void, JSONArray>
	{
		/**
		 * progressDialog is a base-class field. Every outcome of onPostExecute, success and each
		 * failure, calls dismissActivitysProgressDialog.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Showing progress dialog
			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle),
					getString(R.string.SalesOrderCatalogueProgressDialogGettingProducts));

		}

		@Override
		protected JSONArray doInBackground(Integer... params)
		{
			ConfigObjectSales configuration = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject();

			Integer checked = params[0];
			Integer prevChecked = params[1];

			boolean rangeCheck = false;

			// The first value is the checkbox visibility from the click handler. Only View.VISIBLE
			// (0) together with a ticked box (1) turns range filtering on, while a hidden box
			// passes INVISIBLE (4) and never does.
			if (checked == 0 && prevChecked == 1)
			{
				rangeCheck = true;
			}

			Integer sdtid = ((SalesOrderApp) activityContext.getApplication()).getSDT().getSdtid();

			// Runs off the UI thread, reading configuration ids, the current SDT id and the
			// criteria held in gridXml.
			return DatabaseFunctions.getProductsFromSTI(activityContext, gridXml, configuration.getPstid(), configuration.getCurid(), rangeCheck, sdtid);

		}

		@Override
		protected void onPostExecute(JSONArray result2)
		{

			if (result2 == null)
			{
				dismissActivitysProgressDialog();
				showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
				return;

			}

			// With true passed, the clear helper only performs its lookups and leaves every
			// field's value unchanged.
			try
			{
				// Clearing uneeded searchCriteria
				clearSearchCriteriaIfNeeded(true);

				// Element 0 is the envelope: a success flag, a description shown on failure, and
				// the data array.
				JSONObject jObj = result2.getJSONObject(0);

				if (!jObj.getBoolean("success"))
				{

					dismissActivitysProgressDialog();
					showFatalMessage(jObj.getString("description"));

					return;
				}

				JSONArray jsonResponseArray;

				try
				{
					// Only this extraction is guarded against OutOfMemoryError. It shows a
					// specific out-of-memory message with technical info turned off.
					jsonResponseArray = jObj.getJSONArray("data");
				}
				catch (OutOfMemoryError memoryError)
				{
					dismissActivitysProgressDialog();
					ErrorMessageFactoryOrder errorMessageFactory = new ErrorMessageFactoryOrder(getActivity());
					errorMessageFactory.setCallingActivity(SalesOrderCatalogueFragment.class).setCallingMethod(GetProductsAsyncTask.class).enableTechnicalInfo(false);

					String errorNotificationMessage = OutOfMemoryError.class.getSimpleName();
					showFatalMessage(errorMessageFactory.createErrorMessage(getString(R.string.SalesOrderCatalogueOutOfMemory, errorNotificationMessage)));

					return;
				}
				// Creating resultArray and setting displayed column attributes

				if (jsonResponseArray != null)
				{
					// Non-empty data builds rows and installs the adapter. An empty array only
					// informs the user and leaves the grid that the click handler cleared.
					if (jsonResponseArray.length() > 0)
					{

						addingRowsInGrid(jsonResponseArray);
						if (!settingUpGrid())
						{
							dismissActivitysProgressDialog();
						}

					}
					else
					{
						dismissActivitysProgressDialog();
						showInformativeMessage(activityContext.getString(R.string.SalesOrderCatalogueNoRows));
					}
				}
				else
				{
					dismissActivitysProgressDialog();
					showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
				}

			}
			catch (Exception e)
			{
				// Any exception from parsing or building the grid, for instance in createGridRows,
				// ends here with a fatal message naming this task.
				e.printStackTrace();
				dismissActivitysProgressDialog();
				showFatalMessage(UtilitiesCommon.getErrorFormatedMessage(activityContext.getApplicationContext(), SalesOrderCatalogueFragment.class.getSimpleName(),
						GetProductsAsyncTask.class.getSimpleName(), e.getMessage()));
				
			}
		}

	}
}
