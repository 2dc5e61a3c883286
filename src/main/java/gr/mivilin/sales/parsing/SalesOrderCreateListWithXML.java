/*
 * Loads a saved order header from the local database into the header list items for editing or
 * viewing, and copies its key settings into both the SalesOrderApp object and the saved app
 * holder. For edit and view, manageSalesOrderHeaderInfoForStatus runs the query built by
 * getSpecificDataFromInvMasterSDT and unwraps the reply with parseJSONArrayResults. It then lets
 * setSpecificInvoiceFieldsToObjects push document series, payment way, warehouse, discounts and
 * print settings out and recalculate the lines. Last, it fills each list item from the same row.
 * The inherited listItems are shared by every step and are always written back to the holder at
 * the end.
 */
package gr.mivilin.sales.parsing;

import android.app.Activity;
import android.app.ProgressDialog;

import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.databasecommunication.DateFormatter;
import gr.mivilin.databasecommunication.DbHelper;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderHeaderFragment;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.calculatevalues.CalculateDetailValues;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.managers.SalesSharedPreferencesManager;
import gr.mivilin.sales.usageclasses.HeaderListItem;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class SalesOrderCreateListWithXML extends CreateListWithXML {
	/**
	 * true if changes have occurred in fields, false otherwise
	 */
	private boolean hasChanges;

	public SalesOrderCreateListWithXML(final Activity context) {
		super(context);
	}

	public SalesOrderCreateListWithXML(final Activity context,
			final ArrayList<HeaderListItem> headerListItems) {
		super(context, headerListItems);
	}

	public boolean hasChanges() {
		return hasChanges;
	}

	public void setHasChanges(final boolean hasChanges) {
		this.hasChanges = hasChanges;
	}

	/**
	 * Any status other than EDIT_MODE or VIEW_MODE skips the database read, but the current
	 * listItems are still stored in the app holder below.
	 */
	public void manageSalesOrderHeaderInfoForStatus(final BaseApp.Status status,
			String invMasterId, final ProgressDialog progrDilg) throws Exception {
		if (status == BaseApp.Status.EDIT_MODE || status == BaseApp.Status.VIEW_MODE) {
			JSONArray jsonResArray = getSpecificDataFromInvMasterSDT(invMasterId, progrDilg);
			final JSONArray jsonArray = parseJSONArrayResults(jsonResArray);
			// The query filters on a single invmasterid, so only the first row of the data array
			// is read.
			final JSONObject jsonData = jsonArray.getJSONObject(0);
			// Header settings and line recalculation are applied before the list items are filled,
			// so a missing dosid, cpmid or wrhid throws before any item changes.
			setSpecificInvoiceFieldsToObjects(jsonData);
			for (int i = 0; i < listItems.size(); i++) {
				// Items with a blank datamember, or the cusid item, are left as they are; the rest
				// take their value from the row column of the same name.
				if (StringUtils.isNotBlank(listItems.get(i).getDatamember())
						&& !listItems.get(i).getDatamember()
								.equalsIgnoreCase("cusid")) {
					// An SQL item keeps the raw column as its store value and shows the
					// displayvalue found by its own query, falling back to the raw value when no
					// row matches; a null column leaves the item unchanged.
					if ("SQL".equalsIgnoreCase(listItems.get(i).getFieldType())) {
						if (!jsonData.isNull(listItems.get(i).getDatamember())) {
							final JSONObject jsonObj = getValuesFromSQLFieldType(
									listItems.get(i).getSql(),
									jsonData.getString(listItems.get(i)
											.getDatamember()));
							listItems.get(i).setStoreValue(
									jsonData.getString(listItems.get(i)
											.getDatamember()));
							listItems.get(i).setDisplayValue(jsonObj != null
									? jsonObj.getString("displayvalue")
									: jsonData.getString(listItems.get(i).getDatamember()));
						}
					} else if ("DATE".equalsIgnoreCase(listItems.get(i)
							.getFieldType())) {
						if (!jsonData.isNull(listItems.get(i).getDatamember())) {
							// The column is read as yyyy-MM-dd, stored unchanged, and shown in the
							// user's preferred date-time format.
							final String sqlDate = jsonData.getString(listItems
									.get(i).getDatamember());
							listItems.get(i).setStoreValue(sqlDate);
							final DateFormatter dateFormatter = new DateFormatter();
							final SalesOrderDatabaseProperties dbProps = new SalesOrderDatabaseProperties(
									context);
							final SalesSharedPreferencesManager preferencesManager = dbProps
									.getPreferencesManager();
							final String date = dateFormatter.formatDateToCustomFormat(dateFormatter.parseDateFromString(sqlDate,"yyyy-MM-dd"),preferencesManager.getDateTimeFormat());
							listItems.get(i).setDisplayValue(date);
						}
					} else if (!jsonData.isNull(listItems.get(i).getDatamember())) {
						listItems.get(i).setDisplayValue(
								jsonData.getString(listItems.get(i)
										.getDatamember()));
						listItems.get(i).setStoreValue(
								jsonData.getString(listItems.get(i)
										.getDatamember()));
					}
					// The document type is locked after loading an existing order, whichever field
					// type it has.
					if (listItems.get(i).getDatamember()
							.equalsIgnoreCase("sdtid"))
						listItems.get(i).setEditable(false);
				}
			}
		}
		final SalesOrderAppHolder appHolder = AppHolderUtilities
				.checkApplicationHolder(context);
		appHolder.setHeaderListItems(listItems);
		AppHolderUtilities.saveAppHolder(context, appHolder);
	}

	/**
	 * Each value is written to both the SalesOrderApp and the app holder, and the holder is saved
	 * once after all of them. dosid that is null or 0, or a null cpmid or wrhid, throws a
	 * JSONException. Values already set by then stay set. Missing allowset counts as allowed (1),
	 * missing allowprint as 0. printoutid and productsxml are skipped when null or the text
	 * "null". The context must be a SalesOrderActivity whose first fragment is a
	 * SalesOrderHeaderFragment.
	 */
	private void setSpecificInvoiceFieldsToObjects(final JSONObject jsonData)
			throws Exception {
		final SalesOrderAppHolder appHolder = AppHolderUtilities
				.checkApplicationHolder(context);
		if (jsonData.isNull("dosid") || jsonData.getInt("dosid") == 0)
			throw new JSONException("No value for document series");
		((SalesOrderApp) context.getApplication()).getSDT().setDosid(
				jsonData.getInt("dosid"));
		appHolder.getSDT().setDosid(jsonData.getInt("dosid"));
		if (jsonData.isNull("cpmid"))
			throw new JSONException("No value for pay way");
		((SalesOrderApp) context.getApplication()).setCurrentCPMID(jsonData
				.getInt("cpmid"));
		appHolder.setCPMID(jsonData.getInt("cpmid"));
		if (jsonData.isNull("wrhid"))
			throw new JSONException("No value for warehouse");
		((SalesOrderApp) context.getApplication()).setCurrentWRHID(jsonData
				.getInt("wrhid"));
		appHolder.setWRHID(jsonData.getInt("wrhid"));
		if (!jsonData.isNull("pstid")) {

			((SalesOrderApp) context.getApplication()).getSDT()
					.setPSTIDofSDT(jsonData.getInt("pstid"));
			appHolder.getSDT().setPSTIDofSDT(jsonData.getInt("pstid"));

		}
		if (!jsonData.isNull("tdotraderdiscpcnt")) {
			((SalesOrderApp) context.getApplication()).getCustomerObject()
					.setCusDiscount((float) jsonData
							.getDouble("tdotraderdiscpcnt"));
			appHolder.getCusobj().setCusDiscount((float) jsonData
					.getDouble("tdotraderdiscpcnt"));
		}
		if (!jsonData.isNull("tdopaymentdiscpcnt")) {
			((SalesOrderApp) context.getApplication())
					.setCPMDiscountPcnt((float) jsonData
							.getDouble("tdopaymentdiscpcnt"));
			appHolder.setCmpdiscountpcnt((float) jsonData
					.getDouble("tdopaymentdiscpcnt"));
		}
		
		((SalesOrderApp) context.getApplication()).getSDT().setAllowSet(
				(jsonData.optInt("allowset", 1) == 1));
		appHolder.getSDT().setAllowSet((jsonData.optInt("allowset", 1) == 1));
		((SalesOrderApp) context.getApplication()).getSDT().setAllowPrint(
				jsonData.optInt("allowprint", 0));
		appHolder.getSDT().setAllowPrint(jsonData.optInt("allowprint", 0));
		if (!jsonData.isNull("printoutid")
				&& !jsonData.getString("printoutid").equalsIgnoreCase("null")) {
			((SalesOrderApp) context.getApplication()).getSDT().setPrintoutid(
					jsonData.optInt("printoutid"));
			appHolder.getSDT().setPrintoutid(jsonData.optInt("printoutid", 0));
		}
		if (!jsonData.isNull("productsxml")
				&& !jsonData.getString("productsxml").equalsIgnoreCase("null")) {
			((SalesOrderApp) context.getApplication()).getSDT()
					.setSdtProductsXml(jsonData.getString("productsxml"));
			appHolder.getSDT().setSdtProductsXml(
					jsonData.getString("productsxml"));
		}
		// Header discounts are pushed to the lines with 0 when absent, then net and sum values are
		// recomputed and the activity refreshes its displayed totals.
		AppHolderUtilities.saveAppHolder(context, appHolder);
		((SalesOrderHeaderFragment) ((SalesOrderActivity) context)
				.getFragments()[0]).UpdateLinesWithHeaderDiscount(
				"tdotraderdiscpcnt",
				(float) jsonData.optDouble("tdotraderdiscpcnt", 0d));

		((SalesOrderHeaderFragment) ((SalesOrderActivity) context)
				.getFragments()[0]).UpdateLinesWithHeaderDiscount(
				"tdopaymentdiscpcnt",
				(float) jsonData.optDouble("tdopaymentdiscpcnt", 0d));
		CalculateDetailValues.CalculateNetAndSumValues(context,
				((SalesOrderActivity) context).getHandler().getItems(), false,
				false, null);
		((SalesOrderActivity) context).updateAllValues();
	}

	/**
	 * Fixed SDT columns come first, then allowset and productsxml only when
	 * SqlUtilities.FieldExists reports them, then the list items' datamembers. For id O'1 the
	 * filter ends as where invmasterid='O''1'.
	 */
	private JSONArray getSpecificDataFromInvMasterSDT(String invMasterID,
			ProgressDialog progrDilg) {
		DbHelper dbHelper = new LocalDbManager(context,
				((SalesOrderApp) context.getApplicationContext()).getSlmid(),
				new SalesOrderDatabaseProperties(context)).getDbHelper();
		DBFieldsLRUCache dbFieldsLRUCache = ((SalesOrderApp) context
				.getApplicationContext()).getDBFieldsLRUCache();
		final StringBuilder builder = new StringBuilder();
		builder.append("select ");
		builder.append("tblInvMaster.sdtid, tblInvMaster.cpmid, dosid, wrhid, sdt.PSTId, sdt.allowprint, sdt.printoutid, ");
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "allowset",
				"5", "141", "101", "1956", dbFieldsLRUCache)) {
			builder.append("allowset, ");
		}
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT",
				"productsxml", "5", "141", "101", "1955", dbFieldsLRUCache)) {
			builder.append("productsxml, ");
		}
		// The first item's datamember is appended as is; later ones are added only when non-empty
		// and not already in the fixed column list.
		builder.append(listItems.get(0).getDatamember());
		for (int i = 1; i < listItems.size(); i++) {
			if (StringUtils.isNotEmpty(listItems.get(i).getDatamember())) {
				if (isFieldToAdd(listItems.get(i).getDatamember()))
					builder.append(",").append(listItems.get(i).getDatamember());
			}
		}
		builder.append(" from tblinvmaster ").append(
				" INNER JOIN SDT ON SDT.sdtid=tblInvMaster.sdtid ")
				.append("where invmasterid='")
				.append(invMasterID.replace("'", "''")).append("'");
		final String sql = builder.toString();
		return InteractingWithDatabaseManager.executeQueryWithoutProgressDialog(
				context, sql, new SalesOrderDatabaseProperties(context));
	}

	/**
	 * Rejects, ignoring case, the four columns the header query already selects, so none appears
	 * twice in the select list.
	 */
	private boolean isFieldToAdd(String datamember) {
		if (datamember.equalsIgnoreCase("sdtid"))
			return false;
		if (datamember.equalsIgnoreCase("cpmid"))
			return false;
		if (datamember.equalsIgnoreCase("dosid"))
			return false;
		if (datamember.equalsIgnoreCase("wrhid"))
			return false;
		return true;
	}

	/**
	 * Expects an array whose first object holds a boolean success, a description used as the
	 * exception message on failure, and a data array returned on success; a null array throws a
	 * localized error.
	 */
	public JSONArray parseJSONArrayResults(JSONArray jsonArray) throws Exception {
		if (jsonArray == null) {
			throw new Exception(context
					.getString(R.string.ErrorRetrievingDataFromDatabase));
		}
		JSONObject jsonObj = jsonArray.getJSONObject(0);
		if (!jsonObj.getBoolean("success")) {
			throw new Exception(jsonObj.getString("description"));
		}
		jsonArray = jsonObj.getJSONArray("data");
		if (jsonArray == null) {
			throw new Exception(context
					.getString(R.string.ErrorRetrievingDataFromDatabase));
		}
		return jsonArray;
	}

	/**
	 * Runs the item's query as a subquery that must return storevalue and displayvalue. $CUSID$ is
	 * replaced with the current customer id, and the first match is returned, or null if none.
	 */
	private JSONObject getValuesFromSQLFieldType(final String sql,
			final String oldValue) throws Exception {
		// One parameter pair, so only $CUSID$ is replaced, with the id of the customer currently
		// held by the application.
		final String[][] parameters = new String[1][2];
		parameters[0][0] = "$CUSID$";
		parameters[0][1] = String
				.valueOf(((SalesOrderApp) context.getApplication())
						.getCustomerObject().getCusID());
		final SalesOrderDatabaseProperties dbProps = new SalesOrderDatabaseProperties(
				context);
		// quotes in the stored value are doubled so it stays a single SQL literal
		final String selectStatement = SqlUtilities.replaceParameters(
				"select displayvalue from (" + sql + ") where storevalue='"
						+ oldValue.replace("'", "''") + "'", parameters, dbProps);
		JSONArray jsonResArray = InteractingWithDatabaseManager.executeQueryWithoutProgressDialog(
				context, selectStatement, dbProps);
		final JSONArray data = parseJSONArrayResults(jsonResArray);
		try {
			return data.getJSONObject(0);
		} catch (Exception e) {
			return null;
		}
	}
}
