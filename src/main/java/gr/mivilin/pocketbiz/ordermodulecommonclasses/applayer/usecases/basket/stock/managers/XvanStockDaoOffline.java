/*
 * Stores and reads vehicle stock rows in the local SQLite tblVehicleStock table. Inserts stamp
 * each row with a new random id, the next line number, warehouse, salesman and timestamp. Updates
 * rewrite all mapped columns by row id, and deletes only set the isdeleted flag. Retrieval loads
 * the current salesman's rows that are not unloaded and not deleted into a SparseArray keyed by
 * item id. getStockAvailability computes one item's remaining stock plus the quantities a
 * backed-up detail line held before. Each executing method opens its own OfflineSqlLiteGateway;
 * the construct methods only build commands or SQL.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.TblVehicleStockRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Class responsible for getting/inserting / updating in the tblVehicleStock table
 */
public class XvanStockDaoOffline extends StockDao<SparseArray<TblVehicleStockRow>> {
    private SiebenOrdersPreferencesEntity ordersPreferences = new SiebenOrdersPreferencesEntity(SiebenOrderApplication.getAppContext());

    @Override
    public InsertCommand[] constructInsertQuery(Object ...params) {
        // The params must be, in this order: the row list, the current highest line number,
        // warehouse id, salesman id and timestamp string. A different order or type throws
        // ClassCastException, and a null line number throws when it is incremented.
        ArrayList<TblVehicleStockRow> tblVehicleStockRows = (ArrayList<TblVehicleStockRow>)params[0];
        Integer maxLineNumber = (Integer)params[1];
        String wrhid = (String)params[2];
        String slmId = (String)params[3];
        String lastUpdatedOn = (String)params[4];

        InsertCommand[] insertCommands = new InsertCommand[tblVehicleStockRows.size()];
        for(int i = 0 ; i < tblVehicleStockRows.size() ; i++)
        {
            TblVehicleStockRow tblVehicleStockRow = tblVehicleStockRows.get(i);
            // The caller's row objects are changed in place, so after this call they carry the ids
            // and line numbers that were written.
            tblVehicleStockRow.setVehicleStockId(UUID.randomUUID().toString());
            // Line numbers continue from the given maximum; for example, a maximum of 7 and three
            // rows gives 8, 9 and 10.
            maxLineNumber += 1;
            tblVehicleStockRow.setLineNumber(maxLineNumber);
            tblVehicleStockRow.setWrhid(wrhid);
            tblVehicleStockRow.setSlmid(slmId);
            tblVehicleStockRow.setLastUpdatedOn(lastUpdatedOn);
            // New rows start as not unloaded, so retrieve and getStockAvailability include them.
            tblVehicleStockRow.setIsUnloaded(0);
            String[][] columnsValues = convertStockRowToArray(tblVehicleStockRow);
            // An empty row list gives an empty command array.
            insertCommands[i] = new InsertCommand("tblVehicleStock" , columnsValues);
        }
        return insertCommands;

    }

