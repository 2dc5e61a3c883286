/*
 * Runs a stored SQL query against the local offline SQLite database and turns each result row into
 * an ExtendedFilterTree, returned as a list of ITreeModel. The constructor replaces the session
 * tokens in the query once. retrieve passes that query through the inherited
 * constructRetrieveQuery and executeRetrieveQuery, using an OfflineSqlLiteGateway, and
 * parseTreeModelValues then reads the id, description and outline columns of every row. Each node
 * also carries the table data member given at construction.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.treemodel;

import static gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.treemodel.TreeModelContract.DESCRIPTION;
import static gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.treemodel.TreeModelContract.ID;
import static gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.treemodel.TreeModelContract.OUTLINE;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.controls.treemodellibrary.ITreeModel;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.MissingArgumentsException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue.ExtendedFilterTree;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

import java.util.ArrayList;

public class TreeModelDaoOffline extends RetrieveDao<ArrayList<ITreeModel>> {

    /**
     * Tokens are replaced at construction, so values such as the customer id reflect the app
     * bundle at that moment, not at the time retrieve runs.
     */
    private String mQuery;
    private String mDatamember;

    public TreeModelDaoOffline(@NonNull String sqlQuery, @NonNull String tableDataMember) {
        mQuery = DatabaseUtilities.replaceTokens(sqlQuery);
        mDatamember = tableDataMember;
    }

    @Override
    public String constructRetrieveQuery(Object... args) {
        // Returns the first argument as text; retrieve passes mQuery, so the query is used
        // unchanged. Called with no arguments, args[0] throws ArrayIndexOutOfBoundsException.
        return String.valueOf(args[0]);
    }

    @Override
    public ArrayList<ITreeModel> retrieve(Object... args) throws Exception {

        // A null or empty query is rejected before any database access.
        if (TextUtils.isEmpty(mQuery)) {
            throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlQueryIsNull));
        }

        return parseTreeModelValues(
                executeRetrieveQuery(
                        constructRetrieveQuery(mQuery),
                        new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())
                )
        );
    }

    private ArrayList<ITreeModel> parseTreeModelValues(DbResult result) throws Exception {

        ArrayList<ITreeModel> treeModels = new ArrayList<>();
        // The error flag is checked first, so a failed result is never cast to a Cursor.
        if (result.getErrorOccured()) {
            throw new DbResultException(result);
        }

        Cursor cursor = (Cursor) result.getResult();

        // A null cursor or zero rows counts as an error, not as an empty list; the cursor is
        // closed before the exception is thrown.
        if(cursor == null || !cursor.moveToFirst()) {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlFieldValuesEmpty));
        }

        do {
            ContentValues values = DatabaseUtilities.dumpCursorRowToValues(cursor);

            // Each required column is checked by name before it is read, and the error message
            // names the missing column, for example "id". A present but null id makes getAsInteger
            // return null, and unboxing it throws NullPointerException.
            if (!values.containsKey(ID)) {
                throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlFieldValuesMissingRequiredField, ID));
            }
            //noinspection ConstantConditions
            int id = values.getAsInteger(ID);

            if (!values.containsKey(DESCRIPTION)) {
                throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlFieldValuesMissingRequiredField, DESCRIPTION));
            }
            String description = values.getAsString(DESCRIPTION);

            if (!values.containsKey(OUTLINE)) {
                throw new MissingArgumentsException(AppUtilities.getStringResource(R.string.ErrorSqlFieldValuesMissingRequiredField, OUTLINE));
            }
            String outline = values.getAsString(OUTLINE);

            // Nodes are added in cursor order; only id, description, outline and mDatamember
            // differ from row to row.
            treeModels.add(new ExtendedFilterTree(id, description, outline, null, null, mDatamember, ""));

        } while(cursor.moveToNext());

        // The cursor is closed only after every row has been read.
        if (!cursor.isClosed()) cursor.close();
        return treeModels;
    }
}
