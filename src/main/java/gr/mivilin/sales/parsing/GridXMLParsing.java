/*
 * Turns a grid definition and query results into catalogue grid rows. parseColumnAttrs is called
 * once per column tag and appends a GridColumnAttributes to the inherited columnAttributes list;
 * it uses getAttributesForSearching for search settings and may run an offline SQL query to load a
 * column's choice list. createGridRows must run after all columns are parsed, because it matches
 * the result's field names against those datamembers and orders visible columns by their 1-based
 * position. It returns a header row followed by one GridRow per result row. CREATOR and the
 * private Parcel constructor rebuild an instance through the parent's parcel constructor.
 */
package gr.mivilin.sales.parsing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueAdditionalQtys;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField.ExtraFieldMode;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnListItem;
import gr.mivilin.pocketbizorderclasses.catalogue.GridRow;
import gr.mivilin.pocketbizorderclasses.catalogue.GridSearchAttributes;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.parsing.GeneralGridXMLParsing;
import gr.mivilin.pocketbizorderclasses.parsing.NodeXMLParser;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class for parsing an xml file for SalesOrder.
 * 
 */
public class GridXMLParsing extends GeneralGridXMLParsing {

	/**
	 * Starts with no columns; they are added later by parseColumnAttrs calls.
	 */
	public GridXMLParsing() {
		// Empty constructor.
	}

