/*
 * Runs the sales order's before-save script and serves the script callbacks that read and change
 * the order screen. The overrides use the header fragment at index 0 and the detail fragment at
 * index 1 of SalesOrderActivity. They handle list views tagged headerlist themselves and pass
 * other lists to ScriptingHandler. Header item changes are checked against the item's field type,
 * stored, then pushed to the fragment or its adapter. executeScript records the event so
 * getResultFromScript can read a before-save answer.
 */
package gr.mivilin.sales.scripting;

import android.app.Activity;
import android.widget.ListView;

import gr.mivilin.extras.Utils;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderDetailFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderHeaderFragment;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.sales.adapters.SalesOrderHeaderMergeAdapter;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.usageclasses.HeaderListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.mozilla.javascript.debug.Debugger;

public class SalesOrderScripting extends ScriptingHandler implements Debugger {

	public SalesOrderScripting(Activity context) {
		super(context);
		// The $ID$ row may be replaced later through setInvmasterID.
		replacedTokens = new String[3][2];
		replacedTokens[0][0] = "$SLMID$";
		replacedTokens[0][1] = String.valueOf(((SalesOrderApp) activityContext
				.getApplication()).getSlmid());
		replacedTokens[1][0] = "$CUSID$";
		replacedTokens[1][1] = String
				.valueOf(((SalesOrderApp) activityContext.getApplication())
						.getCustomerObject().getCusID());
		replacedTokens[2][0] = "$ID$";
		replacedTokens[2][1] = String.valueOf(((SalesOrderApp) activityContext
				.getApplication()).getInvmasterid());
		// Registers this object as the handler's debugger.
		debugger = this;
	}

	public void setInvmasterID(String invmasterid) {
		// The id is replaced only while the value read at construction is empty or the text null,
		// so once a real id is in place, later calls leave it alone.
		if (replacedTokens[2][1].equals(null)
				|| replacedTokens[2][1].equals("")
				|| replacedTokens[2][1].equals("null")) {
			replacedTokens[2][1] = invmasterid;
		}
	}

	private ScriptingEnum enumerator;

	public void executeScript(ScriptingEnum enumerator, Object thisObject) {
		this.enumerator = enumerator;
		// BEFORE_SAVE runs ActivityOnBeforeSave with no arguments and SaveDocument as the last
		// parameter; any other value, including null, throws.
		if (enumerator == ScriptingEnum.BEFORE_SAVE) {
			getScriptAndExecute("andSalesOrder", "ActivityOnBeforeSave",
					new String[] {}, thisObject, "SaveDocument");
		} else {
			throw new UnsupportedOperationException(
					"Operation is not recognised");
		}
	}

	@Override
	protected boolean getResultFromScript(String res) {
		// For a before-save result only the text true, in any letter case, counts as true: TRUE
		// gives true and 1 gives false. A null result or another event falls back to the base
		// class.
		if (enumerator == ScriptingEnum.BEFORE_SAVE && res != null) {
			if (res.equalsIgnoreCase("true"))
				return true;
			else
				return false;
		}
		return super.getResultFromScript(res);
	}

	@Override
	protected Object implListViewDetailByIndex(ListView lv, int pos,
			String option) {
		// Only a view tagged headerlist, in any case, is read from the header fragment's list XML,
		// with pos indexing that list directly; other views go to the base class.
		if (((String) lv.getTag()).equalsIgnoreCase("headerlist")) {
			return getOptionFromListItem(
					((SalesOrderHeaderFragment) ((SalesOrderActivity) activityContext)
							.getFragments()[0]).getListXML().getListItems()
							.get(pos), option);
		}
		return super.implListViewDetailByIndex(lv, pos, option);
	}

