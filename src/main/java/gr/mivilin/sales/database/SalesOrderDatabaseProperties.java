/*
 * Supplies the database layer with this app's identity and settings. The display name comes from
 * string resources, the ID and flavor are fixed strings, and the version comes from the
 * application object. The database name and crash flag are read through a preferences manager.
 * setDatabaseName stores nothing, so the name is always read from preferences.
 */
package gr.mivilin.sales.database;

import android.content.Context;

import gr.mivilin.databasecom.R;
import gr.mivilin.pocketbizorderclasses.database.DatabaseProperties;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.managers.SalesSharedPreferencesManager;

public class SalesOrderDatabaseProperties extends DatabaseProperties
{

	public SalesOrderDatabaseProperties(Context context)
	{
		super(context);
	}

	@Override
	public String getApplicationName()
	{
		return getContext().getResources().getString(R.string.app_name);
	}

	@Override
	public String getApplicationID()
	{
		String appname = "gr.mivilin.pocketbizorderclasses";
		return appname;
	}

	@Override
	public String getApplicationVersion()
	{
		// getContext() must return the SalesOrderApp instance, or this cast throws
		// ClassCastException.
		return ((SalesOrderApp) getContext()).getApplicationVersion();
	}

	public boolean getSalesCrashes()
	{
		return getPreferencesManager().isSalesCrashed();
	}

	@Override
	public String getAppFlavor()
	{
		return "classic";
	}

	@Override
	public void setDatabaseName(String DatabaseName)
	{
	}

	@Override
	public String getDatabaseName()
	{
		SalesSharedPreferencesManager m_prefManager = new SalesSharedPreferencesManager(getMainApplicationContext());
		return m_prefManager.getDatabaseName();
	}

    @Override
    public SalesSharedPreferencesManager getPreferencesManager()
    {
        return  SalesSharedPreferencesManager.create(getContext());
    }

}
