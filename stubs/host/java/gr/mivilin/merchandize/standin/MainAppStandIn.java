/*
 * Stand-in for the main app (gr.mivilin.merchandize, a host), under Robolectric: its installed
 * package, preferences and SQLite database, as the sales-order plug-in reads them.
 */
package gr.mivilin.merchandize.standin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.Config;

/**
 * Stands in for the main app (a host), package gr.mivilin.merchandize plus the flavor, under
 * Robolectric.
 *
 * The sales-order app runs as a plug-in of that main app: it opens the main app's context with
 * createPackageContext (AppUtilities.createMainApplicationContext), reads the main app's
 * "PREFERENCES" shared preferences (SiebenOrdersPreferencesEntity) and opens the main app's SQLite
 * database at the path those preferences give. This stand-in provides exactly that and nothing
 * more:
 * - it installs the package, so createPackageContext works;
 * - it writes the preferences a fresh install of the main app would have, in offline mode
 *   (applicationmode 2), pointing at its database;
 * - it creates that database empty, with the schema of every table the plug-in reads or writes
 *   (stubs/host/schema.sql).
 * It holds no rows of its own; {@link #loadUserRows(File)} and {@link #execSql(String)} load the
 * rows a test or a user gives.
 *
 * The preferences are written through the same route the plug-in reads them
 * (createPackageContext(...).getSharedPreferences("PREFERENCES", MODE_PRIVATE)), so the plug-in
 * sees them whether or not Robolectric keeps the package context's store apart from the app's;
 * {@link #install(Context)} checks this by reading them back through a fresh package context.
 */
public final class MainAppStandIn {

    /** File name of the preferences the plug-in reads (SharedPreferencesHelperImpl). */
    public static final String PREFERENCES_NAME = "PREFERENCES";

    /** File name of the main app's database (the plug-in takes it from "databaseName"). */
    public static final String DATABASE_NAME = "pocketbiz.db";

    /** Offline SQLite mode; any other value gives the plug-in's dummy repositories. */
    public static final int APPLICATION_MODE_OFFLINE = 2;

    /** System property naming the schema file, when it is not found on its own. */
    public static final String SCHEMA_PROPERTY = "mainapp.schema";

    /** System property naming a SQL file of rows that install() loads, for a command-line run. */
    public static final String ROWS_PROPERTY = "mainapp.rows";

    private static final String SCHEMA_RELATIVE_PATH = "stubs/host/schema.sql";

    private static MainAppStandIn sCurrent;

    private final String mPackageName;
    private final Context mHostContext;
    private final File mDatabaseFile;

    private MainAppStandIn(String packageName, Context hostContext, File databaseFile) {
        mPackageName = packageName;
        mHostContext = hostContext;
        mDatabaseFile = databaseFile;
    }

    /**
     * Installs the main app for the given app: its package, its preferences and its empty
     * database. Call it before anything reads the preferences, which the plug-in's Application
     * does in onCreate (see {@link StandInSalesOrderApp}); calling it again starts afresh.
     *
     * @param appContext the plug-in's application (or any of its contexts)
     * @return the installed host
     */
    public static MainAppStandIn install(Context appContext) {
        Context app = appContext instanceof Application ? appContext : appContext.getApplicationContext();
        if (app == null) {
            app = appContext;
        }
        String packageName = hostPackageName(app);

        installPackage(app, packageName);
        Context hostContext = createHostContext(app, packageName);

        File databaseFile = hostContext.getDatabasePath(DATABASE_NAME);
        createDatabase(databaseFile);
        writePreferences(hostContext, databaseFile);
        checkPreferencesVisible(app, packageName, databaseFile);

        MainAppStandIn host = new MainAppStandIn(packageName, hostContext, databaseFile);
        sCurrent = host;

        String rows = System.getProperty(ROWS_PROPERTY);
        if (rows != null && !rows.trim().isEmpty()) {
            try {
                host.loadUserRows(new File(rows.trim()));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the rows file " + rows, e);
            }
        }
        return host;
    }

    /** The host installed last in this process, or null. */
    public static MainAppStandIn current() {
        return sCurrent;
    }

