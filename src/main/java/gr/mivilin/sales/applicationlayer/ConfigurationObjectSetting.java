/*
 * Loads the sales app's settings into a ConfigObjectSales by giving ConfigurationSettingHandler a
 * callback that supplies the database reads, the object to fill, and a parser for one
 * configuration row at a time. The handler reads default rows (by table name and warehouse id) and
 * override rows (by customer id) through the callback and returns the outcome as an IResult.
 * parseParameters reads the key in column 0 of a row, matches it against a fixed set of keys, and
 * stores the value from column 1 in the matching setter. Long text values are split over columns 1
 * and 2 and joined. A few keys also write shared state: the warehouse and price-list ids go to the
 * application object and the saved app holder, and the rounding decimals go to static fields in
 * Globals.
 */
package gr.mivilin.sales.applicationlayer;

import android.content.Context;

import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.handlers.ConfigurationSettingHandler;
import gr.mivilin.pocketbizorderclasses.handlers.GeneralConfigObjectSetting;
import gr.mivilin.pocketbizorderclasses.model.ConfigurationObject;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;

import org.json.JSONException;

/**
 * Sales-specific settings loader that plugs its parsing into the generic handler; the string
 * constants below are the key names that parseParameters compares, ignoring case, against column 0
 * of a row.
 */
public class ConfigurationObjectSetting extends GeneralConfigObjectSetting{
	
	/**
	 * Key for the first line-discount level; its row value is stored as an int with
	 * setDisc1DiscountLevel.
	 */
	public static final String DISC1_DISCOUNT_LEVEL = "DISC1_DISCOUNT_LEVEL";  
	/**
	 * Key for the second line-discount level; stored as an int with setDisc2DiscountLevel.
	 */
	public static final String DISC2_DISCOUNT_LEVEL = "DISC2_DISCOUNT_LEVEL";
	
	/**
	 * Key whose value is long text joined from columns 1 and 2; a literal "null" in column 2 is
	 * left out.
	 */
	public static final String SALESORDERPRODUCTSXML = "SALESORDERPRODUCTSXML";
	public static final String SALESORDERPRODUCTINFOXML = "SALESORDERPRODUCTINFOXML";
	/**
	 * The key text differs from the constant's name: rows must be keyed
	 * SALESORDEREXTERNALMEDIASQL, in any case, to reach setSalesOrderMediaSQL.
	 */
	public static final String SALESORDERMEDIASQL = "SALESORDEREXTERNALMEDIASQL";
	public static final String SALESORDERMEDIAXML = "SALESORDERMEDIAXML";
	public static final String SALESORDERSETSXML = "SALESORDERSETSXML";
	/**
	 * Keys from here on are camel-cased, but matching ignores case, so
	 * "SQLONGETSALESORDERHEADERINFO" also matches.
	 */
	public static final String SALESORDERONSQLHEADERINFO = "sqlOnGetSalesOrderHeaderInfo";
	public static final String SALESORDEROFFSQLHEADERINFO = "sqlOffGetSalesOrderHeaderInfo";
	public static final String SALESORDERONSQLDETAILEDITINFO = "sqlOnGetSalesOrderDetailEditInfo";
	public static final String SALESORDEROFFSQLDETAILEDITINFO = "sqlOffGetSalesOrderDetailEditInfo";
	public static final String SALESORDERHEADERXML = "salesOrderHeaderXML";
	public static final String SALESORDERDETAILSXML = "salesOrderDetailsXML";
	public static final String SALESORDERDETAILSEDITXML = "salesOrderDetailsEditXML";
	/**
	 * Keys from here to the end of the list hold mostly integer flags or sizes that are stored as
	 * given. RECORDCUSSTOCK is the exception: it is turned into a boolean, true only for 1.
	 */
	public static final String CHECKSTOCK = "CHECKSTOCK";
	public static final String RECORDCUSSTOCK = "RECORDCUSSTOCK";
	public static final String ItemsMediaSQL = "ItemsMediaSQL";
	/**
	 * Only this key is trimmed before comparison, so a row key with surrounding spaces still
	 * matches it.
	 */
	public static final String THUMBNAIL_SIZE = "Thumbnailsize";
	public static final String CHECKQUANTITIESONSAVE = "CHECKQUANTITIESONSAVE";
	public static final String DEFINEDATE = "DEFINEDATE";
	public static final String AUTOSAVEDRAFT = "AutosaveDraft";
	public static final String CHECKWORKINGDATES = "CHECKWORKINGDATES";
	public static final String LOCKSCROLL= "lockScroll";
	public static final String USEPSTIDFROMSDT= "USEPSTIDFROMSDT";
	public static final String ROUNDLINEVALUES = "ROUNDLINEVALUES";
	public static final String ONLINEDISCOUNTSXML = "OnlineDiscountsXml";
	public static final String CALCULATEDISCOUNTONDEMAND = "CALCULATEDISCOUNTONDEMAND";
	public static final String ALLOWNEGATIVEQTYMODIFIER = "ALLOWNEGATIVEQTYMODIFIER";
	
