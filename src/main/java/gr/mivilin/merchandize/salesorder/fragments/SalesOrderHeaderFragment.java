/*
 * Runs the header page of a sales-order screen. It builds the header fields (customer, destination
 * address, document type, request date, two discount percentages, comment, payment type and
 * method, and a hidden block flag), shows them grouped under section titles, and lets the user
 * edit each one through a dialog chosen by its field type. Loading runs in
 * GetSalesOrderHeaderListAyncTask, which builds default items, wraps them in listXML, merges rows
 * from a configured query and then calls populateList. Each edit writes into the HeaderListItem
 * and sets the change flag on listXML. Changes to discounts, document type and payment type also
 * push the new values into the SalesOrderApp application object and the saved SalesOrderAppHolder,
 * which are kept in step, and then recalculate the detail lines. Save and delete, when they
 * succeed, call CleanSalesOrderApp and finish the activity; copy, paste and print are also started
 * from here.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gr.mivilin.databasecommunication.ChangeProgressDialogMessageInUIThread;
import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.databasecommunication.DbHelper;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.extras.CalendarUtils;
import gr.mivilin.extras.Utils;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.HeaderFragment;
import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;
import gr.mivilin.pocketbizorderclasses.model.Customer;
import gr.mivilin.pocketbizorderclasses.model.SDT;
import gr.mivilin.pocketbizorderclasses.superclasses.ActionBarItems;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals.SENInvalidRowMessageType;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals.SENInvalidRowType;
import gr.mivilin.pocketbizorderclasses.usageclasses.ListItemResponceValues;
import gr.mivilin.sales.adapters.SalesOrderHeaderListViewAdapter;
import gr.mivilin.sales.adapters.SalesOrderHeaderMergeAdapter;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.calculatevalues.CalculateDetailValues;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.handlers.SalesOrderDetailHandler;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.parsing.SalesOrderCreateListWithXML;
import gr.mivilin.sales.salesordersave.DeleteProcess;
import gr.mivilin.sales.salesordersave.SaveProcess;
import gr.mivilin.sales.scripting.SalesOrderScripting;
import gr.mivilin.sales.usageclasses.HeaderListItem;
import gr.mivilin.sales.usageclasses.SENInvalidEntry;
import gr.mivilin.usageclasses.FormatFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

/**
 * Relies on the inherited activityContext, progressDialog and layoutView fields and on the
 * inherited message helpers. activityContext is cast to SalesOrderActivity, and its application to
 * SalesOrderApp, throughout, so the fragment only works inside that activity and application.
 */
public class SalesOrderHeaderFragment extends HeaderFragment {

	/**
	 * Kept from onCreateView so that addListAdapter can build one row adapter per group.
	 * onCreateView runs before onViewCreated, so this is set before populateList uses it.
	 */
	private LayoutInflater inflater;

	/**
	 * Wraps the header items and their change flag. It is built in
	 * GetSalesOrderHeaderListAyncTask.doInBackground or, after recreation, from the items stored
	 * in the app holder. It stays null until then, so the edit dialogs, CheckBeforeSave and paste
	 * all depend on loading having finished.
	 */
	private SalesOrderCreateListWithXML listXML;

	/**
	 * Raw list filled by createBasicHeaderListItems before listXML wraps it. parseResponceFromCPM
	 * edits the payment-discount row in this list, and it only finds that row because
	 * getPaymentDiscountListItem is added before getCPMListItem.
	 */
	private ArrayList<HeaderListItem> headerListItems;

