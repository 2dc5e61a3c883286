/*
 * Reads and inserts invoice detail rows for one master id in the offline SQLite store. Retrieval
 * builds a SELECT over the configured table, filtered on the master-id column and ordered by
 * LineNumber. It wraps the resulting cursor with a RowToProductConverter so rows surface as
 * ProductItemRow objects. Insertion turns column/value pairs into a single InsertCommand and runs
 * it through a newly built offline gateway.
 */
package gr.mivilin.salesorder.invoicesList.CancelDocumentProcess;

import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.dao.CrudDao;
import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.CursorToListWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.RowToProductConverter;

public class CancelDetailDaoOffline extends CrudDao<CursorToListWrapper<ProductItemRow>> {
    private final String minvdetailidcolumn;
    String mTableName;
    String minvmasteridcolumn;
    String minvmasterid;
    IDbGateway mgateway;

    /**
     * Each instance is bound to one master id; constructRetrieveQuery formats that id directly
     * into the WHERE clause, so it must already be usable as SQL literal text, such as a numeric
     * id.
     */
    public CancelDetailDaoOffline(String tblInvDetail, String invidColumn,
                                  String minvmasterColumn, String minvmasterid) {
        minvdetailidcolumn = invidColumn;
        minvmasteridcolumn = minvmasterColumn;
        this.minvmasterid = minvmasterid;
        mgateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        mTableName = tblInvDetail;
    }

    @Override
    public InsertCommand[] constructInsertQuery(Object... parameters) {
        // Each parameter must be a String[] holding a column name then a value. Passing a
        // String[][] as the varargs array spreads it, so each inner pair becomes one parameter;
        // any other parameter type throws ClassCastException.
        String[][] f = new String[parameters.length][2];
        int i = 0;
        for (Object p : parameters) {
            f[i][0] = ((String[]) p)[0];
            f[i][1] = ((String[]) p)[1];
            i++;

        }
        // All pairs go into one InsertCommand, so a single call inserts exactly one row.
        InsertCommand insertCommand = new InsertCommand(mTableName, f);
        return new InsertCommand[]{insertCommand};
    }

    @Override
    public DbResult insert(Object... parameters) {
        // A new OfflineSqlLiteGateway is built for each insert call instead of reusing mgateway.
        return executeInsertQuery(constructInsertQuery(parameters), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    @Override
    public UpdateCommand[] constructUpdateQuery(Object... parameters) {
        return new UpdateCommand[0];
    }

    @Override
    public DeleteCommand[] constructDeleteQuery(Object... parameters) {
        return new DeleteCommand[0];
    }

    @Override
    public String constructRetrieveQuery(Object... parameters) {
        // Parameters are ignored and only constructor values are used. For example, tblInvDetail,
        // invmasterid and 42 give SELECT * FROM tblInvDetail WHERE invmasterid = 42 ORDER BY
        // LineNumber, so callers walking the cursor see lines in line order.
        return String.format("SELECT * FROM %1$s WHERE %2$s = %3$s ORDER BY LineNumber", mTableName, minvmasteridcolumn, minvmasterid);
    }

    @Override
    public CursorToListWrapper<ProductItemRow> retrieve(Object... parameters) throws Exception {
        DbResult result = executeRetrieveQuery(constructRetrieveQuery(), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return parseProducts(result);
    }

    /**
     * A failed query is raised as an Exception carrying the database message. Otherwise the cursor
     * is handed unconverted to the wrapper, and callers can still reach the raw rows through
     * getWrappedCursor().
     */
    private CursorToListWrapper<ProductItemRow> parseProducts(DbResult result) throws Exception {
        if (result.getErrorOccured()) {
            throw new Exception(result.getErrorMessage());
        }
        Cursor c = (Cursor) result.getResult();
        RowToProductConverter rowToProductConverter = new RowToProductConverter();
        return new CursorToListWrapper<>(c, rowToProductConverter);

    }

    @Override
    public DbResult update(Object... parameters) throws Exception {
        return executeUpdateQuery(constructUpdateQuery(parameters), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
    }

    @Override
    public DbResult delete(Object... parameters) throws Exception {
        return executeDeleteQuery(constructDeleteQuery(parameters), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));

    }


}
