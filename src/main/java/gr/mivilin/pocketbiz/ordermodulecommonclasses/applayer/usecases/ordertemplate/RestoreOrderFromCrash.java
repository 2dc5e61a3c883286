/*
 * Drives a reopened, interrupted order through the OrderMode life cycle. prepareHeaderData loads
 * the header into mHeader, which the save and delete methods read afterwards, so it must run
 * before deleteOrderLine or deleteDetailLine(LocalDbManager), both of which use its invmasterid.
 * saveOrder and cancelOrderOnBack each open a writable connection and wrap their work in one
 * transaction that ends in a finally block. The delete methods always remove the lines before the
 * header. Parcel state is handled entirely by OrderMode.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering.PbSenEntityManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

/**
 * Mode for an order that was left open when the application stopped. Its draft rows are taken up
 * again as they are: no new backup is made, because the backup tables, when present, still hold
 * the order as it was before the interrupted edit. Leaving the order puts that backup back; without
 * a backup the order was new, and its draft rows are discarded.
 */
public class RestoreOrderFromCrash extends OrderMode {

    /**
     * Android finds this public static field by the name CREATOR to rebuild the mode from a
     * Parcel; createFromParcel goes through the private Parcel constructor.
     */
    public static final Parcelable.Creator<RestoreOrderFromCrash> CREATOR = new Parcelable.Creator<RestoreOrderFromCrash>() {
        @Override
        public RestoreOrderFromCrash createFromParcel(Parcel in) {
            return new RestoreOrderFromCrash(in);
        }

        @Override
        public RestoreOrderFromCrash[] newArray(int size) {
            return new RestoreOrderFromCrash[size];
        }
    };

    public RestoreOrderFromCrash(int orderModeType, int bundleMode) {
        super(orderModeType, bundleMode);
    }

    /**
     * Loads the interrupted order. A header that is not yet marked as draft is marked now, since
     * its rows differ from what was last saved.
     */
    @Override
    public AbstractHeaderData prepareHeaderData(Integer invMasterId) throws Exception {
        // A new entity manager is made on each call, and the loaded header is kept in mHeader for
        // the later save and delete calls.
        IPbHeaderDataEntityManager em = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        mHeader = em.getHeaderData(String.valueOf(invMasterId));

        // A header that reports isNull is returned as it is, with no write. Only a flag other than
        // 1 is written back, so loading the same order a second time performs no update.
        if (!mHeader.isNull() && mHeader.getasdraft() != 1) {
            mHeader.setasdraft(1);
            em.updateHeaderData(mHeader);
        }
        return mHeader;
    }

    @Override
    public boolean getHeader() {
        return true;
    }

    @Override
    public boolean getDetails() {
        return true;
    }

    @Override
    public boolean updateHeaderFieldIsSynced() {
        return true;
    }

    @Override
    public boolean updateDetailsFieldIsSynced() {
        return true;
    }

    @Override
    public boolean Editable() {
        return true;
    }

    /**
     * Saves like an edit: module type 0 gets a document number when it has none yet. After a
     * successful save the backup of the interrupted edit is no longer needed and is dropped.
     */
    @Override
    public DbResult saveOrder() throws Exception {
        // getModuleType maps every value except 1 to PRESELL, so an unexpected module value also
        // takes the numbering branch.
        boolean needsDocNumber = OrderGlobals.getModuleType(SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule()) == ModuleType.PRESELL;

        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        sqlLiteGateway.getDbManager().openDBWritable();
        DbResult dbResult;
        try {
            sqlLiteGateway.beginTransaction();
            // -1 marks a header with no document number yet. A header that is already numbered
            // keeps its number, so saving twice does not draw a second one.
            if (getHeaderData().getdocnumber() == -1 && needsDocNumber) {
                SetDocNumber(new PbSenEntityManagerFactory(SiebenOrderApplication.getInstance()).create());
            }

            // Numbering happens first, inside the open transaction, and only then does the base
            // save run.
            dbResult = super.saveOrder();
            // An error leaves the transaction uncommitted and the backup in place.
            if (dbResult.getErrorOccured()) {
                return dbResult;
            }
            // If dropping the backup tables throws, commitTransaction is skipped and the finally
            // block ends the transaction uncommitted.
            dropHeaderAndDetailsTempTables();
            sqlLiteGateway.commitTransaction();
        } finally {
            // This runs on every exit from the try, including the early error return and any
            // thrown exception.
            sqlLiteGateway.endTransaction();
        }
        return dbResult;
    }