	// //////////////Checks///////////////////
	public static boolean isAvailable(Context ctx, Intent mIntent) {
		// Returns true when at least one activity answers the intent under MATCH_DEFAULT_ONLY.
		// Callers use it to show a toast instead of starting an activity from another package that
		// is not installed.
		final PackageManager mgr = ctx.getPackageManager();
		List<ResolveInfo> list = mgr.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Outside VIEW_MODE the bar gets the save and more buttons. In VIEW_MODE it gets only the
		// more button, and only when invoice copying is enabled (getCopyInvoice above zero);
		// otherwise no items are set.
		if (((SalesOrderApp) activityContext.getApplication()).getCode() != BaseApp.Status.VIEW_MODE) {
			setActionBarItems(createActionBarItems());
		} else {
			if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCopyInvoice() > 0) {
				setActionBarItems(createActionBarItemsForViewMode());
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// showView fills the inherited layoutView, which is then returned; the inflater is kept
		// for the group adapters.
		showView(R.layout.salesorder_header, inflater, container);
		this.inflater = inflater;
		return layoutView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A fresh start loads everything from the database in the background. After recreation,
		// the items saved in the app holder are reused without any query. A failure while
		// restoring is only printed, and the list is left without an adapter.
		if (savedInstanceState == null) {
			new GetSalesOrderHeaderListAyncTask().execute();
		} else {
			try {
				SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
				listXML = new SalesOrderCreateListWithXML(activityContext, appHolder.getHeaderListItems());
				populateList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onViewCreated(view, savedInstanceState);
	}

	private ActionBarItems[] createActionBarItems() {
		// Save runs ScriptingPoint rather than SaveDocument, so the before-save script always runs
		// first. More opens the dialog built by moreItemClickLogic.
		ActionBarItems[] actionItems = new ActionBarItems[2];

		ActionBarItems actionSaveItem = new ActionBarItems();
		actionSaveItem.setFlags(ActionBarItems.ALWAYS);
		actionSaveItem.setTitle(getString(R.string.SaveAndNextText));
		actionSaveItem.setIcon(getResources().getDrawable(R.drawable.save_selector));
		actionSaveItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ScriptingPoint();
			}
		});

		actionItems[0] = actionSaveItem;

		ActionBarItems moreItem = new ActionBarItems();
		moreItem.setFlags(ActionBarItems.ALWAYS);
		moreItem.setTitle(getString(R.string.MoreText));
		moreItem.setIcon(getResources().getDrawable(R.drawable.more_selector));
		moreItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreItemClickLogic();
			}
		});

		actionItems[1] = moreItem;

		return actionItems;
	}

	private ActionBarItems[] createActionBarItemsForViewMode() {
		// View mode offers only the more button, and its dialog then lists just the copy action.
		ActionBarItems[] actionItems = new ActionBarItems[1];

		ActionBarItems moreItem = new ActionBarItems();
		moreItem.setFlags(ActionBarItems.ALWAYS);
		moreItem.setTitle(getString(R.string.MoreText));
		moreItem.setIcon(getResources().getDrawable(R.drawable.more_selector));
		moreItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreItemClickLogic();
			}
		});

		actionItems[0] = moreItem;

		return actionItems;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Only VIEW_MODE changes the menu. With copying enabled the save-and-next entry is removed
		// and the rest is kept; without copying the whole menu is cleared.
		if (((SalesOrderApp) activityContext.getApplication()).getCode() == BaseApp.Status.VIEW_MODE) {
			if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCopyInvoice() > 0) {
				menu.removeItem(R.id.savenext);
			} else {
				menu.clear();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

		// createMoreOptions comes from the superclass and adds its options to the inflated menu.
		inflater.inflate(R.menu.salesorder_header_menu, menu);

		createMoreOptions(menu);

	}

	/**
	 * Opens the reports list in another package for the current customer. It passes the customer
	 * id, the document id ("0" when there is none yet), the salesman id and the salesman type.
	 * When no activity resolves, or starting it throws ActivityNotFoundException, a short "Not
	 * Supported" toast is shown instead.
	 */
	private void startReports() {

		Intent mIntent = new Intent();
		// "%1s" sets a minimum width of 1, so "gr.mivilin" is inserted unpadded, giving
		// "gr.mivilin.merchandize".
		mIntent.setComponent(new ComponentName("" + String.format("%1s.merchandize", "gr.mivilin"),
				"gr.mivilin.merchandize.FromSalesReportsListActivity"));

		try {
			if (isAvailable(activityContext, mIntent)) {
				mIntent.putExtra("customerid", ((SalesOrderActivity) activityContext).getCustomerID());
				// A document that has not been saved has no id, so the text "0" is passed in its
				// place.
				if (((SalesOrderApp) activityContext.getApplication()).getInvmasterid() == null)
					mIntent.putExtra("invmasterid", "0");
				else
					mIntent.putExtra("invmasterid", ((SalesOrderApp) activityContext.getApplication()).getInvmasterid());

				mIntent.putExtra("slmid", ((SalesOrderApp) activityContext.getApplication()).getSlm().getSlmid());
				mIntent.putExtra("slmtype", ((SalesOrderApp) activityContext.getApplication()).getSlm().getSlmType());
				startActivity(mIntent);
			} else {
				Toast.makeText(activityContext.getApplicationContext(), "Not Supported", Toast.LENGTH_SHORT).show();
			}
		} catch (android.content.ActivityNotFoundException anfe) {
			Toast.makeText(activityContext.getApplicationContext(), "Not Supported", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void ScriptingPoint() {
		// Runs the BEFORE_SAVE script with this fragment as the target. The document id is sent as
		// text, so a missing id becomes the string "null".
		SalesOrderScripting scripting = new SalesOrderScripting(activityContext);
		scripting.setInvmasterID(String.valueOf(((SalesOrderApp) activityContext.getApplication()).getInvmasterid()));
		scripting.executeScript(SalesOrderScripting.ScriptingEnum.BEFORE_SAVE, this);
	}

	@Override
	public void exitLogic() {
		((SalesOrderActivity) activityContext).backButtonLogic();
	}

	@Override
	public void initCopyLogic() {
		initSalesOrderforCopyLogic();
	}

	@Override
	public void initPasteLogic() {
		initSalesOrderforPasteLogic();
	}

	@Override
	public void warnForDelete() {
		warnSalesOrderDelete();
	}

	@Override
	public void handleOtherMenuOptions(MenuItem item) {
		// Only the report and save-next ids are handled here; every other id is ignored.
		switch (item.getItemId()) {
		case R.id.Report:
			startReports();
			break;
		case R.id.savenext:
			ScriptingPoint();
			break;
		default:
			break;
		}
	}

	public void SaveDocument() {
		// A nonzero checkstock setting sends the save through the stock check first. Zero goes
		// straight to the quantity check and the confirmation.
		if (((SalesOrderApp) activityContext.getApplication()).getCheckstock() != 0) {
			// check if some items are out of stock, to prevent save
			checkWhetherSaveIsAllowed();
		} else {
			// do checks and run
			SaveDocumentChecksAndRun();
		}
	}

	private void moreItemClickLogic() {
		// Builds the labels to offer for the current mode. When one is tapped, its position is
		// mapped back to the label, which is compared case-insensitively with each resource
		// string. Example: in NEW_MODE with copying enabled, delete allowed and a copied id
		// stored, the list is submit, exit, delete, paste, and tapping position 3 runs the paste
		// logic.
		final ArrayList<String> items = new ArrayList<String>();

		if (((SalesOrderApp) activityContext.getApplication()).getCode() == BaseApp.Status.VIEW_MODE
				&& ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCopyInvoice() > 0) {
			items.add(activityContext.getString(R.string.CopyOrderBtnText));
		} else {

			items.add(activityContext.getString(R.string.SubmitBtnText));
			items.add(activityContext.getString(R.string.MenuExit));
			if (((SalesOrderActivity) activityContext).hasDelete()) {
				items.add(activityContext.getString(R.string.DeleteBtnText));
			}
			if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCopyInvoice() > 0) {
				// Copy needs a document that is already saved, so it is offered in every mode
				// except NEW_MODE. Paste is offered only in NEW_MODE and only when a copied
				// document id has been stored.
				if (((SalesOrderApp) activityContext.getApplication()).getCode() != BaseApp.Status.NEW_MODE) {
					items.add(activityContext.getString(R.string.CopyOrderBtnText));
				} else if (StringUtils.isNotEmpty(new SalesOrderDatabaseProperties(activityContext).getCopiedInvoiceID())) {
					items.add(activityContext.getString(R.string.PasteOrderBtnText));
				}
			}

		}

		// The array keeps the list order, so the index passed to onClick also indexes items.
		String[] listItems = items.toArray(new String[items.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(activityContext.getString(R.string.SalesOrderMenuPick));
		builder.setItems(listItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.dismiss();
				String selectedItem = items.get(item);
				if (StringUtils.equalsIgnoreCase(selectedItem, activityContext.getString(R.string.SubmitBtnText))) {
					ScriptingPoint();

				} else if (StringUtils.equalsIgnoreCase(selectedItem, activityContext.getString(R.string.MenuExit))) {
					((SalesOrderActivity) activityContext).backButtonLogic();
				} else if (StringUtils.equalsIgnoreCase(selectedItem, activityContext.getString(R.string.DeleteBtnText))) {
					warnSalesOrderDelete();
				} else if (StringUtils.equalsIgnoreCase(selectedItem, activityContext.getString(R.string.CopyOrderBtnText))) {
					initSalesOrderforCopyLogic();

				} else if (StringUtils.equalsIgnoreCase(selectedItem, activityContext.getString(R.string.PasteOrderBtnText))) {
					initSalesOrderforPasteLogic();
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Save task whose activityProgressDialog, errorOccured, errorMessage and masterid fields come
	 * from SaveProcess. Only the UI steps before and after the save are defined here.
	 */
	private class SaveDocumentProcess extends SaveProcess {

		public SaveDocumentProcess(Activity context, ProgressDialog progressDialog, ArrayList<HeaderListItem> listItems, SalesOrderDetailHandler handler) {
			super(context, progressDialog, listItems, handler);
		}

		@Override
		protected void onPreExecute() {
			// Shows a saving dialog and does not call super.onPreExecute.
			activityProgressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle), getString(R.string.SalesOrderActivitySavingDocument));
		}

		@Override
		protected void onPostExecute(JSONArray response) {
			try {
				// Any exception from dismissing is only printed, so the result is still handled.
				activityProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response, or the error flag set by SaveProcess, shows the not-saved message
			// followed by that process's error text.
			if (response == null || errorOccured) {
				showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentSaveDocumentNotSaved) + " " + errorMessage);
			} else {
				try {
					// The answer is an array whose first object carries success and, on failure,
					// description.
					JSONObject respnceObj = response.getJSONObject(0);
					boolean success = respnceObj.getBoolean("success");
					if (!success) {
						String result = respnceObj.getString("description");
						// A fixed leading sentence is cut from the description, so only the rest
						// of the message is shown.
						String message = result.replace("There was a problem creating the Datatable \"DataTable\".\r\n", "");
						showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentSaveDocumentNotSaved) + " " + message);
					} else {
						// When the SDT has AllowPrint 1, printing of the saved document is offered
						// before finishing; otherwise the sale ends at once.
						if (((SalesOrderApp) activityContext.getApplication()).getSDT().getAllowPrint() == 1) {
							createAndShowPrintDialog(masterid);
						} else {
							terminateSales();
						}
					}

				} catch (JSONException e) {
					showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentSaveDocumentNotSaved) + " " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// In every mode, including view mode, the customer row opens the customer card in another
		// package before the edit checks below run.
		if (((HeaderListItem) getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("cusid")) {
			HeaderListItem item = (HeaderListItem) getListAdapter().getItem(position);

			Intent mIntent = new Intent();
			mIntent.setComponent(new ComponentName("" + String.format("%1s.merchandize", "gr.mivilin"), "gr.mivilin.merchandize.CustomerIntroDetailsActivity"));

			Bundle bundle = new Bundle();
			bundle.putString("cusname", item.getDisplayValue());
			bundle.putString("cusid", ((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCusID());
			// This flag goes on the intent directly while the rest go in the bundle. putExtras
			// merges the bundle into the same extras, so the target sees all of them.
			mIntent.putExtra("HasLoadedVisit", true); // hasLoadedVisit
			bundle.putBoolean("withvisits", true); // withVisits
			bundle.putBoolean("viewMode", true); // viewWithAddVisit
			bundle.putString("requestid", ((SalesOrderApp) activityContext.getApplication()).getRequestId());
			bundle.putBoolean("fromSales", true);
			mIntent.putExtras(bundle);

			try {
				// If the intro activity does not resolve, the details activity is started without
				// a check. If that one is missing too, the exception is caught and a toast is
				// shown.
				if (isAvailable(activityContext, mIntent)) {
					startActivity(mIntent);
				} else {
					mIntent.setComponent(new ComponentName("" + String.format("%1s.merchandize", "gr.mivilin"), "gr.mivilin.merchandize.CustomerDetailsFragmentActivity"));
					startActivity(mIntent);
				}
			} catch (android.content.ActivityNotFoundException anfe) {
				Toast.makeText(activityContext.getApplicationContext(), "Not Supported", Toast.LENGTH_SHORT).show();
			}

		}

		// View mode allows no edits, so nothing happens beyond opening the customer card.
		if (((SalesOrderApp) activityContext.getApplication()).getCode() == BaseApp.Status.VIEW_MODE) {
			return;
		}

		/* Check if item is editable */
		if (((HeaderListItem) getListAdapter().getItem(position)).isEditable()) {
			final HeaderListItem item = (HeaderListItem) getListAdapter().getItem(position);

			// Changing the document type is refused while the detail handler holds any lines.
			if (item.getDatamember().equalsIgnoreCase("sdtid") && ((SalesOrderActivity) activityContext).getHandler().getItems().size() > 0) {
				showWarningMessage(activityContext.getString(R.string.SalesOrderNotChangeSDT));
				return;
			}

			// SQL items that already have options attached open the choice list at once. Otherwise
			// the options are loaded in the background, and that task opens the list when it is
			// done. Example: an sdtid item that has a stored value while the SDT is locked opens
			// nothing.
			if (item.getFieldType().equalsIgnoreCase("SQL")) {
				if (item.getShownList() != null) {
					createDialogForList(item);
				} else {
					// a locked document type keeps its current value
					if (!item.getDatamember().equalsIgnoreCase("sdtid") || item.getStoreValue() == null || !((SalesOrderApp) activityContext.getApplication()).getSdtLocked()) {
						new GetOptionsForListItemAsyncTask(item).execute();
					}
				}

			} else {
				// Items that are not of SQL type go straight to the dialog for their type.
				createDialogForList(item);
			}
		}
		super.onListItemClick(l, v, position, id);
	}

	@SuppressWarnings("deprecation")
	private void createDialogForList(final HeaderListItem listItem) {
		// Picks the editor by field type. FLOAT, INT and NVARCHAR get a text box in an alert, SQL
		// gets a single-choice list and DATE gets a date picker; any other type shows nothing.
		if (listItem.getFieldType().equalsIgnoreCase("FLOAT") || listItem.getFieldType().equalsIgnoreCase("INT") || listItem.getFieldType().equalsIgnoreCase("NVARCHAR")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

			LayoutInflater inflater = activityContext.getLayoutInflater();
			final View layout = inflater.inflate(R.layout.salesorder_header_alert_edit_listitems, null);

			alert.setView(layout);
			alert.setCancelable(true);

			final EditText editText = ((EditText) layout.findViewById(R.id.SalesOrderHeaderAlertDialogEditText));

			alert.setTitle(listItem.getTitle());
			// Numeric fields start from the stored value and select all their text on tap, so
			// typing replaces it. FLOAT also allows a decimal point.
			if (listItem.getFieldType().equalsIgnoreCase("FLOAT")) {
				editText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						editText.selectAll();
					}
				});

				editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
				editText.setText(listItem.getStoreValue());

			} else if (listItem.getFieldType().equalsIgnoreCase("INT")) {
				editText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						editText.selectAll();
					}
				});
				editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
				editText.setText(listItem.getStoreValue());
			} else {
				// Free text starts from the display value, is limited to 200 characters and moves
				// the cursor to the end when it gets focus. For the comment item, the box
				// therefore starts with the single space that its display value holds.
				editText.setLines(5);

				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean hasFocus) {
						if (hasFocus) {

							try {
								editText.setSelection(editText.getText().length(), editText.getText().length());
							} catch (Exception ex) {
								showInformativeMessage(ex.getMessage());
							}
						}

					}
				});

				InputFilter[] filterArray = new InputFilter[1];
				filterArray[0] = new InputFilter.LengthFilter(200);
				editText.setFilters(filterArray);
				editText.setText(listItem.getDisplayValue());
			}

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = editText.getText().toString();

					// Both discount percentages are normalised before parsing: "" or "." becomes
					// "0", "12." becomes "12" and ".5" becomes "0.5". A value above 100, such as
					// "150", shows a message and the item keeps its old value; "100" is accepted.
					if ((listItem.getDatamember().equalsIgnoreCase("tdotraderdiscpcnt") || listItem.getDatamember().equalsIgnoreCase("tdopaymentdiscpcnt"))) {
						if (value.equalsIgnoreCase("") || value.equalsIgnoreCase(".")) {
							value = "0";
						} else if (value.endsWith(".")) {
							value = value.substring(0, value.length() - 1);
						} else if (value.startsWith(".")) {
							value = "0" + value;
						}
						if (Float.parseFloat(value) > 100) {
							showInformativeMessage(getString(R.string.SalesOrderNoValidPercent));
							return;
						}
					}

					// Display and store receive the same text, so an emptied text field stores ""
					// rather than null. CheckBeforeSave uses isBlank, so it still treats that
					// value as missing.
					listItem.setDisplayValue(value);
					listItem.setStoreValue(value);

					((SalesOrderHeaderMergeAdapter) getListAdapter()).notifyDataSetChanged();
					// Only the two discount items push their value into the application, the app
					// holder and every detail line, followed by a recalculation.
					if ((listItem.getDatamember().equalsIgnoreCase("tdotraderdiscpcnt") || listItem.getDatamember().equalsIgnoreCase("tdopaymentdiscpcnt"))) {
						updateAppDiscountValues(listItem.getDatamember(), listItem.getStoreValue());
					}

					dialog.dismiss();
					// updateExtraFields reacts only to the sdtid and cpmid data members and
					// ignores all others.
					listXML.setHasChanges(true);

					updateExtraFields(listItem);
				}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			alert.show();
		} else if (listItem.getFieldType().equalsIgnoreCase("SQL")) {
			// The shown values are copied in order, so the tapped index selects the matching
			// stored value from the same list. Example: tapping entry 2 sets the display to shown
			// value 2 and the store to stored value 2.
			ListItemResponceValues shownValues = listItem.getShownList();
			int listSize = shownValues.size();

			String[] list = new String[listSize];

			for (int i = 0; i < listSize; i++) {
				list[i] = shownValues.getShownValue(i);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
			builder.setTitle(String.format(getString(R.string.SalesOrderHeaderSelectOptionFromList), listItem.getTitle()));
			builder.setItems(list, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int value) {
					listItem.setDisplayValue(listItem.getShownList().getShownValue(value));
					listItem.setStoreValue(listItem.getShownList().getStoredValue(value));

					((SalesOrderHeaderMergeAdapter) getListAdapter()).notifyDataSetChanged();
					dialog.dismiss();
					listXML.setHasChanges(true);

					updateExtraFields(listItem);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else if (listItem.getFieldType().equalsIgnoreCase("DATE")) {

			// The picker opens on the date in the display value, read with the configured format.
			// If that text cannot be parsed, the picker is not shown at all.
			SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);
			SimpleDateFormat sdf = new SimpleDateFormat(dbProperties.getDateFormat());

			Date date = null;
			try {
				date = sdf.parse(listItem.getDisplayValue());
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			new DatePickerDialog(activityContext, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker arg0, int year, int month, int day) {

					// The picker's month is zero-based, as GregorianCalendar expects, so it is
					// passed straight through. The display uses the configured format, while the
					// stored value is always yyyy-MM-dd.
					Calendar cal = new GregorianCalendar(year, month, day);

					SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);
					SimpleDateFormat sdf = new SimpleDateFormat(dbProperties.getDateFormat());
					sdf.setTimeZone(TimeZone.getDefault());
					String dateStr = sdf.format(cal.getTime());

					SalesOrderHeaderMergeAdapter adapter = (SalesOrderHeaderMergeAdapter) getListAdapter();
					listItem.setDisplayValue(dateStr);

					sdf = new SimpleDateFormat("yyyy-MM-dd");
					sdf.setTimeZone(TimeZone.getDefault());
					dateStr = sdf.format(cal.getTime());
					listItem.setStoreValue(dateStr);
					adapter.notifyDataSetChanged();
					listXML.setHasChanges(true);

					// The working-date check only warns, because the chosen date has already been
					// stored.
					if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCheckForWorkingDate() == 1 && !CalendarUtils.isAvailableWorkingDate(cal))
						showWarningMessage(activityContext.getString(R.string.SalesOrderHeaderDateNotAWorkingDate));
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();

		}
	}

	/**
	 * Asks the user to confirm the save. On yes it re-checks the mandatory fields. Only when none
	 * are missing does it mark the save as final in both the application and the holder, clear the
	 * draft flag and start SaveDocumentProcess with the current header items and the detail
	 * handler.
	 */
	private void createDialogForExitingWithoutSaving() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setMessage(activityContext.getString(R.string.SalesOrderDocumentSave)).setCancelable(true).setPositiveButton(activityContext.getString(R.string.SalesOrderDetailsRemoveProductYes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				String missingMandatoryList = CheckBeforeSave();
				if (StringUtils.isNotBlank(missingMandatoryList)) {
					showInformativeMessage(activityContext.getString(R.string.SalesOrderHeaderNotCompletedMandatory) + missingMandatoryList);
				} else {
					((SalesOrderApp) activityContext.getApplication()).setFinalSave(true);
					AppHolderUtilities.checkApplicationHolder(activityContext).setFinalSave(true);
					((SalesOrderApp) activityContext.getApplication()).setASDraft(0);
					new SaveDocumentProcess(activityContext, progressDialog, listXML.getListItems(), ((SalesOrderActivity) activityContext).getHandler()).execute();
				}
			}
		}).setNegativeButton(activityContext.getString(R.string.SalesOrderCancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns the titles of all mandatory items whose stored value is blank, joined by ", ".
	 * Example: missing items titled A and B give "A, B, ", which is trimmed to "A, B"; when
	 * nothing is missing the result is "".
	 */
	private String CheckBeforeSave() {
		String mandatoryEmptyList = "";
		ArrayList<HeaderListItem> itemsList = listXML.getListItems();
		for (int i = 0; i < itemsList.size(); i++) {
			if ((itemsList.get(i)).isMandatory() && StringUtils.isBlank((itemsList.get(i)).getStoreValue())) {
				mandatoryEmptyList = mandatoryEmptyList + (itemsList.get(i)).getTitle() + ", ";
			}
		}

		// Only lengths above 2 are trimmed, so a single missing item with an empty title leaves ",
		// " as the result.
		if (mandatoryEmptyList.length() > 2)
			mandatoryEmptyList = mandatoryEmptyList.substring(0, mandatoryEmptyList.length() - 2);

		return mandatoryEmptyList;
	}

	private void SaveDocumentChecksAndRun() {
		// With CheckQuantitiesOnSave set to 1, the confirmation is shown only when the header sum
		// of quantity A or of customer stock quantity is above zero. Otherwise the no-lines
		// message is shown and nothing is saved. Any other setting goes straight to the
		// confirmation.
		if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCheckQuantitiesOnSave() == 1) {
			if (((SalesOrderApp) activityContext.getApplication()).getOrderHeaderObj().getSumQtyA() > 0 || ((SalesOrderApp) activityContext.getApplication()).getOrderHeaderObj().getSumCusStockQty() > 0) {
				createDialogForExitingWithoutSaving();
			} else {
				showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentSaveNoLinesToSave));
			}
		} else {
			createDialogForExitingWithoutSaving();
		}

	}

	/**
	 * Parses the stored text with Float.valueOf. tdotraderdiscpcnt goes to the customer discount
	 * and tdopaymentdiscpcnt to the payment discount, each written to the application, to the app
	 * holder (saved at once) and to every detail line. The recalculation and the refresh of totals
	 * run for any data member. A parse failure or any other exception is only shown as a message.
	 */
	public void updateAppDiscountValues(String dataMember, String storeValue) {
		try {
			if (dataMember.equalsIgnoreCase("tdotraderdiscpcnt")) {
				((SalesOrderApp) activityContext.getApplication()).getCustomerObject().setCusDiscount(Float.valueOf(storeValue));
				SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
				appHolder.getCusobj().setCusDiscount(Float.valueOf(storeValue));
				AppHolderUtilities.saveAppHolder(activityContext, appHolder);
				UpdateLinesWithHeaderDiscount("tdotraderdiscpcnt", Float.valueOf(storeValue));
			}

			if (dataMember.equalsIgnoreCase("tdopaymentdiscpcnt")) {
				((SalesOrderApp) activityContext.getApplication()).setCPMDiscountPcnt(Float.valueOf(storeValue));
				SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
				appHolder.setCmpdiscountpcnt(Float.valueOf(storeValue));
				AppHolderUtilities.saveAppHolder(activityContext, appHolder);
				UpdateLinesWithHeaderDiscount("tdopaymentdiscpcnt", Float.valueOf(storeValue));
			}

			CalculateDetailValues.CalculateNetAndSumValues(activityContext, ((SalesOrderActivity) activityContext).getHandler().getItems(), false, false, null);

			((SalesOrderActivity) activityContext).updateAllValues();

		} catch (Exception e) {
			showInformativeMessage(e.getMessage());
		}
	}

	/**
	 * Public path for header changes made outside the edit dialogs. It runs the same discount and
	 * extra-field updates but leaves the change flag as it is.
	 */
	public void updateValuesFromChangesInHeader(HeaderListItem headerListItem) {
		if (headerListItem.getDatamember().equalsIgnoreCase("tdotraderdiscpcnt") || headerListItem.getDatamember().equalsIgnoreCase("tdopaymentdiscpcnt")) {
			updateAppDiscountValues(headerListItem.getDatamember(), headerListItem.getStoreValue());
		}

		updateExtraFields(headerListItem);
	}

	/**
	 * Overwrites the customer or payment discount on every detail line; other data members change
	 * nothing. Totals are not recalculated here; the callers do that afterwards.
	 */
	public void UpdateLinesWithHeaderDiscount(String dataMember, float discVal) {
		ArrayList<SalesOrderProductItem> items = ((SalesOrderActivity) activityContext).getHandler().getItems();
		for (int i = 0; i < items.size(); i++) {
			if (dataMember.equalsIgnoreCase("tdotraderdiscpcnt")) {
				items.get(i).setCustomerDiscount(discVal);
			} else if (dataMember.equalsIgnoreCase("tdopaymentdiscpcnt")) {
				items.get(i).setPaymentDiscount(discVal);
			}
		}

	}

	/**
	 * A new document type reloads the SDT data for the salesman's vehicle, and a new payment type
	 * reloads its discount. The stored value must be integer text, since Integer.parseInt throws
	 * on null or on other text.
	 */
	private void updateExtraFields(HeaderListItem headerListItem) {
		if (headerListItem.getDatamember().equalsIgnoreCase("sdtid")) {

			Integer vehicleid = ((SalesOrderApp) activityContext.getApplication()).getSlm().getSLMVehicleid();

			Integer sdtid = Integer.parseInt(headerListItem.getStoreValue());

			new SDTUpdateSDTDataAsyncTask(headerListItem).execute(sdtid, vehicleid);
		} else if (headerListItem.getDatamember().equalsIgnoreCase("cpmid")) {
			Integer cpmid = Integer.parseInt(headerListItem.getStoreValue());

			new CPMUpdateCPMDiscountAsyncTask().execute(cpmid);
		}
	}

	/**
	 * A senid that is present and is not the text "null" means the numbering row exists but holds
	 * a wrong number; otherwise the row is missing. The series id, code and highest invoice number
	 * are read in both cases. A missing key makes the JSON getters throw, and the callers catch
	 * that.
	 */
	private SENInvalidEntry setSENToFixObject(JSONObject response) throws Exception {
		SENInvalidEntry result = new SENInvalidEntry();

		if (!response.isNull("senid") && !response.getString("senid").equalsIgnoreCase("null")) {
			result.setSenID(response.getInt("senid"));
			result.setInvalidType(SENInvalidRowType.WrongNumber);
			result.setSenNumber(response.getInt("maxsennumber"));
		} else {
			result.setInvalidType(SENInvalidRowType.NotExist);
		}

		result.setDosID(response.getInt("masterdosid"));
		result.setDosCode(response.getString("doscode"));
		result.setMaxInvNumber(response.getInt("maxinvnumber"));

		return result;
	}

	/**
	 * Writes the Logged form of the numbering message to the device log, together with the
	 * salesman id.
	 */
	public void UpdatetblPDALog(SENInvalidEntry currInvalidEntry) {
		String messageToLog = WrongDocumentNumberingString(currInvalidEntry, SENInvalidRowMessageType.Logged);
		DatabaseFunctions.InsertIntotblPDALogCheckDocumentNumber(messageToLog, ((SalesOrderApp) activityContext.getApplication()).getSlmid(), activityContext);
	}

	/**
	 * Builds one of three texts. Logged gives the series code, the local number and the higher
	 * existing number; NotFixed adds the continuation note to that; Fixed gives only the general
	 * note; any other type returns "". Example for Logged with code X, local 10 and existing 12:
	 * "Problem in creating document with series code X. Local numbering is 10 but a document with
	 * numbering 12 exists. ".
	 */
	public String WrongDocumentNumberingString(SENInvalidEntry currInvalidEntry, SENInvalidRowMessageType messageType) {
		StringBuilder messageToLogBuilder = new StringBuilder();
		if (messageType == SENInvalidRowMessageType.Logged) {
			messageToLogBuilder.append("Problem in creating document with series code ");
			messageToLogBuilder.append(currInvalidEntry.getDosCode());
			messageToLogBuilder.append(". ");
			messageToLogBuilder.append("Local numbering is ");
			messageToLogBuilder.append(currInvalidEntry.getSenNumber());
			messageToLogBuilder.append(" but a document with numbering ");
			messageToLogBuilder.append(currInvalidEntry.getMaxInvNumber());
			messageToLogBuilder.append(" exists. ");

		} else if (messageType == SENInvalidRowMessageType.Fixed) {
			messageToLogBuilder.append("A problem occurred with document numbering. The number will be taken from orders history ");
			messageToLogBuilder.append("and the document will be continued. Please inform technical support about the problem");

		} else if (messageType == SENInvalidRowMessageType.NotFixed) {
			messageToLogBuilder.append("A problem occurred in creating document with series code ");
			messageToLogBuilder.append(currInvalidEntry.getDosCode());
			messageToLogBuilder.append(". ");
			messageToLogBuilder.append("Local numbering is ");
			messageToLogBuilder.append(currInvalidEntry.getSenNumber());
			messageToLogBuilder.append(" but a document with numbering ");
			messageToLogBuilder.append(currInvalidEntry.getMaxInvNumber());
			messageToLogBuilder.append(" exists. ");

			messageToLogBuilder.append("The number will be taken from orders history ");
			messageToLogBuilder.append("and the document will be continued. Please inform technical support about the problem");
		}

		return messageToLogBuilder.toString();
	}

	/**
	 * A wrong number is updated to the highest invoice number, and a missing row is inserted with
	 * it. Any other type leaves the response null and fails. Returns true only when the server
	 * reports success, after which a log entry records the fix; every failure shows a message and
	 * returns false.
	 */
	public boolean FixDocNumbering(SENInvalidEntry currInvalidEntry) {
		JSONArray responceArray = null;

		if (currInvalidEntry.getInvalidType() == SENInvalidRowType.WrongNumber) {
			responceArray = DatabaseFunctions.UpdateSENNumbering(currInvalidEntry.getDosID(), currInvalidEntry.getMaxInvNumber(), activityContext);
		} else if (currInvalidEntry.getInvalidType() == SENInvalidRowType.NotExist) {
			responceArray = DatabaseFunctions.InsertIntoSEN(currInvalidEntry.getDosID(), currInvalidEntry.getMaxInvNumber(), activityContext);
		}

		if (responceArray == null) {
			showInformativeMessage(activityContext.getString(R.string.SalesOrderProblemDocumentNumbering) + activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
			return false;
		}

		try {
			JSONObject jsonObj = responceArray.getJSONObject(0);

			boolean operationSucceded = jsonObj.getBoolean("success");

			if (!operationSucceded) {
				showInformativeMessage(activityContext.getString(R.string.SalesOrderProblemDocumentNumbering) + jsonObj.getString("description"));
				return false;
			}
		} catch (JSONException e) {
			showInformativeMessage(activityContext.getString(R.string.SalesOrderProblemDocumentNumbering) + e.getMessage());
			return false;
		}

		// A null series id is logged as the text "null".
		DatabaseFunctions.InsertIntotblPDALog("Fixed document numbering for dosid=" + (currInvalidEntry.getDosID() == null ? "null" : currInvalidEntry.getDosID()) + ". Last used number=" + currInvalidEntry.getMaxInvNumber()
				, ((SalesOrderApp) activityContext.getApplication()).getSlmid(), activityContext);
		return true;
	}

	/**
	 * Default request date: the date that CalendarUtils.getNextAvailableWorkingDate gives for
	 * today and daysForDelivery. It is shown in the configured format, stored as yyyy-MM-dd and
	 * required.
	 */
	private HeaderListItem getDateListItem() throws Exception {
		HeaderListItem item = new HeaderListItem();
		item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewDate));

		SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);
		SimpleDateFormat sdf = new SimpleDateFormat(dbProperties.getDateFormat());
		sdf.setTimeZone(TimeZone.getDefault());

		int daysForDelivery = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getDaysForDelivery();

		Date dateToShow = CalendarUtils.getNextAvailableWorkingDate(Calendar.getInstance(), daysForDelivery);
		item.setDisplayValue(sdf.format(dateToShow));

		item.setFieldType("DATE");
		item.setEditable(true);
		item.setDatamember("docrequestdate");

		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getDefault());
		item.setStoreValue(sdf.format(dateToShow));
		item.setMandatory(1);
		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));

		return item;
	}

	/**
	 * The customer's discount is formatted with the discount pattern and its decimal separator is
	 * fixed. That same text is both shown and stored, and the stored text is later read by
	 * Float.valueOf in updateAppDiscountValues.
	 */
	private HeaderListItem getCusDiscountListItem() throws Exception {
		HeaderListItem item = new HeaderListItem();
		item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewCusDiscount) + "%");

		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));

		StringBuilder strBuilder = FormatFunctions.FormatDecimal(((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCusDiscount(), Globals.DiscDecimalFormat);
		strBuilder = FormatFunctions.FixDecimalSeparator(strBuilder);
		item.setDisplayValue(strBuilder.toString());

		item.setDatamember("tdotraderdiscpcnt");
		item.setEditable(true);
		item.setMandatory(1);

		item.setFieldType("FLOAT");
		item.setStoreValue(strBuilder.toString());
		return item;
	}

	/**
	 * Starts from the payment discount the application already holds and, unlike the customer
	 * discount, sets no mandatory flag.
	 */
	private HeaderListItem getPaymentDiscountListItem() throws Exception {
		HeaderListItem item = new HeaderListItem();
		item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewPaymentDiscount) + "%");

		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));

		StringBuilder strBuilder = FormatFunctions.FormatDecimal(((SalesOrderApp) activityContext.getApplication()).getCPMDiscountPcnt(), Globals.DiscDecimalFormat);
		strBuilder = FormatFunctions.FixDecimalSeparator(strBuilder);
		item.setDisplayValue(strBuilder.toString());

		item.setDatamember("tdopaymentdiscpcnt");
		item.setEditable(true);
		item.setFieldType("FLOAT");
		item.setStoreValue(strBuilder.toString());
		return item;
	}

	/**
	 * Starts with a single space as its display value and null as its stored value, so
	 * CheckBeforeSave sees it as blank until text is entered.
	 */
	private HeaderListItem getCommentsListItem() throws Exception {
		HeaderListItem item = new HeaderListItem();
		item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewComments));
		item.setDisplayValue(" ");
		item.setEditable(true);
		item.setFieldType("NVARCHAR");

		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		item.setStoreValue(null);

		item.setDatamember("doccomment");
		return item;
	}

	/**
	 * Runs on the background thread of the loading task, so the progress text is changed through
	 * runOnUiThread. It looks up the customer's default payment type id and hands the result to
	 * the parser.
	 */
	private HeaderListItem getCPMListItem() throws Exception {
		activityContext.runOnUiThread(new ChangeProgressDialogMessageInUIThread(activityContext, progressDialog, activityContext.getString(R.string.SalesOrderGettingDefaultCPM), new SalesOrderDatabaseProperties(activityContext)));

		Integer ID = ((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCPMID();

		JSONArray responceArray = DatabaseFunctions.getCPMDetailsByID(activityContext, ID);
		return parseResponceFromCPM(responceArray);
	}

	/**
	 * Starts from the empty payment-type item, so an empty result still gives a selectable item
	 * with no value. A null or failed response throws and aborts the whole header load. With a
	 * row, the display is "title - code " (title T and code C give "T - C ") and the stored value
	 * is cpmid. The row's discount percentage goes to the application, the holder and the
	 * payment-discount item.
	 */
	private HeaderListItem parseResponceFromCPM(JSONArray responceArray) throws Exception {
		HeaderListItem item = getEmptyCPMListItem();

		if (responceArray == null)
			throw new Exception(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));

		JSONObject jsonObj = responceArray.getJSONObject(0);

		boolean success = jsonObj.getBoolean("success");

		if (!success) {
			throw new Exception(jsonObj.getString("description"));
		} else {
			JSONArray dataArray = jsonObj.getJSONArray("data");
			if (dataArray == null) {
				throw new Exception(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
			} else if (dataArray.length() > 0) {
				JSONObject data = dataArray.getJSONObject(0);

				String itemShown = "";
				if (!data.isNull("cpmtitle")) {
					itemShown = itemShown + data.getString("cpmtitle") + " - ";
				}
				if (!data.isNull("cpmcode")) {
					itemShown = itemShown + data.getString("cpmcode") + " ";
				}

				item.setDisplayValue(itemShown);
				item.setStoreValue(data.getString("cpmid"));

				((SalesOrderApp) activityContext.getApplication()).setCPMDiscountPcnt(Float.parseFloat(data.getString("cpmdiscountpcnt")));

				SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
				appHolder.setCmpdiscountpcnt(Float.parseFloat(data.getString("cpmdiscountpcnt")));
				AppHolderUtilities.saveAppHolder(activityContext, appHolder);
				for (int i = 0; i < headerListItems.size(); i++) {
					if (StringUtils.isNotBlank(headerListItems.get(i).getDatamember()) && headerListItems.get(i).getDatamember().equalsIgnoreCase("tdopaymentdiscpcnt")) {
						headerListItems.get(i).setDisplayValue(data.getString("cpmdiscountpcnt"));
						headerListItems.get(i).setStoreValue(data.getString("cpmdiscountpcnt"));
						break;
					}
				}
			}
		}
		return item;
	}

	private HeaderListItem getEmptyCPMListItem() throws Exception {
		HeaderListItem item = new HeaderListItem();

		item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewPaymentType));
		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		item.setEditable(true);
		item.setDatamember("cpmid");
		item.setMandatory(1);

		item.setFieldType("SQL");
		// Mode 1 joins text with + and other modes with ||, the string-concatenation operators of
		// two SQL dialects. The query must name its columns storevalue and displayvalue, because
		// GetOptionsForListItemAsyncTask reads those names.
		if (new SalesOrderDatabaseProperties(activityContext).getOfflineOnlineMode() == 1) {
			item.setSql("SELECT cpmid as storevalue, cpmtitle+' - '+cpmcode as displayvalue FROM CPM");
		} else {
			item.setSql("SELECT cpmid as storevalue, cpmtitle||' - '||cpmcode as displayvalue FROM CPM");
		}

		return item;
	}

	/**
	 * Looks up the customer's payment method. As with the payment type, an empty result leaves the
	 * item empty (display " ", stored null), and this item is not mandatory.
	 */
	private HeaderListItem getTPMType() throws Exception {
		activityContext.runOnUiThread(new ChangeProgressDialogMessageInUIThread(activityContext, progressDialog, activityContext.getString(R.string.SalesOrderGettingDefaultTPM2), new SalesOrderDatabaseProperties(activityContext)));

		String cusid = ((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCusID();

		JSONArray responceArray = DatabaseFunctions.getTPMFromCus(activityContext, cusid);
		return parseResponceFromTPM(responceArray);
	}

	private HeaderListItem parseResponceFromTPM(JSONArray responceArray) throws Exception {

		HeaderListItem item = getEmptyTPMListItem();

		if (responceArray == null)
			throw new Exception(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));

		JSONObject jsonObj = responceArray.getJSONObject(0);
		boolean success = jsonObj.getBoolean("success");

		if (!success) {
			throw new Exception(jsonObj.getString("description"));
		} else {
			JSONArray dataArray = jsonObj.getJSONArray("data");
			if (dataArray == null) {
				throw new Exception(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
			} else if (dataArray.length() != 0) {
				JSONObject data = dataArray.getJSONObject(0);
				item.setDisplayValue(data.getString("tpmdescr"));
				item.setStoreValue(data.getString("tpmid"));
			}
		}

		return item;
	}

	private HeaderListItem getEmptyTPMListItem() throws Exception {
		HeaderListItem item = new HeaderListItem();
		item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewPaymentMethods));
		item.setDisplayValue(" ");
		item.setStoreValue(null);
		item.setFieldType("SQL");
		item.setMandatory(0);
		item.setDatamember("tpmid");
		item.setEditable(true);
		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		item.setSql("select tpmid as storevalue, tpmdescr as displayvalue from tpm");
		return item;
	}

	/**
	 * Hidden, non-editable item that carries the block flag with a stored value of "0".
	 */
	private HeaderListItem getBlockOrderInfo() {
		HeaderListItem item = new HeaderListItem();
		item.setTitle("");
		item.setEditable(false);
		item.setFieldType("INT");
		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		item.setStoreValue("0");
		item.setDatamember("blockorder");
		item.setVisible(false);

		return item;
	}

	/**
	 * Reads the customer's destination address by its address id. The progress text is updated on
	 * the UI thread because this runs in the background part of the loading task.
	 */
	private HeaderListItem getADRForCus() throws Exception {

		activityContext.runOnUiThread(new ChangeProgressDialogMessageInUIThread(activityContext, progressDialog, activityContext.getString(R.string.SalesOrderGettingDefaultAddressForCustomer), new SalesOrderDatabaseProperties(activityContext)));
		Integer adrid = ((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCusAdrIDDest();

		JSONArray responceArray = DatabaseFunctions.getADRForCus(activityContext, adrid);
		return parseResponceFromAdr(responceArray);

	}

	/**
	 * Unlike payment type and method, a missing address is an error: an empty result throws and
	 * the header load fails. The display joins street, number and district, each followed by a
	 * space and each skipped when null. The option query keeps a $CUSID$ placeholder, which
	 * GetOptionsForListItemAsyncTask replaces with the customer id.
	 */
	private HeaderListItem parseResponceFromAdr(JSONArray responceArray) throws Exception {
		HeaderListItem item = new HeaderListItem();

		if (responceArray == null)
			throw new Exception(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));

		JSONObject jsonObj = responceArray.getJSONObject(0);

		boolean success = jsonObj.getBoolean("success");

		if (!success) {
			throw new Exception(jsonObj.getString("description"));
		} else {
			JSONArray dataArray = jsonObj.getJSONArray("data");
			if (dataArray == null) {
				throw new Exception(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
			} else if (dataArray.length() == 0) {
				throw new Exception(activityContext.getString(R.string.SalesOrderHeaderNoValidAddressesForTheCustomer));
			} else {
				JSONObject data = dataArray.getJSONObject(0);

				item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewCustomerAddress));

				String itemShown = "";
				if (!data.isNull("adrstreet"))
					itemShown = itemShown + data.getString("adrstreet") + " ";
				if (!data.isNull("adrnumber"))
					itemShown = itemShown + data.getString("adrnumber") + " ";
				if (!data.isNull("adrdistrict"))
					itemShown = itemShown + data.getString("adrdistrict") + " ";

				item.setDisplayValue(itemShown);

				item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
				item.setStoreValue(data.getString("adrid"));
				item.setEditable(true);
				item.setDatamember("adridproorismou");
				item.setMandatory(1);
				item.setFieldType("SQL");
				if (new SalesOrderDatabaseProperties(activityContext).getOfflineOnlineMode() == 1) {
					item.setSql("SELECT adrid AS storevalue, CASE WHEN adrstreet IS NULL THEN '' ELSE adrstreet END + ' ' +  CASE WHEN adrnumber IS NULL THEN '' ELSE adrnumber END + ' ' +  CASE WHEN adrdistrict IS NULL THEN '' ELSE adrdistrict END AS displayvalue from adr inner join lee on lee.leeid=adr.leeid inner join cus on cus.leeid=lee.leeid where cus.cusid=$CUSID$");
				} else {
					item.setSql("SELECT adrid AS storevalue, CASE WHEN adrstreet IS NULL THEN '' ELSE adrstreet END || ' ' ||  CASE WHEN adrnumber IS NULL THEN '' ELSE adrnumber END || ' ' ||  CASE WHEN adrdistrict IS NULL THEN '' ELSE adrdistrict END AS displayvalue from adr inner join lee on lee.leeid=adr.leeid inner join cus on cus.leeid=lee.leeid where cus.cusid=$CUSID$");
				}
			}
		}

		return item;
	}

	/**
	 * Loads the application's current document type for the salesman's vehicle. When
	 * CheckDocNumber is positive it also checks the numbering; a check that fails to run yields
	 * null and so counts as no numbering problem.
	 */
	private HeaderListItem getSDTListItem() throws Exception {
		activityContext.runOnUiThread(new ChangeProgressDialogMessageInUIThread(activityContext, progressDialog, activityContext.getString(R.string.SalesOrderGettingDefaultSDT), new SalesOrderDatabaseProperties(activityContext)));
		JSONArray responceArray;
		Integer ID = ((SalesOrderApp) activityContext.getApplication()).getSDT().getSdtid();

		responceArray = DatabaseFunctions.getSDTDetailsByID(activityContext, ID, ((SalesOrderApp) activityContext.getApplication()).getSlm().getSLMVehicleid());
		SENInvalidEntry currInvalidEntry = null;

		int checkDocNumber = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCheckDocNumber();

		if (checkDocNumber > 0)
			currInvalidEntry = parseSDTListCheckResult(DatabaseFunctions.getCheckDocNumbersInSEN(activityContext, ID));

		return parseResponceFromSDT(responceArray, currInvalidEntry);
	}

	/**
	 * With a row and no numbering problem, the item shows "description - code ", stores sdtid and
	 * sets the SDT. With a problem, setting 1 logs it, clears the item and the SDT and warns.
	 * Setting 2 tries FixDocNumbering: on success it keeps the SDT with its last number raised to
	 * the highest invoice number, and on failure it clears both. Any other positive setting only
	 * logs, leaving the item empty, and an empty data array also leaves the item empty.
	 */
	private HeaderListItem parseResponceFromSDT(JSONArray responceArray, SENInvalidEntry currInvalidEntry) throws Exception {

		HeaderListItem item = getEmptySDTListItem();

		if (responceArray == null)
			throw new Exception(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));

		JSONObject jsonObj = responceArray.getJSONObject(0);

		boolean success = jsonObj.getBoolean("success");

		if (!success) {
			throw new Exception(jsonObj.getString("description"));
		} else {
			JSONArray dataArray = jsonObj.getJSONArray("data");
			if (dataArray == null) {
				throw new Exception(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
			} else if (dataArray.length() > 0) {

				JSONObject data = dataArray.getJSONObject(0);

				String itemShown = "";
				if (!data.isNull("sdtdescription")) {
					itemShown = itemShown + data.getString("sdtdescription") + " - ";
				}
				if (!data.isNull("sdtcode")) {
					itemShown = itemShown + data.getString("sdtcode") + " ";
				}

				int checkDocNumber = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCheckDocNumber();
				if (checkDocNumber > 0 && currInvalidEntry != null) {
					UpdatetblPDALog(currInvalidEntry);
					if (checkDocNumber == 1) {
						item.setDisplayValue(null);
						item.setStoreValue(null);
						((SalesOrderApp) activityContext.getApplication()).setSDT(null);
						SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
						appHolder.setSDT(null);
						AppHolderUtilities.saveAppHolder(activityContext, appHolder);
						showWarningMessage(WrongDocumentNumberingString(currInvalidEntry, SENInvalidRowMessageType.NotFixed));
					} else if (checkDocNumber == 2) {
						if (FixDocNumbering(currInvalidEntry)) {
							item.setDisplayValue(itemShown);
							item.setStoreValue(data.getString("sdtid"));
							// setSDTObject puts a new SDT object in place, so the last document
							// number is set only after it, on that new object.
							setSDTObject(data);
							((SalesOrderApp) activityContext.getApplication()).getSDT().setLastDocNumber(currInvalidEntry.getMaxInvNumber());
							showWarningMessage(WrongDocumentNumberingString(currInvalidEntry, SENInvalidRowMessageType.Fixed));
						} else {
							item.setDisplayValue(null);
							item.setStoreValue(null);
							// During the first load no adapter has been set yet, so it is notified
							// only when one is present.
							if (getListAdapter() != null)
								((SalesOrderHeaderMergeAdapter) getListAdapter()).notifyDataSetChanged();
							SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
							((SalesOrderApp) activityContext.getApplication()).setSDT(null);
							appHolder.setSDT(null);
							AppHolderUtilities.saveAppHolder(activityContext, appHolder);
						}
					}
				} else {
					item.setDisplayValue(itemShown);
					item.setStoreValue(data.getString("sdtid"));
					setSDTObject(data);
				}
			}

		}

		return item;
	}

	/**
	 * Builds the empty document-type item. Its option query lists the types that STS links to a
	 * series for the salesman's vehicle and that have sdtupdqty=0 and sdtupdvalue=0. The two
	 * branches differ only in the concatenation operator.
	 */
	private HeaderListItem getEmptySDTListItem() {
		HeaderListItem item = new HeaderListItem();
		item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewSDTType));
		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		item.setEditable(true);
		item.setDatamember("sdtid");
		item.setMandatory(1);
		item.setFieldType("SQL");

		SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);

		StringBuilder sqlstr = new StringBuilder();
		DbHelper dbHelper = new LocalDbManager(activityContext, ((SalesOrderApp) activityContext.getApplicationContext()).getSlmid(), dbProperties).getDbHelper();
		DBFieldsLRUCache dbfielscache = ((SalesOrderApp) activityContext.getApplicationContext()).getDBFieldsLRUCache();

		if (dbProperties.getOfflineOnlineMode() == 1) {
			sqlstr.append("SELECT SDT.sdtid AS storevalue, sdtdescription + ' - ' + sdtcode AS displayvalue FROM SDT INNER JOIN STS ON SDT.sdtid = STS.sdtid INNER JOIN DOS ON STS.dosid = DOS.dosid WHERE sdtupdqty=0 AND sdtupdvalue=0 AND STS.vehicleid =");
			// Without a vehicle the text null is appended, and since an equality test with NULL is
			// never true in SQL, the list then has no rows. This line reads getActivity() rather
			// than activityContext, so the fragment must be attached when it runs.
			sqlstr.append(((SalesOrderApp) this.getActivity().getApplication()).getSlm().getSLMVehicleid() != null ? ((SalesOrderApp) this.getActivity().getApplication()).getSlm().getSLMVehicleid() : "null");
			sqlstr.append(" ");

			// The ids in tblAkirotika.cancelID are excluded only when that column exists, which is
			// checked through the cached field lookup.
			if (SqlUtilities.FieldExists(activityContext, dbHelper, "tblAkirotika", "cancelID", "0", "0", "0", "0", dbfielscache)) {
				sqlstr.append(" AND SDT.sdtid NOT IN (SELECT cancelID FROM tblAkirotika) ");
			}

			item.setSql(sqlstr.toString());
		} else {
			sqlstr.append("SELECT SDT.sdtid AS storevalue, sdtdescription || ' - ' || sdtcode AS displayvalue FROM SDT INNER JOIN STS ON SDT.sdtid = STS.sdtid INNER JOIN DOS ON STS.dosid = DOS.dosid WHERE sdtupdqty=0 AND sdtupdvalue=0 AND STS.vehicleid =");
			sqlstr.append(((SalesOrderApp) this.getActivity().getApplication()).getSlm().getSLMVehicleid() != null ? ((SalesOrderApp) this.getActivity().getApplication()).getSlm().getSLMVehicleid() : "null");
			sqlstr.append(" ");

			if (SqlUtilities.FieldExists(activityContext, dbHelper, "tblAkirotika", "cancelID", "0", "0", "0", "0", dbfielscache)) {
				sqlstr.append(" AND SDT.sdtid NOT IN (SELECT cancelID FROM tblAkirotika) ");
			}

			item.setSql(sqlstr.toString());
		}
		return item;
	}

	/*-----------------------REGION FOR CHECKING IF THE NECESSARY NUMBERING IS TAKEN----------------------------*/

	private SENInvalidEntry parseSDTListCheckResult(JSONArray responceArray) {
		// Returns an entry only when the check returns a row. A null response, a failed check, a
		// null data array or any exception is logged and returns null. An empty data array means
		// the numbering is fine, and it returns null without a log entry.
		if (responceArray == null) {
			DatabaseFunctions.InsertIntotblPDALogCheckDocumentNumber("Error in checking document numbering. No results returned", ((SalesOrderApp) activityContext.getApplication()).getSlmid(), activityContext);
			return null;
		}

		try {
			JSONObject jsonObj = responceArray.getJSONObject(0);

			boolean success = jsonObj.getBoolean("success");

			if (!success) {
				DatabaseFunctions.InsertIntotblPDALogCheckDocumentNumber("Error in checking document numbering. Checking failed", ((SalesOrderApp) activityContext.getApplication()).getSlmid(), activityContext);
				return null;
			}

			JSONArray dataArray = jsonObj.getJSONArray("data");
			if (dataArray == null) {
				DatabaseFunctions.InsertIntotblPDALogCheckDocumentNumber("Error in checking document numbering. No results returned", ((SalesOrderApp) activityContext.getApplication()).getSlmid(), activityContext);
				return null;
			} else if (dataArray.length() == 0) {
				return null;
			} else {
				return parseCheckNumberOfSelectedDocument(dataArray);
			}
		} catch (Exception e) {
			DatabaseFunctions.InsertIntotblPDALogCheckDocumentNumber("Error in checking document numbering. " + e.getMessage(), ((SalesOrderApp) activityContext.getApplication()).getSlmid(), activityContext);
			return null;

		}
	}

	/**
	 * Only the first row is used. If that row cannot be read, the problem is logged and null is
	 * returned, so nothing propagates despite the throws clause.
	 */
	private SENInvalidEntry parseCheckNumberOfSelectedDocument(JSONArray dataArray) throws Exception {
		SENInvalidEntry currInvalidEntry;
		try {
			JSONObject data = dataArray.getJSONObject(0);
			currInvalidEntry = this.setSENToFixObject(data);
		} catch (Exception e) {
			DatabaseFunctions.InsertIntotblPDALogCheckDocumentNumber("Error in checking document numbering. Invalid data returned", ((SalesOrderApp) activityContext.getApplication()).getSlmid(), activityContext);
			return null;
		}

		return currInvalidEntry;
	}

	/**
	 * Gives other classes access to the header items; the result is null until loading has
	 * finished.
	 */
	public SalesOrderCreateListWithXML getListXML() {
		return listXML;
	}

	/**
	 * Loads the header in the background. doInBackground builds the default items and listXML,
	 * then runs the configured header-info query with the customer id in place of $CUSID$.
	 * onPostExecute shows the list, merging in the query rows when there are any. Two flags carry
	 * the outcome across threads: errorInBasicHeaderData for a failed default build and
	 * noParameter for a missing query.
	 */
	private class GetSalesOrderHeaderListAyncTask extends AsyncTask<Void, Void, JSONArray> {

		private boolean noParameter;
		private boolean errorInBasicHeaderData;
		private String errorMessage;

		@Override
		protected void onPreExecute() {

			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderActionBarTitle), getString(R.string.SalesOrderGetHeaderListItems));
			// noParameter is reset here and errorInBasicHeaderData at the start of doInBackground,
			// so both are fresh for each run.
			noParameter = false;
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			errorInBasicHeaderData = false;
			try {
				createBasicHeaderListItems();
				listXML = new SalesOrderCreateListWithXML(activityContext, headerListItems);
			} catch (Exception e) {
				errorInBasicHeaderData = true;
				errorMessage = e.getMessage();
				e.printStackTrace();
				return null;
			}
			SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);
			String sql = null;

			// Mode 2 takes the offline header query from the configuration; every other mode takes
			// the online one.
			if (dbProperties.getOfflineOnlineMode() == 2) {
				sql = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSqlOffGetSalesOrderHeaderInfo();

			} else {
				sql = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSqlOnGetSalesOrderHeaderInfo();
			}
			// Placeholders are replaced only in a non-empty query. A null or empty query means
			// there are no extra header fields, and the defaults are shown alone.
			if (sql != null && !sql.equalsIgnoreCase("")) {
				String[][] replacements = new String[1][2];
				replacements[0][0] = "$CUSID$";
				replacements[0][1] = String.valueOf(((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCusID());
				sql = SqlUtilities.replaceParameters(sql, replacements, dbProperties);
			}
			if (sql == null || sql.equalsIgnoreCase("")) {
				noParameter = true;
				return null;
			}

			return DatabaseFunctions.getHeaderListItems(activityContext, sql);

		}

		@Override
		protected void onPostExecute(JSONArray responceArray) {
			// The progress dialog is closed before every outcome, so fatal messages do not appear
			// behind it.
			dismissActivitysProgressDialog();
			try {
				// A failed default build is fatal. A missing query is not: the defaults are still
				// shown.
				if (errorInBasicHeaderData) {
					showFatalMessage(errorMessage);
					return;
				}
				if (noParameter) {
					populateList();
					return;
				}

				if (responceArray == null) {
					showFatalMessage(getString(R.string.ErrorRetrievingDataFromDatabase));
					return;
				}

				// The rows are merged into listXML before populateList groups and shows them.
				JSONObject jsonObj = responceArray.getJSONObject(0);
				boolean success = jsonObj.getBoolean("success");

				if (!success) {
					showFatalMessage(jsonObj.getString("description"));
				} else {
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					if (jsonArray == null) {
						showFatalMessage(getString(R.string.ErrorRetrievingDataFromDatabase));
					} else {
						parseHeaderInfo(jsonArray);
						populateList();
					}
				}
			} catch (Exception e) {
				// Any exception, including one from populateList, becomes a fatal message tagged
				// with the class and task names.
				showFatalMessage(UtilitiesCommon.getErrorFormatedMessage(activityContext, "SalesOrderHeaderFragment", "GetSalesOrderHeaderListAyncTask", e.getMessage()));

			}
		}
	}

	/**
	 * Builds the default items in a fixed order: customer, address, document type, request date,
	 * customer and payment discounts, comment, payment type, payment method, block flag. In
	 * NEW_MODE the document type, payment type and method are read from the database; other modes
	 * start those three empty, without queries. An exception from any step aborts the build.
	 */
	private void createBasicHeaderListItems() throws Exception {
		headerListItems = new ArrayList<HeaderListItem>();
		headerListItems.add(getCusNameForCus());
		headerListItems.add(getADRForCus());

		if (((SalesOrderApp) activityContext.getApplication()).getCode() == BaseApp.Status.NEW_MODE) {
			// A document type that is not set gives the empty item, without a query.
			if (((SalesOrderApp) activityContext.getApplication()).getSDT().getSdtid() == null)
				headerListItems.add(getEmptySDTListItem());
			else {
				HeaderListItem headerListItemTemp = getSDTListItem();
				if (headerListItemTemp != null)
					headerListItems.add(headerListItemTemp);
				else
					headerListItems.add(getEmptySDTListItem());
			}
			headerListItems.add(getDateListItem());
			headerListItems.add(getCusDiscountListItem());
			headerListItems.add(getPaymentDiscountListItem());
			headerListItems.add(getCommentsListItem());

			// The payment type is read after the payment discount item exists, because
			// parseResponceFromCPM overwrites that item's value.
			headerListItems.add(getCPMListItem());

			headerListItems.add(getTPMType());

			// Blocking part
			headerListItems.add(getBlockOrderInfo());
		} else {
			headerListItems.add(getEmptySDTListItem());
			headerListItems.add(getDateListItem());
			headerListItems.add(getCusDiscountListItem());
			headerListItems.add(getPaymentDiscountListItem());
			headerListItems.add(getCommentsListItem());

			headerListItems.add(getEmptyCPMListItem());
			headerListItems.add(getEmptyTPMListItem());

			// Blocking part
			headerListItems.add(getBlockOrderInfo());

		}
	}

	/**
	 * Non-editable customer row that shows the name and stores the customer id; onListItemClick
	 * opens the customer card from this row.
	 */
	private HeaderListItem getCusNameForCus() throws Exception {
		HeaderListItem item = new HeaderListItem();
		Customer customer = ((SalesOrderApp) activityContext.getApplication()).getCustomerObject();

		item.setTitle(activityContext.getString(R.string.SalesOrderHeaderListViewCustomer));
		item.setDisplayValue(customer.getCustomerName());
		item.setDatamember("cusid");
		item.setMandatory(1);
		item.setStoreValue(customer.getCusID());
		item.setEditable(false);
		item.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		return item;
	}

	/**
	 * Applies the stored header values for the current mode, except in EDIT_MODE when the
	 * preferences record a sales crash. It then reparses the catalogue and shows the items
	 * grouped. Grouping is by group name, case-insensitive, in order of first appearance: groups
	 * A, B, A give section A with items 1 and 3, then section B with item 2. Every item needs a
	 * non-null group.
	 */
	private void populateList() throws Exception {

		if (((SalesOrderApp) activityContext.getApplication()).getCode() != BaseApp.Status.EDIT_MODE || !(new SalesOrderDatabaseProperties(activityContext).getPreferencesManager().isSalesCrashed())) {
			listXML.manageSalesOrderHeaderInfoForStatus(((SalesOrderApp) activityContext.getApplication()).getCode(), ((SalesOrderApp) activityContext.getApplication()).getInvmasterid(), progressDialog);
		}

		((SalesOrderActivity) activityContext).parseCatalogueXML();

		/** Put items with same group next each other **/
		ArrayList<ArrayList<HeaderListItem>> alllists = new ArrayList<ArrayList<HeaderListItem>>();
		ArrayList<HeaderListItem> items = listXML.getListItems();
		for (int i = 0; i < items.size(); i++) {
			HeaderListItem listItem = items.get(i);
			boolean sameGroup = false;
			for (int j = 0; j < alllists.size(); j++) {
				if (listItem.getGroup().equalsIgnoreCase(alllists.get(j).get(0).getGroup())) {
					alllists.get(j).add(listItem);
					sameGroup = true;
					break;
				}
			}
			if (sameGroup == false) {
				ArrayList<HeaderListItem> tempGroup = new ArrayList<HeaderListItem>();
				tempGroup.add(listItem);
				alllists.add(tempGroup);
			}
		}

		/** Make interfaces of grouping **/
		SalesOrderHeaderMergeAdapter adapter = new SalesOrderHeaderMergeAdapter();

		// An exception while adding sections is only printed, and the sections added so far are
		// still shown.
		try {
			for (int i = 0; i < alllists.size(); i++) {
				adapter.addView(addTitleTextView(alllists.get(i).get(0).getGroup()));
				adapter.addAdapter(addListAdapter(alllists.get(i), adapter));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setListAdapter(adapter);
	}

	/**
	 * Builds one row adapter per group, with the kept inflater and a link to the merge adapter.
	 */
	private ListAdapter addListAdapter(ArrayList<HeaderListItem> items, SalesOrderHeaderMergeAdapter adapter) {
		SalesOrderHeaderListViewAdapter list = new SalesOrderHeaderListViewAdapter(inflater);
		list.setSalesOrderHeaderData(items);
		list.setAdapter(adapter);
		list.notifyDataSetChanged();
		return list;
	}

	/**
	 * Section header. setTextSize with a float uses scaled pixels, and the padding is given in
	 * pixels.
	 */
	private TextView addTitleTextView(String group) {
		TextView tv = new TextView(activityContext);
		tv.setText(group);
		tv.setTextSize(18.0f);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(Color.rgb(150, 150, 150));
		tv.setPadding(7, 4, 7, 4);
		return tv;
	}

	/**
	 * Each row must carry a datamember, or an exception aborts the merge. Each of the eleven
	 * listed data members replaces the existing item that has the same data member; any other data
	 * member is appended as a new item. A listed data member with no existing item, such as
	 * adridlogistiriou, which is not among the defaults, is neither replaced nor added.
	 */
	private void parseHeaderInfo(JSONArray dataArray) throws Exception {
		int size = dataArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject data = dataArray.getJSONObject(i);
			String datamember;
			if (data.isNull("datamember")) {
				throw new Exception(activityContext.getString(R.string.SalesOrderHeaderNecessaryDatamemberNotFound));
			} else {
				datamember = data.getString("datamember");
				if (!datamember.equalsIgnoreCase("adridlogistiriou") && !datamember.equalsIgnoreCase("sdtid") && !datamember.equalsIgnoreCase("cpmid") && !datamember.equalsIgnoreCase("docrequestdate") && !datamember.equalsIgnoreCase("tdotraderdiscpcnt") && !datamember.equalsIgnoreCase("tdopaymentdiscpcnt") && !datamember.equalsIgnoreCase("doccomment") && !datamember.equalsIgnoreCase("tpmid") && !datamember.equalsIgnoreCase("cusid") && !datamember.equalsIgnoreCase("adridproorismou") && !datamember.equalsIgnoreCase("blockorder")) {
					listXML.addNewItem(datamember, data);
				} else {

					for (int k = 0; k < listXML.getListItems().size(); k++) {
						if (listXML.getListItems().get(k).getDatamember().equalsIgnoreCase(datamember)) {
							listXML.replaceExisitingHeaderListItem(k, data);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the current task as done by rewriting appPreferences.properties in the working folder
	 * with taskIdCompleted set to the application's task id. Properties.store rewrites the whole
	 * file from the loaded entries. Any failure, such as a missing file, is only printed.
	 */
	private void declareTaskAsCompletedInPreferences() {

		try {

			File appPreferencesFile = new File(Utils.getWorkingFolderAbsolutePath() + File.separator + "appPreferences.properties");
			FileInputStream inFileProperties = new FileInputStream(appPreferencesFile);
			Properties availableInterfaceProperties = new Properties();
			availableInterfaceProperties.load(inFileProperties);
			inFileProperties.close();
			FileOutputStream out = new FileOutputStream(appPreferencesFile);
			availableInterfaceProperties.setProperty("taskIdCompleted", String.valueOf(((SalesOrderApp) activityContext.getApplication()).getTaskid()));
			availableInterfaceProperties.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Collects the lines that would exceed stock. Each line is compared with every other line that
	 * has the same stiid; if a pair's quantities together exceed this line's stock, the line is
	 * added once for each such pair. A line with no such pair is checked on its own. Example: two
	 * lines of one stiid with quantities 3 and 4 and stock 5 give 7 > 5, so both lines are listed.
	 */
	private void checkWhetherSaveIsAllowed() {
		SalesOrderDetailHandler handler = ((SalesOrderActivity) activityContext).getHandler();
		ArrayList<SalesOrderProductItem> noStockProducts = new ArrayList<SalesOrderProductItem>(handler.getItems().size());
		for (int i = 0; i < handler.getItems().size(); i++) {
			SalesOrderProductItem item = handler.getItems().get(i);
			boolean found = false;
			for (int j = 0; j < handler.getItems().size(); j++) {
				if (item.getStiid().equalsIgnoreCase(handler.getItems().get(j).getStiid()) && i != j) {
					if (item.getQuantity() + handler.getItems().get(j).getQuantity() > item.getProductStock()) {
						noStockProducts.add(item);
						found = true;
					}
				}
			}
			if (!found && item.getQuantity() > item.getProductStock()) {
				noStockProducts.add(item);
			}
		}

		int checkStockVal = ((SalesOrderApp) activityContext.getApplication()).getCheckstock();
		// When any line is over stock, a checkstock other than 1 blocks the save with a dialog.
		// With checkstock 1 the save goes on only when the document type's updQty is 0; otherwise
		// nothing happens. When no line is over stock the save goes on.
		if (noStockProducts.size() > 0) {
			int updateQtyVal = ((SalesOrderApp) activityContext.getApplication()).getSDT().getUpdQty();
			if (checkStockVal != 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
				builder.setTitle(R.string.SalesOrderStockExceedanceSaveNotAllowedDialogTitle);
				builder.setMessage(R.string.SalesOrderStockExceedanceSaveNotAllowedDialogMessage);
				builder.setNeutralButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.setCancelable(false).create().show();
			} else if (updateQtyVal == 0) {
				SaveDocumentChecksAndRun();
			}
		} else {
			SaveDocumentChecksAndRun();
		}
	}

	/**
	 * Deletes only after the user confirms.
	 */
	private void warnSalesOrderDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(R.string.WarningDialogTitle);
		builder.setMessage(R.string.SalesOrderDeleteMessage).setPositiveButton(getString(R.string.OKAlertBtn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				deleteDocument();
			}
		}).setNegativeButton(getString(R.string.SalesOrderCancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Delete task, run with the document id. On success it sets RESULT_CANCELED, calls
	 * CleanSalesOrderApp and finishes the activity; on any failure it shows the error and keeps
	 * the screen open.
	 */
	private class DeleteDocumentProcess extends DeleteProcess {

		public DeleteDocumentProcess(Activity context, ProgressDialog progressDialog) {
			super(context, progressDialog);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle), getString(R.string.SalesOrderActivityDeletingDocument));
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			/* delete accept or reject */
			dismissActivitysProgressDialog();
			if (result == null || errorOccured) {
				showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentDeleteDocumentError) + " " + errorMessage);
			} else {
				try {
					JSONObject resultObject = result.getJSONObject(0);

					boolean success = resultObject.getBoolean("success");

					if (!success) {
						showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentDeleteDocumentError) + ": " + resultObject.getString("description"));
					} else {
						activityContext.setResult(SalesOrderActivity.RESULT_CANCELED);
						((SalesOrderApp) activityContext.getApplication()).CleanSalesOrderApp();
						activityContext.finish();

					}
				} catch (JSONException e) {
					showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentDeleteDocumentError) + ": " + e.getMessage());
				}
			}
		}
	}

	/**
	 * The application's document id is passed as the single task parameter.
	 */
	public void deleteDocument() {
		DeleteDocumentProcess deleteProcess = new DeleteDocumentProcess(activityContext, progressDialog);
		deleteProcess.execute(((SalesOrderApp) activityContext.getApplication()).getInvmasterid());
	}

	@Override
	public boolean orderHasDelete() {
		return ((SalesOrderActivity) activityContext).hasDelete();
	}

	/**
	 * Yes keeps the current screen open, and No finishes the activity. The copied id is already
	 * stored by the time this dialog shows.
	 */
	private void showCopiedInvoiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(R.string.SalesOrderCopyOrderDialogTitle);
		builder.setMessage(R.string.SalesOrderCopyOrderDialogMessage).setPositiveButton(getString(R.string.SalesOrderDialogYES), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.SalesOrderDialogNO), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				activityContext.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Stores the current document id as the copied id, which later makes paste available on a new
	 * document.
	 */
	private void initSalesOrderforCopyLogic() {
		SalesOrderDatabaseProperties salesOrderDatabaseProperties = new SalesOrderDatabaseProperties(activityContext);
		salesOrderDatabaseProperties.getPreferencesManager().setCopiedInvoiceID(((SalesOrderApp) activityContext.getApplication()).getInvmasterid());

		showCopiedInvoiceDialog();

	}

	/**
	 * Pastes the lines of the copied document into the detail fragment. The source's document type
	 * is read first; if that fails, a warning is shown and the copied id is cleared. With
	 * CopyInvoice set to 1 the current type must equal the source's; a mismatch warns but keeps
	 * the copied id for another try. After a paste the id is cleared, so each copy allows one
	 * paste.
	 */
	private void initSalesOrderforPasteLogic() {
		SalesOrderDatabaseProperties salesOrderDatabaseProperties = new SalesOrderDatabaseProperties(activityContext);
		String invmasterid = salesOrderDatabaseProperties.getCopiedInvoiceID();
		JSONArray responceArray;
		Integer sdtid = null;

		try {
			responceArray = listXML.parseJSONArrayResults(DatabaseFunctions.getSdtidFromInvMasterSDT(activityContext, invmasterid));
			JSONObject objDataFirstRow = responceArray.getJSONObject(0);
			if (!objDataFirstRow.isNull("sdtid"))
				sdtid = objDataFirstRow.getInt("sdtid");

		} catch (Exception e) {
			showWarningMessage(getString(R.string.SalesOrderCopyOrderError) + e.getMessage());
			salesOrderDatabaseProperties.getPreferencesManager().setCopiedInvoiceID("");
			return;
		}

		if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCopyInvoice() == 1) {
			if (((SalesOrderApp) activityContext.getApplication()).getSDT().getSdtid() == null || !((SalesOrderApp) activityContext.getApplication()).getSDT().getSdtid().equals(sdtid)) {
				showWarningMessage(getString(R.string.SalesOrderCopyOrderWrongOrderType));
				return;
			}
		}

		// The detail fragment is taken from index 1 of the activity's fragments.
		SalesOrderDetailFragment frgdetails = (SalesOrderDetailFragment) ((SalesOrderActivity) activityContext).getFragments()[1];
		frgdetails.initItemsForCopyOrder(invmasterid);
		salesOrderDatabaseProperties.getPreferencesManager().setCopiedInvoiceID("");
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose. OK launches the printing activity
	 * with the saved document id, the SDT printout id, the salesman id, the number of copies, the
	 * "Invoice" type and the update flag; Cancel prints nothing. Both choices end the sale, and so
	 * does a missing printing app.
	 */
	private void createAndShowPrintDialog(final Integer masterid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.SalesOrderInvoicesPrintingDialogMessage);
		builder.setPositiveButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				String printoutIds[] = new String[1];
				printoutIds[0] = String.valueOf(((SalesOrderApp) activityContext.getApplication()).getSDT().getPrintoutid());
				try {

					Intent mIntent = new Intent();
					// The package is "gr.mivilin.pocketbizprinting", since %1s does not pad a
					// longer string.
					mIntent.setComponent(new ComponentName(String.format("%1s.pocketbizprinting", "gr.mivilin"), "gr.mivilin.pocketbizprinting.bluetoothprinting.BluetoothPrintingActivity"));

					mIntent.putExtra("documentIDs", new String[] { String.valueOf(masterid) });
					mIntent.putExtra("printoutIDs", printoutIds);
					mIntent.putExtra("slmid", ((SalesOrderApp) activityContext.getApplication()).getSlmid());
					mIntent.putExtra("Copies", new int[] { ((SalesOrderApp) activityContext.getApplication()).getSDT().getCopies() });
					mIntent.putExtra("PrintingType", "Invoice");
					mIntent.putExtra("UpdateDatabase", true);
					startActivity(mIntent);
					terminateSales();
				} catch (ActivityNotFoundException e) {
					terminateSales();
					e.printStackTrace();
				}
			}

		});
		builder.setNegativeButton(R.string.SalesOrderCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				terminateSales();
			}
		});
		builder.create();
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * The task id is read from the application and written out before CleanSalesOrderApp runs on
	 * it; then RESULT_OK is set and the activity finishes.
	 */
	private void terminateSales() {
		declareTaskAsCompletedInPreferences();
		((SalesOrderApp) activityContext.getApplication()).CleanSalesOrderApp();
		activityContext.setResult(SalesOrderActivity.RESULT_OK);
		activityContext.finish();
	}

	// //////////////////////// AsyncTasks ///////////////////////////
	private class SDTUpdateSDTDataAsyncTask extends AsyncTask<Integer, Void, JSONArray> {

		/**
		 * Kept for the no-results message.
		 */
		Integer sdtid;
		/**
		 * Collects the problems from the numbering check. onPostExecute logs them, but only on the
		 * path that received data.
		 */
		String errorOccurred = "";
		/**
		 * The header row to clear when the document type is rejected.
		 */
		HeaderListItem curritem;
		SENInvalidEntry currInvalidEntry;

		public SDTUpdateSDTDataAsyncTask(HeaderListItem curritem) {
			this.curritem = curritem;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderActionBarTitle), getString(R.string.SalesOrderGetSDTData));
		}

		/**
		 * params[0] is the document type id and params[1] is the vehicle id, which may be null.
		 */
		@Override
		protected JSONArray doInBackground(Integer... params) {
			sdtid = params[0];
			JSONArray responceArray = DatabaseFunctions.getSDTDataBySDTid(activityContext, params[0], params[1]);
			if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCheckDocNumber() > 0) {
				currInvalidEntry = parseCheckResult(DatabaseFunctions.getCheckDocNumbersInSEN(activityContext, sdtid));
			}
			return responceArray;
		}

		/**
		 * Has the same outcomes as parseSDTListCheckResult, but records the problems in
		 * errorOccurred for later logging instead of logging them here.
		 */
		private SENInvalidEntry parseCheckResult(JSONArray responceArray) {
			if (responceArray == null) {
				errorOccurred = getString(R.string.SalesOrderErrorDocumentNumberingNoResult);
				return null;
			}

			try {
				JSONObject jsonObj = responceArray.getJSONObject(0);
				boolean success = jsonObj.getBoolean("success");

				if (!success) {
					errorOccurred = getString(R.string.SalesOrderErrorDocumentNumberingCheckingFailed);
					return null;
				}
				JSONArray dataArray = jsonObj.getJSONArray("data");
				if (dataArray == null) {
					errorOccurred = getString(R.string.SalesOrderErrorDocumentNumberingNoResult);
					return null;
				} else if (dataArray.length() == 0) {
					return null;
				} else {
					return parseCheckNumberOfSelectedDocument(dataArray);
				}
			} catch (Exception e) {
				errorOccurred = getString(R.string.SalesOrderErrorDocumentNumbering) + e.getMessage();
				return null;

			}
		}

		/**
		 * Applies the same numbering rules as parseResponceFromSDT to a row already on screen, so
		 * the adapter is notified when the row is cleared. On mode 2 success the new SDT is set
		 * before its last number is raised. When data was returned, any check problem is logged
		 * and then the catalogue is reparsed.
		 */
		@Override
		protected void onPostExecute(JSONArray responceArray) {
			dismissActivitysProgressDialog();
			if (responceArray == null) {
				showInformativeMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
				return;
			}
			try {
				JSONObject jsonObj = responceArray.getJSONObject(0);
				boolean success = jsonObj.getBoolean("success");

				if (!success) {
					showInformativeMessage(jsonObj.getString("description"));
				} else {
					JSONArray dataArray = jsonObj.getJSONArray("data");
					if (dataArray == null) {
						showInformativeMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
					} else if (dataArray.length() == 0) {
						// The message includes the document type id.
						showInformativeMessage(String.format(activityContext.getString(R.string.SalesOrderHeaderInfoNoResultsReturned), sdtid));
					} else {
						int checkDocNumber = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCheckDocNumber();

						if (checkDocNumber > 0 && currInvalidEntry != null) {
							UpdatetblPDALog(currInvalidEntry);
							if (checkDocNumber == 1) {
								curritem.setDisplayValue(null);
								curritem.setStoreValue(null);
								((SalesOrderHeaderMergeAdapter) getListAdapter()).notifyDataSetChanged();
								SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
								((SalesOrderApp) activityContext.getApplication()).setSDT(null);
								appHolder.setSDT(null);
								AppHolderUtilities.saveAppHolder(activityContext, appHolder);
								showWarningMessage(WrongDocumentNumberingString(currInvalidEntry, SENInvalidRowMessageType.NotFixed));
							} else if (checkDocNumber == 2) {
								if (FixDocNumbering(currInvalidEntry)) {
									JSONObject data = dataArray.getJSONObject(0);
									setSDTObject(data);
									showWarningMessage(WrongDocumentNumberingString(currInvalidEntry, SENInvalidRowMessageType.Fixed));
									((SalesOrderApp) activityContext.getApplication()).getSDT().setLastDocNumber(currInvalidEntry.getMaxInvNumber());
								} else {
									curritem.setDisplayValue(null);
									curritem.setStoreValue(null);
									((SalesOrderHeaderMergeAdapter) getListAdapter()).notifyDataSetChanged();
									SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
									((SalesOrderApp) activityContext.getApplication()).setSDT(null);
									appHolder.setSDT(null);
									AppHolderUtilities.saveAppHolder(activityContext, appHolder);
								}
							}
						} else {
							JSONObject data = dataArray.getJSONObject(0);
							setSDTObject(data);
						}

						if (StringUtils.isNotEmpty(errorOccurred))
							DatabaseFunctions.InsertIntotblPDALogCheckDocumentNumber(errorOccurred, ((SalesOrderApp) activityContext.getApplication()).getSlmid(), activityContext);
						((SalesOrderActivity) activityContext).parseCatalogueXML();
					}
				}
			} catch (Exception e) {
				showInformativeMessage(e.getMessage());
			}
		}

		private SENInvalidEntry parseCheckNumberOfSelectedDocument(JSONArray dataArray) throws Exception {
			try {
				JSONObject data = dataArray.getJSONObject(0);
				return setSENToFixObject(data);
			} catch (Exception e) {
				errorOccurred += activityContext.getString(R.string.SalesOrderErrorDocumentNumberingInvalidData);
				return null;
			}
		}
	}

	/**
	 * Parses the SDT row into a new object and sets it on the application and on the holder, which
	 * is saved at once.
	 */
	private void setSDTObject(JSONObject data) throws Exception {
		SDT tempSDT = SDT.parseSDT(data);
		((SalesOrderApp) activityContext.getApplication()).setSDT(tempSDT);

		SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
		appHolder.setSDT(tempSDT);
		AppHolderUtilities.saveAppHolder(activityContext, appHolder);
	}

	/**
	 * Loads the discount of the chosen payment type and applies it in the same way as a typed
	 * payment discount.
	 */
	private class CPMUpdateCPMDiscountAsyncTask extends AsyncTask<Integer, Void, JSONArray> {

		Integer cpmid;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderActionBarTitle), getString(R.string.SalesOrderGetCPMdscnt));
		}

		@Override
		protected JSONArray doInBackground(Integer... params) {
			// Kept for the application, for the holder and for the no-results message.
			cpmid = params[0];
			JSONArray responceArray = DatabaseFunctions.getCPMDiscountPcntByCPMid(activityContext, params[0]);
			return responceArray;
		}

		@Override
		protected void onPostExecute(JSONArray responceArray) {
			dismissActivitysProgressDialog();
			if (responceArray == null) {
				showInformativeMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
				return;
			}

			try {
				JSONObject jsonObj = responceArray.getJSONObject(0);

				boolean success = jsonObj.getBoolean("success");

				if (!success) {
					showInformativeMessage(jsonObj.getString("description"));
				} else {
					JSONArray dataArray = jsonObj.getJSONArray("data");
					if (dataArray == null) {
						showInformativeMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
					} else if (dataArray.length() == 0) {
						showInformativeMessage(String.format(activityContext.getString(R.string.SalesOrderHeaderInfoNoResultsReturned), "cpmdiscountpcnt. (cpmid=" + cpmid + ")"));
					} else {

						// The discount goes to the application and to the holder (together with
						// the CPM id), then to every line, then the totals are recalculated. The
						// row text is written with String.valueOf, so a stored "5" becomes 5.0f
						// and shows as "5.0" rather than in the discount format used at load.
						float paymentDiscount = Float.parseFloat(dataArray.getJSONObject(0).getString("cpmdiscountpcnt"));

						((SalesOrderApp) activityContext.getApplication()).setCPMDiscountPcnt(paymentDiscount);
						((SalesOrderApp) activityContext.getApplication()).setCurrentCPMID(cpmid);

						SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
						appHolder.setCmpdiscountpcnt(paymentDiscount);
						appHolder.setCPMID(cpmid);
						AppHolderUtilities.saveAppHolder(activityContext, appHolder);

						UpdateLinesWithHeaderDiscount("tdopaymentdiscpcnt", paymentDiscount);

						CalculateDetailValues.CalculateNetAndSumValues(activityContext, ((SalesOrderActivity) activityContext).getHandler().getItems(), false, false, null);
						((SalesOrderActivity) activityContext).updateAllValues();

						ArrayList<HeaderListItem> headerListItemsUI = listXML.getListItems();
						for (int i = 0, size = headerListItemsUI.size(); i < size; i++) {
							if (headerListItemsUI.get(i).getDatamember().equalsIgnoreCase("tdopaymentdiscpcnt")) {
								headerListItemsUI.get(i).setDisplayValue(String.valueOf(paymentDiscount));
								headerListItemsUI.get(i).setStoreValue(String.valueOf(paymentDiscount));
								((SalesOrderHeaderMergeAdapter) getListAdapter()).notifyDataSetChanged();
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				showInformativeMessage(e.getMessage());
			}
		}
	}

	/**
	 * Fetches the option list of an SQL item and then opens the choice dialog.
	 */
	private class GetOptionsForListItemAsyncTask extends AsyncTask<Void, Void, JSONArray> {

		HeaderListItem tempItem;

		public GetOptionsForListItemAsyncTask(HeaderListItem item) {
			tempItem = item;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle), String.format(getString(R.string.SalesOrderHeaderInfoGetOptionsForSelectedListItem), tempItem.getTitle()));
		}

		@Override
		protected JSONArray doInBackground(Void... params) {

			// The item's query, with $CUSID$ replaced by the customer id, runs through
			// executeQueryOffline.
			String sql = tempItem.getSql();

			String[][] replacements = new String[1][2];
			replacements[0][0] = "$CUSID$";
			replacements[0][1] = String.valueOf(((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCusID());
			sql = SqlUtilities.replaceParameters(sql, replacements, new SalesOrderDatabaseProperties(activityContext));

			return InteractingWithDatabaseManager.executeQueryOffline(activityContext, sql, new SalesOrderDatabaseProperties(activityContext));
		}

		@Override
		protected void onPostExecute(JSONArray responceArray) {
			// Every failure shows a message and returns before the dialog; only a parsed,
			// non-empty result opens it.
			dismissActivitysProgressDialog();
			if (responceArray == null) {
				showInformativeMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
				return;
			}

			try {
				JSONObject jsonObj = responceArray.getJSONObject(0);

				boolean success = jsonObj.getBoolean("success");

				if (!success) {
					showInformativeMessage(jsonObj.getString("description"));
					return;
				} else {
					JSONArray dataArray = jsonObj.getJSONArray("data");
					if (dataArray == null) {
						showInformativeMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
						return;
					} else if (dataArray.length() == 0) {
						showInformativeMessage(String.format(activityContext.getString(R.string.SalesOrderHeaderInfoNoResultsReturned), tempItem.getTitle()));
						return;
					} else {
						parseResponce(dataArray);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showInformativeMessage(e.getMessage());
				return;
			}

			createDialogForList(tempItem);
		}

		/**
		 * Each row must have both storevalue and displayvalue, or an exception naming the item
		 * title stops the parsing; pairs already read stay attached to the item. Example: rows (1,
		 * "A") and (2, "B") give two choices, and "A" stores "1".
		 */
		private void parseResponce(JSONArray dataArray) throws Exception {
			String storedValue = null;
			String itemShown = null;
			JSONObject data;
			int size = dataArray.length();
			for (int i = 0; i < size; i++) {
				data = dataArray.getJSONObject(i);
				if (data.isNull("storevalue")) {
					throw new Exception(getString(R.string.SalesOrderHeaderInfoNoStoreValue, tempItem.getTitle()));
				} else {
					storedValue = data.getString("storevalue");
				}
				if (data.isNull("displayvalue")) {
					throw new Exception(getString(R.string.SalesOrderHeaderInfoNoShownValue, tempItem.getTitle()));
				}
				itemShown = data.getString("displayvalue");
				tempItem.addNewLinkedItem(itemShown, storedValue);
			}
		}
	}

}
