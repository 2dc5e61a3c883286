/*
 * Static helpers that build SQL text for the sales screens and run it against the local database,
 * returning rows as JSONArray. Most queries either come from XML-configured templates (grid, fast
 * entry, sets, PDF viewer) or are assembled in code with optional columns added only when
 * SqlUtilities.FieldExists reports them. $TOKEN$ placeholders are filled through
 * SqlUtilities.replaceParameters from session state on SalesOrderApp: current warehouse, price
 * list, customer, SDT and configuration. The offline/online mode from SalesOrderDatabaseProperties
 * picks between template variants, and value 2 is the branch that uses the offline SQL and SQLite
 * functions. Callers must have the customer object, SDT and configuration set on the application
 * before calling the methods that read them. A few methods write instead: SEN numbering updates
 * and inserts, and tblPDALog entries.
 */
package gr.mivilin.sales.database;

import android.content.Context;
import android.database.Cursor;

import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.databasecommunication.DateFormatter;
import gr.mivilin.databasecommunication.DbHelper;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.catalogue.GridColumnAttributes;
import gr.mivilin.pocketbizorderclasses.catalogue.GridSearchAttributes;
import gr.mivilin.pocketbizorderclasses.database.GeneralDatabaseFunctions;
import gr.mivilin.pocketbizorderclasses.parsing.DetailsXML;
import gr.mivilin.sales.PDFviewer.PDFViewerXMLParsing;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.parsing.GridXMLParsing;
import gr.mivilin.sales.parsing.SalesOrderSetsXMLParsing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds only static methods and no fields, so every result depends on the SalesOrderApp session
 * values at the moment of the call rather than on any state kept here.
 */
public class DatabaseFunctions extends GeneralDatabaseFunctions{
	