	/**
	 * Reads one column tag. Hidden columns keep position, width and alignment at -1, and they are
	 * never editable, so their mode stays null.
	 */
	@Override
	public void parseColumnAttrs(Context context, NodeXMLParser tempNodeXMLParser) throws Exception {
		int position = -1, width = -1, alignment = -1;
		String strAtt = null, dataMember = null, name = null;
		boolean visible = false, editable = false;
		ExtraFieldMode mode = null;

		strAtt = tempNodeXMLParser.getAttributeValueByTag("visible");
		// A missing visible attribute counts as visible. Any value other than "1", such as "0" or
		// "yes", hides the column.
		visible = (strAtt == null ? "1" : strAtt).equalsIgnoreCase("1");

		name = tempNodeXMLParser.getAttributeValueByTag("caption");

		if (name == null) {
			name = "";
		} else if (name.charAt(0) == '.') {
			name = context.getString(context.getResources().getIdentifier(name.substring(1), "string", context.getPackageName()));
		}

		if (visible == true) {
			// Position
			strAtt = tempNodeXMLParser.getAttributeValueByTag("position");

			if (strAtt == null) {
				throw new Exception(String.format(context.getString(R.string.XMLMissingAttributeValueInColumnsTag),
						"position"));
			}

			// createGridRows uses the position as a 1-based index, so "1" puts the column first. A
			// non-numeric value throws NumberFormatException.
			position = Integer.parseInt(strAtt);

			// Column width
			strAtt = tempNodeXMLParser.getAttributeValueByTag("width");

			if (strAtt == null) {
				// Visible columns without a width attribute get 120.
				strAtt = "120";
			}

			width = Integer.parseInt(strAtt);

			// Alignment: 1 = left, 2 = right, 3 = center
			strAtt = tempNodeXMLParser.getAttributeValueByTag("alignment");

			if (strAtt == null) {
				strAtt = "l";
			}

			// Any other letter, for example "x", stops parsing with XMLValueNotValid.
			if (strAtt.equalsIgnoreCase("l")) {
				alignment = 1;
			} else if (strAtt.equalsIgnoreCase("r")) {
				alignment = 2;
			} else if (strAtt.equalsIgnoreCase("c")) {
				alignment = 3;
			} else {
				throw new Exception(String.format(context.getString(R.string.XMLValueNotValid), "'" + strAtt + "'"));
			}

			// editable
			strAtt = tempNodeXMLParser.getAttributeValueByTag("editable");

			if (strAtt == null) {
				strAtt = "0";
			}

			editable = strAtt.equalsIgnoreCase("1");
			// if editable is true, then check for type
			if (editable && (strAtt = tempNodeXMLParser.getAttributeValueByTag("type")) != null) {
				if (strAtt.equalsIgnoreCase("nvarchar")) {
					mode = ExtraFieldMode.TEXT;
				} else if (strAtt.equalsIgnoreCase("int")) {
					mode = ExtraFieldMode.INTEGER;
				} else if (strAtt.equalsIgnoreCase("boolean")) {
					mode = ExtraFieldMode.BOOLEAN;
				} else if (strAtt.equalsIgnoreCase("list")) {
					mode = ExtraFieldMode.LIST;
				} else {
					mode = ExtraFieldMode.FLOAT;
				}
			}
		}

		// DataMember
		strAtt = tempNodeXMLParser.getAttributeValueByTag("datamember");

		// The datamember is required even for hidden columns, because createGridRows finds each
		// result field's column by this name.
		if (strAtt == null) {
			throw new Exception(String.format(context.getString(R.string.XMLMissingAttributeValueInColumnsTag),
					"datamember"));
		}

		dataMember = strAtt;
		
		
		//SQL List
		String sqllist = null;
		
		// A sqllist is required only in LIST mode, which only visible editable columns can reach.
		if(mode!=null && mode==ExtraFieldMode.LIST){
			strAtt = tempNodeXMLParser.getAttributeValueByTag("sqllist");
			
			if(strAtt==null){
				throw new Exception(String.format(context.getString(R.string.XMLMissingAttributeValueInColumnsTag),
						"sqllist"));
			}
			
			sqllist = strAtt;
		}
		
		//Enable passing in details form
		strAtt = tempNodeXMLParser.getAttributeValueByTag("enablePassingInDetails");
		
		int enablePassingInDetails = 0;
		
		// Only the value 1 enables passing to the details form. "2" parses but still gives false,
		// while a non-numeric value throws XMLValueNotValid.
		if(strAtt!=null){
			try {
				enablePassingInDetails = Integer.parseInt(strAtt);
			} catch (NumberFormatException e) {
				throw new Exception(String.format(context.getString(R.string.XMLValueNotValid), "enablePassingInDetails"));
			}
		}

		// ####################### Parse search attributes

		GridSearchAttributes searchAtt = getAttributesForSearching(tempNodeXMLParser, name);

		GridColumnAttributes colAtt = new GridColumnAttributes(name, width, alignment, position, dataMember, visible, editable,
				searchAtt);
		colAtt.setSqllist(sqllist);
		
		colAtt.setEnablePassingInDetails((enablePassingInDetails==1)?true:false);
		
		if (sqllist != null) {
			// The choice list is loaded during parsing from the offline database. The result must
			// be an array whose first object has a true "success" flag and a non-empty "data"
			// array of rows, each with displayvalue and storevalue.
			JSONArray JSONArrayOfResults = InteractingWithDatabaseManager.executeQueryOffline(context.getApplicationContext(),
					sqllist, new SalesOrderDatabaseProperties(context.getApplicationContext()));
			
			if(JSONArrayOfResults==null){
				throw new Exception(context.getString(R.string.ErrorRetrievingDataFromDatabase));
			}
			
			try {
				JSONObject JSONObjectOfResults = JSONArrayOfResults.getJSONObject(0);
				
				if(!JSONObjectOfResults.getBoolean("success")){
					throw new Exception(context.getString(R.string.ErrorRetrievingDataFromDatabase));
				}
				
				JSONArray dataJSONArray = JSONObjectOfResults.getJSONArray("data");

				if (dataJSONArray == null) {
					throw new Exception(context.getString(R.string.ErrorRetrievingDataFromDatabase));
				}
				
				// An empty result is treated as an error, so a LIST column that parses always has
				// at least one choice.
				if(dataJSONArray.length()<=0){
					throw new Exception(context.getString(R.string.ErrorRetrievingDataFromDatabase));
				}
				
				ArrayList<GridColumnListItem> list = new ArrayList<GridColumnListItem>();
				
				for(int i=0; i<dataJSONArray.length(); i++){
					list.add(new GridColumnListItem(dataJSONArray.getJSONObject(i).getString("displayvalue"), dataJSONArray.getJSONObject(i).getString("storevalue")));
				}
				
				colAtt.setGridColumnList(list);
				
				
			} catch (Exception e) {
				// The trace is printed and the same exception is rethrown, so the exceptions
				// thrown inside this try still reach the caller.
				e.printStackTrace();
				throw e;
			}
			
			
			
		}
		
		// The mode is null for non-editable columns and for editable ones without a type.
		colAtt.setType(mode);
		
		// Columns are appended in tag order, not by position. createGridRows does the reordering.
		columnAttributes.add(colAtt);

	}
	
