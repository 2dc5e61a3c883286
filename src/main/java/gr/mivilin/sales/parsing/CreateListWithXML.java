package gr.mivilin.sales.parsing;

import android.app.Activity;

import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.usageclasses.HeaderListItem;

import java.util.ArrayList;

/**
 * Helper class for creating a list of HeaderListItems from JSON items parsed from XML.
 */
public class CreateListWithXML {

	/** The list of header items. */
	protected ArrayList<HeaderListItem> listItems;
	/** The context. */
	protected Activity context;

	/**
	 * Default constructor.
	 * 
	 * @param context Context.
	 */
	public CreateListWithXML(Activity context) {
		listItems = new ArrayList<HeaderListItem>();
		this.context = context;
	}

	/**
	 * Constructor. Accepts a list of HeaderListItems.
	 * 
	 * @param listItems List of header list items.
	 * @param context Context.
	 */
	public CreateListWithXML(Activity context, ArrayList<HeaderListItem> listItems) {
		this.listItems = listItems;
		this.context = context;
	}

	/**
	 * Get list items.
	 * 
	 * @return Return the list of items.
	 */
	public ArrayList<HeaderListItem> getListItems() {
		return listItems;
	}

	/**
	 * Replaces an existing header item with info from a JSON item parsed from the XML.
	 * 
	 * @param position HeaderItem position in the general list.
	 * @param dataJSONObject JSON item with the necessary info.
	 * 
	 * @throws Exception
	 */
	public void replaceExisitingHeaderListItem(int position, JSONObject dataJSONObject) throws Exception {
		// The position must be a valid index into the list, or get throws
		// IndexOutOfBoundsException. Each key below overwrites a field only when it is present and
		// non-null, so a partial JSON item keeps the item's earlier values for every missing key.
		HeaderListItem tempItem = listItems.get(position);

		if (!dataJSONObject.isNull("storevalue")) {
			tempItem.setStoreValue(dataJSONObject.getString("storevalue"));

			// The cpmid is also stored in the application and in the saved app holder
			if (tempItem.getDatamember().equalsIgnoreCase("cpmid")) {
				((SalesOrderApp) context.getApplication()).setCurrentCPMID(Integer.valueOf(dataJSONObject.getString("storevalue")));

				// The holder is reloaded and saved again so the new cpmid also survives outside
				// the running application object.
				SalesOrderAppHolder holder = AppHolderUtilities.checkApplicationHolder(context);
				holder.setCPMID(Integer.valueOf(dataJSONObject.getString("storevalue")));
				AppHolderUtilities.saveAppHolder(context, holder);
			}
		}

		if (!dataJSONObject.isNull("title")) {
			String title = dataJSONObject.getString("title");
			// A blank title (for example "  ") hides the item but keeps its previous title. A
			// non-blank title replaces the title and makes the item visible again.
			if (!title.trim().equalsIgnoreCase("")) {
				tempItem.setTitle(title);
				tempItem.setVisible(true);
			} else {
				tempItem.setVisible(false);
			}
		}

		if (!dataJSONObject.isNull("displayvalue")) {
			tempItem.setDisplayValue(dataJSONObject.getString("displayvalue"));
		}

		if (!dataJSONObject.isNull("editable")) {
			// Only the number 1 counts as editable. Any other number, such as 2, gives false.
			boolean editable = dataJSONObject.getInt("editable") == 1;
			tempItem.setEditable(editable);
		}

		if (!dataJSONObject.isNull("fieldtype")) {
			tempItem.setFieldType(dataJSONObject.getString("fieldtype"));
		}

		if (!dataJSONObject.isNull("mandatory")) {
			tempItem.setMandatory(dataJSONObject.getInt("mandatory"));
		}

		if (!dataJSONObject.isNull("category")) {
			tempItem.setGroup(dataJSONObject.getString("category"));
		}

		if (!dataJSONObject.isNull("SQL")) {
			tempItem.setSql(dataJSONObject.getString("SQL"));
		}
		
		// The item is the same object taken from the list, so this puts it back at the same
		// position.
		listItems.set(position, tempItem);
	}

	/**
	 * Add new Header item.
	 * 
	 * @param datamember Data member.
	 * @param dataJSONObject JSON item with the necessary info.
	 * 
	 * @throws Exception
	 */
	public void addNewItem(String datamember, JSONObject dataJSONObject) throws Exception {
		// The store value is optional and stays null when the key is missing. It is kept even for
		// hidden items.
		String storeValue = null;
		
		if (!dataJSONObject.isNull("storevalue")){
			storeValue = dataJSONObject.getString("storevalue");
		}
		
		if (dataJSONObject.isNull("title")) {
			throw new Exception(String.format(context.getString(R.string.SalesOrderHeaderNecessaryElementNotFound), "title",
					datamember));
		}

		String title = dataJSONObject.getString("title");

		// A blank title adds a hidden item with only the datamember and store value set. Category
		// and the other keys are not required for it.
		if (title.trim().equalsIgnoreCase("")) {
			HeaderListItem tempItem = new HeaderListItem();
			tempItem.setDatamember(datamember);			
			tempItem.setStoreValue(storeValue);
			tempItem.setVisible(false);
			listItems.add(tempItem);
			return;
		}

		if (dataJSONObject.isNull("category")) {
			throw new Exception(String.format(context.getString(R.string.SalesOrderHeaderNecessaryElementNotFound), "category",
					datamember));
		}

		// The display value defaults to a single space when the key is missing.
		String displayValue = " ";
		String group = null, sql = null, fieldType = null;
		boolean editable = false;
		int mandatory = 0;

		group = dataJSONObject.getString("category");

		// ####### displayvalue

		if (!dataJSONObject.isNull("displayvalue")) {
			displayValue = dataJSONObject.getString("displayvalue");
		}

		// ##### editable

		if (!dataJSONObject.isNull("editable")) {
			editable = (dataJSONObject.getInt("editable") == 1);
		}

		// ##### mandatory

		if (!dataJSONObject.isNull("mandatory")) {
			mandatory = dataJSONObject.getInt("mandatory");
		}

		// ##### fieldtype

		if (!editable && !("DATE".equalsIgnoreCase(dataJSONObject.getString("fieldtype")))) {
			// editable = false
			// and
			// NOT a date
		} else {
			// The field type is read only for editable or DATE items, so other items keep a null
			// field type. A field type of SQL also requires the SQL key.
			if (dataJSONObject.isNull("fieldtype")) {
				throw new Exception(String.format(context.getString(R.string.SalesOrderHeaderNecessaryElementNotFound),
						"fieldtype", datamember));
			}

			fieldType = dataJSONObject.getString("fieldtype");

			if (fieldType.equalsIgnoreCase("SQL")) {
				if (dataJSONObject.isNull("SQL")) {
					throw new Exception(String.format(context.getString(R.string.SalesOrderHeaderNecessaryElementNotFound), "sql",
							datamember));
				}

				sql = dataJSONObject.getString("SQL");
			}
		}

		// The new item is appended to the end of the list. Its visibility is not set here.
		HeaderListItem tempItem = new HeaderListItem();
		tempItem.setDatamember(datamember);
		tempItem.setTitle(title);
		tempItem.setEditable(editable);
		tempItem.setFieldType(fieldType);
		tempItem.setGroup(group);
		tempItem.setMandatory(mandatory);
		tempItem.setSql(sql);
		tempItem.setDisplayValue(displayValue);
		tempItem.setStoreValue(storeValue);
		listItems.add(tempItem);

	}

}
