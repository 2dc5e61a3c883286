/*
 * String keys for the CUS table and for the result columns that CustomerDaoOffline reads from its
 * query row, so each value here must match a column name or AS alias in that query.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb;

public class CusContract {
	//CUS TABLE NAME
	public static final String CUS_TABLE_NAME      = "CUS";	
	/**
	 * Read from the joined LEE table, not from CUS.
	 */
	public static final String CUSTOMER_CUSTOMERNAME  = "leename";

	//CUS FIELDS	
	public static final String CUSTOMER_ID   	= "cusid";
	public static final String CUSTOMER_PSTID   = "pstid";
	public static final String CUSTOMER_CPMID   = "cpmid";
	public static final String CUSTOMER_CUSVATSTATUS     = "cusvatstatus";
	public static final String CUSTOMER_CUSDISCOUNT = "cusdiscount";
	
	public static final String CUSTOMER_LEEID     = "leeid";
	/**
	 * Matches the "AS wrhid" alias given to CUS.Wrhid in the query.
	 */
	public static final String CUSTOMER_WRHID     = "wrhid";
	public static final String CUSTOMER_CURID     = "curid";
	
	public static final String CUSTOMER_CUSADRDEST 	  = "adriddest";
	public static final String CUSTOMER_CUSADRMAIN    	= "adridmain";
	public static final String CUSTOMER_DISCGROUPID = "DiscGroupID";
	
	public static final String CUSTOMER_CUSIDDEBIT  = "cusiddebit";
	public static final String CUSTOMER_CUSPRICEBASE  = "cuspricebase";
	/**
	 * The debit keys match aliases on the CUS_1 self-join, so renaming one means renaming its
	 * alias too.
	 */
	public static final String CUSTOMER_DEBIT_CUSVATSTATUS     = "debitcusvatstatus";
	public static final String CUSTOMER_DEBIT_PSTID   = "debitpstid";
	public static final String CUSTOMER_DEBIT_CUSPRICEBASE  = "debitcuspricebase";	
	
	
	//FROM CPM TABLE
	public static final String CUSTOMER_CPMDISCOUNTPCNT     = "cpmdiscountpcnt";
	
	/**
	 * Read as an integer, where only 1 counts as blacklisted.
	 */
	public static final String CUSTOMER_BLACKLIST = "cusblacklist";
	public static final String CUSTOMER_DEBITBLACKLIST = "debitcusblacklist";
}