	/**
	 * Builds the product grid query in three stages: base SQL plus optional filter fragments from
	 * the grid XML, then session tokens, then one user search condition per searchable column, and
	 * finally runs it through executeQueryOffline.
	 */
	public static JSONArray getProductsFromSTI(Context context, GridXMLParsing GridXMLParsing, Integer pstiddefault, Integer curid, boolean isOnline_ColumnODependent, Integer sdtid){
		SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(context);	
		StringBuilder query = new StringBuilder();
		// Mode 2 uses the offline template and offline fragments; every other value falls to the
		// online ones, so both branches must stay parallel when a fragment kind is added.
		int offOnMode = properties.getOfflineOnlineMode();
		if (offOnMode == 2){
			query.append(GridXMLParsing.getOfflineSql());
			String columnORangeSQL = GridXMLParsing.getOfflineRange();
			String columnOCategorySQL = GridXMLParsing.getOfflineCategory();
			String columnOCustomSQL = GridXMLParsing.getOfflineCustom();
			
			// The range fragment is appended only when isOnline_ColumnODependent is true, while
			// category and custom fragments are appended whenever present; a fragment whose text
			// is the word null, in any case, counts as absent.
			if (columnORangeSQL != null && !columnORangeSQL.equalsIgnoreCase("null") && isOnline_ColumnODependent)
				query.append(columnORangeSQL);
			if (columnOCategorySQL != null && !columnOCategorySQL.equalsIgnoreCase("null"))
				query.append(columnOCategorySQL);
			if (columnOCustomSQL != null && !columnOCustomSQL.equalsIgnoreCase("null"))
				query.append(columnOCustomSQL);
		}else{
			// Same assembly as the offline branch, fed from the online getters.
			query.append(GridXMLParsing.getOnlineSql());
			String columnORangeSQL = GridXMLParsing.getOnlineRange();
			String columnOCategorySQL = GridXMLParsing.getOnlineCategory();
			String columnOCustomSQL = GridXMLParsing.getOnlineCustom();
			if (columnORangeSQL != null && !columnORangeSQL.equalsIgnoreCase("null") && isOnline_ColumnODependent)
				query.append(columnORangeSQL);
			if (columnOCategorySQL != null && !columnOCategorySQL.equalsIgnoreCase("null"))
				query.append(columnOCategorySQL);
			if (columnOCustomSQL != null && !columnOCustomSQL.equalsIgnoreCase("null"))
				query.append(columnOCustomSQL);
		}
		
		String sql = query.toString();
		
		//Replace general parameters
		String parameterArray[][] = new String[6][2];
		// Null ids are written as the text null so the SQL receives NULL rather than an empty gap;
		// for example a missing warehouse turns $WRHID$ into null.
		parameterArray[0][0] = "$WRHID$";
		if (((SalesOrderApp) context.getApplicationContext()).getCurrentWRHID() == null)
			parameterArray[0][1] = "null";
		else
			parameterArray[0][1] = String.valueOf(((SalesOrderApp) context.getApplicationContext()).getCurrentWRHID());
		parameterArray[1][0] = "$PSTID$";
		if (((SalesOrderApp) context.getApplicationContext()).getCurrentPSTID() == null)
			parameterArray[1][1] = "null";
		else
			parameterArray[1][1] = String.valueOf(((SalesOrderApp) context.getApplicationContext()).getCurrentPSTID());
		parameterArray[2][0] = "$CURID$";
		if (curid == null)
			parameterArray[2][1] = "null";
		else
			parameterArray[2][1] = String.valueOf(curid);
		parameterArray[3][0] = "$PSTIDDEFAULT$";
		if (pstiddefault == null)
			parameterArray[3][1] = "null";
		else
			parameterArray[3][1] = String.valueOf(pstiddefault);
		parameterArray[4][0] = "$CUSID$";
		// No null check here: the customer object must already be set on the application, or this
		// call fails before any SQL runs.
		parameterArray[4][1] = String.valueOf(((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusID());
		parameterArray[5][0] = "$SDTID$";
		// String.valueOf on a null Integer also yields the text null, so sdtid gets the same
		// result as the explicit checks above.
		parameterArray[5][1] = String.valueOf(sdtid);
		
		// Session tokens are replaced before the user filters below, so any $...$ text a user
		// types is not itself treated as a session token.
		String parametrizedSQL = SqlUtilities.replaceParameters(sql, parameterArray, properties);
		
		//Add user-defined Filters - get columns with user-defined Filters
		String condition = "";
		
		//populate column attributes array
		ArrayList<GridColumnAttributes> columnAttrArray = GridXMLParsing.getColumnAttributes();

		// Each column with search attributes owns a token in the SQL; the loop swaps that token
		// for a condition built from what the user typed.
		int numberOfColSettings = columnAttrArray.size();
		// Alphabet replacements are fetched once and only used for offline searches on columns
		// flagged with alphabetreplace 1.
		String[] alphabetreplacements = ((SalesOrderApp) context.getApplicationContext()).getAlphabetReplacenents();
		for (int i = 0; i < numberOfColSettings; i++) {	 
			GridSearchAttributes currentSearchAttrs = columnAttrArray.get(i).getSearchAttrs();
			String fieldName;
			String token;
			// Columns without search attributes leave the SQL untouched.
			if (currentSearchAttrs != null){
				token = currentSearchAttrs.getToken();
				// With includeFieldName the code builds the comparison itself from the field name;
				// without it the user's text becomes the whole condition.
				if (currentSearchAttrs.getIncludeFieldName()){
					fieldName = currentSearchAttrs.getFieldName();
					String value = currentSearchAttrs.getUserInputFieldValue();
					// A blank or whitespace-only value becomes 1=1, so the token turns into a
					// filter that passes every row; for example an empty code box still yields
					// valid SQL.
					if (value!=null && !value.trim().equalsIgnoreCase("")){
						// Field types 2 to 5 use equality via toSqlValue; type 1 uses a prefix
						// match, either SQLite glob with the replaced alphabet and a trailing *
						// (case-sensitive) offline, or like with a trailing %, so typing ab gives
						// fieldName like 'ab%'. Single quotes are doubled in both forms.
						if (currentSearchAttrs.getFieldType()==2 
						|| currentSearchAttrs.getFieldType()==3 
						|| currentSearchAttrs.getFieldType()==5
						|| currentSearchAttrs.getFieldType()==4)
							condition = fieldName + "=" + toSqlValue(value);
						else if (currentSearchAttrs.getFieldType()==1){
							// alphabet replacement only applies in offline mode
							if (offOnMode == 2 && currentSearchAttrs.getAlphabetreplace() == 1 && alphabetreplacements != null)
								condition = fieldName + " glob '" + 
									GridSearchAttributes.findAndReplaceValues(alphabetreplacements, value).replace("'", "''") + "*'";
							else
								condition = fieldName + " like '" + value.replace("'", "''") + "%'"; //create like string
						}
					}else
						condition = "1=1"; //auto-positive condition due to empty value
				}else{
					// Raw condition text supplied for columns that do not include a field name.
					condition = currentSearchAttrs.getUserInputFieldValue();
					// Offline with alphabet replacement the text is mapped through
					// findAndReplaceValues first and then has its quotes doubled.
					if (offOnMode == 2 && currentSearchAttrs.getAlphabetreplace() == 1 && alphabetreplacements!=null){
						condition = GridSearchAttributes.findAndReplaceValues(alphabetreplacements, condition).replace("'", "''");
					}else{
						// A null condition becomes an empty string so the token is simply removed
						// from the SQL.
						if (condition==null){
							condition = "";
						}else{
							condition = condition.replace("'", "''");
						}
						
					}
				}
				// String.replace swaps every occurrence of the token, so a token used twice in the
				// template receives the same condition in both places.
				parametrizedSQL = parametrizedSQL.replace(token, condition); 
			}
		}
		
		// Runs the final SQL and returns its rows; the query goes through executeQueryOffline
		// whichever mode built it.
		return InteractingWithDatabaseManager.executeQueryOffline(context, parametrizedSQL, properties);
	}	
	
	/**
	 * Returns numeric text unquoted and anything else as a quoted SQL string: " 12.5 " gives 12.5,
	 * while O'Neil gives 'O''Neil'.
	 */
	private static String toSqlValue(String value) {
		String trimmed = value.trim();
		try {
			// BigDecimal is built only to test whether the trimmed text parses as a number; forms
			// such as 1e3 also pass and are returned as typed.
			new BigDecimal(trimmed);
			return trimmed;
		} catch (NumberFormatException e) {
			// The non-numeric branch quotes the untrimmed value, so surrounding spaces stay part
			// of the compared string.
			return "'" + value.replace("'", "''") + "'";
		}
	}
	
	/**
	 * Builds and runs one query returning full pricing, VAT and optional stock data for the given
	 * STI ids. VAT comes from cusvatstatus (1 normal rate, 2 reduced rate, 3 zero, any other value
	 * adds no vatpcnt column), price from cuspricebase (1 gross, otherwise retail). Synchronized
	 * on the class, so only one thread runs it at a time.
	 */
	public synchronized static JSONArray getProductByProductID(Context context,
	ArrayList<String> stiidArray, Integer defaultpstid, DetailsXML detailsXML) {

		// The helper is created only so FieldExists can inspect the local schema; the query itself
		// runs through executeQueryOffline below.
		LocalDbManager localDbManager = new LocalDbManager(context, ((SalesOrderApp) context.getApplicationContext()).getSlmid(), new SalesOrderDatabaseProperties(context));
		DbHelper dbHelper = localDbManager.getDbHelper();
		
		ConfigObjectSales configObj = ((SalesOrderApp) context.getApplicationContext()).getConfigurationObject();
		Integer wrhid = ((SalesOrderApp) context.getApplicationContext()).getCurrentWRHID();
		Integer curid = configObj.getCurid();
		Integer pstid = ((SalesOrderApp) context.getApplicationContext()).getCurrentPSTID();
		
		// Customer VAT status, price base and the SDT update-quantity flag are read once and
		// decide which columns and joins are appended.
		int cusvatstatus = ((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusVatStatus();
		int cuspricebase  = ((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusPriceBase();		
		int sdtupdqty = ((SalesOrderApp) context.getApplicationContext()).getSDT().getUpdQty();
		// Stock columns and the stock join are both gated on this check together with sdtupdqty !=
		// 1; the two conditions below must stay identical or the select will name a table that is
		// not joined.
		boolean tblStockTableExists = SqlUtilities.FieldExists(context, dbHelper, "tblStock", "linenumber", "3",
				"60", "406", "755", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache());
		
		//Begin constructing query	
		StringBuilder query = new StringBuilder();
		// Fixed columns that every caller can rely on; uniida and uniidb are left unqualified.
		query.append("SELECT STI.stiid, STI.stiname, STI.codcode, STI.stiratiofrom, STI.stiratioto,  STI.packagingqty, STI.DiscGroupID, ");
		query.append("STI.stidiscount, STP.stpitemdiscpcnt, STP.stppricelistdiscpcnt, STI.vatid, STI.weight, uniida, uniidb ");
		
		//Add optional columns
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "efk", "2", "3", 
			"1", "22", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
			query.append(", STI.efk ");
		
		// Each optional STI column is appended only when FieldExists reports it, and user-defined
		// fields get an sti prefix in their alias so they cannot clash with same-named columns
		// from joined tables.
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "udfchar1", "2", "3", 
			"1", "28", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
			query.append(", STI.udfchar1 AS stiudfchar1 ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "udfchar2", "3", "0", 
				"1206", "11220", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
				query.append(", STI.udfchar2 AS stiudfchar2 ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "udfchar3", "2", "3", 
				"921", "2520", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
				query.append(", STI.udfchar3 AS stiudfchar3 ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "udfchar4", "4", "80", 
				"723", "17610", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
				query.append(", STI.udfchar4 AS stiudfchar4 ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "udfchar5", "4", "80", 
				"723", "17620", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
				query.append(", STI.udfchar5 AS stiudfchar5 ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "udffloat1", "2", "3", 
				"1", "29", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
				query.append(", STI.udffloat1 AS stiudffloat1 ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "udfint1", "2", "3", 
				"1", "26", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
				query.append(", STI.udfint1 AS stiudfint1 ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "udfmon1", "2", "3", 
				"1", "27", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
				query.append(", STI.udfmon1 AS stiudfmon1 ");	
		
		// VAT condition
		if (cusvatstatus==1)
			query.append(", VAT.vatratenormal AS vatpcnt ");
		else if (cusvatstatus==2)
			query.append(", VAT.vatratereduced AS vatpcnt ");
		else if (cusvatstatus==3)
			query.append(", 0 AS vatpcnt ");
		
		
		// Productprice condition
		if (cuspricebase==1) {
			// gross price condition within pricelists
			if(defaultpstid!=null){
				// With a default price list the price falls back to it: IFNULL is used in mode 2
				// and ISNULL otherwise, matching the SQL dialect each mode targets.
				int offOnMode = new SalesOrderDatabaseProperties(context).getOfflineOnlineMode();
				if (offOnMode == 2){
					query.append(", IFNULL(STP.stpgrossprice, STP_BASIC.stpgrossprice) AS price ");				
				}else{
					query.append(", ISNULL(STP.stpgrossprice, STP_BASIC.stpgrossprice) AS price ");
				}
				// The CASE reports which price list actually supplied the price: if the current
				// list 5 has no row and the default is 1, price comes from STP_BASIC and pstid
				// reads 1.
				query.append(", CASE WHEN STP.stpgrossprice IS NULL THEN ");
				query.append(defaultpstid);
				query.append(" ELSE ");
				query.append(pstid);
				query.append(" END  AS pstid ");
			}else{
				// Without a default price list the price is null for items missing from the
				// current list, and pstid is always the current one, written as text null when
				// unset.
				query.append(", STP.stpgrossprice AS price, ");
				query.append(pstid);
				query.append(" AS pstid ");
			}
		}else {
			// retail price condition within pricelists
			if(defaultpstid!=null){
				// Retail twin of the gross branch, with the same dialect choice.
				int offOnMode = new SalesOrderDatabaseProperties(context).getOfflineOnlineMode();
				if (offOnMode == 2){
					query.append(", IFNULL(STP.stpretailprice, STP_BASIC.stpretailprice) AS price ");				
				}else{
					query.append(", ISNULL(STP.stpretailprice, STP_BASIC.stpretailprice) AS price ");
				}
				// Same CASE as the gross branch, keyed on the retail column.
				query.append(", CASE WHEN STP.stpretailprice IS NULL THEN ");
				query.append(defaultpstid);
				query.append(" ELSE ");
				query.append(pstid);
				query.append(" END  AS pstid ");
			}else{
				query.append(", STP.stpretailprice AS price, ");
				query.append(pstid);
				query.append(" AS pstid ");
			}
		}

		// If stockcheck is enabled
		if (tblStockTableExists && sdtupdqty!=1)
			query.append(",tblStock.StockID,tblStock.wrhid,tblStock.stock,tblStock.linenumber ");
		
		// Extra columns from the details XML are appended verbatim, aliased when a name is given;
		// entries with no field are skipped.
		if(detailsXML.getExtras()!= null && detailsXML.getExtras().size() != 0){
			for (int i=0; i< detailsXML.getExtras().size(); i++){
				if(detailsXML.getExtras().get(i).getField() != null){
					query.append(", ");					
					query.append(detailsXML.getExtras().get(i).getField());
					if(detailsXML.getExtras().get(i).getName() != null){
						query.append(" AS ");	
						query.append(detailsXML.getExtras().get(i).getName());
					}
				}//if field is not null
			}//for extras
		}//if extras are not null
		
		
		// The inner join to VAT drops any item whose vatid has no VAT row.
		query.append(" FROM STI INNER JOIN VAT ON STI.vatid=VAT.vatid ");
 
		// join with prices
		query.append("LEFT JOIN STP ON STI.stiid=STP.stiid AND STP.pstid=$PSTID$ AND ");
		// Price conditions live in the LEFT JOIN's ON clause, so items without a matching price
		// row are still returned with null price columns.
		query.append("STP.curid=$CURID$ ");
		
		// fall back to the default price list (if any)
		if (defaultpstid!=null){
			// STP_BASIC is joined only when a default list exists, matching the select branches
			// that reference it.
			query.append("LEFT JOIN STP STP_BASIC ON STI.stiid=STP_BASIC.stiid AND STP_BASIC.pstid=$PSTIDDEFAULT$ AND ");
			query.append("STP_BASIC.curid=$CURID$ ");
		}
		
		// if stockcheck is enabled
		if (tblStockTableExists && sdtupdqty!=1) {
				// wrhid is appended directly, so a null warehouse writes wrhid=null, which matches
				// no stock row; stock>0 in the ON clause keeps items with empty stock but leaves
				// their stock columns null.
				query.append("LEFT OUTER JOIN tblStock ON STI.stiid=tblStock.stiid AND tblStock.stock>0 AND tblStock.wrhid=");
				query.append(wrhid);
				query.append(" ");
			}
		
		
		// The ids are inserted as unquoted literals, so each entry must be numeric text.
		query.append("WHERE STI.stiid");
	
		//Add 'IN' parameters
		if (stiidArray.size()==1) {
			// A single id uses equality instead of a one-element IN list.
			query.append("=");
			query.append(stiidArray.get(0));
		}
		else {
			// Several ids become an IN list: 4, 9 and 12 give STI.stiid IN (4,9,12).
			query.append(" IN (");
			for (int i=0; i < stiidArray.size(); i++) {
				query.append(stiidArray.get(i));
				query.append(",");
			}
			// Drops the trailing comma; the list must hold at least one id, since otherwise this
			// removes the opening parenthesis instead.
			query.setLength(query.length() -1); //delete the last appended , sign
			query.append(")");
		}
		
		SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(context);	
		
		//Replace general parameters
		String parameterArray[][] = new String[5][2];
		// Five tokens are filled here, with no $SDTID$ as in the grid query.
		parameterArray[0][0] = "$WRHID$";
		if (wrhid == null)
			parameterArray[0][1] = "null";
		else
			parameterArray[0][1] = String.valueOf(wrhid);
		parameterArray[1][0] = "$PSTID$";
		if (pstid == null)
			parameterArray[1][1] = "null";
		else
			parameterArray[1][1] = String.valueOf(pstid);
		parameterArray[2][0] = "$CURID$";
		if (curid == null)
			parameterArray[2][1] = "null";
		else
			parameterArray[2][1] = String.valueOf(curid);
		parameterArray[3][0] = "$PSTIDDEFAULT$";
		if (defaultpstid == null)
			parameterArray[3][1] = "null";
		else
			parameterArray[3][1] = String.valueOf(defaultpstid);
		parameterArray[4][0] = "$CUSID$";
		parameterArray[4][1] = String.valueOf(((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusID());
		
		
		
		// Tokens such as $PSTID$ and $CURID$ inside the join clauses are only resolved by this
		// call, so it must run on the complete query.
		String parametrizedSQL = SqlUtilities.replaceParameters(query.toString(), parameterArray, properties);
		
		return InteractingWithDatabaseManager.executeQueryOffline(context,parametrizedSQL, properties);
	}
	
	/**
	 * Looks up one product by code using the PDF viewer's SQL template and the session price
	 * settings.
	 */
	public static JSONArray getSpecificProductByCodCode(Context context, String codcode){
		SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(context);
		Integer defaultpstid = null;
		// A default price list is passed only when searching the basic list is enabled, a
		// configured list exists, and it differs from the current one; with current 5 and
		// configured 1 the default is 1, with both 1 it stays null.
		if (((SalesOrderApp) context.getApplicationContext()).getConfigurationObject().getSearchInBasicPST() && ((SalesOrderApp) context.getApplicationContext()).getConfigurationObject().getPstid()!=null){
			if (((SalesOrderApp) context.getApplicationContext()).getCurrentPSTID()==null || !((SalesOrderApp) context.getApplicationContext()).getCurrentPSTID().equals(((SalesOrderApp) context.getApplicationContext()).getConfigurationObject().getPstid())){
				defaultpstid = ((SalesOrderApp) context.getApplicationContext()).getConfigurationObject().getPstid();
			}	
		}	
		
		ConfigObjectSales configObj = ((SalesOrderApp) context.getApplicationContext()).getConfigurationObject();
		Integer wrhid = ((SalesOrderApp) context.getApplicationContext()).getCurrentWRHID();
		Integer curid = configObj.getCurid();
		Integer pstid = ((SalesOrderApp) context.getApplicationContext()).getCurrentPSTID(); 
		
		// Mode 2 takes the offline template, anything else the online one.
		PDFViewerXMLParsing PDFViewerXMLParsing = ((SalesOrderApp) context.getApplicationContext()).getPdfXMLparsing();
		String sql;
		if (properties.getOfflineOnlineMode() == 2)
			sql = PDFViewerXMLParsing.getOfflineSql();
		else
			sql = PDFViewerXMLParsing.getOnlineSql();
		
		//Replace general parameters
		String parameterArray[][] = new String[5][2];
		// Tokens here are lowercase, unlike the uppercase ones in the grid and product queries, so
		// the PDF templates must spell them the same way.
		parameterArray[0][0] = "$wrhid$";
		if (wrhid == null)
			parameterArray[0][1] = "null";
		else
			parameterArray[0][1] = String.valueOf(wrhid);
		parameterArray[1][0] = "$pstid$";
		if (pstid == null)
			parameterArray[1][1] = "null";
		else
			parameterArray[1][1] = String.valueOf(pstid);
		parameterArray[2][0] = "$curid$";
		if (curid == null)
			parameterArray[2][1] = "null";
		else
			parameterArray[2][1] = String.valueOf(curid);
		parameterArray[3][0] = "$pstiddefault$";
		if (defaultpstid == null)
			parameterArray[3][1] = "null";
		else
			parameterArray[3][1] = String.valueOf(defaultpstid);
		parameterArray[4][0] = "$codcode$";
		// The code is placed into the template unchanged, so any quoting it needs has to come from
		// the template.
		parameterArray[4][1] = codcode;
		
		String parametrizedSQL = SqlUtilities.replaceParameters(sql, parameterArray, properties);
		return InteractingWithDatabaseManager.executeQueryOffline(context, parametrizedSQL, properties);
	}
	
	/**
	 * cusID is concatenated as-is and must be a bare numeric id; the inner join to LEE drops
	 * customers without a LEE row, while CPM columns come back null when the customer has none.
	 */
	public static JSONArray getCustomerDetailsByID(Context context, String cusID){
		return InteractingWithDatabaseManager.executeQueryOffline(context,
					"SELECT CUS.cusid, LEE.leename, CUS.pstid, CUS.cpmid, CUS.cusdiscount, CUS.DiscGroupID, CUS.cpmid, CUS.cusvatstatus, " + 
					"CUS.cuspricebase, CPM.cpmcode, CPM.cpmtitle, CPM.cpmdiscountpcnt, CUS.adridmain, CUS.adriddest, CUS.wrhid, CUS.leeid FROM CUS " + 
					"INNER JOIN LEE ON LEE.leeid=CUS.leeid "
					+ "LEFT OUTER JOIN CPM ON CUS.cpmid=CPM.cpmid "
					+ "WHERE CUS.cusID="+cusID, new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * A null cpmid produces cpmid=null, which no row satisfies, so the result is empty rather than
	 * an error.
	 */
	public static JSONArray getCPMDetailsByID(Context context, Integer cpmid){
		return InteractingWithDatabaseManager.executeQueryOffline(context, "SELECT CPM.cpmid, CPM.cpmcode, CPM.cpmtitle, cpmdiscountpcnt FROM CPM WHERE CPM.cpmid=" + (cpmid==null?"null":cpmid), new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * Returns the SDT row for one id and vehicle, restricted to types with sdtupdqty 0 or -1 and
	 * sdtupdvalue 0, with optional columns added only where the schema has them.
	 */
	public static JSONArray getSDTDetailsByID(Context context, Integer sdtID, Integer vehicleid){
		LocalDbManager localDbManager = new LocalDbManager(context, ((SalesOrderApp) context.getApplicationContext()).getSlmid(), new SalesOrderDatabaseProperties(context));
		DbHelper dbHelper = localDbManager.getDbHelper();
		StringBuilder sqlSelect = new StringBuilder();
		DBFieldsLRUCache dbFieldsLRUCache = ((SalesOrderApp) context.getApplicationContext()).getDBFieldsLRUCache();
		
		sqlSelect.append("SELECT SDT.sdtid, sdtcode, sdtdescription, STS.dosid, DOS.doscode, sdtupdqty, SDT.pstid ");
		// Empty version arguments are passed for the print columns, while the other columns pass
		// explicit ones.
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "allowset", "5", "141", "101", "1956", dbFieldsLRUCache))
			sqlSelect.append(", allowset ");
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "productsxml", "5", "141", "101", "1955", dbFieldsLRUCache))
			sqlSelect.append(", productsxml ");
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "checkstock", "3", "60", "406", "11910", dbFieldsLRUCache))
			sqlSelect.append(", checkstock ");
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "allowprint", "", "", "", "", dbFieldsLRUCache))
			sqlSelect.append(", SDT.allowprint ");
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "printoutid", "", "", "", "", dbFieldsLRUCache))
			sqlSelect.append(", SDT.printoutid ");
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "copies", "", "", "", "", dbFieldsLRUCache))
			sqlSelect.append(", SDT.copies ");
		
		sqlSelect.append("FROM SDT INNER JOIN STS ON SDT.sdtid = STS.sdtid INNER JOIN DOS ON STS.dosid = DOS.dosid ");
		// The fixed WHERE ends with a space so the optional exclusion and the final id filter can
		// append directly.
		sqlSelect.append("WHERE (sdtupdqty=0 OR sdtupdqty=-1) AND sdtupdvalue=0 ");
		
		// When tblAkirotika has a cancelID column, SDT types listed there are excluded.
		if (SqlUtilities.FieldExists(context, dbHelper, "tblAkirotika", "cancelID", "0", "0", "0", "0", dbFieldsLRUCache))
			sqlSelect.append("AND SDT.sdtid NOT IN (SELECT cancelID FROM tblAkirotika) ");
		
		// The id filters are appended last; null values produce =null and return no rows.
		return InteractingWithDatabaseManager.executeQueryOffline(context, sqlSelect.append(" AND SDT.sdtid = " + (sdtID==null?"null":sdtID) + " AND vehicleid=" + (vehicleid==null?"null":vehicleid)).toString(), new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * The inner join to Vehicles yields one row per vehicle of the salesman, or none if he has no
	 * vehicle.
	 */
	public static JSONArray getSLMDetailsByID(Context context, String slmID){
		return InteractingWithDatabaseManager.executeQueryOffline(context, "SELECT SLM.slmid, slmname, slmcode, slmtype, defaultSDTID, vehicleID, plates FROM SLM INNER JOIN Vehicles ON SLM.slmid=Vehicles.slmid WHERE SLM.slmid ="+slmID, new SalesOrderDatabaseProperties(context));
	}

	
	/**
	 * Runs caller-supplied SQL exactly as given, with no token replacement.
	 */
	public static JSONArray getHeaderListItems(Context context, String query){
		return InteractingWithDatabaseManager.executeQueryOffline(context, query, new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * A null adrID gives adrid=null and therefore an empty result.
	 */
	public static JSONArray getADRForCus(Context context, Integer adrID){
		return InteractingWithDatabaseManager.executeQueryOffline(context, "select adrid,adrstreet,adrnumber,adrdistrict from ADR where adrid="+(adrID==null?"null":adrID), new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * Reaches tpm through the customer's destination address, not the main address; cusID is
	 * concatenated raw.
	 */
	public static JSONArray getTPMFromCus(Context context, String cusID){
		return InteractingWithDatabaseManager.executeQueryOffline(context,
				"select tpm.tpmid, tpm.tpmdescr from tpm inner join adr on adr.tpmid = tpm.tpmid inner join cus on adr.adrid=cus.adriddest where cus.cusid="+cusID, new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * Same null-to-empty behaviour as getCPMDetailsByID.
	 */
	public static JSONArray getCPMDiscountPcntByCPMid(Context context, Integer cpmid){
		return InteractingWithDatabaseManager.executeQueryOffline(context, "select cpmdiscountpcnt from cpm where cpmid="+(cpmid==null?"null":cpmid), new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * The creation and delivery time columns are added only when addTimesNeeded is set;
	 * invmasterid is concatenated raw.
	 */
	public static JSONArray getAvailabilityForDocument(Context context, String invmasterid, boolean addTimesNeeded){
		
		StringBuilder sqlSelect = new StringBuilder();
		
		sqlSelect.append("select REPLID, Blockorder, SDT.allowdelete");
		if (addTimesNeeded)
			sqlSelect.append(", doccreatedondate, dockatahorisidate");
			
		sqlSelect.append(" from tblInvMaster inner join SDT on ");
		sqlSelect.append("sdt.sdtid=tblInvMaster.sdtid where invmasterid="+invmasterid);
		
		return InteractingWithDatabaseManager.executeQueryOffline(context, sqlSelect.toString(), new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * Rows come highest Priority first, so callers walking the array meet the most important group
	 * type first.
	 */
	public static JSONArray getDiscGroupTypeRowsQuery(Context context){
		return InteractingWithDatabaseManager.executeQueryOffline(context,
				"SELECT DiscountGroupTypeID, JoinTable1, JoinTable2, JoinTable3, JoinTable4, JoinField1, JoinField2, JoinField3, JoinField4, Priority " + 
				"FROM tblDiscountGroupTypes ORDER BY Priority DESC", new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * Reads the connection type from preferences; no query is run.
	 */
	public static int getConnectionType(Context context){
		return new SalesOrderDatabaseProperties(context).getPreferencesManager().getConnectionType();
	}
	

	/**
	 * Returns every unit row with id, name and short name.
	 */
	public static JSONArray getUniFields(Context context){
		return InteractingWithDatabaseManager.executeQueryOffline(context, "SELECT uniid, uniname, unishortname from uni", new SalesOrderDatabaseProperties(context));
	}
	
	/**
	 * Differs from getSDTDetailsByID: no DOS join or doscode, no update-quantity filter and no
	 * cancelled-type exclusion, so it returns the SDT even when that method would not.
	 */
	public static JSONArray getSDTDataBySDTid(Context context,Integer sdtid, Integer vehicleid) {
		LocalDbManager localDbManager = new LocalDbManager(context, ((SalesOrderApp) context.getApplicationContext()).getSlmid(), new SalesOrderDatabaseProperties(context));
		DbHelper dbHelper = localDbManager.getDbHelper();
		DBFieldsLRUCache dbFieldsLRUCache = ((SalesOrderApp) context.getApplicationContext()).getDBFieldsLRUCache();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT SDT.sdtid, sdtcode, sdtdescription, STS.dosid, sdtupdqty, SDT.pstid ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "allowset", "5", "141", 
				"101", "1956", dbFieldsLRUCache))
		sql.append(", allowset ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "productsxml", "5", "141", 
				"101", "1955", dbFieldsLRUCache))
		sql.append(", productsxml ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "checkstock", "3", "60", 
				"406", "11910", dbFieldsLRUCache))
		sql.append(", checkstock ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "allowprint", "", "", "", "", dbFieldsLRUCache))
			sql.append(", SDT.allowprint ");
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "printoutid", "", "", "", "", dbFieldsLRUCache))
			sql.append(", SDT.printoutid ");
		if (SqlUtilities.FieldExists(context, dbHelper, "SDT", "copies", "", "", "", "", dbFieldsLRUCache))
			sql.append(", SDT.copies ");
		
		sql.append("FROM STS INNER JOIN SDT ON STS.sdtid=SDT.sdtid ");
		
		// Both filters compare with =, so a null id or vehicle returns nothing.
		sql.append("WHERE STS.sdtid="+ (sdtid==null?"null":sdtid) + " "
				+ "and vehicleid="+ (vehicleid==null?"null":vehicleid) );
		
		return InteractingWithDatabaseManager.executeQueryOffline(context, sql.toString(), new SalesOrderDatabaseProperties(context));
	}
	
	public static JSONArray getSenNumber(Context context, Integer dosId) {
		
		StringBuilder sql = new StringBuilder();
		
		// A null dosId switches to is null, because = null never matches; for example null reads
		// the SEN row kept for documents without a series.
		sql.append("SELECT number FROM SEN WHERE dosid" + (dosId==null?" is null":" = " + dosId));
		
		return InteractingWithDatabaseManager.executeQueryOffline(context, sql.toString(), new SalesOrderDatabaseProperties(context));
	}
	
	//=============================================================================================
	//Sets Functionality - Start
	//=============================================================================================
	public static JSONArray getSetDetailsFromTblSets(Context context, SalesOrderSetsXMLParsing SalesOrderSetsXMLParsing) {
		// Loads the set headers from the configured sets template, mode 2 choosing the offline
		// SQL, with the salesman and customer ids filled in.
		StringBuilder query = new StringBuilder();
		SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(context);
		
		if (properties.getOfflineOnlineMode() == 2){
			query.append(SalesOrderSetsXMLParsing.getOfflineSql());
		}else{
			query.append(SalesOrderSetsXMLParsing.getOnlineSql());
		}
		
		String columnsOArray[][] = new String[2][2];
		columnsOArray[0][0] = "$SLMID$";
		// Both ids are passed through unchanged; the customer object must be set.
		columnsOArray[0][1] = ((SalesOrderApp) context.getApplicationContext()).getSlmid();
		columnsOArray[1][0] = "$CUSID$";
		columnsOArray[1][1] = ((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusID();
		query = new StringBuilder(SqlUtilities.replaceParameters(query.toString(), columnsOArray, properties));	
		
		return InteractingWithDatabaseManager.executeQueryOffline(context, query.toString(), properties);
	}
	
	/**
	 * Returns the items of one set with effective price, discounts, VAT and optional stock
	 * columns, priced in the current list and currency.
	 */
	public static JSONArray getSetItemsBySetIdFromTblSetsDetail(Context context, String bsetid) {
		LocalDbManager localDbManager = new LocalDbManager(context, ((SalesOrderApp) context.getApplicationContext()).getSlmid(), new SalesOrderDatabaseProperties(context));
		DbHelper dbHelper = localDbManager.getDbHelper();
		
		ConfigObjectSales configObj = ((SalesOrderApp) context.getApplicationContext()).getConfigurationObject();
		Integer wrhid = ((SalesOrderApp) context.getApplicationContext()).getCurrentWRHID();
		Integer curid = configObj.getCurid();
		Integer pstid = ((SalesOrderApp) context.getApplicationContext()).getCurrentPSTID();
		
		int cusvatstatus = ((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusVatStatus();
		int sdtupdqty = ((SalesOrderApp) context.getApplicationContext()).getSDT().getUpdQty();
		boolean tblStockTableExists = SqlUtilities.FieldExists(context, dbHelper, "tblStock", "linenumber", "3",
				"60", "406", "755", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache());
		
		//Begin constructing query	
		StringBuilder squery = new StringBuilder();		
				
		// sellprice falls back to the list gross price; gift lines force setdisc1 to 100 and
		// setdisc2 to 0, otherwise each discount is the set value, then the list value, then 0, so
		// setdisc1 null with stpitemdiscpcnt 5 gives 5.
		squery.append("select setdetailid,ifnull(sellprice,stp.stpgrossprice) as sellprice,case when isGift=1 then 100 else ifnull(ifnull(setdisc1,stpitemdiscpcnt),0) end as setdisc1, ");
		squery.append("case when isGift=1 then 0 else ifnull(ifnull(setdisc2,stppricelistdiscpcnt),0) end as setdisc2, DiscGroupID, stiname,codcode,unishortname,sti.stiid,qty,setid,sti.stiratioto,sti.stiratiofrom,sti.vatid ");
		
		// VAT condition
		if (cusvatstatus==1)
			squery.append(", VAT.vatratenormal AS vatpcnt ");
		else if (cusvatstatus==2)
			squery.append(", VAT.vatratereduced AS vatpcnt ");
		else if (cusvatstatus==3)
			squery.append(", 0 AS vatpcnt ");
		
		if (SqlUtilities.FieldExists(context, dbHelper, "STI", "efk", "2", "3", 
			"1", "22", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
			squery.append(", STI.efk ");
		
		// if stockcheck is enabled
		if (tblStockTableExists && sdtupdqty!=1)
				squery.append(",tblStock.StockID,tblStock.wrhid,tblStock.stock,tblStock.linenumber ");
		
		// stp, uni and vat are inner joins, so a set item with no price in the current list and
		// currency, or no unit or VAT row, is left out entirely.
		squery.append("from tblsetsdetail inner join sti on sti.stiid=tblsetsdetail.stiid ");
		
		// join with prices
		squery.append("inner join stp on stp.stiid=sti.stiid and stp.curid=$CURID$ ");
		squery.append("and stp.pstid=$PSTID$ ");
		squery.append("inner join uni on uni.uniid=sti.uniida ");
		
		//join with vat
		squery.append("inner join vat on vat.vatid=sti.vatid ");
		
		// if stockcheck is enabled
		if (tblStockTableExists && sdtupdqty!=1) {
						// Same stock join as the product query; a null warehouse writes wrhid=null
						// and no stock row matches.
						squery.append("LEFT OUTER JOIN tblStock ON STI.stiid=tblStock.stiid AND tblStock.stock>0 AND tblStock.wrhid=");
						squery.append(wrhid);
						squery.append(" ");
		}
		
		// bsetid is appended unquoted and must be numeric text.
		squery.append("where setid=");
		squery.append(bsetid);
		
		SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(context);	
		
		//Replace general parameters
		String parameterArray[][] = new String[3][2];
		// Only three tokens are filled; the query uses no default price list.
		parameterArray[0][0] = "$WRHID$";
		if (wrhid == null)
			parameterArray[0][1] = "null";
		else
			parameterArray[0][1] = String.valueOf(wrhid);
		parameterArray[1][0] = "$PSTID$";
		if (pstid == null)
			parameterArray[1][1] = "null";
		else
			parameterArray[1][1] = String.valueOf(pstid);
		parameterArray[2][0] = "$CURID$";
		if (curid == null)
			parameterArray[2][1] = "null";
		else
			parameterArray[2][1] = String.valueOf(curid);
		
		String parametrizedSQL = SqlUtilities.replaceParameters(squery.toString(), parameterArray, properties);
				
		return InteractingWithDatabaseManager.executeQueryOffline(context, parametrizedSQL, properties);
	}
	//=============================================================================================
	//Sets Functionality - End
	//=============================================================================================
	
	public static JSONArray UpdateSENNumbering(final Integer forDosId, final int newSENvalue, Context context){

		// Writes a new SEN number for one series and stamps lastupdate with the current time in
		// the default time zone.
		String lastUpdate = new DateFormatter().formatCurrentDateTimeToDefaultTimeZone();
		String newReplID = null;
		
		// Columns Values array
		String colsValuesArray[][] = new String[3][2]; 
		
		colsValuesArray[0][0] = "number"; // Column #1
		colsValuesArray[0][1] = String.valueOf(newSENvalue); // New value 
		
		colsValuesArray[1][0] = "lastupdate"; // Column #2
		colsValuesArray[1][1] = lastUpdate; // New value
		
		colsValuesArray[2][0] = "ReplID"; // Column #3 
		// ReplID is always set to null by this update.
		colsValuesArray[2][1] = newReplID; // New value
		
		// A null dosid targets the row whose dosid is null, matching getSenNumber's lookup.
		UpdateCommand commands = new UpdateCommand("SEN", colsValuesArray, (forDosId==null)?"dosid is null":"dosid=" + forDosId);
		return InteractingWithDatabaseManager.executeGeneralSingleUpdateCommandOffline(context, commands, new SalesOrderDatabaseProperties(context));

	}
	
	//Gets the SDTid of a tblInvMaster row by its invmasterid
	public static JSONArray getSdtidFromInvMasterSDT(Context context, String invMasterid){
		StringBuilder query = new StringBuilder();
		// invMasterid is concatenated raw and must be numeric text.
		query.append("select tblInvMaster.sdtid from tblinvmaster where invmasterid=");
		query.append(invMasterid);
		
		// Uses the variant that shows no progress dialog, unlike the other reads here.
		return InteractingWithDatabaseManager.executeQueryWithoutProgressDialog(context, query.toString(), new SalesOrderDatabaseProperties(context));
	}
	
	//Gets the document series whose max document number is ahead of the SEN numbering
	public static JSONArray getCheckDocNumbersInSEN(Context context, Integer sdtid){
		StringBuilder query = new StringBuilder();
		
		// Groups per series and SEN row, pairing the highest stored document number with the SEN
		// counter.
		query.append("SELECT MAX(docnumber) AS maxinvnumber, MAX(SEN.number) AS maxsennumber, DOS.doscode, tblInvMaster.sdtid as mastersdtid, ");
		query.append(" tblInvMaster.dosid as masterdosid, SEN.senid FROM tblInvMaster ");
		query.append("LEFT OUTER JOIN STS ON tblInvMaster.sdtid=STS.sdtid AND tblInvMaster.dosid=STS.dosid ");
		query.append("LEFT OUTER JOIN DOS ON DOS.dosid=STS.dosid ");
		query.append("LEFT OUTER JOIN SEN ON SEN.dosid=tblInvMaster.dosid ");
		query.append("WHERE tblInvMaster.sdtid=");
		query.append(sdtid);
		// Keeps only series whose documents got ahead of the counter or that have documents but no
		// SEN row: documents up to 15 with SEN at 12 are returned, with SEN at 15 they are not; a
		// null sdtid returns no rows.
		query.append(" GROUP BY tblInvMaster.dosid, SEN.senid HAVING MAX(docnumber)>MAX(SEN.number) OR ");
		query.append("(MAX(docnumber) IS NOT NULL AND MAX(SEN.number) IS NULL) ORDER BY senid");		
		
		return InteractingWithDatabaseManager.executeQueryOffline(context, query.toString(), new SalesOrderDatabaseProperties(context));		
	}
	
	//Inserts a numbering row into SEN for the given dosid
	public static JSONArray InsertIntoSEN(final Integer forDosId, final int newNumberValue, Context context){
		//datetime needed  	
		String dateCreated = new DateFormatter().formatCurrentDateTimeToDefaultTimeZone();
		
		// Creates the SEN row for a series; a null forDosId is written as the text null because
		// String.valueOf is applied to it.
		String colsValuesArray[][] = new String[4][2]; 
		colsValuesArray[0][0] = "number"; // Column #1
		colsValuesArray[0][1] = String.valueOf(newNumberValue); // Value to be inserted
		
		colsValuesArray[1][0] = "dosid"; // Column #2
		colsValuesArray[1][1] = String.valueOf(forDosId); // Value to be inserted
		
		colsValuesArray[2][0] = "lastupdate"; // Column #3
		colsValuesArray[2][1] = dateCreated; // Value to be inserted
		
		colsValuesArray[3][0] = "ReplID"; // Column #4
		// ReplID starts as null, matching what UpdateSENNumbering writes.
		colsValuesArray[3][1] = null; // Value to be inserted
		
		// Build the command
		InsertCommand insertCommand = new InsertCommand("SEN", colsValuesArray);
		
		return InteractingWithDatabaseManager.executeGeneralSingleInsertCommandOffline(context, insertCommand, new SalesOrderDatabaseProperties(context));
	}	
	
	//Inserts into tblPDALog when CheckDocumentNumber is called
	public static JSONArray InsertIntotblPDALogCheckDocumentNumber(String comments, String SlmID, Context context){
		//datetime needed  	
		String dateCreated = new DateFormatter().formatCurrentDateTimeToDefaultTimeZone();
			
		String colsValuesArray[][] = new String[5][2]; 
		colsValuesArray[0][0] = "PDAlogid"; // Column #1
		// Each log row gets a fresh random UUID in upper case as its key.
		colsValuesArray[0][1] = UUID.randomUUID().toString().toUpperCase(); // Value to be inserted
		
		colsValuesArray[1][0] = "slmid"; // Column #2
		colsValuesArray[1][1] = SlmID; // Value to be inserted
		
		colsValuesArray[2][0] = "CreatedOn"; // Column #3
		colsValuesArray[2][1] = dateCreated; // Value to be inserted
		
		colsValuesArray[3][0] = "Type"; // Column #4
		// The Type value is what separates these entries from the error entries written by
		// InsertIntotblPDALog.
		colsValuesArray[3][1] = "CHECKDOCUMENTNUMBER"; // Value to be inserted
		
		colsValuesArray[4][0] = "Comments"; // Column #5
		colsValuesArray[4][1] = comments; // Value to be inserted
		
		// Build the command
		InsertCommand insertCommand = new InsertCommand("tblPDALog", colsValuesArray);
		
		return InteractingWithDatabaseManager.executeGeneralSingleInsertCommandOffline(context, insertCommand, new SalesOrderDatabaseProperties(context));
	}
	
	//Inserts into tblPDALog when an error occured
	public static JSONArray InsertIntotblPDALog(String comments, String SlmID, Context context){
		//datetime needed  	
		String dateCreated = new DateFormatter().formatCurrentDateTimeToDefaultTimeZone();
			
		String colsValuesArray[][] = new String[5][2]; 
		colsValuesArray[0][0] = "PDAlogid"; // Column #1
		colsValuesArray[0][1] = UUID.randomUUID().toString().toUpperCase(); // Value to be inserted
		
		colsValuesArray[1][0] = "slmid"; // Column #2
		colsValuesArray[1][1] = SlmID; // Value to be inserted
		
		colsValuesArray[2][0] = "CreatedOn"; // Column #3
		colsValuesArray[2][1] = dateCreated; // Value to be inserted
		
		colsValuesArray[3][0] = "Type"; // Column #4
		// Same row shape as the document-number log, differing only in Type.
		colsValuesArray[3][1] = "ERROR OCCURRED"; // Value to be inserted
		
		colsValuesArray[4][0] = "Comments"; // Column #5
		colsValuesArray[4][1] = comments; // Value to be inserted
		
		// Build the command
		InsertCommand insertCommand = new InsertCommand("tblPDALog", colsValuesArray);
		
		return InteractingWithDatabaseManager.executeGeneralSingleInsertCommandOffline(context, insertCommand, new SalesOrderDatabaseProperties(context));
	}
		
	/**
	 * Searches our database for a product with a specific code.
	 * 
	 * @param context the context to query with.
	 * @param code the code to query with.
	 * 
	 * @return a JSONArray containing query result.
	 */
	public static JSONArray searchProductByCode(Context context, String code, GridXMLParsing GridXMLParsing, String cusID){
		
		// Runs the fast-entry template for a scanned or typed code; note the method's parameter
		// shadows the GridXMLParsing class name.
		StringBuilder query = new StringBuilder();
		SalesOrderDatabaseProperties properties = new SalesOrderDatabaseProperties(context);
		
		if (properties.getOfflineOnlineMode() == 2){
			// Mode 2 selects the offline fast-entry SQL.
			query.append(GridXMLParsing.getFastEntry().getOfflineSql());
		}else{
			query.append(GridXMLParsing.getFastEntry().getOnlineSql());
		}
		
		String columnsOArray[][] = new String[2][2];
		columnsOArray[0][0] = "$codcode$";
		columnsOArray[0][1] = code;
		columnsOArray[1][0] = "$cusid$";
		columnsOArray[1][1] = cusID;
		// Only $codcode$ and $cusid$ are filled; code goes in unchanged, so any quoting must be in
		// the template.
		query = new StringBuilder(SqlUtilities.replaceParameters(query.toString(), columnsOArray, properties));
				
		return InteractingWithDatabaseManager.executeQueryOffline(context, query.toString(), new SalesOrderDatabaseProperties(context));
	}
	
	
	/**
	 * Acquires the next bulk of ids for the given table.
	 * 
	 * @param tablename the tablename to get maxid
	 * @return a long array with the new bulk of ids.
	 */
	public static long[] GetNextMasterIds(Context context, String tablename, int counter) throws Exception{
		
		long[] idExtremes;
		// The salesman id comes from getSlm() here, whereas other methods use getSlmid().
		String slmid = ((SalesOrderApp) context.getApplicationContext()).getSlm().getSlmid();	
		
		// Get new id
		DbResult dbRes = gr.mivilin.databasecommunication.DatabaseFunctions.getNewID(new LocalDbManager(context, slmid, new SalesOrderDatabaseProperties(context)), tablename, counter);
		// A null result from getNewID becomes an exception carrying the localized numbering
		// message.
		if (dbRes == null)
			throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
		// Any failure here, including a failed cast to long[] or the null check, is rethrown as a
		// plain Exception holding only the message, so callers never see the original exception
		// type.
		try{
			idExtremes = (long[]) dbRes.getResult();
			if (idExtremes == null)
				throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
		
		return idExtremes;
	}
	
	/**
	 * Returns the max linenumber for incoming invmasterid, or -1 if none.
	 */
	
	public static int getNextLineNumberFromInvDetailsByMasterId(Context context,int invmasterid){
		
		// The helper is built only so FieldExists can inspect tblInvDetail.
		String slmid = ((SalesOrderApp)context.getApplicationContext()).getSlmid();
		DbHelper dbHelper = new LocalDbManager(context, slmid, new SalesOrderDatabaseProperties(context)).getDbHelper();
		
		StringBuilder query = new StringBuilder();		
		query.append("SELECT max(LineNumber) FROM tblInvDetail WHERE InvMasterID =");
		query.append(invmasterid);
		// When the isDeleted column exists, soft-deleted lines are ignored, so the maximum comes
		// only from live lines.
		if (SqlUtilities.FieldExists(context, dbHelper, "tblInvDetail", "isDeleted", "5", "121",
				"1203", "1895", ((SalesOrderApp)context.getApplicationContext()).getDBFieldsLRUCache()))
			query.append(" AND isDeleted ISNULL");
		
		// The raw cursor is read directly here rather than converted into a JSONArray.
		DbResult result = InteractingWithDatabaseManager.prepareCursorQueryWithLocalDB(context, query.toString(), new SalesOrderDatabaseProperties(context));
		Cursor cur = (Cursor) result.getResult();

		cur.moveToFirst();
		// The column is found by the literal expression text max(LineNumber); since an aggregate
		// returns one row even when nothing matches, -1 is reached only when the cursor is empty
		// or that name is not found.
		if (cur.getCount()<=0 || cur.getColumnIndex("max(LineNumber)")==-1)
			return -1;
		else{
			int nextlinenumber = cur.getInt(cur.getColumnIndex("max(LineNumber)"));
			return nextlinenumber;
		}
			
	}
	
	public static String getProductInfoDetailsInList(Context context, String onlineSql, String stiid) {
		StringBuilder sql = new StringBuilder(onlineSql);
		// Finds the last order by, lower-cased with Locale.US, so the sort can stay outside the
		// wrapper subquery.
		int ibPos = onlineSql.toLowerCase(Locale.US).lastIndexOf("order by");		
		if (ibPos < 0)
			ibPos = onlineSql.length();
		// The closing parenthesis goes just before order by, or at the end when there is none:
		// select a from t order by a becomes select a from t )order by a.
		sql.insert(ibPos, ")");

		// Prefixing completes select rowid as _id,* from (select a from t )order by a; the _id
		// column is the one Android cursor adapters require.
		sql.insert(0, "select rowid as _id,* from (");
		
		// Only $STIID$ and $CUSID$ are filled; the caller gets the SQL text back and runs it
		// separately.
		String parameterArray[][] = new String[2][2];
		parameterArray[0][0] = "$STIID$";
		parameterArray[0][1] = stiid;
		parameterArray[1][0] = "$CUSID$";
		parameterArray[1][1] = ((SalesOrderApp) context.getApplicationContext()).getCustomerObject().getCusID();
		
		return SqlUtilities.replaceParameters(sql.toString(), parameterArray, new SalesOrderDatabaseProperties(context));
	}
}
