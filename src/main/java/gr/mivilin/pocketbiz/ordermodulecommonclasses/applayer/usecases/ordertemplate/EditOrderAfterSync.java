/*
 * Handles editing an order that may already have been replicated: loading its header, copying its
 * master and detail rows into backup tables, saving, cancelling and deleting. prepareHeaderData
 * fills mHeader and its synced flag, which the delete helpers and cancelOrderOnBack then read, so
 * it has to run before them. The backup it makes is what cancelOrderOnBack copies back into
 * tblInvMaster and tblInvDetail, while a successful saveOrder drops it. Deleting removes rows
 * outright for an order with no replication id, and only sets isdeleted to 1 for one that has an
 * id.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering.PbSenEntityManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

public class EditOrderAfterSync extends OrderMode {

    /**
     * Rebuilds instances from a Parcel through the private constructor, which also recreates the
     * database manager that writeToParcel does not write.
     */
    public static final Parcelable.Creator<EditOrderAfterSync> CREATOR = new Parcelable.Creator<EditOrderAfterSync>() {
        public EditOrderAfterSync createFromParcel(Parcel in) {
            return new EditOrderAfterSync(in);
        }

        public EditOrderAfterSync[] newArray(int size) {
            return new EditOrderAfterSync[size];
        }
    };

    public EditOrderAfterSync(int orderModeType, int bundleMode) {
        super(orderModeType, bundleMode);
        // The manager is kept in a field because deleteOrder() and both deleteDetailLine overloads
        // run their statements through it.
        localDbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
    }

    /**
     * Loads the header for the given master id into mHeader and, for a non-draft order, copies its
     * rows so that cancelOrderOnBack can restore them later.
     */
    public AbstractHeaderData prepareHeaderData(Integer invMasterId) throws Exception {
        // Leftover backup tables are dropped first because the CREATE TABLE statements in
        // backupHeaderAndDetails fail when a table of that name already exists.
        dropHeaderAndDetailsTempTables();
        IPbHeaderDataEntityManager em = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance())
                .create();

        mHeader = em.getHeaderData(String.valueOf(invMasterId));
        // A header with no replication id counts as not synced (0), and any id makes it synced
        // (1); this flag later decides between hard and soft deletion.
        mHeader.setissynced(mHeader.getReplID() == null ? 0 : 1);

        // Drafts get no backup, so for them cancelOrderOnBack finds no backup tables and keeps the
        // edited rows.
        if (!mHeader.isNull() && mHeader.getasdraft() != 1)
            backupHeaderAndDetails();

        return mHeader;
    }

    /**
     * Copies the master row of mHeader's order and its detail rows into the two backup tables
     * inside one transaction, and returns true or throws.
     */
    public boolean backupHeaderAndDetails() throws Exception {
        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        dbm.beginTransaction();
        try {
            // STEP 1
            // Create a duplicate of the preferred order master record
            String insertMaster = String.format("CREATE TABLE %1s AS SELECT * FROM tblinvmaster where invmasterid = %2s",
                    headerBackupTableName,
                    mHeader.getinvmasterid());
            // CREATE TABLE AS SELECT copies both the columns and the matching rows, so the backup
            // holds complete rows that can later be turned back into INSERT statements.
            dbm.getSQLiteDatabase().execSQL(insertMaster);

            // STEP 2
            // Create a duplicate of the preferred order details record
            String insertDetails = String.format("CREATE TABLE %1s AS SELECT * FROM tblinvdetail where InvMasterID = %2s",
                    detailsBackupTableName,
                    mHeader.getinvmasterid());
            dbm.getSQLiteDatabase().execSQL(insertDetails);

            // The commit is reached only when both copies succeed; on an exception it is skipped,
            // and the exception is rethrown after endTransaction runs.
            dbm.commitTransaction();
        } catch (Exception e) {
            throw e;
        } finally {
            dbm.endTransaction();
        }
        return true;
    }

    /**
     * Assigns a document number when the module needs one and the header has none, hands the write
     * to OrderMode.saveOrder, and drops the backup tables only when that write reports no error.
     */
    @Override
    public DbResult saveOrder() throws Exception {
        DbResult dbResult;
        // The module type comes from the app bundle's order module; only type 0 leads to a
        // document number being requested.
        int orderMode = OrderGlobals.getModuleType(SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule());
        // Only module type 0 needs a docnumber
        boolean needsDocNumber = orderMode == 0;

        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        dbResult = new DbResult();
        try {
            sqlLiteGateway.beginTransaction();

            //Check whether there is docnumber
            boolean docNumberIsValid = getHeaderData().getdocnumber() != -1;

            // Check whether docnumber is needed and has no value
            if (!docNumberIsValid && needsDocNumber) {
                // Request a docnumber and set the value to docnumber header field
                PbSenEntityManagerFactory pbSenEntityManagerFactory = new PbSenEntityManagerFactory(SiebenOrderApplication.getInstance());
                // The number is set before the save so that it is stored with the header; a header
                // that already has a number other than -1 is left alone.
                SetDocNumber(pbSenEntityManagerFactory.create());
            }

            // On a reported error the method returns before commitTransaction, so the finally
            // block ends the transaction without a commit and the backup tables remain for a later
            // cancel.
            dbResult = super.saveOrder();
            if (dbResult.getErrorOccured()) {
                return dbResult;
            }

            // Everything worked out. Drop the temp tables.
            dropHeaderAndDetailsTempTables();

            // Reached only after the save succeeded and the backups were dropped, so both changes
            // are committed together.
            sqlLiteGateway.commitTransaction();
        } catch (Exception e) {
            throw e;
        } finally {
            sqlLiteGateway.endTransaction();
        }
        return dbResult;
    }

    /**
     * The sync-flag update hooks do no work in this mode and always report true.
     */
    @Override
    public boolean updateHeaderFieldIsSynced() {
        return true;
    }

    @Override
    public boolean updateDetailsFieldIsSynced() {
        return true;
    }

    /**
     * The header and details hooks likewise do nothing here and return true.
     */
    @Override
    public boolean getHeader() {
        return true;
    }

    @Override
    public boolean getDetails() {
        return true;
    }


    /**
     * Undoes an edit by replacing the order's current master and detail rows with the backed-up
     * ones, unless the changes are to be kept. It returns true when nothing was restored.
     */
    @Override
    public boolean cancelOrderOnBack() throws Exception {
        int sdtupdqty = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtupdqty();
        // Both settings must be non-zero; for example sdtupdqty 1 with sdtupdvalue 0 gives false,
        // so the backup is restored.
        boolean skipChanges = (sdtupdqty != 0 && SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtupdvalue() != 0);

        // With skipChanges set and a document number assigned, the backup is discarded and the
        // edited rows are kept as they are. So are they when there is no backup to restore
        // (prepareHeaderData makes none for a draft).
        if ((skipChanges && mHeader.getdocnumber() != -1)
                || !(DatabaseUtilities.tableExists(headerBackupTableName) && DatabaseUtilities.tableExists(detailsBackupTableName))) {
            // Discarding the backup here means that a later cancel has nothing to restore.
            dropHeaderAndDetailsTempTables();
            return true;
        }

        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        try {
            sqlLiteGateway.beginTransaction();
            // STEP 1
            String retrieveBackedUpDetailsCommand =
                    "select * from " + detailsBackupTableName + " where InvMasterID = " + getInvMasterID();
            // The backed-up rows are read and turned into statements before anything is deleted,
            // so a failed read leaves tblInvDetail untouched.
            DbResult backedUpDetailsResult = dbm.executeQueryInLocalDB(retrieveBackedUpDetailsCommand);
            if (backedUpDetailsResult.getErrorOccured())
                throw new Exception(backedUpDetailsResult.getErrorMessage());

            // STEP 2
            String[] detailsInsertStatements = DatabaseUtilities.createInsertStatementsFromCursor((Cursor) backedUpDetailsResult.getResult(),
                    "tblInvDetail");

            // STEP 3
            // Remove the affected details from the preferred master id table
            String removeFromDetailsCommand =
                    String.format("DELETE FROM tblInvDetail where InvMasterID = %1s", getInvMasterID());
            // Deleting first and then reinserting leaves tblInvDetail holding exactly the
            // backed-up details, so any lines added during the edit are dropped.
            DbResult removeFromDetailsResult = dbm.executeCommand(removeFromDetailsCommand, 2);
            if (removeFromDetailsResult.getErrorOccured()) {
                throw new Exception(removeFromDetailsResult.getErrorMessage());
            }

            // STEP 4
            // Backup details are brought back to life
            for (String line : detailsInsertStatements) {
                // Each statement is checked, and the first failure throws and skips the commit.
                DbResult result = dbm.executeCommand(line, 2);
                if (result.getErrorOccured()) {
                    throw new Exception(result.getErrorMessage());
                }
            }

            // STEP 5
            // Retrieve the backed up master record of the preferred master id
            String retrieveBackedUpMasterCommand =
                    "select * from " + headerBackupTableName + " where invmasterid = " + getInvMasterID();
            // The master row is restored the same way as the details, which brings the header
            // fields back to their state before the edit.
            DbResult backedUpMasterResult = dbm.executeQueryInLocalDB(retrieveBackedUpMasterCommand);
            if (backedUpMasterResult.getErrorOccured())
                throw new Exception(backedUpMasterResult.getErrorMessage());

            // STEP 6
            String[] masterInsertStatements = DatabaseUtilities.createInsertStatementsFromCursor((Cursor) backedUpMasterResult.getResult(),
                    "tblInvMaster");

            // STEP 7
            // Remove the affected header from the preferred master id table
            String removeFromMastersCommand =
                    String.format("DELETE FROM tblInvMaster where invmasterid = %1s", getInvMasterID());
            // The current header row must be removed first, or reinserting the backed-up row with
            // the same invmasterid would collide with it.
            DbResult removeFromMastersResult = dbm.executeCommand(removeFromMastersCommand, 2);
            if (removeFromMastersResult.getErrorOccured()) {
                throw new Exception(removeFromMastersResult.getErrorMessage());
            }

            // STEP 8
            // Backup header is brought back to life
            for (String line : masterInsertStatements) {
                DbResult result = dbm.executeCommand(line, 2);
                if (result.getErrorOccured()) {
                    throw new Exception(result.getErrorMessage());
                }
            }

            // STEP 9
            DatabaseUtilities.dropTable(headerBackupTableName);
            // The backups are dropped inside the same transaction, before the commit.
            DatabaseUtilities.dropTable(detailsBackupTableName);

            sqlLiteGateway.commitTransaction();
            // Any failure above throws, so the flag read here is false; a completed restore
            // therefore returns false, while the early exit returns true.
            return removeFromDetailsResult.getErrorOccured();
        } catch (Exception e) {
            throw e;
        } finally {
            sqlLiteGateway.endTransaction();
        }
    }

    /**
     * Created in both constructors and used by deleteOrder() and the deleteDetailLine methods.
     */
    LocalDbManager localDbManager;

    /**
     * Deletes the details before the header, inside one transaction on localDbManager, using the
     * mHeader that was loaded earlier.
     */
    @Override
    public boolean deleteOrder() throws Exception {
        localDbManager.openDBWritable();
        localDbManager.beginTransaction();
        try {
            deleteDetailLine(localDbManager);
            deleteOrderLine(localDbManager);
            localDbManager.commitTransaction();
        } catch (Exception e) {
            throw e;
        } finally {
            localDbManager.endTransaction();
        }
        return true;
    }

    @Override
    public boolean deleteOrder(final LocalDbManager dbm, final String orderId) throws Exception {
        dbm.openDBWritable();
        dbm.beginTransaction();
        try {
            // A non-numeric orderId makes parseInt throw NumberFormatException before any row is
            // touched, and finally still ends the transaction.
            Integer invmasterid = Integer.parseInt(orderId);
            // Loading the header here sets the synced flag that both delete helpers branch on; for
            // a non-draft order it also recreates the backup tables.
            mHeader = prepareHeaderData(invmasterid);
            deleteDetailLine(dbm);
            deleteOrderLine(dbm);
            dbm.commitTransaction();
        } catch (Exception e) {
            throw e;
        } finally {
            dbm.endTransaction();
        }
        return true;
    }

    /**
     * For an unsynced order the header row is removed through the header entity manager; for a
     * synced one the row stays and is only flagged as deleted.
     */
    public void deleteOrderLine(LocalDbManager dbm) throws Exception {
        if (mHeader.getissynced() == 0) {
            IPbHeaderDataEntityManager em = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance())
                    .create();
            em.deleteHeaderData(String.valueOf(mHeader.getinvmasterid()));
        } else {
            String updateToIsDeleted = String.format("UPDATE tblinvmaster SET isdeleted = %1s WHERE invmasterid = %2s", 1, mHeader.getinvmasterid());
            // The UPDATE runs through executeQueryInLocalDB, and a reported error becomes an
            // exception naming the master id.
            DbResult dbResult = dbm.executeQueryInLocalDB(updateToIsDeleted);
            if (dbResult.getErrorOccured())
                throw new Exception(String.format("Update isdeleted field for record with id %1s failed.", mHeader.getinvmasterid()));

            HeaderDataHelper headerHelper = HeaderDataHelper.getInstance();
            // The in-memory header receives the same isdeleted value so that it matches the row
            // just updated.
            headerHelper.updateStoreValue("isdeleted", mHeader, "1");
        }
    }

    /**
     * Works on the lines currently in the basket: an unsynced order has them deleted, and a synced
     * one has each line's row marked isdeleted = 1 by its detail id.
     */
    @Override
    public void deleteDetailLine() throws Exception {
        BasketManager bm = BasketManager.newInstance();
        ProductItemHelper pih = ProductItemHelper.getInstance();
        if (mHeader.getissynced() == 0) {
            bm.deleteProductsSync(bm.getBasketProducts());
        } else {
            for (final ProductItemRow item : bm.getBasketProducts()) {
                String updateToIsDeleted = String.format("UPDATE tblInvDetail SET isdeleted = %1s WHERE invdetailid = %2s", 1, item.getInvDetailId());
                DbResult dbResult = localDbManager.executeQueryInLocalDB(updateToIsDeleted);
                if (dbResult.getErrorOccured())
                    throw new Exception(String.format("Update isdeleted field for details with rblinvmasterid %1s failed.", item.getInvDetailId()));

                // The item's stored value is updated to match the row, just as the header is in
                // deleteOrderLine.
                pih.updateStoreValue("isdeleted", item, "1");
            }
        }
    }

    /**
     * Unlike the basket version, this reads the order's rows from the database: an unsynced order
     * loses every tblInvDetail row of its master id in one DELETE, and a synced one has each
     * retrieved row marked as deleted.
     */
    @Override
    public void deleteDetailLine(LocalDbManager dbm) throws Exception {
        ProductItemHelper pih = ProductItemHelper.getInstance();

        if (mHeader.getissynced() == 0) {
            String deleteDetails = "DELETE FROM tblInvDetail where invmasterid = " + mHeader.getinvmasterid();
            localDbManager.executeCommand(deleteDetails, 2);
        } else {
            // The customer is loaded because DetailsDaoOffline needs it, together with the product
            // model query, to build the detail rows.
            CustomerEntity customerEntity = new CustomerDaoOffline(String.valueOf(mHeader.getcusid())).retrieve(mHeader.getcusid());
            DetailsDaoOffline detailsDao =
                    new DetailsDaoOffline(mHeader.getinvmasterid(),
                            SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery(),
                            customerEntity);

            // Each row is flagged by its own invdetailid, so only rows that the DAO returns are
            // marked.
            for (final ProductItemRow item : detailsDao.retrieve().getAsList()) {
                String updateToIsDeleted = String.format("UPDATE tblInvDetail SET isdeleted = %1s WHERE invdetailid = %2s", 1, item.getInvDetailId());
                DbResult dbResult = localDbManager.executeQueryInLocalDB(updateToIsDeleted);
                if (dbResult.getErrorOccured())
                    throw new Exception(String.format("Update isdeleted field for details with rblinvmasterid %1s failed.", item.getInvDetailId()));

                pih.updateStoreValue("isdeleted", item, "1");
            }
        }
    }

    /**
     * An order with no replication id is always editable; a replicated one is editable only when
     * blockorder is 1, so for example 0 makes it read-only.
     */
    @Override
    public boolean Editable() {
        if (getHeaderData().getReplID() == null) {
            return true;
        } else {
            return (getHeaderData().getBlockorder() == 1 ? true : false);
        }
    }

    /**
     * Returns 0 because the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only OrderMode's state is written; the database manager is rebuilt when the object is read
     * back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Restores the OrderMode state and then creates a new manager, since none comes from the
     * parcel.
     */
    private EditOrderAfterSync(Parcel in) {
        super(in);
        localDbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
    }
}
