package gr.mivilin.databasecommunication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers around SQL text and the schema of the local database.
 */
public class SqlUtilities {

    private SqlUtilities() {
    }

    /**
     * Whether the table of the local database has the column. The schema version parts name the
     * version that brought the column in; the answer is read from the table itself, so an older
     * database without the column answers false. Column lists are kept in the cache.
     */
    public static boolean FieldExists(Context context, DbHelper dbHelper, String tableName, String fieldName,
                                      String versionMajor, String versionMinor, String versionRelease,
                                      String changeID, DBFieldsLRUCache cache) {
        if (dbHelper == null || tableName == null || fieldName == null) {
            return false;
        }
        // The name is trimmed and lower-cased to match the lower-case set, so " CusID " finds a
        // column named CUSID.
        Set<String> fields = getFieldsCached(dbHelper, tableName, cache);
        return fields.contains(fieldName.trim().toLowerCase(Locale.ENGLISH));
    }

    public static boolean FieldExists(Context context, LocalDbManager localDbManager, String tableName, String fieldName,
                                      String versionMajor, String versionMinor, String versionRelease,
                                      String changeID, DBFieldsLRUCache cache) {
        // A null manager becomes a null helper, which the other overload answers with false.
        return FieldExists(context, localDbManager == null ? null : localDbManager.getDbHelper(), tableName, fieldName,
                versionMajor, versionMinor, versionRelease, changeID, cache);
    }

    /**
     * The column names of the table, in lower case; empty when the table does not exist or the
     * database cannot be read.
     */
    public static Set<String> GetFields(DbHelper dbHelper, String tableName) {
        if (dbHelper == null || tableName == null) {
            return new HashSet<String>();
        }
        return readFields(dbHelper, tableName);
    }

    private static Set<String> getFieldsCached(DbHelper dbHelper, String tableName, DBFieldsLRUCache cache) {
        // The key joins the database file's absolute path and the lower-cased table name, so the
        // same table in two database files gets two entries.
        String key = cacheKey(dbHelper, tableName);
        if (cache != null) {
            Set<String> cached = cache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        Set<String> fields = readFields(dbHelper, tableName);
        // An empty list is not kept: the table may be created later.
        if (cache != null && !fields.isEmpty()) {
            // Stored read-only because the cached set is shared by every later lookup of this
            // table.
            cache.put(key, Collections.unmodifiableSet(fields));
        }
        return fields;
    }

    private static String cacheKey(DbHelper dbHelper, String tableName) {
        String file = dbHelper.getDatabaseFile() == null ? "" : dbHelper.getDatabaseFile().getAbsolutePath();
        return file + "|" + tableName.trim().toLowerCase(Locale.ENGLISH);
    }

    private static Set<String> readFields(DbHelper dbHelper, String tableName) {
        Set<String> fields = new HashSet<String>();
        // Remembered so that the finally block closes the helper only when this read opened it.
        boolean wasOpen = dbHelper.isOpen();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Table names cannot be bound; quotes in the name are doubled.
            cursor = db.rawQuery("PRAGMA table_info(\"" + tableName.trim().replace("\"", "\"\"") + "\")", null);
            // table_info gives one row per column and no rows for a missing table, so the set then
            // stays empty.
            int nameColumn = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameColumn);
                if (name != null) {
                    fields.add(name.toLowerCase(Locale.ENGLISH));
                }
            }
        } catch (Exception e) {
            // a database that cannot be read has no columns to offer
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (!wasOpen) {
                dbHelper.close();
            }
        }
        return fields;
    }

    /**
     * Puts the values in place of their tokens in the SQL text: each row of parameters is
     * {token, value}, for example {"$CUSID$", "12"}. Tokens match without regard to case; a null
     * value is written as null, a row without a token is skipped. $SLMID$, when no row names it,
     * takes the salesman id of the properties.
     */
    public static String replaceParameters(String sql, String[][] parameters, DatabaseCommunicationProperties properties) {
        if (sql == null) {
            return null;
        }
        String result = sql;
        boolean slmidGiven = false;
        if (parameters != null) {
            for (String[] parameter : parameters) {
                // A row needs a non-empty token; its value may be missing.
                if (parameter == null || parameter.length == 0 || parameter[0] == null || parameter[0].length() == 0) {
                    continue;
                }
                // A row holding only a token counts as having a null value.
                String value = parameter.length > 1 && parameter[1] != null ? parameter[1] : "null";
                if (parameter[0].equalsIgnoreCase("$SLMID$")) {
                    slmidGiven = true;
                }
                // Rows apply in order to the text as it stands, so a value holding a later row's
                // token is replaced again. Example: {"$A$", "$B$"} then {"$B$", "7"} turn $A$ into
                // 7.
                result = replaceIgnoreCase(result, parameter[0], value);
            }
        }
        // The fallback runs only when no row named $SLMID$; a row that gives it a null value still
        // counts as given and writes null.
        if (!slmidGiven && properties != null && result.toUpperCase(Locale.ENGLISH).contains("$SLMID$")) {
            String slmid = null;
            try {
                slmid = properties.getSLMID();
            } catch (Exception e) {
                // no salesman known yet
            }
            result = replaceIgnoreCase(result, "$SLMID$", slmid == null ? "null" : slmid);
        }
        return result;
    }

    private static String replaceIgnoreCase(String text, String token, String value) {
        // Pattern.quote makes $ and other regex characters in the token literal, and
        // quoteReplacement keeps $ and backslash in the value from being read as group references.
        return Pattern.compile(Pattern.quote(token), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                .matcher(text).replaceAll(Matcher.quoteReplacement(value));
    }
}