	/**
	 * Parses the search attributes of a column.
	 * 
	 * @param tempNodeXMLParser Parser positioned on the column tag.
	 * @param columnCaption Caption of the column, used in error messages.
	 * @return The search attributes, or null if the column is not used in search.
	 * @throws Exception
	 */
	private GridSearchAttributes getAttributesForSearching(NodeXMLParser tempNodeXMLParser, String columnCaption) throws Exception {
		String strAtt;

		strAtt = tempNodeXMLParser.getAttributeValueByTag("useinsearch");

		if (strAtt == null) {
			// A missing useinsearch attribute or "0" means no search. Any other value, for example
			// "yes", enables search.
			return null;
		}

		if (strAtt.equalsIgnoreCase("0")) {
			return null;
		}

		int searchOrder = 0;
		String replaceToken;
		boolean includeFieldName = false;
		String fieldName = null;
		int fieldType = 0;
		int alphabetReplace = 0;
		String defaultValueSQL = null;
		String sqlMember = null;
		int keepValue = 0;

		// ########################### Search order

		strAtt = tempNodeXMLParser.getAttributeValueByTag("searchorder");

		if (strAtt == null) {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLNoValueForSearchOrder));
		}

		// Unlike alphabetreplace, a non-numeric searchorder is not caught and throws
		// NumberFormatException.
		searchOrder = Integer.parseInt(strAtt);

		// ########################## Replace token

		replaceToken = tempNodeXMLParser.getAttributeValueByTag("replacetoken");

		if (replaceToken == null) {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLNoValueForReplaceToken));
		}

		// ############################ Include field name

		strAtt = tempNodeXMLParser.getAttributeValueByTag("includefieldname");

		if (strAtt == null) {
			strAtt = "0";
		}

		// Normalises the flag, so only the exact value "1" includes the field name.
		strAtt = strAtt.equalsIgnoreCase("1") ? "1" : "0";

		includeFieldName = strAtt.equalsIgnoreCase("1");

		// ########################### Field name

		if (includeFieldName) {
			fieldName = tempNodeXMLParser.getAttributeValueByTag("fieldname");

			if (fieldName == null) {
				throw new Exception(BaseApp.getStringFromResources(R.string.XMLNoValueForFieldName));
			}
		}

		// ########################## Field type: 1 = text, 2 = int, 3 = float, 4 = category, 5 = sql

		strAtt = tempNodeXMLParser.getAttributeValueByTag("fieldtype");

		if (strAtt == null) {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLNoValueForFieldType));
		}

		// Category (4) and sql (5) both need a sql attribute. The literal text "null" is rejected
		// just like a missing attribute.
		if (strAtt.equalsIgnoreCase("float")) {
			fieldType = 3;
		} else if (strAtt.equalsIgnoreCase("int")) {
			fieldType = 2;
		}else if(strAtt.equalsIgnoreCase("category")){
			fieldType = 4;
			
			sqlMember = tempNodeXMLParser.getAttributeValueByTag("sql");

			if (sqlMember == null || sqlMember.equalsIgnoreCase("null")) {
				throw new Exception(BaseApp.getStringFromResources(R.string.XMLNoNecessaryFieldInParsingFilterTag, "SQL", columnCaption));
			}
		} else if (strAtt.equalsIgnoreCase("nvarchar")) {
			fieldType = 1;
		}else if(strAtt.equalsIgnoreCase("sql")){
			fieldType = 5;

			sqlMember = tempNodeXMLParser.getAttributeValueByTag("sql");

			if (sqlMember == null || sqlMember.equalsIgnoreCase("null")) {
				throw new Exception(BaseApp.getStringFromResources(R.string.XMLNoNecessaryFieldInParsingFilterTag, "SQL", columnCaption));
			}
		}else {
			throw new Exception(BaseApp.getStringFromResources(R.string.XMLValueNotValid, "fieldtype"));
		}

		// ############################# Alphabets start replace

		strAtt = tempNodeXMLParser.getAttributeValueByTag("alphabetreplace");

		if (strAtt == null) {
			strAtt = "0";
		}

		try {
			// An unparsable value silently falls back to 0.
			alphabetReplace = Integer.parseInt(strAtt);
		} catch (Exception ex) {
			alphabetReplace = 0;
		}

		// ############################# Default value

		defaultValueSQL = tempNodeXMLParser.getAttributeValueByTag("defaultvalue");

		if (defaultValueSQL == null) {
			defaultValueSQL = null;
		}
		
		// ############################# Keep Value
		
		strAtt = tempNodeXMLParser.getAttributeValueByTag("keepvalue");

		// A missing or non-numeric keepvalue leaves 0.
		try {
			if(strAtt!=null){
				keepValue = Integer.parseInt(strAtt);
			}
		} catch (Exception ex) {
			keepValue = 0;
		}
		

		// sql stays null unless the field type is 4 or 5. The sql, keepValue and default value are
		// set after construction.
		GridSearchAttributes gridSearchAtt = new GridSearchAttributes(searchOrder, replaceToken, includeFieldName, fieldName,
				fieldType, alphabetReplace);

		gridSearchAtt.setSql(sqlMember);
		gridSearchAtt.setKeepValue(keepValue);
		gridSearchAtt.setDefaultValueSQL(defaultValueSQL);

		return gridSearchAtt;
	}

	/**
	 * Expects jsonArrayOfResults to hold at least numberOfRows objects, with result field names
	 * equal to the parsed datamembers. Row 0 of the returned list is the header.
	 */
	public ArrayList<GridRow> createGridRows(Context context, JSONArray jsonArrayOfResults, int numberOfRows, boolean extendedRows) throws Exception {
		// Fields' names are considered to be the exact same as datamembers.
		
		//create column attributes' positions
		JSONArray columnsArray = (JSONArray) jsonArrayOfResults.getJSONObject(0).names();

		int numberOfVisibleColumns = 0;

		for (int i = 0; i < columnsArray.length(); i++) {

			// The count pairs the i-th result field with the i-th parsed column by index, not by
			// datamember. showMismatchInColumnsError(i) runs before each lookup.
			showMismatchInColumnsError(i);

			if (columnAttributes.get(i).isVisible()) {
				numberOfVisibleColumns++;
			}
		}

		String[] dataMembers = new String[numberOfVisibleColumns];
		String[] gridHeaderNames = new String[numberOfVisibleColumns];
		boolean booleanEditableArray[] = new boolean[numberOfVisibleColumns];
		int[] columnWidth = new int[numberOfVisibleColumns];
		int[] columnAlignments = new int[numberOfVisibleColumns];

		for (int i = 0; i < columnsArray.length(); i++) {

			// Here each field is matched by datamember instead. A field with no matching column
			// aborts.
			GridColumnAttributes tempColumnAttributes = findAttributeByDatamember(columnsArray.getString(i), columnAttributes);

			if (tempColumnAttributes == null) {
				throw new Exception(String.format(context.getString(R.string.XMLNoColumnByDatamember), columnsArray.getString(i)));
			}

			if (tempColumnAttributes.isVisible()) {
				// Visible columns land at position - 1, so position 3 fills index 2. If two
				// columns share a position, a later one overwrites the slot and another slot stays
				// null.
				dataMembers[tempColumnAttributes.getPosition() - 1] = columnsArray.getString(i);
				gridHeaderNames[tempColumnAttributes.getPosition() - 1] = tempColumnAttributes.getName();
				columnWidth[tempColumnAttributes.getPosition() - 1] = tempColumnAttributes.getWidth();
				columnAlignments[tempColumnAttributes.getPosition() - 1] = tempColumnAttributes.getAlignment();
			}
		}

		// Keeps the position-ordered alignments in the inherited field.
		this.alignments = columnAlignments;
		// Row #0 is the header.

		ArrayList<GridRow> gridRowsArray = new ArrayList<GridRow>();

		// The header row has no catalogue row and no editable flags.
		gridRowsArray.add(new GridRow(null, gridHeaderNames, columnWidth, null)); //Header

		// Create next the rows of products
		for (int i = 0; i < numberOfRows; i++) {

			CatalogueObjectRow tempCatalogueRow = new CatalogueObjectRow();

			JSONObject tempJSONObject = jsonArrayOfResults.getJSONObject(i);

			String[] values = new String[numberOfVisibleColumns];

			for (int j = 0; j < numberOfVisibleColumns; j++) {
				// A null slot means no visible result field claimed that position.
				if (dataMembers[j] == null) {
					throw new NullPointerException(context.getString(R.string.SalesOrderCatalogueColumnQueryDatamemembersMismatch));
				}
				String value = tempJSONObject.getString(dataMembers[j]);
				values[j] = value;
			}

			// stiid and qtyA must be non-null. Only stiid is stored here; qtyA is just checked.
			if (tempJSONObject.isNull("stiid")) {
				throw new Exception(String.format(context.getString(R.string.SalesOrderCatalogueSQLHasNotReturnedNeccessaryID), "stiid"));
			}

			tempCatalogueRow.setId(tempJSONObject.getString("stiid"));
			
			if (tempJSONObject.isNull("qtyA")) {
				throw new Exception(String.format(context.getString(R.string.SalesOrderCatalogueSQLHasNotReturnedNeccessaryID), "qtyA"));
			}

			// Ratios default to "1" and are trimmed before parsing. Non-numeric text throws
			// NumberFormatException.
			String ratioFromString =  "1";
			if(!tempJSONObject.isNull("stiratiofrom")) {
				ratioFromString = tempJSONObject.getString("stiratiofrom").trim();
			}
			
			if(!tempJSONObject.isNull("packagingqty")){
				tempCatalogueRow.setPackagingQty(Float.parseFloat(tempJSONObject.getString("packagingqty")));
			}
			
			tempCatalogueRow.setRatioFrom(Float.parseFloat(ratioFromString));
			
			
			String ratioToString = "1";			
			if(!tempJSONObject.isNull("stiratioto")) {
				ratioToString = tempJSONObject.getString("stiratioto").trim();
			}
			tempCatalogueRow.setRatioTo(Float.parseFloat(ratioToString));
		
			// Only the presence of a non-null qtyB is recorded, not its value.
			if(!tempJSONObject.isNull("qtyB")){
				tempCatalogueRow.setHasQuantityB(true);
			}
			
			// Extended rows require a non-blank uniida. The other fields are optional, and the
			// allow flags treat the text "null" as absent and only 1 as true.
			if(extendedRows){
				if (tempJSONObject.isNull("uniida") || StringUtils.isBlank(tempJSONObject.getString("uniida"))) {
					throw new Exception(String.format(context.getString(R.string.SalesOrderCatalogueSQLHasNotReturnedNeccessaryID), "uniida"));
				}
				
				tempCatalogueRow.setUniida(tempJSONObject.getString("uniida").trim());

				if(!tempJSONObject.isNull("uniidb") && StringUtils.isNotBlank(tempJSONObject.getString("uniidb"))){
					tempCatalogueRow.setUniidb(tempJSONObject.getString("uniidb").trim());
				}
				
				if(!tempJSONObject.isNull("defaultuniid") && StringUtils.isNotBlank(tempJSONObject.getString("defaultuniid"))){
					tempCatalogueRow.setDefaultUniid(tempJSONObject.getString("defaultuniid").trim());
				}
				
				if(!tempJSONObject.isNull("extrainfo") && !tempJSONObject.getString("extrainfo").trim().equalsIgnoreCase("")){
					tempCatalogueRow.setExtraInfo(tempJSONObject.getString("extrainfo").trim());
				}
				
				if(!tempJSONObject.isNull("allowfresh") && !tempJSONObject.getString("allowfresh").equalsIgnoreCase("null")) {
					tempCatalogueRow.setAllowFresh(tempJSONObject.getInt("allowfresh")==1);
				}
				if(!tempJSONObject.isNull("allowfree") && !tempJSONObject.getString("allowfree").equalsIgnoreCase("null")){
					tempCatalogueRow.setAllowFree(tempJSONObject.getInt("allowfree")==1);
				}	
				if(!tempJSONObject.isNull("allowother") && !tempJSONObject.getString("allowother").equalsIgnoreCase("null")){
					tempCatalogueRow.setAllowOther(tempJSONObject.getInt("allowother")==1);
				}	
				if(!tempJSONObject.isNull("allowcusstock") && !tempJSONObject.getString("allowcusstock").equalsIgnoreCase("null")){
					tempCatalogueRow.setAllowCusStock(tempJSONObject.getInt("allowcusstock")==1);
				}	
				
				// initialize Additional Qtys Object
				tempCatalogueRow.setAdditionalQtysObj(new CatalogueAdditionalQtys());
			}

			SalesOrderApp salesOrderApp = (SalesOrderApp) context.getApplicationContext();

			// Only when the configuration value is 1. Editable implies visible, so getPosition() -
			// 1 is always a valid index here. booleanEditableArray is a single array shared by
			// every row, refilled with the same flags on each pass.
			if (salesOrderApp.getConfigurationObject().getSiebenKeyboard() == 1) {
				
				int numberOfExtraColumns = columnAttributes.size();

				for (int j = 0; j < numberOfExtraColumns; j++) {
					GridColumnAttributes tempColumn = columnAttributes.get(j);

					if (tempColumn.isEditable()) {
						booleanEditableArray[tempColumn.getPosition() - 1] = true;
					}

					// cusstock, qtyA and qtyB are matched case-insensitively and are skipped as
					// extra fields. Every other editable column gives each row its own
					// CatalogueExtraEditableField with the column's datamember and mode.
					if (tempColumn.isEditable() && !(tempColumn.getDataMember().equalsIgnoreCase("cusstock") || tempColumn.getDataMember().equalsIgnoreCase("qtyA") || tempColumn.getDataMember().equalsIgnoreCase("qtyB"))) {
						CatalogueExtraEditableField tempCatalogueExtraEditableColumn = new CatalogueExtraEditableField();
						tempCatalogueExtraEditableColumn.setDatamember(tempColumn.getDataMember());
						tempCatalogueExtraEditableColumn.setMode(tempColumn.getType());
						tempCatalogueRow.addNewExtraEditableColumn(tempCatalogueExtraEditableColumn);
					}
				}

			}			
			
			// optInt yields 0 when STIBlock is absent. The inherited hasSTIBlock stays true once
			// any row is blocked.
			if(jsonArrayOfResults.getJSONObject(i).optInt("STIBlock")==1){	
				hasSTIBlock = true;
				
				tempCatalogueRow.setProductBlocked(true);
			}
			
			// Every row reuses the same columnWidth and booleanEditableArray instances.
			gridRowsArray.add(new GridRow(tempCatalogueRow, values, columnWidth, booleanEditableArray));
		}
		return gridRowsArray;
	}

	/**
	 * Lets Android recreate the parser from a Parcel.
	 */
	public static final Parcelable.Creator<GridXMLParsing> CREATOR = new Parcelable.Creator<GridXMLParsing>() {
		public GridXMLParsing createFromParcel(Parcel in) {
			return new GridXMLParsing(in);
		}

		public GridXMLParsing[] newArray(int size) {
			return new GridXMLParsing[size];
		}
	};

	/**
	 * Delegates all restoring to the parent, since this class adds no fields of its own.
	 */
	private GridXMLParsing(Parcel in) {
		super(in);
	}

}
