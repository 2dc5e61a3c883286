/*
 * Supplies the database layer with localized error and progress messages and with connection
 * settings. Messages come from string resources through the stored application context. Sync
 * credentials, URL, mode, paths and formats are read from the SharedPreferencesManager that each
 * subclass supplies. The constructor also tries to open a context for another installed package,
 * and getDBContext returns that context.
 */
package gr.mivilin.pocketbizorderclasses.database;

import android.content.Context;

import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.managers.SharedPreferencesManager;

/**
 * Class that provide the implementation of {@link DatabaseCommunicationProperties};
 * The intention of this class is to assist in easing communication with the Database by providing information to the 
 * {@link InteractingWithDatabaseManager} 
 *
 */
public abstract class DatabaseProperties extends DatabaseCommunicationProperties {
	/**
	 * "%1s" only sets a minimum width of 1, so nothing is padded and the name is
	 * "gr.mivilin.merchandize".
	 */
	private static final String PACKAGE_NAME = String.format("%1s.merchandize", "gr.mivilin");
	private Context context;
	private Context mainApplicationContext;
	
	public DatabaseProperties(Context context) {
		// Keeps the application context rather than the context passed in, while the passed
		// context is still used below to create the package context.
		this.context = context.getApplicationContext();
		// With CONTEXT_INCLUDE_CODE the other package's code is loaded as well; any failure, such
		// as the package not being installed, is only printed, so mainApplicationContext stays
		// null.
		try {
			mainApplicationContext = context.createPackageContext(
					PACKAGE_NAME,
				    Context.CONTEXT_INCLUDE_CODE);
		}
		catch(Exception e){ e.printStackTrace();}
	}
	
	protected Context getContext() {
		return context;
	}
	
	@Override
	public String getErrorMessageFromLocalDatabase() {
		return context.getString(R.string.InteractingWithLocalDatabaseError);
	}
	
	@Override
	public String getErrorMessageFromOnlineDatabase() {
		return context.getString(R.string.InteractingWithAzureDatabaseError);
	}
	
	@Override
	public String getErrorMessageFromWebService() {
		return context.getString(R.string.NothingError);
	}
	
	@Override
	public String getGeneralErrorMessageInInteractingWithDatabase() {
		return context.getString(R.string.InteractingWithDatabaseGeneralError);
	}
	
	@Override
	public String getMessageForConvertingJSONFromWebService() {
		return context.getString(R.string.CustomerListProgressDialogMessageConvertingToJson);
	}
	
	@Override
	public String getMessageForConvertingXMLFromWebService() {
		return context
				.getString(R.string.CustomerListProgressDialogMessageConvertingToXml);
	}
	
	@Override
	public String getSLMID() {
		// The cast holds only when the application object is a BaseApp; otherwise a
		// ClassCastException is thrown.
		return ((BaseApp)getContext()).getSlmid();
	}

	@Override
	public int getOfflineOnlineMode() {
		return getPreferencesManager().getApplicationMode();
	}

	@Override
	public int getSyncCompanyID() {
		return getPreferencesManager().getSyncCompanyID();
	}

	@Override
	public String getSyncPassword() {
		return getPreferencesManager().getSyncPassword();
	}

	@Override
	public String getSyncURL() {
		return getPreferencesManager().getURL();
	}

	@Override
	public String getSyncUsername() {
		return getPreferencesManager().getSyncUsername();
	}

	@Override
	public boolean getWriteDBCommunicationFile() {
		return getPreferencesManager().getDebugFileEnabled();
	}
	
	/**
	 * Every getter below that reads a setting calls this on each use, so subclasses decide where
	 * the values come from.
	 */
	public abstract SharedPreferencesManager getPreferencesManager();
			
	/**
	 * May be null when the package context could not be created, and it is never this app's own
	 * context.
	 */
	@Override
	public Context getDBContext() {
		return mainApplicationContext;
	}
	
	public String getDateFormat() {
		return getPreferencesManager().getDateTimeFormat();
	}
	
	@Override
	public String getDatabasePath() {
		return getPreferencesManager().getFullDatabasePath();
	}
	
	@Override
	public boolean getLockScreenOrientation() {
		return getPreferencesManager().getLockScreenOrientation();
	}
	
	public boolean getQtyAorB() {
		return getPreferencesManager().getQtyAOrB();
	}

	public Context getMainApplicationContext() {
		return mainApplicationContext;
	}

	/**
	 * HeaderFragment shows the Paste option in new mode only when this value is not empty.
	 */
	public String getCopiedInvoiceID() {
		return getPreferencesManager().getCopiedInvoiceID();
	}
}
