/*
 * Wraps one DbHelper and turns every local database call into a DbResult. Failures are caught,
 * prefixed with the properties' local-database message when there is one, and echoed to the
 * communication log. Each call fetches the database through getSQLiteDatabase, so one connection
 * carries a transaction started with beginTransaction and the statements run inside it.
 * executeStatement binds parameters as text or NULL and retries only while the database is locked,
 * with a growing pause; the make* methods use the ContentValues helpers of SQLiteDatabase instead.
 */
package gr.mivilin.databasecommunication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteStatement;

/**
 * Works on the application's local SQLite database: the file that the
 * {@link DatabaseCommunicationProperties} give (path and name). Calls that return a
 * {@link DbResult} never throw; a failure comes back as an error result, and is written to the
 * communication log when the properties ask for it.
 * <p>
 * The database opens on the first call that needs it; openDBWritable()/openDBReadable() open it
 * ahead, closeDB() gives it back.
 */
public class LocalDbManager {

    /**
     * May be null; the prefix is then left out and nothing is written to the log.
     */
    private final DatabaseCommunicationProperties properties;
    private final DbHelper dbHelper;

    /**
     * @param slmid the salesman's id; work on the local database does not depend on it
     */
    public LocalDbManager(Context context, String slmid, DatabaseCommunicationProperties properties) {
        this(context, properties);
    }

    public LocalDbManager(Context context, DatabaseCommunicationProperties properties) {
        this.properties = properties;
        this.dbHelper = new DbHelper(context, properties);
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * A failure here is only logged; the next call that needs the database tries to open it again
     * and reports the error as a result.
     */
    public void openDBWritable() {
        try {
            dbHelper.getWritableDatabase();
        } catch (Exception e) {
            log("openDBWritable", e);
        }
    }

    public void openDBReadable() {
        try {
            dbHelper.getReadableDatabase();
        } catch (Exception e) {
            log("openDBReadable", e);
        }
    }

    public void closeDB() {
        dbHelper.close();
    }

    /**
     * The open database; opens it (writable) when it is not open yet.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return dbHelper.getWritableDatabase();
    }

    public SQLiteStatement compileStatement(String sql) {
        return getSQLiteDatabase().compileStatement(sql);
    }

    public void beginTransaction() {
        getSQLiteDatabase().beginTransaction();
    }

    /**
     * Marks the current transaction as successful; endTransaction() then commits it.
     */
    public void commitTransaction() {
        SQLiteDatabase db = getSQLiteDatabase();
        // Without an open transaction this does nothing, so setTransactionSuccessful is never
        // called with no transaction to mark.
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
        }
    }

    /**
     * Ends the current transaction: commits it when commitTransaction() was called, rolls it back
     * otherwise.
     */
    public void endTransaction() {
        SQLiteDatabase db = getSQLiteDatabase();
        // With no open transaction this does nothing.
        if (db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * Runs a query. The result is a Cursor with its first rows already read, so an error in the
     * query is reported here.
     */
    public DbResult<Cursor> executeQueryInLocalDB(String query) {
        return executeQueryInLocalDB(query, null);
    }

    DbResult<Cursor> executeQueryInLocalDB(String query, String[] args) {
        Cursor cursor = null;
        try {
            cursor = getSQLiteDatabase().rawQuery(query, args);
            cursor.getCount();
            logStatement(query);
            return new DbResult<Cursor>(cursor);
        } catch (Exception e) {
            // The cursor is closed on failure, so no half-built Cursor is left open.
            if (cursor != null) {
                cursor.close();
            }
            return failure(query, e);
        }
    }

    /**
     * Runs a statement that returns no rows. The result is the number of rows it changed.
     *
     * @param attempts how many times the statement is tried while the database is locked by
     *                 another connection
     */
    public DbResult executeCommand(String command, int attempts) {
        return executeStatement(command, null, attempts);
    }

    DbResult<Integer> executeStatement(String sql, String[] args, int attempts) {
        // Zero or a negative number of attempts still runs the statement once.
        int tries = Math.max(1, attempts);
        // The loop ends only by a return: on success, on a failure other than a lock, or on the
        // last locked attempt.
        for (int i = 1; ; i++) {
            SQLiteStatement statement = null;
            try {
                statement = getSQLiteDatabase().compileStatement(sql);
                if (args != null) {
                    for (int a = 0; a < args.length; a++) {
                        // SQLite parameters are numbered from 1; a null argument binds NULL, and
                        // every other value binds as text, leaving any conversion to the column's
                        // affinity.
                        if (args[a] == null) {
                            statement.bindNull(a + 1);
                        } else {
                            statement.bindString(a + 1, args[a]);
                        }
                    }
                }
                int changed = statement.executeUpdateDelete();
                logStatement(sql);
                return new DbResult<Integer>(changed);
            } catch (SQLiteDatabaseLockedException e) {
                if (i >= tries) {
                    return failure(sql, e);
                }
                try {
                    // The pause grows with each attempt: 200 ms, then 400 ms, and so on. With 3
                    // attempts a locked database is tried three times, with 600 ms of waiting in
                    // all, before the error is returned.
                    Thread.sleep(200L * i);
                } catch (InterruptedException ie) {
                    // The interrupt flag is set again and the lock error returned at once, so the
                    // caller's thread still sees the interruption.
                    Thread.currentThread().interrupt();
                    return failure(sql, e);
                }
            } catch (Exception e) {
                return failure(sql, e);
            } finally {
                if (statement != null) {
                    // Closed on every path, including before the next attempt compiles a new
                    // statement.
                    statement.close();
                }
            }
        }
    }

    /**
     * Runs one insert, update or delete command with its values bound as parameters.
     */
    DbResult executeCommand(Command command) {
        if (command == null) {
            return DbResult.error("No command to execute");
        }
        // An update with no usable columns would give SQL with an empty SET list, so it is
        // answered with 0 rows and the database is not touched.
        if (command instanceof UpdateCommand && !((UpdateCommand) command).hasFields()) {
            // Nothing to set: the update changes no row.
            return new DbResult<Integer>(0);
        }
        // A command is tried once: a locked database is not retried.
        return executeStatement(command.getSql(), command.getArguments(), 1);
    }

    /**
     * @return the id of the new row
     */
    public DbResult makeInsert(String table, ContentValues values) {
        try {
            // insertOrThrow raises on a constraint failure where insert would return -1, so the
            // catch gets the SQLite message.
            long id = getSQLiteDatabase().insertOrThrow(table, null, values);
            logStatement("INSERT INTO " + table + " " + values);
            return new DbResult<Long>(id);
        } catch (Exception e) {
            return failure("INSERT INTO " + table, e);
        }
    }

    /**
     * Inserts the row, or replaces the row with the same key.
     *
     * @return the id of the row
     */
    public DbResult makeReplace(String table, ContentValues values) {
        try {
            // On a key conflict SQLite removes the old row before inserting, so columns missing
            // from values are not kept from it.
            long id = getSQLiteDatabase().replaceOrThrow(table, null, values);
            logStatement("REPLACE INTO " + table + " " + values);
            return new DbResult<Long>(id);
        } catch (Exception e) {
            return failure("REPLACE INTO " + table, e);
        }
    }

    /**
     * @return the number of rows updated
     */
    public DbResult makeUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            // A null whereClause updates every row.
            int rows = getSQLiteDatabase().update(table, values, whereClause, whereArgs);
            logStatement("UPDATE " + table + " " + values + " WHERE " + whereClause);
            return new DbResult<Integer>(rows);
        } catch (Exception e) {
            return failure("UPDATE " + table, e);
        }
    }