    @Override
    public DbResult insert(Object ...params) throws Exception {
        DbResult result = executeInsertQuery(constructInsertQuery(params),
                new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return result;
    }

    @Override
    public UpdateCommand[] constructUpdateQuery(Object ...params) {
        // The params are the row list and the timestamp string that replaces each row's
        // LastUpdatedOn before it is written.
        ArrayList<TblVehicleStockRow> tblVehicleStockRows = (ArrayList<TblVehicleStockRow>) params[0];
        String lastUpdatedOn = (String)params[1];
        UpdateCommand[] updateCommands = new UpdateCommand[tblVehicleStockRows.size()];

        for(int i = 0 ; i < tblVehicleStockRows.size() ; i++) {
            TblVehicleStockRow tblVehicleStockRow = tblVehicleStockRows.get(i);
            tblVehicleStockRow.setLastUpdatedOn(lastUpdatedOn);
            String[][] columnsValues = convertStockRowToArray(tblVehicleStockRow);
            // All sixteen mapped columns are rewritten, matched by vehiclestockid, so each row
            // must already have a non-null id or toString throws.
            updateCommands[i] = new UpdateCommand("TblVehicleStock", columnsValues,
                    " vehiclestockid = '" + tblVehicleStockRow.getVehicleStockId().toString() + "'");
        }
        return updateCommands;
    }

    @Override
    public DbResult update(Object ...params) throws Exception{
        DbResult result = executeUpdateQuery(constructUpdateQuery(params) ,
                new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return result;
    }

    @Override
    public DeleteCommand[] constructDeleteQuery(Object ...params) {
        // delete does not use this method; it removes rows by issuing update commands instead.
        return new DeleteCommand[0];
    }

    @Override
    public DbResult delete(Object ...params) throws Exception{
        ArrayList<TblVehicleStockRow> tblVehicleStockRows = (ArrayList<TblVehicleStockRow>) params[0];
        UpdateCommand[] updateCommand = new UpdateCommand[tblVehicleStockRows.size()];
        for(int i = 0 ; i < tblVehicleStockRows.size() ; i++) {
            TblVehicleStockRow tblVehicleStockRow = tblVehicleStockRows.get(i);
            // soft delete: only the isdeleted flag is set
            String[][] columnsValues = new String[1][2];
            columnsValues[0][0] = "isdeleted";
            columnsValues[0][1] = "1";
            // The row stays in the table; the isdeleted filters in the retrieve and availability
            // queries are what hide it afterwards.
            updateCommand[i] = new UpdateCommand("TblVehicleStock", columnsValues,
                    " vehiclestockid = '" + tblVehicleStockRow.getVehicleStockId().toString() + "'");
        }
        DbResult result= executeUpdateQuery(updateCommand , new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return result;
    }

    @Override
    public String constructRetrieveQuery(Object ...params) {
        // The params are ignored: the salesman and warehouse filters come from the salesman held
        // by the application, and their values are appended to the SQL unquoted.
        SlmEntity slmEntity = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm();
        return "select VehicleStockID, LineNumber, stiid, wrhid, slmid, SalesQty, ReturnQty, LoadCode, "+
                "FreshQty, ReservedQty, LoadQty, ExpiredQty, uniid, ifnull(tblVehicleStock.IsUnloaded, 0) from " +
                "tblVehicleStock WHERE ifnull(tblVehicleStock.IsUnloaded, 0) = 0 " +
                "AND ifnull(tblVehicleStock.IsDeleted, 0) = 0 " +
                "AND slmid=" + slmEntity.getSlmID() + " AND wrhid=" + slmEntity.getWrhid();

    }

    @Override
    public SparseArray<TblVehicleStockRow> retrieve(Object ...params) throws Exception {
        // The params are passed to nowhere; the query depends only on the application's current
        // salesman.
        DbResult result = executeRetrieveQuery(constructRetrieveQuery(),
                new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return parseResult(result);
    }

    private SparseArray<TblVehicleStockRow> parseResult(DbResult result) throws Exception{
        SparseArray<TblVehicleStockRow> tblVehicleStockRows = new SparseArray<>();
        // A failed query raises DbResultException carrying the result, instead of returning a
        // partial map.
        if(result.getErrorOccured())
            throw new DbResultException(result);
        Cursor data = (Cursor)result.getResult();
        // An empty result gives an empty map.
        if(!data.moveToFirst())
            return tblVehicleStockRows;
        data.moveToFirst();
        do {
            TblVehicleStockRow tblVehicleStockRow = new TblVehicleStockRow();
            ContentValues dumpedValues = DatabaseUtilities.dumpCursorRowToValues(data);
            tblVehicleStockRow.setVehicleStockId(DefaultValueWrapper.getValue(dumpedValues.getAsString("vehiclestockid") , ""));
            // A missing id becomes an empty string and a missing line number becomes -1; the other
            // fields get no defaults.
            tblVehicleStockRow.setLineNumber(DefaultValueWrapper.getValue(dumpedValues.getAsInteger("linenumber"), -1));
            tblVehicleStockRow.setStiid(dumpedValues.getAsInteger("stiid"));
            tblVehicleStockRow.setWrhid(dumpedValues.getAsString("wrhid"));
            tblVehicleStockRow.setSlmid(dumpedValues.getAsString("slmid"));
            // The quantity columns are parsed with new BigDecimal, which throws on a null value,
            // so stored quantities must be non-null numbers.
            tblVehicleStockRow.setSalesQty(new BigDecimal(dumpedValues.getAsString("salesqty")));
            tblVehicleStockRow.setReturnQty(new BigDecimal(dumpedValues.getAsString("returnqty")));
            tblVehicleStockRow.setFreshQty(new BigDecimal(dumpedValues.getAsString("freshqty")));
            tblVehicleStockRow.setLoadQty(new BigDecimal(dumpedValues.getAsString("loadqty")));
            tblVehicleStockRow.setExpiredQty(new BigDecimal(dumpedValues.getAsString("expiredqty")));
            tblVehicleStockRow.setReservedQty(new BigDecimal(dumpedValues.getAsString("reservedqty")));
            // -1 is the fallback when uniid is absent or null.
            tblVehicleStockRow.setUniId(DefaultValueWrapper.getValue(dumpedValues.getAsString("uniid"), "-1"));
            tblVehicleStockRow.setIsUnloaded(DefaultValueWrapper.getValue(dumpedValues.getAsInteger("isunloaded"), 0));
            tblVehicleStockRow.setLoadCode(dumpedValues.getAsString("loadcode"));
            // Rows are keyed by stiid, which is unboxed to int; if two rows share an stiid, the
            // later row from the cursor replaces the earlier one.
            tblVehicleStockRows.put(tblVehicleStockRow.getStiid() , tblVehicleStockRow);
        }while(data.moveToNext());
        if(!data.isClosed())
            data.close();
        return tblVehicleStockRows;
    }

    private String[][] convertStockRowToArray(TblVehicleStockRow tblVehicleStockRow)
    {
        // The pairs are column name and value in a fixed order, shared by insert and update. Each
        // quantity getter must be non-null because toString is called on it.
        String[][] columnsValues = new String[16][2];
        columnsValues[0][0] = "vehiclestockid";
        columnsValues[0][1] = tblVehicleStockRow.getVehicleStockId();

        columnsValues[1][0] = "linenumber";
        columnsValues[1][1] = Integer.toString(tblVehicleStockRow.getLineNumber());

        columnsValues[2][0] = "stiid";
        columnsValues[2][1] = Integer.toString(tblVehicleStockRow.getStiid());

        columnsValues[3][0] = "wrhid";
        columnsValues[3][1] = tblVehicleStockRow.getWrhid();

        columnsValues[4][0] = "salesqty";
        columnsValues[4][1] = tblVehicleStockRow.getSalesQty().toString();

        columnsValues[5][0] = "returnqty";
        columnsValues[5][1] = tblVehicleStockRow.getReturnQty().toString();

        columnsValues[6][0] = "freshqty";
        columnsValues[6][1] = tblVehicleStockRow.getFreshQty().toString();

        columnsValues[7][0] = "loadqty";
        columnsValues[7][1] = tblVehicleStockRow.getLoadQty().toString();

        columnsValues[8][0] = "expiredqty";
        columnsValues[8][1] = tblVehicleStockRow.getExpiredQty().toString();

        columnsValues[9][0] = "LastUpdatedOn";
        columnsValues[9][1] = tblVehicleStockRow.getLastUpdatedOn();

        columnsValues[10][0] = "slmid";
        columnsValues[10][1] = tblVehicleStockRow.getSlmid();

        columnsValues[11][0] = "uniid";
        columnsValues[11][1] = tblVehicleStockRow.getUniId();

        columnsValues[12][0] = "reservedqty";
        columnsValues[12][1] = tblVehicleStockRow.getReservedQty().toString();

        columnsValues[13][0] = "replid";
        // replid is written as null on every insert and update, so an update clears any value
        // stored there.
        columnsValues[13][1] = null;

        columnsValues[14][0] = "isunloaded";
        // A null unloaded flag is passed through as a null value rather than 0.
        columnsValues[14][1] = tblVehicleStockRow.getIsUnloaded() != null ? Integer.toString(tblVehicleStockRow.getIsUnloaded()) : null;

        columnsValues[15][0] = "loadcode";
        columnsValues[15][1] = tblVehicleStockRow.getLoadCode();

        return columnsValues;
    }

    @Override
    public DetailStockAvailability getStockAvailability(String invdetailid, String stiid, String wrhid) throws Exception {
        // The configured number of quantity decimals is used to round availableStock in SQL.
        int roundQuantityDecimals = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getRoundQuantityDecimals();
        StringBuilder sqlCommandBuilder = new StringBuilder();
        sqlCommandBuilder.append("Select ");
        //get previous qty
        if(DatabaseUtilities.tableExists(OrderMode.detailsBackupTableName)) {
            String previousQtyQuery = "(SELECT stdqtya from " + OrderMode.detailsBackupTableName + " where invdetailid = " + invdetailid + ") as previousQtyForInvDetail, ";
            sqlCommandBuilder.append(previousQtyQuery);

            String previousFreshQtyQuery = "(SELECT freshqty from " + OrderMode.detailsBackupTableName + " where invdetailid = " + invdetailid + ") as previousFreshQtyForInvDetail, ";
            sqlCommandBuilder.append(previousFreshQtyQuery);

            String previousExpiredQtyQuery = "(SELECT expiredqty from " + OrderMode.detailsBackupTableName + " where invdetailid = " + invdetailid + ") as previousExpiredQtyForInvDetail, ";
            sqlCommandBuilder.append(previousExpiredQtyQuery);
        } else {
            String previousQtyQuery = "0 as previousQtyForInvDetail, ";
            sqlCommandBuilder.append(previousQtyQuery);

            String previousFreshQtyQuery = "0 as previousFreshQtyForInvDetail, ";
            sqlCommandBuilder.append(previousFreshQtyQuery);

            String previousExpiredQtyQuery = "0 as previousExpiredQtyForInvDetail, ";
            sqlCommandBuilder.append(previousExpiredQtyQuery);
        }
        // Every availability lookup clears the application's xVanRecovery flag as a side effect,
        // even if the query then fails.
        SiebenOrderApplication.getInstance().getAppBundleHolder().setxVanRecovery(false);
        // Available stock is LoadQty − SalesQty + FreshQty; for example, 10 − 4 + 1 rounded to 2
        // decimals gives 7. min takes the smallest value among the joined rows of the item.
        sqlCommandBuilder.append("round(min(S.LoadQty - S.SalesQty + S.FreshQty), " + roundQuantityDecimals+ ") as availableStock ");
        sqlCommandBuilder.append("from tblVehicleStock S ");
        // The left outer join keeps stock rows that have no tblInvDetail match, because
        // ifnull(D.isdeleted, 0) treats a missing detail as not deleted.
        sqlCommandBuilder.append("left outer join tblInvDetail D on S.stiid = D.stiid ");
        sqlCommandBuilder.append("where S.stiid = " + stiid + " ");
        sqlCommandBuilder.append("and S.wrhid = " + wrhid + " ");
        sqlCommandBuilder.append("and ifnull(S.isunloaded, 0) = 0 and ifnull(S.isdeleted,0) = 0  and ifnull(D.isdeleted, 0) = 0 ");
        // Grouping by stiid yields at most one row; an item with no live stock row yields none.
        sqlCommandBuilder.append("group by S.stiid");

        DbResult result = executeRetrieveQuery(sqlCommandBuilder.toString(), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return parseStockAvailability(result);
    }

    private DetailStockAvailability parseStockAvailability(DbResult result) throws Exception {
        DetailStockAvailability detailStockAvailability = new DetailStockAvailability();
        if(result.getErrorOccured()) {
            throw new DbResultException(result);
        }
        Cursor data = (Cursor)result.getResult();

        // With a null cursor or no row, the cursor is closed if open and a new
        // DetailStockAvailability is returned untouched.
        if(data==null || !data.moveToFirst()) {
            if(data!=null && !data.isClosed()){
                data.close();
            }
            return new DetailStockAvailability();

        }
        ContentValues dumpedValues = DatabaseUtilities.dumpCursorRowToValues(data);
        // Null columns default to "0" before parsing. For example, a detail absent from the backup
        // table makes its subquery null, which gives a previous quantity of zero.
        detailStockAvailability.setPreviousQtyForInvDetail(new BigDecimal(DefaultValueWrapper.getValue(dumpedValues.getAsString("previousQtyForInvDetail"), "0")));
        detailStockAvailability.setPreviousFreshQtyForInvDetail(new BigDecimal(DefaultValueWrapper.getValue(dumpedValues.getAsString("previousFreshQtyForInvDetail"), "0")));
        detailStockAvailability.setPreviousExpiredQtyForInvDetail(new BigDecimal(DefaultValueWrapper.getValue(dumpedValues.getAsString("previousExpiredQtyForInvDetail"), "0")));
        detailStockAvailability.setAvailableStock(new BigDecimal(DefaultValueWrapper.getValue(dumpedValues.getAsString("availableStock"), "0")));
        if(!data.isClosed())
            data.close();
        return detailStockAvailability;
    }

}
