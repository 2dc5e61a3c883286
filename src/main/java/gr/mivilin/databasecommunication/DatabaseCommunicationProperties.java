/*
 * The contract each application fills in for the database layer. DbHelper builds the database file
 * from the path, the name and the context. The mode chooses between the local database and the web
 * service. The message getters supply the progress-dialog texts and the prefix of offline error
 * messages. The logging switch decides whether web-service commands and their responses go to the
 * communication log.
 */
package gr.mivilin.databasecommunication;

import android.content.Context;

/**
 * What the database layer needs to know from an application: where its SQLite database is, the
 * address and credentials of the synchronisation web service, the texts of its messages and a few
 * switches. Each application subclasses this (DatabaseProperties, ExtendedDatabaseProperties).
 */
public abstract class DatabaseCommunicationProperties {

    /**
     * Context of the application that owns the database.
     */
    public abstract Context getDBContext();

    /**
     * Folder of the database file (or the whole path of the file).
     */
    public abstract String getDatabasePath();

    /**
     * File name of the database inside {@link #getDatabasePath()}.
     */
    public abstract String getDatabaseName();

    /**
     * Changes the name that a later DbHelper uses to find the file. Helpers built earlier keep the
     * file they already resolved.
     */
    public abstract void setDatabaseName(String databaseName);

    public abstract String getSLMID();

    public abstract String getApplicationName();

    public abstract String getApplicationID();

    public abstract String getApplicationVersion();

    public abstract String getAppFlavor();

    /**
     * 1 online (the web service at {@link #getSyncURL()}), 2 offline (the local database).
     */
    public abstract int getOfflineOnlineMode();

    public abstract String getSyncURL();

    public abstract String getSyncUsername();

    public abstract String getSyncPassword();

    public abstract int getSyncCompanyID();

    /**
     * When true, the statements sent to the database and their errors are written to the
     * communication log ({@link CommunicationWithWSReporter}).
     */
    public abstract boolean getWriteDBCommunicationFile();

    public abstract boolean getLockScreenOrientation();

    public abstract String getErrorMessageFromLocalDatabase();

    public abstract String getErrorMessageFromOnlineDatabase();

    public abstract String getErrorMessageFromWebService();

    /**
     * Put before the exception text of offline failures, with one space between them; an empty or
     * null value means the bare exception text is used.
     */
    public abstract String getGeneralErrorMessageInInteractingWithDatabase();

    /**
     * Shown in the progress dialog just before a web-service call starts.
     */
    public abstract String getMessageForConvertingXMLFromWebService();

    /**
     * Shown in the progress dialog once the web-service call has returned.
     */
    public abstract String getMessageForConvertingJSONFromWebService();
}