    /** Package name of the main app, as AppUtilities.createMainApplicationContext builds it. */
    public static String hostPackageName(Context app) {
        String flavorLiteralWithDot = "";
        if (app instanceof SiebenOrderApplication) {
            flavorLiteralWithDot = ((SiebenOrderApplication) app).getFlavorLiteralWithDot();
        }
        return String.format("%1s%2s", Config.MAIN_APP_PACKAGE, flavorLiteralWithDot).trim();
    }

    public String getPackageName() {
        return mPackageName;
    }

    /** The main app's context, as the plug-in gets it. */
    public Context getHostContext() {
        return mHostContext;
    }

    public File getDatabaseFile() {
        return mDatabaseFile;
    }

    /**
     * Runs a SQL file of rows (INSERT/UPDATE/DELETE statements, ';' between them, UTF-8) against
     * the database, in one transaction. BEGIN/COMMIT lines, as sqlite3 .dump writes them, are
     * skipped.
     */
    public void loadUserRows(File sqlFile) throws IOException {
        execSql(readUtf8(sqlFile));
    }

    /** Runs one or more SQL statements (';' between them) against the database, in one transaction. */
    public void execSql(String sql) {
        runStatements(mDatabaseFile, splitStatements(sql));
    }

    // ---------------------------------------------------------------------------------------
    // Package
    // ---------------------------------------------------------------------------------------

