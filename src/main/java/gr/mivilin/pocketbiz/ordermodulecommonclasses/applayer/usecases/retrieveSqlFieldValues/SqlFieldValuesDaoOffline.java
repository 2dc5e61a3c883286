/*
 * Runs a caller-supplied SQL query against the offline database and turns each result row into an
 * ExtraFieldValues holding a display value and a store value. The constructor applies token
 * replacement to the query once. retrieve rejects an empty query, runs the query on a new gateway,
 * and passes the DbResult to parseSqlFieldValues. That method copies every row into the list
 * before closing the cursor.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.MissingArgumentsException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

import java.util.ArrayList;
import java.util.List;

import static gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.SqlFieldValuesContract.DISPLAYVALUE;
import static gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.SqlFieldValuesContract.STOREVALUE;
import static gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities.dumpCursorRowToValues;
import static gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities.replaceTokens;

/**
 * <p>
 * Class responsible for performing the database query to acquire SqlFieldValues objects
 */
public class SqlFieldValuesDaoOffline extends RetrieveDao<List<ExtraFieldValues>> {

    /**
     * Holds the query after token replacement, and every retrieve call reuses it.
     */
    private String mQuery;

    /**
     * Constructor that initiates the String sql query that this Dao will perform
     *
     * @param query The Sql query that will be executed in the database
     */
    public SqlFieldValuesDaoOffline(String query) {
        mQuery = replaceTokens(query);
    }

    @Override
    public String constructRetrieveQuery(Object... fields) {
        // Only the first argument is read; retrieve passes mQuery here as that argument.
        return String.valueOf(fields[0]);
    }

    @Override
    public List<ExtraFieldValues> retrieve(Object... fields) throws Exception {
        // An empty query is raised as a MissingArgumentsException before any database access.
        if (TextUtils.isEmpty(mQuery)) {
            throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlQueryIsNull));
        } else {
            return parseSqlFieldValues(executeRetrieveQuery(constructRetrieveQuery(mQuery),
                    new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())));
        }
    }

    /**
     * Converts the rows of the result into ExtraFieldValues objects. If the request failed,
     * returned no rows, or a row lacks the display or store value column, an Exception is thrown
     *
     * @param dbResult the result of the executed query
     */
    private List<ExtraFieldValues> parseSqlFieldValues(DbResult dbResult) throws Exception {
        List<ExtraFieldValues> results = new ArrayList<>();
        if (dbResult.getErrorOccured()) {
            throw new DbResultException(dbResult);
        }
        Cursor cursor = (Cursor) dbResult.getResult();
        // If moveToFirst returns false there are zero rows. That case is handled like a missing
        // cursor and raised as an error instead of returning an empty list.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlFieldValuesEmpty));
        } else {
            do {
                ExtraFieldValues fieldValues = new ExtraFieldValues();
                // Each row's ContentValues must contain the keys displayvalue and storevalue. The
                // display key is checked first, so a row lacking both reports displayvalue. A
                // missing key in any row ends the whole call, and rows already read are dropped.
                ContentValues contentValues = dumpCursorRowToValues(cursor);

                if (contentValues.containsKey(DISPLAYVALUE))
                    fieldValues.setDisplayValue(contentValues.getAsString(DISPLAYVALUE));
                else
                    throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlFieldValuesMissingRequiredField, DISPLAYVALUE));

                if (contentValues.containsKey(STOREVALUE))
                    fieldValues.setStoreValue(contentValues.getAsString(STOREVALUE));
                else
                    throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlFieldValuesMissingRequiredField, STOREVALUE));

                results.add(fieldValues);
            }
            while (cursor.moveToNext());
        }
        // By now every value has been copied out as a String, so closing the cursor leaves the
        // returned list intact.
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        // The list has one element per row, in cursor order, and never zero elements, because the
        // zero-row case threw.
        return results;
    }
}
