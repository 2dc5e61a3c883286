/*
 * Reads, inserts and updates one invoice header row in the offline SQLite store, identified by a
 * master-id column and value fixed at construction. Retrieval joins the header table with SDT,
 * STS, the tblAkirotika cancellation link, the cancel document's own SDT and STS rows, and DOS to
 * add the extra columns in additionalFields. It returns either the raw cursor positioned on its
 * first row or a HeaderData built by HeaderConverter. Update writes column/value pairs restricted
 * to the configured id.
 */
package gr.mivilin.salesorder.invoicesList.CancelDocumentProcess;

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
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderConverter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.sales.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CancelHeaderDaoOffline extends CrudDao<HeaderData> {

    /**
     * Lists exactly the eight output names produced by additionalFields, including the aliases
     * cancelprintoutid and canceldosid. Callers copying a retrieved row back into the header table
     * skip these, so any column added to additionalFields must be added here too or it will be
     * copied into the insert.
     */
    public static final List<String> FIELDS_TO_IGNORE = new ArrayList<>(Arrays.asList(
            "vehicleid",
            "allowdelete",
            "sdtupdqty",
            "sdtupdvalue",
            "cancelid",
            "cancelprintoutid",
            "canceldosid",
            "doscode"));
    /**
     * Appended after the header's own columns in the SELECT; the aliases keep the cancel
     * document's printoutid and dosid apart from the original's columns of the same name.
     */
    public static String additionalFields = "STS.vehicleid,   SDT.allowdelete, SDT.sdtupdqty, SDT.sdtupdvalue, tblAkirotika.cancelid, SDT_Cancel.printoutid AS cancelprintoutid, STS_Cancel.dosid AS canceldosid, DOS.doscode ";
    String mTableName;
    String minvmasteridcolumn;
    String minvmasterid;
    IDbGateway mgateway;


    /**
     * The id given here becomes the WHERE condition of every retrieve, update and delete this
     * instance builds.
     */
    public CancelHeaderDaoOffline(String tblInvMaster, String invmasterId, String minvmasterid) {
        minvmasteridcolumn = invmasterId;
        this.minvmasterid = minvmasterid;
        mgateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        mTableName = tblInvMaster;

    }

    @Override
    public InsertCommand[] constructInsertQuery(Object... parameters) {
        String[][] f = new String[parameters.length][2];
        int i = 0;
        for (Object p : parameters) {
            f[i][0] = ((String[]) p)[0];
            f[i][1] = ((String[]) p)[1];
            i++;

        }
        InsertCommand insertCommand = new InsertCommand(mTableName, f);
        return new InsertCommand[]{insertCommand};
    }

    @Override
    public DbResult insert(Object... parameters) {
        return executeInsertQuery(constructInsertQuery(parameters), mgateway);
    }

    @Override
    public String constructRetrieveQuery(Object... parameters) {
        // INNER JOINs drop a header that lacks a matching SDT and STS row. LEFT JOINs keep the
        // header when no cancellation link, cancel SDT/STS or DOS row exists, leaving those
        // columns null. Parameters are ignored; for example, tblInvMaster, invmasterid and 42 end
        // with WHERE invmasterid = 42.
        return String.format("SELECT %1$s.*, %2$s FROM %1$s " +
                "      INNER JOIN\n" +
                "      SDT ON SDT.sdtid = %1$s.sdtid\n " +
                "      INNER JOIN\n" +
                "      STS ON STS.sdtid = SDT.sdtid\n " +
                "      LEFT JOIN\n" +
                "      tblAkirotika ON tblAkirotika.NormalID = sdt.sdtid\n " +
                "      LEFT JOIN\n" +
                "      SDT AS SDT_Cancel ON SDT_Cancel.sdtid = tblAkirotika.CancelID " +
                "      LEFT JOIN\n" +
                "      STS AS STS_Cancel ON STS_Cancel.sdtid = tblAkirotika.CancelID " +
                "      LEFT JOIN\n" +
                "      DOS ON DOS.dosid = STS.dosid "+
                "      WHERE %3$s = %4$s", mTableName, additionalFields, minvmasteridcolumn, minvmasterid);
    }

    @Override
    public HeaderData retrieve(Object... parameters) throws Exception {
        Cursor cur = retrieveCursor(parameters);
        HeaderConverter headerConverter = new HeaderConverter();
        // The converter reads from the cursor already moved to its first row by retrieveCursor.
        return headerConverter.getHeaderDataFromCursor(cur);
    }

    public Cursor retrieveCursor(Object... parameters) throws Exception {
        Cursor cursor;
        // An empty or null id fails before any SQL is built, using the localized fatal-error
        // message.
        if (TextUtils.isEmpty(minvmasterid)) {
            throw new Exception(AppUtilities.getStringResource(R.string.FatalErrorTblInvMasterIdIsNull));
        }
        DbResult result = executeRetrieveQuery(constructRetrieveQuery(minvmasterid), mgateway);
        if (result.getErrorOccured()) {
            throw new DbResultException(result);
        }
        cursor = (Cursor) result.getResult();
        if (cursor == null) {
            throw new Exception(AppUtilities.getStringResource(R.string.ErrorRetrievingFromDbWithParameter,mTableName));
        }
        // The cursor is left on its first row so callers can read it at once; a query matching
        // nothing is raised as an exception rather than returned as an empty cursor.
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            throw new Exception(String.format("No records found in %1s for id %2s", mTableName, minvmasterid));
        }
        return cursor;
    }

    @Override
    public UpdateCommand[] constructUpdateQuery(Object... parameters) {
        String[][] f = new String[parameters.length][2];
        int i = 0;
        for (Object p : parameters) {
            f[i][0] = ((String[]) p)[0];
            f[i][1] = ((String[]) p)[1];
            i++;

        }
        // The pairs become the SET list, and the condition limits the change to the configured id.
        // For example, invmasterid 42 with {docidakirotiko, 101} updates only the row where
        // invmasterid = 42.
        String condition = minvmasteridcolumn + " = " + minvmasterid;
        UpdateCommand newUpdate = new UpdateCommand(mTableName, f, condition);
        return new UpdateCommand[]{newUpdate};


    }

    @Override
    public DbResult update(Object... parameters) throws Exception {
        // Same empty-id guard as retrieveCursor, so an update is never built with an empty
        // condition value.
        if (TextUtils.isEmpty(minvmasterid)) {
            throw new Exception(AppUtilities.getStringResource(R.string.FatalErrorTblInvMasterIdIsNull));
        }
        return executeUpdateQuery(constructUpdateQuery(parameters), mgateway);
    }

    @Override
    public DeleteCommand[] constructDeleteQuery(Object... parameters) {
        String condition = minvmasteridcolumn + " = " + minvmasterid;
        DeleteCommand newUpdate = new DeleteCommand(mTableName, condition);
        return new DeleteCommand[]{newUpdate};
    }

    @Override
    public DbResult delete(Object... parameters) throws Exception {
        return null;
    }
}