    /**
     * @return the number of rows deleted
     */
    public DbResult makeDelete(String table, String whereClause, String[] whereArgs) {
        try {
            // A null whereClause deletes every row, and the count is the number removed.
            int rows = getSQLiteDatabase().delete(table, whereClause, whereArgs);
            logStatement("DELETE FROM " + table + " WHERE " + whereClause);
            return new DbResult<Integer>(rows);
        } catch (Exception e) {
            return failure("DELETE FROM " + table, e);
        }
    }

    /**
     * @return 1 when a table of that name exists, 0 when not
     */
    public DbResult tableExists(String tableName) {
        Cursor cursor = null;
        try {
            cursor = getSQLiteDatabase().rawQuery(
                    "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
                    new String[]{tableName});
            int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            return new DbResult<Integer>(count > 0 ? 1 : 0);
        } catch (Exception e) {
            return failure("tableExists " + tableName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The stored content of a media file (tblMediaFiles.MediaFile) as column 0 of a Cursor placed
     * on its row, or null when there is no such row or the query fails.
     */
    public Cursor getMediaFromTblMediaFiles(int mediaId) {
        DbResult<Cursor> result = executeQueryInLocalDB(
                "SELECT MediaFile FROM tblMediaFiles WHERE MediaID = ?", new String[]{String.valueOf(mediaId)});
        if (result.getErrorOccured()) {
            return null;
        }
        Cursor cursor = result.getResult();
        // With no row, the cursor is closed here; a returned cursor belongs to the caller, who
        // must close it.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    private <T> DbResult<T> failure(String statement, Exception e) {
        String prefix = null;
        try {
            // Reading the prefix is guarded, so properties that fail still yield an error result.
            prefix = properties == null ? null : properties.getErrorMessageFromLocalDatabase();
        } catch (Exception ignored) {
            // the message text is only a prefix
        }
        // Some exceptions carry no message; toString then gives at least the class name. Example:
        // prefix "Local error" and message "no such table: x" give "Local error no such table: x".
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        DbResult<T> res = DbResult.error(prefix == null || prefix.length() == 0 ? message : prefix + " " + message);
        // The statement text goes in the result's message, apart from the error text.
        res.setMessage(statement);
        log(statement, e);
        return res;
    }

    /**
     * Any failure while reading the flag counts as logging turned off.
     */
    private boolean writeCommunicationFile() {
        try {
            return properties != null && properties.getWriteDBCommunicationFile();
        } catch (Exception e) {
            return false;
        }
    }

    private void logStatement(String statement) {
        if (writeCommunicationFile()) {
            CommunicationWithWSReporter.writeToFile("LocalDb -> " + statement);
        }
    }

    private void log(String statement, Exception e) {
        if (writeCommunicationFile()) {
            CommunicationWithWSReporter.writeToFile("LocalDb -> " + statement + " Error: " + e.getMessage());
        }
    }
}