	/**
	 * Returns the handler's result for the given table, warehouse and customer. The callback built
	 * here is how the generic handler reaches this app's database functions, its config subclass
	 * and its parser, and every argument is passed to the handler unchanged.
	 */
	public static IResult getDefaultConfigurationObject(Context context, String tableName, int wrhid, Integer cusid, boolean exceptions){
		
		// Anonymous callback; the handler decides when and how often each of these methods runs.
		ConfigurationSettingHandler.ConfigurationSettingCallback callback = new ConfigurationSettingHandler.ConfigurationSettingCallback() {
			
			@Override
			public JSONArray getDefaultConfigurationFromDB(Context ctx, String defaultClientName, int wrhid) {
				// Default configuration rows for the given name and warehouse, as read by
				// DatabaseFunctions.
				return DatabaseFunctions.getConfiguration(ctx, defaultClientName, wrhid);
				
			}
			
			@Override
			public ConfigurationObject getConfigurationObjectInstance() {
				// The object created here is the one parseConfigurationParameters later casts to
				// ConfigObjectSales, so changing this type means changing that cast too.
				return new ConfigObjectSales();
			}
			
			@Override
			public void parseConfigurationParameters(Context context,
													 ConfigurationObject baseConfigurationObject,
													 JSONObject configurationJSONOBJ)
							throws JSONException {
				
				// The cast assumes the handler passes back the instance from
				// getConfigurationObjectInstance; any other ConfigurationObject subtype would
				// throw ClassCastException here.
				parseParameters(context,
								(ConfigObjectSales) baseConfigurationObject,
								configurationJSONOBJ);
			}
			
			@Override
			public JSONArray getConfigurationOverrideFromSDT(Context ctx,
															 Integer cusid) {
				// String.valueOf on an Integer goes through the Object overload, so a null cusid
				// reaches the query as the text "null" rather than throwing.
				return DatabaseFunctions.getConfigurationOverrideFromSDT(ctx, String.valueOf(cusid));
				
			}
			
		};
		
		// A new handler is built on each call, so no handler state carries over between loads.
		ConfigurationSettingHandler handler = new ConfigurationSettingHandler(callback);
		return handler.getDefaultConfigurationObject(context, tableName, wrhid, cusid, exceptions);

	}
	
