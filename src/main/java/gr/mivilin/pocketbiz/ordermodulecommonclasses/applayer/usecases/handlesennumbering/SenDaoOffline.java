/*
 * Reads and writes the SEN row of one dosid in the offline SQLite database, building command
 * objects for the CrudDao execute methods and running each through a new OfflineSqlLiteGateway.
 * The dosid given to the constructor drives retrieve and delete and is checked for emptiness by
 * retrieve, update and delete, while update and insert take their dosid from the call's arguments.
 * retrieve creates a row with number 0 when the dosid has none, then reads again. Each insert and
 * update stamps lastupdate with the current time.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao;
import gr.mivilin.databasecommunication.DateFormatter;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

public class SenDaoOffline extends CrudDao<Integer> {
    /**
     * Row key for retrieve and delete; it must be non-empty for retrieve, update and delete.
     */
    private String mDosId;

    public SenDaoOffline(String dosid) {
        super();
        this.mDosId = dosid;
    }

    @Override
    public InsertCommand[] constructInsertQuery(Object ...values) {
        DateFormatter dateFormatter = new DateFormatter();
        String lastUpdate = dateFormatter.formatCurrentDateTimeToDefaultTimeZone();

        // Each inner pair holds a column name followed by its value.
        String[][] selectColumnSets = new String[3][2];

        selectColumnSets[0][0] = "dosid";
        selectColumnSets[0][1] = String.valueOf(values[0]);

        selectColumnSets[1][0] = "number";
        selectColumnSets[1][1] = String.valueOf(values[1]);

        selectColumnSets[2][0] = "lastupdate";
        selectColumnSets[2][1] = String.valueOf(lastUpdate);

        InsertCommand[] insertCommand = new InsertCommand[] {
            new InsertCommand("SEN", selectColumnSets)
        };

        return insertCommand;
    }

    @Override
    public DbResult insert(Object ...values) {
        // No check on mDosId here, so the row gets whatever dosid the caller passes; retrieve
        // passes its own.
        InsertCommand[] insertCommand = constructInsertQuery(values);
        return executeInsertQuery(insertCommand, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    @Override
    public String constructRetrieveQuery(Object ...values) {
        // Builds SELECT number FROM SEN WHERE dosid = value with the value unquoted; a null gives
        // dosid = null, which in SQL matches no row.
        String retrieveCommand = null;
        String whereNumber = values[0] == null ? "null" : String.valueOf(values[0]);

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append(" number");

        builder.append(" FROM");
        builder.append(" SEN");

        builder.append(" WHERE");
        builder.append(" dosid = ").append(whereNumber);

        retrieveCommand = builder.toString();

        return retrieveCommand;
    }

    @Override
    public Integer retrieve(Object... values) throws Exception {
        // A null or empty dosid is refused before any query runs.
        if (TextUtils.isEmpty(mDosId)) {
            throw new SenNumberingException(AppUtilities.getStringResource(R.string.ErrorDosidIsNull));
        }

        // Uses mDosId and ignores the arguments passed to retrieve.
        final String queryRetrieve = constructRetrieveQuery(mDosId);

        DbResult insertResult;
        DbResult retrieveResult = executeRetrieveQuery(queryRetrieve, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        if (retrieveResult.getErrorOccured()) {
            throw new DbResultException(retrieveResult);
        }

        Cursor cursor = (Cursor) retrieveResult.getResult();
        // A null cursor with no error flag is still treated as a failure.
        if (cursor == null) {
            throw new SenNumberingException(AppUtilities.getStringResource(R.string.ErrorRetrievingFromDbWithParameter, "SEN"));
        }

        // First read for this dosid: inserts number 0 and queries again, so a new dosid reports 0
        // and the manager's first number given is 1.
        if (cursor.getCount() == 0) {
            insertResult = this.insert(mDosId, 0);
            Logger.log().debug("SEN empty, inserting first record");
            if (insertResult.getErrorOccured()) {
                throw new DbResultException(insertResult);
            }
            retrieveResult = executeRetrieveQuery(queryRetrieve, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        }

        // parseSen returns null if the second read still finds no row.
        return parseSen(retrieveResult);
    }

    /**
     * Reads the number column of the first row as an Integer; returns null for a null or empty
     * cursor, closing an open empty one first.
     */
    private Integer parseSen(DbResult retrieveResult) throws Exception {
        if (retrieveResult.getErrorOccured()) {
            throw new DbResultException(retrieveResult);
        }

        Cursor cursor = (Cursor) retrieveResult.getResult();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }

        ContentValues contentValues = DatabaseUtilities.dumpCursorFirstRowToValues(cursor);
        Integer entityNumber = contentValues.getAsInteger("number");

        return entityNumber;
    }

    @Override
    public UpdateCommand[] constructUpdateQuery(Object ...values) {
        DateFormatter dateFormatter = new DateFormatter();
        String lastUpdate = dateFormatter.formatCurrentDateTimeToDefaultTimeZone();
        String whereNumber = values[0] == null ? "null" : String.valueOf(values[0]);

        String[][] selectColumnSets = new String[3][2];

        selectColumnSets[0][0] = "number";
        selectColumnSets[0][1] = values[1].toString();

        selectColumnSets[1][0] = "lastupdate";
        selectColumnSets[1][1] = lastUpdate;

        selectColumnSets[2][0] = "replid";
        selectColumnSets[2][1] = null;

        UpdateCommand[] insertCommand = new UpdateCommand[] {
                new UpdateCommand("SEN", selectColumnSets, "dosid" + "=" + whereNumber)
        };

        return insertCommand;
    }

    @Override
    public DbResult update(Object ...values) throws Exception {
        // The guard checks mDosId, but the row changed is the one named by values[0].
        if (TextUtils.isEmpty(mDosId)) {
            throw new SenNumberingException(AppUtilities.getStringResource(R.string.ErrorDosidIsNull));
        }

        UpdateCommand[] updateCommand = constructUpdateQuery(values);
        return executeUpdateQuery(updateCommand, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    @Override
    public DeleteCommand[] constructDeleteQuery(Object ...values) {
        // A null dosid gives dosid=null, which matches and removes no row.
        String whereNumber = values[0] == null ? "null" : String.valueOf(values[0]);

        DeleteCommand[] deleteCommand = new DeleteCommand[] {
            new DeleteCommand("SEN", "dosid" + "=" + whereNumber)
        };

        return deleteCommand;
    }

    @Override
    public DbResult delete(Object ...values) throws Exception {
        if (TextUtils.isEmpty(mDosId)) {
            throw new SenNumberingException(AppUtilities.getStringResource(R.string.ErrorDosidIsNull));
        }

        // Always deletes by mDosId; the arguments passed to delete are ignored.
        DeleteCommand[] deleteCommand = constructDeleteQuery(mDosId);
        return executeDeleteQuery(deleteCommand, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }
}
