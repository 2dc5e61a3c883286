/*
 * Database gateway over the app's local SQLite database. The constructor opens one writable
 * LocalDbManager, and all of the following go through that manager: raw inserts, deletes, updates
 * and replaces, the transaction calls, the batch command calls and statement compilation. Raw
 * queries and whole command transactions are different: they build their own access from the
 * context and the app's database properties. The nested SqlLiteUtilities offers static schema
 * checks and parameter substitution that need no gateway instance, and these share one lazily
 * built cache of field lookups.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.Command;
import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.databasecommunication.DatabaseTransactionForLocalDb;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.InteractingWithLocalDbManager;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;

import java.util.Set;

public class OfflineSqlLiteGateway implements IDbGateway {

    @Override
    public void setTransactionSuccessful() {

    }

    public Context getContext() {
        return mContext;
    }

    public LocalDbManager getDbManager() {
        return mDbManager;
    }

    private Context mContext;
    private LocalDbManager mDbManager;

    public OfflineSqlLiteGateway(Context context) {
        // Keeps the application context rather than a shorter-lived one. The database is opened
        // writable here, so the gateway can take writes as soon as it is built.
        this.mContext = context.getApplicationContext();
        this.mDbManager = new LocalDbManager(mContext, SiebenOrderApplication.getInstance().getDatabaseProperties());
        this.mDbManager.openDBWritable();
    }

    @Override
    public DbResult<Cursor> executeRawQuery(String query) {
        // Does not use mDbManager. The query runs through InteractingWithLocalDbManager with the
        // context and the database properties, so it bypasses this gateway's manager.
        return InteractingWithLocalDbManager.executeRawQuery(mContext, query, SiebenOrderApplication.getInstance().getDatabaseProperties());
    }

    @Override
    public DbResult executeRawInsert(String tableName, ContentValues values) {

        return mDbManager.makeInsert(tableName, values);
    }

    @Override
    public DbResult executeRawDelete(String tableName, String whereClause, String[] whereArgs) {
        return mDbManager.makeDelete(tableName, whereClause, whereArgs);
    }

    @Override
    public DbResult executeRawUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDbManager.makeUpdate(table, values, whereClause, whereArgs);
    }

    @Override
    public DbResult executeRawReplace(String tableName, ContentValues values) {
        return mDbManager.makeReplace(tableName, values);
    }

    @Override
    public void beginTransaction() {
        // Begin, commit and end all act on mDbManager, so raw and batch calls made on this gateway
        // between them share that manager.
        mDbManager.beginTransaction();
    }

    @Override
    public void commitTransaction() {
        mDbManager.commitTransaction();
    }

    @Override
    public void endTransaction() {
        mDbManager.endTransaction();
    }

    @Override
    public DbResult executeInserts(InsertCommand[] inserts) {
        // Passes mDbManager and the whole array to InteractingWithLocalDbManager, and the batch
        // result is whatever DbResult that helper returns.
        return InteractingWithLocalDbManager.executeInsertsInLocalDB(mDbManager, inserts);
    }

    @Override
    public DbResult executeUpdates(UpdateCommand[] updates) {
        return InteractingWithLocalDbManager.executeUpdatesInLocalDb(mDbManager, updates);
    }

    @Override
    public DbResult executeDeletes(DeleteCommand[] deletes) {
        return InteractingWithLocalDbManager.executeDeletesInLocalDb(mDbManager, deletes);
    }

    public DbResult executeCommandsTransaction(Command[] commands) {
        // Builds a separate DatabaseTransactionForLocalDb from the context and properties, so this
        // transaction uses neither mDbManager nor the begin, commit and end calls above.
        DatabaseTransactionForLocalDb db = new DatabaseTransactionForLocalDb(mContext, SiebenOrderApplication.getInstance().getDatabaseProperties());
        db.setCommands(commands);

        return db.executeTransaction();
    }

    /**
     * Returns the SQLiteStatement that mDbManager compiles for the given SQL.
     */
    public SQLiteStatement compileStatement(String sql) {
        return mDbManager.compileStatement(sql);
    }


    public static class SqlLiteUtilities {

        /**
         * One cache shared by every FieldExists call in the process, created on first use with a
         * capacity of 100.
         */
        private static DBFieldsLRUCache sDBFieldsLRUCache = null;

        private static DBFieldsLRUCache getDbFieldsLRUCache() {
            if (sDBFieldsLRUCache == null) {
                sDBFieldsLRUCache = new DBFieldsLRUCache(100);
                Logger.log().debug("init dbfields LRUcache");
            }
            return sDBFieldsLRUCache;
        }

        private static boolean FieldExistsHelper(Context context, String tableName, String fieldName, String versionMajor, String versionMinor, String versionRelease, String changeID) {
            // Builds a new LocalDbManager for each check and passes it to SqlUtilities together
            // with the shared cache.
            LocalDbManager dbManager = new LocalDbManager(context, SiebenOrderApplication.getInstance().getDatabaseProperties());
            return SqlUtilities.FieldExists(context, dbManager, tableName, fieldName, versionMajor, versionMinor, versionRelease, changeID, getDbFieldsLRUCache());
        }

        public static class FieldExistsVersion {

            public FieldExistsVersion(String versionMajor, String versionMinor, String versionRelease, String changeID) {
                this.versionMajor = versionMajor;
                this.versionMinor = versionMinor;
                this.versionRelease = versionRelease;
                this.changeID = changeID;
            }

            /**
             * Sets all four version parts to the string "0".
             */
            public FieldExistsVersion() {
                this.versionMajor = "0";
                this.versionMinor = "0";
                this.versionRelease = "0";
                this.changeID = "0";
            }

            String versionMajor;
            String versionMinor;
            String versionRelease;
            String changeID;
        }

        /**
         * Unpacks the version holder into the four separate strings that FieldExistsHelper
         * expects.
         */
        public static boolean FieldExists(Context context, String tableName, String fieldName, FieldExistsVersion version) {
            return FieldExistsHelper(context, tableName, fieldName, version.versionMajor, version.versionMinor, version.versionRelease, version.changeID);
        }

        public static boolean FieldExists(Context context, String tableName, String fieldName) {
            // Without a version argument, the check uses FieldExistsVersion's no-argument default.
            return FieldExists(context, tableName, fieldName, new FieldExistsVersion());
        }

        public static String replaceParameters(String query, String[][] parameters) {
            // SqlUtilities does the substitution itself; this method supplies the app's database
            // properties.
            return SqlUtilities.replaceParameters(query, parameters, SiebenOrderApplication.getInstance().getDatabaseProperties());
        }

        public static Set<String> getFields(String tableName) {
            // Takes the application context from SiebenOrderApplication instead of asking the
            // caller for a Context.
            LocalDbManager dbManager = new LocalDbManager(SiebenOrderApplication.getAppContext(), SiebenOrderApplication.getInstance().getDatabaseProperties());
            return SqlUtilities.GetFields(dbManager.getDbHelper(), tableName);
        }
    }

}
