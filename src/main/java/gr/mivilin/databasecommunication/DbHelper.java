/*
 * Turns the properties into one database file and opens it through a process-wide map of open
 * connections. The map is keyed by absolute path and guarded by synchronizing on itself. The first
 * helper to open a file creates the connection and stores it. Later helpers of the same file take
 * an extra reference on that connection, and close gives one reference back. A bad configuration
 * is recorded at construction and thrown only when a database is requested.
 */
package gr.mivilin.databasecommunication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SQLite database file named by a {@link DatabaseCommunicationProperties}.
 * <p>
 * All helpers of one file share one SQLiteDatabase object, as one SQLiteOpenHelper would: the
 * connection and its transactions are the same for every manager of the file, so a manager made
 * inside another manager's transaction sees and joins that transaction instead of waiting on a
 * lock. Each helper holds one reference; the file is closed when the last helper closes.
 */
public class DbHelper {

    /**
     * Absolute file path to the shared connection; read and written only inside synchronized
     * blocks on this map.
     */
    private static final Map<String, SQLiteDatabase> sOpenDatabases = new HashMap<String, SQLiteDatabase>();

    private final File databaseFile;
    /**
     * Holding the error here keeps the constructor from throwing; open throws it instead.
     */
    private final String configurationError;
    private SQLiteDatabase database;

    DbHelper(Context context, DatabaseCommunicationProperties properties) {
        File file = null;
        String error = null;
        try {
            file = resolveDatabaseFile(context, properties);
            if (file == null) {
                error = "No database is configured (empty database path and name)";
            }
        } catch (Exception e) {
            error = "The database location could not be read: " + e.getMessage();
        }
        this.databaseFile = file;
        this.configurationError = error;
    }

    /**
     * The path and the name from the properties make the file. The path may already be the
     * whole file (it ends with the name, or names an existing file); without a path the file
     * goes to the context's database folder.
     */
    static File resolveDatabaseFile(Context context, DatabaseCommunicationProperties properties) {
        String path = properties == null ? null : properties.getDatabasePath();
        String name = properties == null ? null : properties.getDatabaseName();
        path = path == null ? "" : path.trim();
        name = name == null ? "" : name.trim();

        // For example, path "" with name "app.db" gives the context's database path for "app.db",
        // and path "" with name "/sdcard/app.db" gives that absolute file.
        if (TextUtils.isEmpty(path)) {
            if (TextUtils.isEmpty(name)) return null;
            if (new File(name).isAbsolute()) return new File(name);
            // Without a context argument, the properties' own context is used; if neither exists
            // there is no file.
            Context ctx = context != null ? context : (properties != null ? properties.getDBContext() : null);
            if (ctx == null) return null;
            return ctx.getDatabasePath(name);
        }
        File pathFile = new File(path);
        // For example, path "/data/x/app.db" with name "app.db" gives the path itself. Path
        // "/data/x" with name "app.db" gives "/data/x/app.db", unless "/data/x" is an existing
        // file, in which case it is used as is.
        if (TextUtils.isEmpty(name) || pathFile.isFile() || pathFile.getName().equals(name)) {
            return pathFile;
        }
        return new File(pathFile, name);
    }

    /**
     * The database file, or null when the properties name none.
     */
    File getDatabaseFile() {
        return databaseFile;
    }

    boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Opens the file for reading and writing; the file has to exist.
     */
    public SQLiteDatabase getReadableDatabase() {
        return open(false);
    }

    /**
     * Opens the file for reading and writing, creating it (and its folder) when missing.
     */
    public SQLiteDatabase getWritableDatabase() {
        return open(true);
    }

    private SQLiteDatabase open(boolean create) {
        if (configurationError != null) {
            throw new IllegalStateException(configurationError);
        }
        synchronized (sOpenDatabases) {
            // A helper that is already open returns its connection without taking another
            // reference.
            if (database != null && database.isOpen()) {
                return database;
            }
            // Forgets a connection that was closed elsewhere, so the lookup below runs again.
            database = null;
            String key = databaseFile.getAbsolutePath();
            SQLiteDatabase shared = sOpenDatabases.get(key);
            if (shared != null && shared.isOpen()) {
                // Each extra helper adds one reference, which its close gives back.
                shared.acquireReference();
                database = shared;
                return database;
            }
            // The readable path only refuses missing files; it still opens the connection
            // read-write.
            if (!create && !databaseFile.exists()) {
                throw new IllegalStateException("Database file not found: " + key);
            }
            int flags = SQLiteDatabase.OPEN_READWRITE;
            if (create) {
                File parent = databaseFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
            }
            // The connection opened here carries the first helper's reference.
            shared = SQLiteDatabase.openDatabase(key, null, flags);
            sOpenDatabases.put(key, shared);
            database = shared;
            return database;
        }
    }

    /**
     * Gives back this helper's reference; the file closes when no helper holds it any more.
     */
    public void close() {
        synchronized (sOpenDatabases) {
            if (database != null) {
                SQLiteDatabase db = database;
                database = null;
                if (db.isOpen()) {
                    // Releases this helper's reference. The connection itself closes only when no
                    // reference is left.
                    db.close();
                }
                if (!db.isOpen()) {
                    // The map is cleared by value once the connection has really closed. The entry
                    // stays while other helpers still hold references.
                    sOpenDatabases.values().remove(db);
                }
            }
        }
    }
}