	@Override
	protected Object implListViewDetailByKey(ListView lv, String code,
			String option) {
		if (((String) lv.getTag()).equalsIgnoreCase("headerlist")) {
			ArrayList<HeaderListItem> items = ((SalesOrderHeaderFragment) ((SalesOrderActivity) activityContext)
					.getFragments()[0]).getListXML().getListItems();
			HeaderListItem theItem = null;
			// Takes the first item whose data member equals code ignoring case; with no match an
			// error dialog is shown and null returned.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getDatamember().equalsIgnoreCase(code)) {
					theItem = items.get(i);
					break;
				}
			}
			if (theItem == null) {
				showErrorDialog("The specified list item with name " + code
						+ " is not specified in the current list");
				return null;
			}
			return getOptionFromListItem(theItem, option);
		}
		return super.implListViewDetailByKey(lv, code, option);
	}

	@Override
	protected void implSetListViewDetailByIndex(ListView lv, int pos,
			String option, String value) {
		if (((String) lv.getTag()).equalsIgnoreCase("headerlist")) {
			setOptionFromListItem(
					((SalesOrderHeaderFragment) ((SalesOrderActivity) activityContext)
							.getFragments()[0]).getListXML().getListItems()
							.get(pos), option, value);
		} else {
			super.implSetListViewDetailByIndex(lv, pos, option, value);
		}
	}

	@Override
	protected void implSetListViewDetailByKey(ListView lv, String code,
			String option, String value) {
		// Same lookup as implListViewDetailByKey, but a missing item only shows the error dialog
		// and changes nothing.
		if (((String) lv.getTag()).equalsIgnoreCase("headerlist")) {
			ArrayList<HeaderListItem> items = ((SalesOrderHeaderFragment) ((SalesOrderActivity) activityContext)
					.getFragments()[0]).getListXML().getListItems();
			HeaderListItem theItem = null;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getDatamember().equalsIgnoreCase(code)) {
					theItem = items.get(i);
					break;
				}
			}
			if (theItem == null) {
				showErrorDialog("The specified list item with name " + code
						+ " is not specified in the current list");
				return;
			}
			setOptionFromListItem(theItem, option, value);
		} else
			super.implSetListViewDetailByKey(lv, code, option, value);
	}

	/**
	 * Readable options are datamember, displayvalue, storevalue and title, matched ignoring case;
	 * any other option shows an error and yields null.
	 */
	private Object getOptionFromListItem(HeaderListItem item, String option) {
		if (option.equalsIgnoreCase("datamember")) {
			return item.getDatamember();
		} else if (option.equalsIgnoreCase("displayvalue")) {
			return item.getDisplayValue();
		} else if (option.equalsIgnoreCase("storevalue")) {
			return item.getStoreValue();
		} else if (option.equalsIgnoreCase("title")) {
			return item.getTitle();
		} else {
			showErrorDialog("The option " + option
					+ " is not recognised for the specified list");
			return null;
		}
	}

	/**
	 * Settable options add mandatory, editable and SQL. mandatory must parse as an int or the item
	 * is left unchanged. editable becomes true only for the text 1. A title change refreshes the
	 * header adapter.
	 */
	private void setOptionFromListItem(HeaderListItem item, String option,
			String value) {
		if (option.equalsIgnoreCase("datamember")) {
			item.setDatamember(value);
		} else if (option.equalsIgnoreCase("displayvalue")) {
			setDisplayValueForHeaderListItem(item, value);
		} else if (option.equalsIgnoreCase("storevalue")) {
			setStoreValueForHeaderListItem(item, value);
		} else if (option.equalsIgnoreCase("title")) {
			item.setTitle(value);
			((SalesOrderHeaderMergeAdapter) ((SalesOrderHeaderFragment) ((SalesOrderActivity) activityContext)
					.getFragments()[0]).getListAdapter()).notifyDataSetChanged();
		} else if (option.equalsIgnoreCase("mandatory")) {
			try {
				item.setMandatory(Integer.parseInt(value));
			} catch (NumberFormatException nfe) {
				showErrorDialog("The value " + value + " is not a valid int.");
			}
		} else if (option.equalsIgnoreCase("editable")) {
			item.setEditable(value.equalsIgnoreCase("1"));
		} else if (option.equalsIgnoreCase("SQL")) {
			item.setSql(value);
		} else {
			showErrorDialog("The option " + option
					+ " is not recognised for the specified list");
		}
	}

	private void setDisplayValueForHeaderListItem(HeaderListItem item, String dvalue) {
		// A DATE value must arrive as yyyy-MM-dd; the same formatter is then switched to the
		// database date format, so the display text is rewritten in that format. An unparsable
		// value shows an error and leaves the item unchanged.
		if (item.getFieldType().equalsIgnoreCase("DATE")) {
			SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(
					activityContext);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getDefault());
			try {
				Date date = sdf.parse(dvalue);
				sdf.applyPattern(dbProperties.getDateFormat());
				dvalue = sdf.format(date);
			} catch (ParseException exp) {
				showErrorDialog("The value " + dvalue
						+ " is not a valid date or in a valid format["
						+ "yyyy-MM-dd" + "].");
				return;
			}
		}
		// The adapter is notified after each accepted change so the header list redraws the new
		// text.
		item.setDisplayValue(dvalue);
		((SalesOrderHeaderMergeAdapter) ((SalesOrderHeaderFragment) ((SalesOrderActivity) activityContext)
				.getFragments()[0]).getListAdapter()).notifyDataSetChanged();
	}

	private void setStoreValueForHeaderListItem(HeaderListItem item, String storevalue) {
		// Store values are checked but not converted. A DATE must parse as yyyy-MM-dd and is kept
		// as given. INT and FLOAT values are checked with Utils, and other field types are
		// accepted as is. A rejected value shows an error and is not stored.
		if (item.getFieldType().equalsIgnoreCase("DATE")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			sdf.setTimeZone(TimeZone.getDefault());
			try {
				@SuppressWarnings("unused")
				Date date = sdf.parse(storevalue);
			} catch (ParseException exp) {
				showErrorDialog("The value " + storevalue
						+ " is not a valid date or in a valid format["
						+ "yyyy-MM-dd" + "].");
				return;
			}
		} else if (item.getFieldType().equalsIgnoreCase("INT")) {
			if (!Utils.isInteger(storevalue)) {
				showErrorDialog("The value " + storevalue
						+ " is not a valid int.");
				return;
			}
		} else if (item.getFieldType().equalsIgnoreCase("FLOAT")) {
			if (!Utils.checkForValidFloatNumber(storevalue)) {
				showErrorDialog("The value " + storevalue
						+ " is not a valid float.");
				return;
			}
		}
		// The header fragment hears of the new store value only after the item holds it.
		item.setStoreValue(storevalue);
		((SalesOrderHeaderFragment) ((SalesOrderActivity) activityContext)
				.getFragments()[0]).updateValuesFromChangesInHeader(item);
	}

	public enum ScriptingEnum {
		BEFORE_SAVE
	}

	@Override
	protected Object getFormValueByKey(String value) {
		// netvalue and vatvalue, in any case, come from the activity; any other key goes to the
		// base class.
		if (value.equalsIgnoreCase("netvalue")) {
			return ((SalesOrderActivity) activityContext).getNetValue();
		} else if (value.equalsIgnoreCase("vatvalue")) {
			return ((SalesOrderActivity) activityContext).getVatValue();
		}
		return super.getFormValueByKey(value);
	}

	/**
	 * Counts every product row held by the detail fragment's handler.
	 */
	@Override
	public Object implGetProductsRowsCount() {
		ArrayList<SalesOrderProductItem> items = ((SalesOrderDetailFragment) ((SalesOrderActivity) activityContext)
				.getFragments()[1]).getSalesOrderDetailHandler().getItems();
		return items.size();
	}

	@Override
	public Object impleGetProductsRowsCountByField(String fieldName) {
		ArrayList<SalesOrderProductItem> items = ((SalesOrderDetailFragment) ((SalesOrderActivity) activityContext)
				.getFragments()[1]).getSalesOrderDetailHandler().getItems();
		// A row counts once if the field has a value in any of four places: a value item above
		// zero, a non-empty other item, an extra editable field with a store value, or a list
		// field with non-blank store value. With three rows where only the first has a value above
		// zero and the third a non-blank list field, the result is 2.
		int retRows = 0;
		for (int i = 0; i < items.size(); i++) {
			ArrayList<CatalogueExtraEditableField> editableExtraFields = items
					.get(i).getExtraEditableColumns();
			ArrayList<HeaderListItem> listItems = items.get(i)
					.getProductListFields();
			if (items.get(i).getValueItemByMember(fieldName) > 0
					|| !items.get(i).getOtherItemByMember(fieldName)
							.equals("")
					|| checkExtraEditableFieldsByDataMember(editableExtraFields,
							fieldName)
					|| checkHeaderListItemsByDataMember(listItems, fieldName)) {
				retRows++;
			}
		}
		return retRows;
	}

	private boolean checkHeaderListItemsByDataMember(
			ArrayList<HeaderListItem> listItems, String fieldName) {
		// A NullPointerException in the loop, such as from a null list or data member, is caught,
		// and the row is treated as lacking the field.
		try {
			for (int i = 0; i < listItems.size(); i++) {
				if (listItems.get(i).getDatamember()
						.equalsIgnoreCase(fieldName)) {
					if (StringUtils.isNotBlank(listItems.get(i)
							.getStoreValue())) {
						return true;
					}
				}
			}
		} catch (NullPointerException npe) {

		}
		return false;
	}

	private boolean checkExtraEditableFieldsByDataMember(
			ArrayList<CatalogueExtraEditableField> editableExtraFields,
			String fieldName) {
		for (int i = 0; i < editableExtraFields.size(); i++) {
			if (editableExtraFields.get(i).getDatamember()
					.equalsIgnoreCase((fieldName))) {
				// Any non-null store value counts, even an empty one, whereas the header list
				// check needs non-blank text.
				if (editableExtraFields.get(i).getStorevalue() != null) {
					return true;
				}
			}
		}
		return false;
	}

}
