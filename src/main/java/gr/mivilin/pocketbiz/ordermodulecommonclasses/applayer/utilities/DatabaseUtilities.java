package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.ExtendedDatabaseProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtilities {

    /**
     * Dumps cursor's current row in a ContentValues object.
     *
     * Does not move cursor, perform null checks or handle the cursor.
     *
     * @param cursor the cursor to dump
     * @return the row's content values
     */
    public static ContentValues dumpCursorRowToValues(@NonNull Cursor cursor) {
        // Capacity is sized to the column count so the copy does not need to grow.
        ContentValues values = new ContentValues(cursor.getColumnCount());
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    /**
     * Moves to first row, dumps it to values and closes cursor if open.
     *
     * @param cursor the cursor to dump
     * @return the ContentValues object containing the first row
     */
    public static ContentValues dumpCursorFirstRowToValues(Cursor cursor) {
        // Precondition: the cursor has at least one row. It is closed afterwards and cannot be
        // reused.
        cursor.moveToFirst();
        ContentValues contentValues = dumpCursorRowToValues(cursor);
        if (!cursor.isClosed()) cursor.close();
        return contentValues;
    }

    /**
     * Dumps all of cursor's rows into a list of ContentValues.
     *
     * @param cursor the queried cursor that contains the result
     * @return a list of the rows in the form of a ContentValues object
     */
    public static List<ContentValues> dumpCursorRowsToValues(Cursor cursor) {
        List<ContentValues> response = new ArrayList<>();
        // An empty cursor yields an empty list. The cursor is closed either way.
        if (cursor.moveToFirst()) {
            do {
                response.add(dumpCursorRowToValues(cursor));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) cursor.close();
        return response;
    }

    /**
     * Appends the given field, prefixed with the given table alias if any.
     *
     * @param sb the string builder object to use
     * @param field the name of the field to append
     * @param table the alias to use in case the field belongs to some table
     * @return the string builder with the field and a comma appended
     */
    @NonNull
    public static StringBuilder appendField(@NonNull final StringBuilder sb,
                                            @NonNull final String field,
                                            @Nullable final String table) {
        // Example: field "Name" with table "c" appends "c.Name , ".
        if (!TextUtils.isEmpty(table)) {
            sb.append(table).append(".");
        }
        return appendField(sb, field);
    }

    /**
     * Appends the given field to the query and also a comma.
     *
     * @param sb the string builder object to use
     * @param field the name of the field to append
     * @return the string builder with the field and a comma appended
     */
    @NonNull
    public static StringBuilder appendField(@NonNull final StringBuilder sb,
                                            @NonNull final String field) {
        // The trailing " , " means the last column must go through appendFinalField instead.
        return sb.append(field).append(" , ");
    }

    /**
     * Appends the final field to the query.
     *
     * @param sb the string builder object to use
     * @param field the name of the field to append
     * @param table in case the field belongs to a table specify it here
     * @return the string builder with the final field appended
     */
    @NonNull
    public static StringBuilder appendFinalField(@NonNull final StringBuilder sb,
                                                 @NonNull final String field,
                                                 @Nullable final String table) {
        if (!TextUtils.isEmpty(table)) {
            sb.append(table).append(".");
        }
        // Ends with a space and no comma, so a clause such as FROM can follow directly.
        return sb.append(field).append(" ");
    }

    /**
     * Check if table exists in the local SQLLite database.
     *
     * @param tableName - the name of the table, which its existence will be checked
     * @return true if table with that name exists
     */
    public static boolean tableExists(@NonNull String tableName) {
        LocalDbManager dbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        DbResult tableExistsResult = dbManager.tableExists(tableName);
        boolean theTableExists = false;
        // A failed existence check reports false rather than an error.
        if (tableExistsResult.getErrorOccured()) {
            return theTableExists;
        }
        // The result is read as a number, and only exactly 1 counts as the table existing.
        return Integer.parseInt(tableExistsResult.getResult().toString()) == 1;
    }

    /**
     * Drops the table from the local SQLLite database if it exists.
     *
     * @param tableName - the name of the table to drop
     * @return true when the statement has been executed
     */
    public static boolean dropTable(@NonNull String tableName) {
        LocalDbManager dbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        try {
            dbManager.openDBWritable();
            String query = String.format("DROP TABLE IF EXISTS %1s", tableName);
            dbManager.getSQLiteDatabase().execSQL(query);
        } catch (Exception e) {
            throw e;
        }
        return true;
    }

    /**
     * Builds one INSERT per row. Rows are read with moveToNext from the current position, so the
     * cursor must sit before the first row; the array is sized by getCount.
     */
    @NonNull
    public static String[] createInsertStatementsFromCursor(@NonNull final Cursor cursor,
                                                            @NonNull final String tableName) {
        String[] statements = new String[cursor.getCount()];
        String[] fieldNames = cursor.getColumnNames();
        int count = 0;
        while (cursor.moveToNext()) {
            String fields = "";
            String values = "";
            for (int i = 0; i < fieldNames.length; i++) {
                fields = fields + fieldNames[i] + ", ";
                // A NULL column concatenates to the bare word null, which is SQL NULL. Other
                // values are quoted and escaped by sqlEscapeString.
                values = cursor.getString(cursor.getColumnIndex(fieldNames[i])) == null
                        ? values + cursor.getString(cursor.getColumnIndex(fieldNames[i])) + ", "
                        : values + DatabaseUtils.sqlEscapeString(cursor.getString(cursor.getColumnIndex(fieldNames[i]))) + ", ";
            }
            // lastIndexOf(',') cuts the trailing ", ". Example: columns a, b with row ('x', NULL)
            // give INSERT INTO t (a, b) VALUES ('x', null).
            statements[count] = String.format("INSERT INTO %1s (%2s) VALUES (%3s)",
                    tableName,
                    fields.substring(0, fields.lastIndexOf(',')),
                    values.substring(0, values.lastIndexOf(',')));
            count++;
        }
        return statements;
    }

    /**
     * Same replacement as the String overload, returned in a new builder. The input builder is
     * only read.
     */
    public static StringBuilder replaceTokens(StringBuilder sb) {
        ExtendedDatabaseProperties databaseProperties = SiebenOrderApplication.getInstance().getDatabaseProperties();
        String[][] parameterValues = makeTokenValuesArray();
        String statement = SqlUtilities.replaceParameters(sb.toString(), parameterValues, databaseProperties);
        return new StringBuilder(statement);
    }

    public static String replaceTokens(String query) {
        ExtendedDatabaseProperties databaseProperties = SiebenOrderApplication.getInstance().getDatabaseProperties();
        String[][] parameterValues = makeTokenValuesArray();
        return SqlUtilities.replaceParameters(query, parameterValues, databaseProperties);
    }

    /**
     * Builds the tokens used in queries together with the values that replace them.
     *
     * @return an array of tokens and their value
     */
    @NonNull
    public static String[][] makeTokenValuesArray() {
        // Six rows, each of the form [token, replacement value].
        String[][] parameterValues = new String[6][2];
        parameterValues[0][0] = "$CUSID$";
        parameterValues[0][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomerid();
        parameterValues[1][0] = "$SLMID$";
        // A missing id becomes the text null, so the token turns into SQL NULL in the statement.
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getSlmid() == null) {
            parameterValues[1][1] = "null";
        } else {
            parameterValues[1][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlmid();
        }
        parameterValues[2][0] = "$SDTID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getSdtid() == null) {
            parameterValues[2][1] = "null";
        } else {
            parameterValues[2][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdtid();
        }
        parameterValues[3][0] = "$VISITID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getVisitid() == null) {
            parameterValues[3][1] = "null";
        } else {
            parameterValues[3][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getVisitid();
        }
        parameterValues[4][0] = "$SLMTASKID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm() == null) {
            parameterValues[4][1] = "null";
        } else {
            // Unlike the other ids, this value is an object rendered through toString.
            parameterValues[4][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().toString();
        }
        parameterValues[5][0] = "$INVMASTERID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid() == null) {
            parameterValues[5][1] = "null";
        } else {
            parameterValues[5][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid();
        }
        return parameterValues;
    }
}