    private static void installPackage(Context app, String packageName) {
        PackageManager packageManager = app.getPackageManager();
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.name = packageName + ".App";
        applicationInfo.enabled = true;
        applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // The package's own data directory (preferences, databases), beside the app's one, as a
        // device keeps each package's data apart.
        File dataDir = new File(app.getDataDir().getParentFile(), packageName + "-dataDir");
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dataDir);
        }
        applicationInfo.dataDir = dataDir.getAbsolutePath();
        applicationInfo.targetSdkVersion = app.getApplicationInfo().targetSdkVersion;

        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.0";
        packageInfo.applicationInfo = applicationInfo;

        Shadows.shadowOf(packageManager).installPackage(packageInfo);
    }

    private static Context createHostContext(Context app, String packageName) {
        try {
            return app.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The main app package " + packageName + " was not installed", e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Preferences
    // ---------------------------------------------------------------------------------------

    /**
     * The keys SiebenOrdersPreferencesEntity reads, with the values a fresh offline install has
     * (its own defaults, and mode 2). EnqueuedFiles and OnboardingFinishedNEW are left out: a
     * fresh install has none.
     */
    private static void writePreferences(Context hostContext, File databaseFile) {
        SharedPreferences.Editor editor = hostContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        // database
        editor.putString("databasepath", databaseFile.getParentFile().getAbsolutePath());
        editor.putString("databaseName", databaseFile.getName());
        editor.putInt("applicationmode", APPLICATION_MODE_OFFLINE);
        // synchronisation (not used offline)
        editor.putString("webserviceurl", "http://www.sync-host.example/syncservice/sync.asmx/");
        editor.putString("syncusername", "");
        editor.putString("syncpassword", "");
        editor.putInt("synccompanyid", -1);
        // scanner: 0 = none
        editor.putInt("scanner", 0);
        editor.putString("deviceName", "");
        // logging and the rest
        editor.putBoolean("debugenabled", false);
        editor.putInt("errorlogfilesize", 100);
        editor.putInt("databasequerieslogfilesize", 100);
        editor.putString("dateformat", "");
        editor.putBoolean("KEY_ALLOWRETURN_IGNORELOADING", false);
        if (!editor.commit()) {
            throw new IllegalStateException("Cannot write the main app's " + PREFERENCES_NAME);
        }
    }

    /** Reads the preferences back the way the plug-in does, through a new package context. */
    private static void checkPreferencesVisible(Context app, String packageName, File databaseFile) {
        SharedPreferences seen = createHostContext(app, packageName).getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String path = seen.getString("databasepath", null);
        if (!databaseFile.getParentFile().getAbsolutePath().equals(path)
                || seen.getInt("applicationmode", -1) != APPLICATION_MODE_OFFLINE) {
            throw new IllegalStateException("The main app's preferences are not visible through createPackageContext(" + packageName + ")");
        }
    }

    // ---------------------------------------------------------------------------------------
    // Database
    // ---------------------------------------------------------------------------------------

    private static void createDatabase(File databaseFile) {
        File dir = databaseFile.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        SQLiteDatabase.deleteDatabase(databaseFile);
        runStatements(databaseFile, splitStatements(readSchema()));
    }

    private static void runStatements(File databaseFile, List<String> statements) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        try {
            db.beginTransaction();
            try {
                for (String statement : statements) {
                    if (isTransactionControl(statement)) {
                        continue;
                    }
                    db.execSQL(statement);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
        }
    }

    private static boolean isTransactionControl(String statement) {
        String s = statement.trim().toUpperCase(Locale.ROOT);
        return s.equals("BEGIN") || s.startsWith("BEGIN TRANSACTION") || s.startsWith("BEGIN DEFERRED")
                || s.startsWith("BEGIN IMMEDIATE") || s.startsWith("BEGIN EXCLUSIVE")
                || s.equals("COMMIT") || s.startsWith("COMMIT TRANSACTION")
                || s.equals("END") || s.startsWith("END TRANSACTION");
    }

    private static String readSchema() {
        String property = System.getProperty(SCHEMA_PROPERTY);
        try {
            if (property != null && !property.trim().isEmpty()) {
                return readUtf8(new File(property.trim()));
            }
            File found = findUpwards(new File(System.getProperty("user.dir")), SCHEMA_RELATIVE_PATH);
            if (found != null) {
                return readUtf8(found);
            }
            InputStream resource = MainAppStandIn.class.getResourceAsStream("/schema.sql");
            if (resource != null) {
                try (InputStream in = resource) {
                    return readUtf8(in);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the main app schema", e);
        }
        throw new IllegalStateException("Cannot find " + SCHEMA_RELATIVE_PATH
                + " (from the working directory upwards); set -D" + SCHEMA_PROPERTY + "=<file>");
    }

    private static File findUpwards(File dir, String relativePath) {
        for (File d = dir.getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File candidate = new File(d, relativePath);
            if (candidate.isFile()) {
                return candidate;
            }
        }
        return null;
    }

    private static String readUtf8(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readUtf8(in);
        }
    }

    private static String readUtf8(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // A byte order mark would end up in the first statement.
        return text.startsWith("\uFEFF") ? text.substring(1) : text;
    }

    /**
     * Splits SQL text into statements at ';', leaving out comments. A ';' inside '...', "...",
     * [...] or `...` does not split, nor one inside a CREATE TRIGGER's body before its last END.
     */
    static List<String> splitStatements(String sql) {
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        int length = sql.length();
        while (i < length) {
            char c = sql.charAt(i);
            if (c == '-' && i + 1 < length && sql.charAt(i + 1) == '-') {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? length : end;
                current.append(' ');
            } else if (c == '/' && i + 1 < length && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                i = end < 0 ? length : end + 2;
                current.append(' ');
            } else if (c == '\'' || c == '"' || c == '`' || c == '[') {
                char close = c == '[' ? ']' : c;
                int j = i + 1;
                while (j < length) {
                    if (sql.charAt(j) == close) {
                        // A doubled quote is an escaped quote, not the end.
                        if (close != ']' && j + 1 < length && sql.charAt(j + 1) == close) {
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                int end = Math.min(j + 1, length);
                current.append(sql, i, end);
                i = end;
            } else if (c == ';' && !inTriggerBody(current)) {
                addStatement(statements, current);
                i++;
            } else {
                current.append(c);
                i++;
            }
        }
        addStatement(statements, current);
        return statements;
    }

    /** True within CREATE TRIGGER ... BEGIN ... END, until the text read so far ends with END. */
    private static boolean inTriggerBody(StringBuilder current) {
        String s = current.toString().trim().toUpperCase(Locale.ROOT);
        return s.matches("(?s)CREATE\\s+(TEMP\\s+|TEMPORARY\\s+)?TRIGGER\\b.*") && !s.matches("(?s).*\\bEND");
    }

    private static void addStatement(List<String> statements, StringBuilder current) {
        String statement = current.toString().trim();
        if (!statement.isEmpty()) {
            statements.add(statement);
        }
        current.setLength(0);
    }
}
