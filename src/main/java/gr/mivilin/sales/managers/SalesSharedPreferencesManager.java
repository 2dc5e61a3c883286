package gr.mivilin.sales.managers;

import android.content.Context;

import gr.mivilin.pocketbizorderclasses.database.DatabaseProperties;
import gr.mivilin.pocketbizorderclasses.managers.SharedPreferencesManager;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;

//@Description: SalesSharedPreferencesManager class which is used to store / get info using {@link android.content.SharedPreferences}
public class SalesSharedPreferencesManager extends SharedPreferencesManager{

	//================================================================================
	// Keys
	//================================================================================
	public static final String PREFERENCES_SALES_CRASHED = "salescrashed";
    public static final String DATABASE_NAME = "databaseName";

    //================================================================================
	// Constructor
	//================================================================================

	//@Description: Constructor
	public SalesSharedPreferencesManager(Context context) {
		super(context);
	}

	//@Description: Creates a new instance
	public static SalesSharedPreferencesManager create( Context context ) {
		DatabaseProperties databaseProperties = new SalesOrderDatabaseProperties(context);
		// The preferences are bound to the context from getMainApplicationContext. The caller's
		// context is used only to build the database properties.
		return new SalesSharedPreferencesManager(databaseProperties.getMainApplicationContext());
	}

	//================================================================================
	// Getters / Setters
	//================================================================================
	
	//@Description: Gets if sales has crashed
	public boolean isSalesCrashed() {
		// With no stored value this reads true, so the app counts as crashed until
		// setSalesCrashed(false) has been called.
		return getSharedPreferences().getBoolean(PREFERENCES_SALES_CRASHED, true);
	}

	//@Description: Sets if sales has crashed
	//@param crashed A boolean value. True if has crashed, false otherwise
	public void setSalesCrashed( boolean crashed ) {
		// apply() updates the in-memory preferences at once and writes to disk asynchronously,
		// without reporting failure.
		getSharedPrefsEditor().putBoolean(PREFERENCES_SALES_CRASHED, crashed).apply();
	}

	//@Description: Fetches database's name
	//@return A string value that has database's name
	public String getDatabaseName() {
		// Returns an empty string when no name has been stored.
		return getSharedPreferences().getString(DATABASE_NAME, "");
	}
}
