/*
 * Reads and writes invoice header rows in the local SQLite store through CrudDao. Every operation
 * is keyed by the invoice master id given at construction and aimed at one table, tblInvMaster
 * unless another is named. Each public operation builds its commands with the matching construct
 * method and runs them through a new OfflineSqlLiteGateway. Retrieval builds its SELECT from the
 * first configured HeaderModelQuery plus the annotated header fields stored in the database, then
 * maps the row through HeaderConverter. Retrieve, update and delete refuse an empty id up front.
 * Update also refuses an id that differs from the currently open document's id.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.NullHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.HeaderModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

import java.util.List;

public class HeaderDaoOffline extends CrudDao<AbstractHeaderData> {


    /**
     * Invoice master id that every query is tied to; it is spliced into WHERE clauses and query
     * tokens as text.
     */
    private String minvmasterid;
    private String mTableName;

    public HeaderDaoOffline(String invmasterid) {
        super();
        this.minvmasterid = invmasterid;
        mTableName = "tblInvMaster";
    }
    public HeaderDaoOffline(String invmasterid,String tableName) {
        super();
        this.minvmasterid = invmasterid;
        mTableName = tableName;
    }

    /**
     * Change the table this dao works on
     */
    public void setTableName(String tableName) {
        mTableName = tableName;
    }

    @Override
    public InsertCommand[] constructInsertQuery(Object... parameters) {
        // parameters[0] must be a SimpleArrayMap of column name to value; any other arguments are
        // ignored. Example: the map {a: "1", b: "2"} becomes the rows {"a","1"} and {"b","2"} of
        // one insert into the current table.
        SimpleArrayMap<String,String> currentHeaderData = (SimpleArrayMap<String, String>) parameters[0];
        String dataToBeInsert[][] = new String[currentHeaderData.size()][2];
        for (int i = 0; i < currentHeaderData.size(); i++) {
            dataToBeInsert[i][0] = currentHeaderData.keyAt(i);
            dataToBeInsert[i][1] = currentHeaderData.valueAt(i);
        }

        return new InsertCommand[]{
                new InsertCommand(mTableName,dataToBeInsert)
        };
    }

    @Override
    public DbResult insert(Object... parameters) {
        return executeInsertQuery(constructInsertQuery(parameters),new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    @Override
    public String constructRetrieveQuery(Object... parameters) {
        HeaderDataHelper headerDataHelper = HeaderDataHelper.getInstance();
        String selectQueryPartial = "";

        // Only annotated fields that thereIsInDB reports as stored become columns. Each is written
        // as table.field followed by a comma and a space.
        for (int i = 0; i < headerDataHelper.getAnnotatedFields().size(); i++) {
            String entityPropName = headerDataHelper.getAnnotatedFields().keyAt(i);
            if (headerDataHelper.thereIsInDB(entityPropName)) {
                selectQueryPartial += String.format("%1s.%2s, ", mTableName, entityPropName);
            }
        }
        // Drops the trailing ", " left by the loop. For example, with fields x and y on
        // tblInvMaster the text becomes "tblInvMaster.x, tblInvMaster.y". At least one field must
        // qualify, or there are no two characters to drop.
        selectQueryPartial = selectQueryPartial.substring(0,selectQueryPartial.length() - 2);
        List<HeaderModelQuery> sqlQueries = headerDataHelper.getSQLQueries();
        // Only the first configured HeaderModelQuery is used. Its select list comes before the
        // header columns, and its from and where parts are copied unchanged before token
        // replacement.
        String hdrQuery = String.format("SELECT %1$s, %2$s FROM %3$s  WHERE %4$s",sqlQueries.get(0).getSelect(),selectQueryPartial,sqlQueries.get(0).getFrom(),sqlQueries.get(0).getWhere());

        //replace every token in the sql query with the invmasterid
        String tokens [] = Utils.tokenFinder(hdrQuery);
        for (String token : tokens) {
            hdrQuery = hdrQuery.replace(token,minvmasterid);
        }
        return hdrQuery;
    }

    @Override
    public AbstractHeaderData retrieve(Object... parameters) throws Exception {

        if (TextUtils.isEmpty(minvmasterid)) {
            throw new Exception(AppUtilities.getStringResource(R.string.FatalErrorTblInvMasterIdIsNull));
        }

        HeaderConverter headerConverter = new HeaderConverter();
        // The argument is not read by constructRetrieveQuery, which uses the id held by this dao.
        DbResult dbResult = executeRetrieveQuery(constructRetrieveQuery(minvmasterid),new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));

        if (dbResult.getErrorOccured()) {
            throw  new DbResultException(dbResult);
        }
        Cursor cursor = (Cursor) dbResult.getResult();
        if (cursor == null) {
            throw new Exception(AppUtilities.getStringResource(R.string.ErrorRetrievingFromDbWithParameter, mTableName));
        }
        try {
            // The converter reads the current row, so the cursor is moved onto the first row; any
            // further rows are not read.
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {
                // No matching row yields a NullHeaderData instance rather than null; the finally
                // block still closes the cursor.
                return new NullHeaderData();
            }

            return headerConverter.getHeaderDataFromCursor(cursor);
        } finally {
            // Runs on every exit path, including the empty-result case and an exception from the
            // converter.
            cursor.close();
        }
    }

    @Override
    public UpdateCommand[] constructUpdateQuery(Object... parameters) {
        // Each parameter must be a String array whose first two items are a column name and its
        // new value; extra items are dropped. Example: {"price","5"} and {"qty","2"} set both
        // columns on the row whose invmasterid equals this dao's id.
        String columnsToUpdate [][] = new String[parameters.length][2];
        int i = 0;
        for (Object parameter : parameters) {
            String nameValue [] = (String[])parameter;
            columnsToUpdate[i][0] = nameValue[0];
            columnsToUpdate[i][1] = nameValue[1];
            i++;
        }

        return new UpdateCommand[]{
                new UpdateCommand(mTableName,columnsToUpdate,"invmasterid = " + minvmasterid)
        };
    }

    @Override
    public DbResult update(Object... parameters) throws Exception {
        if (TextUtils.isEmpty(minvmasterid)) {
            throw new Exception(AppUtilities.getStringResource(R.string.FatalErrorTblInvMasterIdIsNull));
        }

        /**
         * If the application has a current open document whose id does NOT match
         * this dao's id, reject the update to prevent corruption in database.
         */
        if (!TextUtils.isEmpty(SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getInvmasterid())
            &&(!minvmasterid.equalsIgnoreCase(SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getInvmasterid()))) {
            // The rejection is reported and returned as an error-flagged DbResult, not thrown, so
            // callers must check getErrorOccured. When no document is open (no id) any id may
            // be updated, and ids are compared ignoring case.
            DbResult dbResult = new DbResult();
            dbResult.setErrorOccured(true);
            Exception exception = new Exception(String.format("Attempt to update document with id: %1s while curent open document has id: %2s. Update rejected.",minvmasterid,SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getInvmasterid()));
            SiebenOrderApplication.getInstance().getErrorReporter().caughtException(exception,"");
            return  dbResult;
        }

        // Reached only when no document is open or when the open document's id matches this dao's
        // id.
        return executeUpdateQuery(constructUpdateQuery(parameters),new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    @Override
    public DeleteCommand[] constructDeleteQuery(Object... parameters) {
        // The parameters are not used. The delete always targets the rows in the current table
        // whose invmasterid equals this dao's id.
        return new DeleteCommand[]{
                new DeleteCommand(mTableName,"invmasterid = " + minvmasterid)
        };
    }

    @Override
    public DbResult delete(Object... parameters) throws Exception {
        if (TextUtils.isEmpty(minvmasterid)) {
            throw new Exception(AppUtilities.getStringResource(R.string.FatalErrorTblInvMasterIdIsNull));
        }

        return executeDeleteQuery(constructDeleteQuery(minvmasterid),new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }
}
