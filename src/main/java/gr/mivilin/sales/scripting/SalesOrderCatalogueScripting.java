/*
 * Runs catalogue grid scripts for the sales order screen and lets those scripts read and write
 * cells of one grid row. A caller first sets the clicked row position and, for after-change
 * events, the changed data member. It then calls executeScript with the grid handler as
 * thisObject. The overrides below map a data member to a column index through the fragment's grid
 * XML and use it to read or write that row. The $SLMID$, $CUSID$ and $ID$ tokens are filled from
 * the application object at construction.
 */
package gr.mivilin.sales.scripting;

import android.app.Activity;
import android.text.Html;

import gr.mivilin.merchandize.salesorder.fragments.SalesOrderCatalogueFragment;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.sales.adapters.CatalogueGridViewAdapter;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.handlers.SalesOrderCatalogueGridHandler;

import java.util.ArrayList;

public class SalesOrderCatalogueScripting extends ScriptingHandler {

	private int clickedRowPosition;
	private ScriptingEnum enumerator;
	private String catalogueAfterChangedDatamember;
	private Object thisObject;
	private SalesOrderCatalogueFragment thisFragment;

	public SalesOrderCatalogueScripting(Activity context,
			SalesOrderCatalogueFragment thisFragment) {
		super(context);
		this.thisFragment = thisFragment;
		// Each row pairs a placeholder with its value as text, read from SalesOrderApp when this
		// object is built, so later changes in the application are not seen here.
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
	}

	public void setClickedRowPosition(int pos) {
		clickedRowPosition = pos;
	}

	public void setCatalogueAfterChangedDataMember(
			String afterChangedDataMember) {
		catalogueAfterChangedDatamember = afterChangedDataMember;
	}

	/**
	 * VALUE_CHANGED is accepted but runs no script. VALUE_AFTER_CHANGED runs
	 * CatalogueOnAfterChanged with the stored data member as its only argument. Any other value,
	 * including null, throws.
	 */
	public void executeScript(ScriptingEnum enumerator_, Object thisObject_) {
		thisObject = thisObject_;
		enumerator = enumerator_;
		if (enumerator == ScriptingEnum.VALUE_CHANGED) {

		} else if (enumerator == ScriptingEnum.VALUE_AFTER_CHANGED) {
			getScriptAndExecute("andSalesOrder", "CatalogueOnAfterChanged",
					new String[] { catalogueAfterChangedDatamember },
					thisObject_, null);
		} else {
			throw new UnsupportedOperationException(
					"Operation is not recognised");
		}
	}

	@Override
	protected Object implGetGridCurrentRowValue(String universalID) {

		CatalogueGridViewAdapter gridAdapter = thisFragment
				.getCatalogueTableAdapter();
		if (gridAdapter == null
				|| !(gridAdapter instanceof CatalogueGridViewAdapter)) {
			showErrorDialog("Error in scripting the specified ID in grid is not found");
			return null;
		}

		// The row comes from clickedRowPosition, so setClickedRowPosition must have been called
		// for the row being scripted; cells follow the order of the grid XML columns.
		String[] gridContent = gridAdapter.getGridRows()
				.get(clickedRowPosition).getText();
		ArrayList<GridColumnAttributes> gridColumnAttributes = thisFragment
				.getGridXml().getColumnAttributes();
		int i = 0, gridColumnAttributesSize = gridColumnAttributes.size();
		String retVal = "";
		// If no column's data member matches universalID ignoring case, the empty string is
		// returned.
		for (i = 0; i < gridColumnAttributesSize; i++) {
			if (gridColumnAttributes.get(i).getDataMember()
					.equalsIgnoreCase(universalID)) {
				retVal = gridContent[i];
				break;
			}
		}
		// A value starting with a non-breaking space is returned as empty.
		if (retVal.length() > 0 && retVal.charAt(0) == '\u00A0') {
			retVal = "";
		}
		return retVal;
	}

	@Override
	protected void implSetGridCurrentRowValue(String universalID, String value) {
		CatalogueGridViewAdapter gridAdapter = thisFragment
				.getCatalogueTableAdapter();
		if (gridAdapter == null
				|| !(gridAdapter instanceof CatalogueGridViewAdapter)) {
			showErrorDialog("Error in scripting the specified ID in grid is not found");
			return;
		}
		ArrayList<GridColumnAttributes> gridColumnAttributes = thisFragment
				.getGridXml().getColumnAttributes();
		int i = 0, gridColumnAttributesSize = gridColumnAttributes.size();
		for (i = 0; i < gridColumnAttributesSize; i++) {
			if (gridColumnAttributes.get(i).getDataMember()
					.equalsIgnoreCase(universalID)) {
				// Read-only columns are overwritten directly in the row's text array, while
				// editable ones go through the thisObject given to executeScript, which must be a
				// SalesOrderCatalogueGridHandler. In both cases Html.fromHtml strips markup and
				// decodes entities, so a &amp; b is stored as a & b.
				if (!gridColumnAttributes.get(i).isEditable()) {
					gridAdapter.getGridRows().get(clickedRowPosition)
							.getText()[i] = Html.fromHtml(value).toString();
				} else {
					((SalesOrderCatalogueGridHandler) thisObject).updateValueFromScripting(
							i, clickedRowPosition, gridColumnAttributes.get(i),
							Html.fromHtml(value).toString());
				}
				break;
			}
		}
	}

	public enum ScriptingEnum {
		VALUE_CHANGED, VALUE_AFTER_CHANGED
	}

}
