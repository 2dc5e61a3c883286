package gr.mivilin.pocketbizorderclasses.database;

import android.content.Context;

import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.databasecommunication.DbHelper;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.extras.JSONUtilities;

import java.util.ArrayList;

/**
 * Class that contains all the queries that the system needs to produce as static methods for 
 * easier retrieval from classes
 *
 */
public abstract class GeneralDatabaseFunctions {
	 /**
	    * Method which retrieves the DBFieldsLRUCache object of the application.
	    * 
	    * @param context Context of the activity or fragment
	    * @return the DBFieldsLRUCache object
	    */
	public static DBFieldsLRUCache getDbFieldsLRUCache(Context context) {
		return ((BaseApp)context.getApplicationContext()).getDBFieldsLRUCache();
	}
	/**
	    * Method which retrieves the DBHelper object to perform all the database methods that require 
	    * a connection to the database.
	    * 
	    * @param context Context of the activity or fragment
	    * @return the dbHelper object
	    */
	   public static DbHelper getDBHelper(Context context) {
		   // Each call builds a new LocalDbManager for the current SLMID and returns that
		   // manager's helper.
		   return new LocalDbManager(context,((BaseApp)context.getApplicationContext()).getSlmid(), ((BaseApp)context.getApplicationContext()).getDatabaseProperties()).getDbHelper();
	   }
	   /**
	    * Method which retrieves the DatabaseCommunicationProperties object of the application.
	    * 
	    * @param context Context of the activity or fragment
	    * @return the DatabaseCommunicationProperties object
	    */
	   public static DatabaseCommunicationProperties getDbProperties(Context context) {
		   return ((BaseApp)context.getApplicationContext()).getDatabaseProperties();
	   }

	/**
	 * Method which gets all the fields of local configuration associated with a specific slmID
	 *
	 * @param context context is nedeed by all classes that have sqlite as their call
	 * @return a JSONArray object consisting of all the configuration fields as rows
	 */
	public static JSONArray getConfiguration(Context context,
			String SLMID, int SlmType) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT configcode,configvalue,extraconfigvalue FROM Configuration ");
		sql.append("WHERE (slmid=");
		// SLMID is appended as-is, without quotes, so it must already be a valid SQL literal.
		sql.append(SLMID);
		sql.append(" OR slmid IS NULL) AND (");
		// Passing -1 drops the type match, which leaves only rows whose slmtype is NULL. For
		// example, SLMID "5" and type 2 give "WHERE (slmid=5 OR slmid IS NULL) AND (slmtype=2 OR
		// slmtype IS NULL)". With -1 the second part becomes "AND (slmtype IS NULL)".
		if (SlmType != -1)
		{
			sql.append("slmtype=");
			sql.append(SlmType);
			sql.append(" OR ");
		}
		sql.append("slmtype IS NULL) ");
		// SQLite sorts NULLs first in ascending order, so rows for all slmids and all types come
		// before the specific ones.
		sql.append("ORDER BY slmid,slmtype");

		return InteractingWithDatabaseManager.executeQueryOffline(context, sql.toString(), getDbProperties(context));
	}
	/**
	 * Method which gets all all the fields that will overwrite the local ones associated with a specific sdtID
	 *
	 * @param context context is nedeed by all classes that have sqlite as their call
	 * @return a JSONArray object consisting of all the configuration fields as rows
	 */
	public static JSONArray getConfigurationOverrideFromSDT(Context context,
			String sdtid) {
		// If the Configuration column of SDT is not known to exist for the given minimum version,
		// an empty result is returned and no query is run.
		if (!FieldExistsHelper(context, "SDT", "Configuration", "6", "151", "213", "2021"))		
			return JSONUtilities.createEmptyResult();
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT configuration FROM SDT WHERE sdtid=");
			sql.append(sdtid);
			return InteractingWithDatabaseManager.executeQueryOffline(context, sql.toString(), getDbProperties(context));
	}
	/**
	 * A method that can return all the discount IDs including discount percentages
	 * for a specific customer group discount
	 * @param Query query designed to be sent to the local database
	 * @return a JSONArray with the results
	 */
		public static JSONArray getDiscountGroupsQuery (java.lang.String Query, Context context) {
			// The query is run exactly as passed in; nothing is added to it.
			return InteractingWithDatabaseManager.executeQueryOffline(context, Query,getDbProperties(context));
		}
		/**
		 * A method that can be used to return the special discounts of a specific Item - Customer
		 * combo in descending order of priority
		 * @param context context to be able to run queries
		 * @param STIDiscGroupIDs the list that holds the various Item Discount Group id this item can have
		 * @param CUSDiscountGroupID the CustomersDiscoutnGroupID
		 * @return	a JSONArray of the discounts applicable to the Item/Customer combo 
		 * in order of priority
		 */
		public static JSONArray getSpecialDiscountsBySTI(Context context, ArrayList<Integer> STIDiscGroupIDs, 
				Integer CUSDiscountGroupID) {
			StringBuilder sq = new StringBuilder();
			StringBuilder sq2 = new StringBuilder();
			
			sq.append("SELECT DiscPerc1, DiscPerc2, DiscountID, CUSDIscGroupID, STIDiscGroupID, Disc1Way, Disc2Way, DiscValue1, DiscValue2 ");
			sq.append("FROM tblDiscounts ");
			sq.append("WHERE (CUSDIscGroupID=");
			// A null group produces "CUSDIscGroupID=null", which matches no row in SQL. Only the
			// rows with a NULL customer group are then returned.
			sq.append(CUSDiscountGroupID == null ? "null" : CUSDiscountGroupID);
			sq.append(" OR CUSDiscGroupID IS NULL) ");
			sq.append("AND (STIDiscGroupID IS NULL ");
			// Null entries are skipped. A null, empty or all-null list leaves only the rows whose
			// STIDiscGroupID is NULL. For example, [3, null, 7] adds "OR STIDiscGroupID IN (3,7)
			// ".
			if (STIDiscGroupIDs != null && STIDiscGroupIDs.size() > 0)
			{
				for (int i = 0; i < STIDiscGroupIDs.size(); i++)
					if (STIDiscGroupIDs.get(i) != null)
					{
						sq2.append(STIDiscGroupIDs.get(i));
						sq2.append(",");
					}
				if (sq2.length() > 0)
				{
					sq.append("OR STIDiscGroupID IN (");
					// This drops the trailing comma left by the loop.
					sq.append(sq2.substring(0,sq2.length()-1));
					sq.append(") ");
				}
			}
			sq.append(") ");
			// In SQLite, rows with a NULL STIDiscGroupID sort before the rows for specific item
			// groups.
			sq.append("ORDER BY STIDiscGroupID,CUSDiscGroupID, DiscountID");
			return InteractingWithDatabaseManager.executeQueryOffline(context, sq.toString(), getDbProperties(context));
		}
		
		/**
		 * Each call creates a new DbHelper through getDBHelper, while the field cache is shared
		 * through the application.
		 */
		public static boolean FieldExistsHelper(Context context,String version, String conditionString,
				String minimumVersion,String minimumSecondaryVersion,
				String minimumBuild,String minimumBuildRevision){
			
			return SqlUtilities.FieldExists(context, getDBHelper(context), version, conditionString, 
					minimumVersion, minimumSecondaryVersion, 
					minimumBuild, minimumBuildRevision, getDbFieldsLRUCache(context));
			
		}
}
