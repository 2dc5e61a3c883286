/*
 * Loads the code of an active JavaScript module from the tblCodeUnits table by name, and can
 * rewrite columns of that row. retrieve builds a select with constructRetrieveQuery, runs it, and
 * parseResults returns the first row's code after token replacement. constructRetrieveQuery also
 * stores the script name in mScriptName, and constructUpdateQuery filters on that name. An update
 * therefore targets the script last retrieved through this instance. Delete and insert build no
 * commands.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveScripts;

import android.database.Cursor;
import android.text.TextUtils;

import gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao;
import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

/**
 * Auxiliary class to retrieve and update scripts from the database
 * <p>
 */
public class ScriptDaoOffline extends CrudDao<String> {

    private final String mTableName = "tblCodeUnits";
    /**
     * Set by each constructRetrieveQuery call and read by constructUpdateQuery. Before any
     * retrieve it is null, and String.valueOf turns it into the text null inside the update
     * filter.
     */
    String mScriptName;
    IDbGateway mgateway;

    public ScriptDaoOffline() {
        // This gateway is opened writable and kept for update, while retrieve creates its own
        // gateway.
        mgateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        ((OfflineSqlLiteGateway) mgateway).getDbManager().openDBWritable();
    }

    @Override
    public String constructRetrieveQuery(Object... fields) {
        // fields[0] is the script name and is required. fields[1], if present and not empty, adds
        // a DocumentTypeID filter: for ("Pricing", "7") the query ends with (CUName = 'Pricing')
        // and (CUType = 'MODULE') and (DocumentTypeID = '7').
        mScriptName = fields[0].toString();
        StringBuilder retrieveBuilder = new StringBuilder();
        // quotes are doubled so the values can't break out of the SQL literals
        retrieveBuilder.append("select CodeUnitID, CUCode " +
                "from " + mTableName + " where " +
                "(CULanguage = 'javascript') and " +
                "(CUInactive = 0) and " +
                "(CUName = '" + fields[0].toString().replace("'", "''") + "') and " +
                "(CUType = 'MODULE') ");
        // check if there are parameters given
        if (fields.length > 1 && !TextUtils.isEmpty(fields[1].toString()))
            retrieveBuilder.append("and (DocumentTypeID = '" + fields[1].toString().replace("'", "''") + "') ");

        return retrieveBuilder.toString();
    }

    @Override
    public String retrieve(Object... fields) throws Exception {
        return parseResults(executeRetrieveQuery(constructRetrieveQuery(fields), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())));
    }

    private String parseResults(DbResult dbResult) throws DbResultException {
        if (dbResult.getErrorOccured())
            throw new DbResultException(dbResult);

        // Column 0 is CodeUnitID and column 1 is CUCode, following the select order. When several
        // rows match, only the first is read.
        Cursor cursor = ((Cursor) dbResult.getResult());
        if (cursor.getCount() == 0)
            throw new DbResultException("No results available");

        cursor.moveToFirst();
        if (cursor.isNull(0)) {
            cursor.close();
            throw new DbResultException("The ID field of the tblCodeUnits is empty, please synchronize");
        } else if (cursor.isNull(1)) {
            cursor.close();
            throw new DbResultException("The Code field of the tblCodeUnits is empty, please synchronize");
        } else {
            String code = cursor.getString(1);
            cursor.close();
            // The code is wrapped in a StringBuilder for DatabaseUtilities.replaceTokens, and the
            // result is turned back into a String.
            return String.valueOf(DatabaseUtilities.replaceTokens(new StringBuilder(code)));
        }
    }

    @Override
    public UpdateCommand[] constructUpdateQuery(Object... fields) {
        // Each field must be a String[] with a column name at index 0 and its new value at index
        // 1. For example, update(new String[]{"CUCode", newCode}) gives one pair, and extra
        // elements are ignored.
        String[][] cols = new String[fields.length][2];
        int i= 0;
        for (Object field : fields) {
            cols[i][0] = ((String[]) field)[0];
            cols[i][1] = ((String[]) field)[1];
            // increment i
            i++;
        }
        // One command updates every row whose CUName equals the stored name, whatever
        // DocumentTypeID was used when it was retrieved.
        UpdateCommand[] commands = new UpdateCommand[1];
        commands[0] = new UpdateCommand(mTableName, cols, "CUName = '" + String.valueOf(mScriptName).replace("'", "''") + "'");
        return commands;
    }

    @Override
    public DbResult update(Object... fields) throws Exception {
        return executeUpdateQuery(constructUpdateQuery(fields), mgateway);
    }

    @Override
    public DeleteCommand[] constructDeleteQuery(Object... fields) {
        return new DeleteCommand[0];
    }

    @Override
    public InsertCommand[] constructInsertQuery(Object... fields) {
        return new InsertCommand[0];
    }

    @Override
    public DbResult delete(Object... fields) throws Exception {
        return null;
    }

    @Override
    public DbResult insert(Object... fields) throws Exception {
        return null;
    }
}