    /**
     * Removes this order's rows and, when the interrupted edit left a backup, inserts the backed
     * up rows again, all in one transaction. Returns false on success, like the other modes.
     */
    @Override
    public boolean cancelOrderOnBack() throws Exception {
        // Both backup tables must exist. If only one is left, nothing is reinserted and the
        // order's rows are only deleted.
        boolean restoreBackup = DatabaseUtilities.tableExists(headerBackupTableName) && DatabaseUtilities.tableExists(detailsBackupTableName);
        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        SQLiteDatabase db = dbm.getSQLiteDatabase();
        // One bound argument array serves all four statements. The id is bound as a parameter,
        // while the backup table names are joined into the select text.
        String[] idArgs = new String[]{String.valueOf(getInvMasterID())};
        try {
            sqlLiteGateway.beginTransaction();
            // Each DELETE clears the current rows before the backed-up rows go in, so the order
            // ends with only the backup's rows; without a backup it ends with none.
            db.execSQL("DELETE FROM tblInvDetail WHERE InvMasterID = ?", idArgs);
            if (restoreBackup) {
                reinsert(db, "SELECT * FROM " + detailsBackupTableName + " WHERE InvMasterID = ?", idArgs, "tblInvDetail");
            }
            db.execSQL("DELETE FROM tblInvMaster WHERE invmasterid = ?", idArgs);
            if (restoreBackup) {
                reinsert(db, "SELECT * FROM " + headerBackupTableName + " WHERE invmasterid = ?", idArgs, "tblInvMaster");
                // The backup tables are dropped only after both reinserts have run, still before
                // the commit.
                dropHeaderAndDetailsTempTables();
            }
            sqlLiteGateway.commitTransaction();
        } finally {
            sqlLiteGateway.endTransaction();
        }
        return false;
    }

    /**
     * Copies the rows the query finds into targetTable, column for column.
     */
    private void reinsert(SQLiteDatabase db, String query, String[] args, String targetTable) {
        // An empty cursor gives no statements and nothing is inserted. Each generated statement is
        // complete SQL text and runs on the same SQLiteDatabase the deletes used.
        Cursor cursor = db.rawQuery(query, args);
        try {
            for (String insert : DatabaseUtilities.createInsertStatementsFromCursor(cursor, targetTable)) {
                db.execSQL(insert);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when an insert throws.
            cursor.close();
        }
    }

    @Override
    public boolean deleteOrder() throws Exception {
        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        // The lines go first, then the header; an exception in either skips the commit.
        dbm.beginTransaction();
        try {
            deleteDetailLine();
            deleteOrderLine();
            dbm.commitTransaction();
        } finally {
            dbm.endTransaction();
        }
        // The backup tables are dropped only after the transaction has ended, and only when
        // neither delete threw, since an exception leaves the method through the finally block.
        dropHeaderAndDetailsTempTables();
        return true;
    }

    @Override
    public boolean deleteOrder(LocalDbManager dbm, String orderId) throws Exception {
        dbm.openDBWritable();
        dbm.beginTransaction();
        try {
            // This loads the order by id into mHeader, which deleteDetailLine(dbm) and
            // deleteOrderLine then read. An orderId that does not parse as an int throws
            // NumberFormatException before anything is deleted. Unlike the no-argument overload,
            // this one does not drop the backup tables.
            mHeader = prepareHeaderData(Integer.parseInt(orderId));
            deleteDetailLine(dbm);
            deleteOrderLine();
            dbm.commitTransaction();
        } finally {
            dbm.endTransaction();
        }
        return true;
    }

    @Override
    public void deleteOrderLine() throws Exception {
        IPbHeaderDataEntityManager em = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        // Deletes by the id of mHeader, so mHeader must already be loaded. A failed result becomes
        // an Exception carrying its message, which makes the caller skip its commit.
        DbResult result = em.deleteHeaderData(String.valueOf(mHeader.getinvmasterid()));
        if (result.getErrorOccured()) {
            throw new Exception(result.getErrorMessage());
        }
    }

    @Override
    public void deleteDetailLine() throws Exception {
        // Deletes whatever products the basket currently holds rather than querying by order id,
        // so the basket must hold this order's lines.
        BasketManager bm = BasketManager.newInstance();
        bm.deleteProductsSync(bm.getBasketProducts());
    }

    @Override
    public void deleteDetailLine(LocalDbManager dbm) throws Exception {
        // Unlike the no-argument overload, this deletes through dbm's database by mHeader's id,
        // not through the basket.
        dbm.getSQLiteDatabase().execSQL("DELETE FROM tblInvDetail WHERE invmasterid = ?",
                new Object[]{mHeader.getinvmasterid()});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * All parceled state is read by OrderMode; this class adds nothing to the parcel.
     */
    private RestoreOrderFromCrash(Parcel in) {
        super(in);
    }
}