	/**
	 * Stores one configuration row in configObj. Column 0 names the setting and column 1 holds its
	 * value. For text settings, column 2 holds a continuation that is appended. The first matching
	 * branch wins, and a row whose key matches nothing is ignored. Most branches also require a
	 * non-null column 1; when it is null the key matches no later branch either, so the row
	 * changes nothing.
	 */
	private static void parseParameters(Context context, ConfigObjectSales configObj, JSONObject jsonObject) throws JSONException{
		// Every branch below re-reads column 0 and compares it with equalsIgnoreCase, so "CURID",
		// "curid" and "CurId" all land here.
		if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("curid") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			configObj.setCurid(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("wrhid") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// The warehouse id is written to three places in turn: the config object, the live
			// application object and the saved app holder. The cast requires the application
			// context to be a SalesOrderApp.
			configObj.setWrhid(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
			((SalesOrderApp)context.getApplicationContext()).setCurrentWRHID(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
			// The holder is fetched, changed and then saved, in that order; skipping saveAppHolder
			// would leave the new warehouse id only in memory.
			SalesOrderAppHolder restoredAppHolder = AppHolderUtilities.checkApplicationHolder(context);
			restoredAppHolder.setCurrentwrhid(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			AppHolderUtilities.saveAppHolder(context, restoredAppHolder);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("pstid") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Same three-way write as the warehouse id, here for the price-list id; the cast again
			// requires a SalesOrderApp application.
			configObj.setPstid(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
			((SalesOrderApp)context.getApplicationContext()).setCurrentPSTID(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
			// Fetch, set and save must stay in this order so that the stored holder carries the
			// new pstid.
			SalesOrderAppHolder restoredAppHolder = AppHolderUtilities.checkApplicationHolder(context);
			restoredAppHolder.setCurrentpstid(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			AppHolderUtilities.saveAppHolder(context, restoredAppHolder); 
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("CUSTOMER_DISCOUNT_LEVEL") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Discount-level keys store column 1 as an int with no range check; the same holds for
			// the payment, product and price-list levels below.
			configObj.setCustomerDiscountLevel(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("PAYMENT_DISCOUNT_LEVEL") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			configObj.setPaymentDiscountLevel(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("PRODUCT_DISCOUNT_LEVEL") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// The row key says PRODUCT but the value goes to the item discount level.
			configObj.setItemDiscountLevel(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("PRICELIST_DISCOUNT_LEVEL") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			configObj.setPricelistDiscountLevel(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("ROUND_VAL") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Each ROUND_* value is kept twice: on the config object and in a static Globals field
			// that any code in the process can read. If several rows carry the same key, the last
			// one parsed wins in both places.
			configObj.setRoundValue(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			// Global decimal count for values; it stays set after this config object is gone.
			Globals.RoundValueDecimals = jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("ROUND_QTY") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			configObj.setRoundQty(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			// Global decimal count for quantities.
			Globals.RoundQtyDecimals = jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("ROUND_PRICE") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			configObj.setRoundPrice(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			// Global decimal count for prices.
			Globals.RoundPriceDecimals = jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("ROUND_DISC") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			configObj.setRoundDisc(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			// Global decimal count for discounts.
			Globals.RoundDiscDecimals = jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("USESTPDISCOUNTS") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Only an exact 1 gives true; 0, 2 or -1 all give false.
			boolean useStpDiscounts = jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]) == 1 ? true : false;
			configObj.setUseStpDiscounts(useStpDiscounts);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERPRODUCTSXML) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// The text is joined from two columns. For example, column 1 "<a>" plus column 2
			// "</a>" gives "<a></a>". Column 1 is known to be non-null from the branch test.
			StringBuilder salesOrderProductsXMLBldr = new StringBuilder();
			
			salesOrderProductsXMLBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
			// Column 2 is skipped when it is JSON null or the literal string "null" in any case,
			// so a stored "NULL" is not glued onto the text.
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]) && ( !jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]).equalsIgnoreCase("null"))){
				
				salesOrderProductsXMLBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
			} 
		
			String prodXmlSales = (salesOrderProductsXMLBldr.toString());
			
			configObj.setSalesOrderProductsXml(prodXmlSales);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("STIRANGE") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Stored as an int exactly as read.
			configObj.setStiRange(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERMEDIASQL)){
			
			StringBuilder salesOrderMediaSQLBuilder = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				salesOrderMediaSQLBuilder.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			// Only JSON null is tested here, so a column 2 holding the text "null" would be
			// appended; the products XML branch above filters that case.
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				salesOrderMediaSQLBuilder.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
			} 
			String productsMediaSQL = salesOrderMediaSQLBuilder.toString();
			
			configObj.setSalesOrderMediaSQL(productsMediaSQL);
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDEROFFSQLHEADERINFO)){
			
			// Same two-column join as the media SQL: an empty string when both columns are null,
			// and column 2 is appended unless it is JSON null.
			StringBuilder salesOrderOffHeaderBuilder = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				salesOrderOffHeaderBuilder.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				salesOrderOffHeaderBuilder.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String salesOrderOffHeaderInfoSQL = salesOrderOffHeaderBuilder.toString();
			configObj.setSqlOffGetSalesOrderHeaderInfo(salesOrderOffHeaderInfoSQL);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERONSQLHEADERINFO)){
			
			// The online header SQL follows the same join rules as the offline one above.
			StringBuilder salesOrderOnHeaderBuilder = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				salesOrderOnHeaderBuilder.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				salesOrderOnHeaderBuilder.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String salesOrderOnHeaderInfoSQL = salesOrderOnHeaderBuilder.toString();
			configObj.setSqlOnGetSalesOrderHeaderInfo(salesOrderOnHeaderInfoSQL);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("SEARCHINBASICPST") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// The local variable's name is reused from the USESTPDISCOUNTS branch, but the value
			// goes to the search-in-basic-PST flag; only 1 gives true.
			boolean useStpDiscounts = jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]) == 1 ? true : false;
			configObj.setSearchInBasicPST(useStpDiscounts);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDEROFFSQLDETAILEDITINFO) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Unlike the header SQL branches, this one needs a non-null column 1 to match, and it
			// filters a literal "null" in column 2.
			StringBuilder salesOrderDetailEditOffSqlBldr = new StringBuilder();
			salesOrderDetailEditOffSqlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]) && ( !jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]).equalsIgnoreCase("null"))){
				
				salesOrderDetailEditOffSqlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
			} 
			
			String salesOrderDetailOffEditSql = salesOrderDetailEditOffSqlBldr.toString();
			configObj.setsqlOffGetSalesOrderDetailEditInfo(salesOrderDetailOffEditSql);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERONSQLDETAILEDITINFO) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Same rules as the offline detail-edit SQL: column 1 is required and column 2 is
			// appended only if it is neither null nor "null".
			StringBuilder salesOrderDetailEditOnSqlBldr = new StringBuilder();
			salesOrderDetailEditOnSqlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]) && ( !jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]).equalsIgnoreCase("null"))){
				
				salesOrderDetailEditOnSqlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
			} 
			
			String salesOrderDetailOnEditSql = salesOrderDetailEditOnSqlBldr.toString();
			configObj.setsqlOnGetSalesOrderDetailEditInfo(salesOrderDetailOnEditSql);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERDETAILSEDITXML) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Column 1 is required here as well, with the same "null" filter on column 2.
			StringBuilder salesOrderDetailsEditXmlBldr = new StringBuilder();
			salesOrderDetailsEditXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]) && ( !jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]).equalsIgnoreCase("null"))){
				
				salesOrderDetailsEditXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
			} 
			
			String salesOrderDetailsEditXml = salesOrderDetailsEditXmlBldr.toString();
			configObj.setSalesOrderDetailsEditXML(salesOrderDetailsEditXml);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(DISC1_DISCOUNT_LEVEL) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Stored as an int exactly as read.
			configObj.setDisc1DiscountLevel(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(DISC2_DISCOUNT_LEVEL) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			configObj.setDisc2DiscountLevel(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("AlphabetReplace")){
			
			// Same join as the media SQL; a matching key always sets the value, even to the empty
			// string.
			StringBuilder replaceStrBldr = new StringBuilder();

			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				replaceStrBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				replaceStrBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String replaceStr = replaceStrBldr.toString();
			configObj.setAlphabetReplace(replaceStr);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("CHECKITEMEXISTANCE") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Stored as an int flag with no conversion to boolean, unlike RECORDCUSSTOCK.
			configObj.setCheckItemExistance(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(CHECKSTOCK) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Stored as an int exactly as read.
			configObj.setCheckstock(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERDETAILSXML)){
			
			// No null test on column 1 in this condition, so the details XML is always replaced,
			// possibly with the empty string.
			StringBuilder salesOrderDetailsXmlBldr = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				salesOrderDetailsXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				salesOrderDetailsXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String salesOrderDetailsXml = salesOrderDetailsXmlBldr.toString();
			configObj.setSalesOrderDetailsXml(salesOrderDetailsXml);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERHEADERXML)){
			
			// Header XML is joined from columns 1 and 2 with the same rules as the details XML.
			StringBuilder salesOrderHeaderXmlBldr = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				salesOrderHeaderXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				salesOrderHeaderXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String salesOrderHeaderXml = salesOrderHeaderXmlBldr.toString();
			configObj.setSalesOrderHeaderXML(salesOrderHeaderXml);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(RECORDCUSSTOCK) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Only 1 counts as true, matching the other boolean conversions in this method.
			boolean recordCustomerStock = jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]) == 1 ? true : false;
			configObj.setRecordCusStock(recordCustomerStock);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("SETS_AS_ONE") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Stored as an int exactly as read.
			configObj.setSetsAsOne(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(ItemsMediaSQL)){
			
			// Product media SQL follows the same unconditional two-column join as the order media
			// SQL.
			StringBuilder productsMediaSQLBuilder = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				productsMediaSQLBuilder.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				productsMediaSQLBuilder.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String productsMediaSQL = productsMediaSQLBuilder.toString();
			
			configObj.setItemsMediaSQL(productsMediaSQL);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).trim().equalsIgnoreCase(THUMBNAIL_SIZE) ){
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				configObj.setThumbnail_size(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("CHECKDOCNUMBER") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
			
			// The keys from here on store column 1 as an int with no range or value checks.
			configObj.setCheckDocNumber(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("COPYINVOICE") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
			
			configObj.setCopyInvoice(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("CATALOGUESTYLE") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {

			configObj.setCatalogueStyle(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("DAYSFORDELIVERY") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
			
			configObj.setDaysForDelivery(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERSETSXML)){
			
			// Sets XML is always set when the key matches, joined from columns 1 and 2.
			StringBuilder salesOrderSetsXmlBldr = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				salesOrderSetsXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				salesOrderSetsXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String salesOrderSetsXml = salesOrderSetsXmlBldr.toString();
			configObj.setSalesOrderSetsXML(salesOrderSetsXml);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERMEDIAXML)){
			
			// Media XML follows the same join rules; column 2 is appended unless it is JSON null.
			StringBuilder productsMediaXmlBldr = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				productsMediaXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				productsMediaXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String productsMediaXml = productsMediaXmlBldr.toString();
			configObj.setSalesOrderMediaXML(productsMediaXml);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(SALESORDERPRODUCTINFOXML)){
			
			// Unlike the products XML branch, a literal "null" in column 2 is appended here.
			StringBuilder salesOrderProductsInfoXMLBldr = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				salesOrderProductsInfoXMLBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				salesOrderProductsInfoXMLBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String salesOrderProductsInfoXML = salesOrderProductsInfoXMLBldr.toString();
			configObj.setSalesOrderProductInfoXML(salesOrderProductsInfoXML);
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(CHECKQUANTITIESONSAVE) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
			
			// Stored as an int exactly as read.
			configObj.setCheckQuantitiesOnSave(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(DEFINEDATE) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			configObj.setDefineDate(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(AUTOSAVEDRAFT) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// The row key is AutosaveDraft and the value goes to setAutosave as an int.
			configObj.setAutosave(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase("THEME") && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Stored as an int exactly as read.
			configObj.setTheme(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(CHECKWORKINGDATES) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// The row key CHECKWORKINGDATES feeds setCheckForWorkingDate as an int.
			configObj.setCheckForWorkingDate(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(LOCKSCROLL) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			configObj.setLockScroll(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(USEPSTIDFROMSDT) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
			// Stored as an int exactly as read.
			configObj.setUsePSTIDfromSDT(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(ROUNDLINEVALUES) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
			
			// Stored as an int exactly as read.
			configObj.setRoundlinevalues(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(ONLINEDISCOUNTSXML)){
			
			// Online discounts XML is always set when the key matches, joined from the two
			// columns.
			StringBuilder onlineDiscountsXmlBldr = new StringBuilder();
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])){
				
				onlineDiscountsXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
				
			}
			
			if(!jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2])){
				
				onlineDiscountsXmlBldr.append(jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[2]));
				
			} 
			
			String onlineDiscountsXml = onlineDiscountsXmlBldr.toString();
			configObj.setOnlineDiscountsXml(onlineDiscountsXml);
			
		}else if (jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(CALCULATEDISCOUNTONDEMAND) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
			
			// Stored as an int exactly as read.
			configObj.setCalculateDiscountOnDemand(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
			
		}else if (jsonObject.getString(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[0]).equalsIgnoreCase(ALLOWNEGATIVEQTYMODIFIER) && !jsonObject.isNull(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1])) {
			// The row key ALLOWNEGATIVEQTYMODIFIER feeds setAllowNegativeQuantities as an int.
			// This is the last branch; any key not matched above falls through and changes
			// nothing.
			configObj.setAllowNegativeQuantities(jsonObject.getInt(ConfigurationSettingHandler.STANDAR_CONFIGURATION_COLUMNS[1]));
		}
	}

}
