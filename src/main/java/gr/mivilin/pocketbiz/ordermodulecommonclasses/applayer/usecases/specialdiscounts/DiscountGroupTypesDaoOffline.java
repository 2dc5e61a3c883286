/*
 * Loads every discount group type from the local SQLite database and turns each result row into a
 * DiscountGroupTypeRow. retrieve builds a fixed query, runs it through OfflineSqlLiteGateway and
 * hands the result to the parser. The parser throws on a database error and treats an empty table
 * as a fatal app state.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import android.content.ContentValues;
import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

import java.util.ArrayList;

public class DiscountGroupTypesDaoOffline extends RetrieveDao<ArrayList<DiscountGroupTypeRow>> {
    @Override
    public ArrayList<DiscountGroupTypeRow> retrieve(Object... queryParameters) throws Exception {
        String query = constructRetrieveQuery();
        DbResult result = executeRetrieveQuery(query, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return parseDiscountGroupTypes(result);
    }

    private ArrayList<DiscountGroupTypeRow> parseDiscountGroupTypes(DbResult result) throws Exception {

        // A failed query raises an exception carrying the database message rather than returning a
        // partial list.
        if (result.getErrorOccured()) {
            throw new Exception(result.getErrorMessage());
        }
        ArrayList<DiscountGroupTypeRow> discountGroupTypesList = new ArrayList<>();
        Cursor cursor = (Cursor)result.getResult();
        // With no cursor or no rows, the user sees a fatal message, the app state moves to a fatal
        // error, and the cursor is closed if it is open. An empty list is then returned instead of
        // an exception being thrown.
        if (cursor == null || !cursor.moveToFirst()) {
            showError("tblDiscountGroupTypes is empty");
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return discountGroupTypesList;
        }

        do {
            DiscountGroupTypeRow row = new DiscountGroupTypeRow();
            // Copies the current row into ContentValues so that each column can be read by key
            // with a typed getter.
            ContentValues contentValues = DatabaseUtilities.dumpCursorRowToValues(cursor);

            row.setDiscountGroupTypeID(DefaultValueWrapper.getValue(contentValues.getAsInteger("discountgrouptypeid"),null));
            // Missing join table and field names become empty strings, which getDiscountJoin
            // treats as an unused slot; a missing type id stays null, which createSubQuery
            // rejects.
            row.setJoinTable1(DefaultValueWrapper.getValue(contentValues.getAsString("jointable1"),""));
            row.setJoinTable2(DefaultValueWrapper.getValue(contentValues.getAsString("jointable2"),""));
            row.setJoinTable3(DefaultValueWrapper.getValue(contentValues.getAsString("jointable3"),""));
            row.setJoinTable4(DefaultValueWrapper.getValue(contentValues.getAsString("jointable4"),""));
            row.setJoinField1(DefaultValueWrapper.getValue(contentValues.getAsString("joinfield1"),""));
            row.setJoinField2(DefaultValueWrapper.getValue(contentValues.getAsString("joinfield2"),""));
            row.setJoinField3(DefaultValueWrapper.getValue(contentValues.getAsString("joinfield3"),""));
            row.setJoinField4(DefaultValueWrapper.getValue(contentValues.getAsString("joinfield4"),""));
            // A null priority becomes 999.
            row.setPriority(DefaultValueWrapper.getValue(contentValues.getAsInteger("priority"),999).intValue());

            discountGroupTypesList.add(row);
        } while(cursor.moveToNext());

        // The cursor is closed only after every row has been copied.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return discountGroupTypesList;

    }

    private void showError(String errorMessage) {

        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyFatalMessage(errorMessage);
        AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");

    }

    /**
     * Returns a constant query and ignores the parameters; sorting by Priority DESC puts the
     * highest-priority type first in the returned list.
     */
    @Override
    public String constructRetrieveQuery(Object... queryParameters) {
        return "SELECT DiscountGroupTypeID, JoinTable1, JoinTable2, JoinTable3, JoinTable4" +
                ", JoinField1, JoinField2, JoinField3, JoinField4, Priority " +
                "FROM tblDiscountGroupTypes " +
                "ORDER BY Priority DESC";
    }


}
