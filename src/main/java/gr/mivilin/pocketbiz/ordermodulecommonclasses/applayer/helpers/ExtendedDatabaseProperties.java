/*
 * Supplies the database communication layer with its settings by mapping each property onto app
 * string resources and the stored preferences. The constructor keeps the application context and
 * asks the subclass, through getSharedPreferencesEntity, for the preferences entity. The sync
 * credentials, URL, mode, debug flag and database path are read from that entity on every call.
 * Error and progress texts come from string resources, while the salesman id and version come from
 * the application object.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers;

import android.content.Context;

import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

public abstract class ExtendedDatabaseProperties extends DatabaseCommunicationProperties
{
    private Context context;
    protected SiebenOrdersPreferencesEntity preferences;

    public ExtendedDatabaseProperties(Context context)
    {
        // The application context outlives any activity passed in; getSLMID and
        // getApplicationVersion cast it, so the application class must be a
        // SiebenOrderApplication.
        this.context = context.getApplicationContext();
        // Runs the subclass override during construction, before any subclass field initializers,
        // and hands it the context as given rather than the application context.
        this.preferences = getSharedPreferencesEntity(context);
    }

    public Context getContext()
    {
        return context;
    }

    @Override
    public abstract String getApplicationName();

    @Override
    public String getSLMID() {

        return ((SiebenOrderApplication)context).getAppBundleHolder().getSlmid();
    }

    @Override
    public String getErrorMessageFromWebService() {

        return context.getString(R.string.NothingError);
    }

    @Override
    public String getMessageForConvertingXMLFromWebService()
    {
        return context.getString(R.string.ConvertingDataToXml);
    }

    @Override
    public String getMessageForConvertingJSONFromWebService()
    {
        return context.getString(R.string.ConvertingDataToJSON);
    }

    @Override
    public String getGeneralErrorMessageInInteractingWithDatabase()
    {
        return context.getString(R.string.InteractingWithDatabaseGeneralError);
    }

    @Override
    public String getErrorMessageFromLocalDatabase()
    {
        return context.getString(R.string.InteractingWithLocalDatabaseError);
    }

    @Override
    public String getErrorMessageFromOnlineDatabase()
    {
        return context.getString(R.string.InteractingWithAzureDatabaseError);
    }

    @Override
    public int getSyncCompanyID()
    {
        // Each sync getter reads the preferences entity on every call, so values changed there are
        // picked up without rebuilding this object.
        return preferences.getSyncCompanyID();
    }

    @Override
    public String getSyncPassword()
    {
        return preferences.getSyncPassword();
    }

    @Override
    public String getSyncUsername()
    {
        return preferences.getSyncUsername();
    }

    @Override
    public String getSyncURL()
    {
        return preferences.getURL();
    }

    @Override
    public boolean getLockScreenOrientation()
    {
        // Fixed at false here, whatever the preferences say.
        return false;
    }

    @Override
    public int getOfflineOnlineMode()
    {
        return preferences.getApplicationMode();
    }

    @Override
    public boolean getWriteDBCommunicationFile()
    {
        return preferences.getDebugFileEnabled();
    }

    public abstract SiebenOrdersPreferencesEntity getSharedPreferencesEntity(Context context);

    @Override
    public Context getDBContext()
    {
        // Returns a new context from AppUtilities.createMainApplicationContext on every call, not
        // the stored application context.
        return getMainApplicationContext();
    }

    @Override
    public String getDatabasePath()
    {
        return preferences.getFullDatabasePath();
    }

    @Override
    public String getApplicationVersion()
    {
        return ((SiebenOrderApplication)context).getApplicationVersion();
    }

    public Context getMainApplicationContext()
    {
        return AppUtilities.createMainApplicationContext(context);
    }
}
