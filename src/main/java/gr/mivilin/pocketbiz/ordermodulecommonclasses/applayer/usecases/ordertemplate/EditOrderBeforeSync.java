/*
 * Handles editing an order that is treated as not yet synced: loading its header, backing up its
 * master and detail rows, saving, cancelling and deleting. prepareHeaderData backs up a non-draft
 * order and then marks it as a draft, so a repeated call finds asdraft 1 and keeps the first
 * backup. cancelOrderOnBack always deletes the order's current rows and restores the backup only
 * when both backup tables exist, so an order first opened as a draft is removed entirely. Deletion
 * has no isdeleted branch: the header goes through deleteHeaderData, and the details go through
 * deleteProductsSync or a DELETE.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import android.database.Cursor;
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

public class EditOrderBeforeSync extends OrderMode {

    /**
     * Rebuilds instances from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<EditOrderBeforeSync> CREATOR = new Parcelable.Creator<EditOrderBeforeSync>() {
        public EditOrderBeforeSync createFromParcel(Parcel in) {
            return new EditOrderBeforeSync(in);
        }

        public EditOrderBeforeSync[] newArray(int size) {
            return new EditOrderBeforeSync[size];
        }
    };

    /**
     * Holds no database manager field; each database method opens its own gateway, or uses the
     * manager passed to it.
     */
    public EditOrderBeforeSync(int orderModeType, int bundleMode){
        super(orderModeType, bundleMode);
    }

    /**
     * Loads the header for the given master id into mHeader and, for a non-draft order, backs it
     * up and persists it as a draft.
     */
    public AbstractHeaderData prepareHeaderData(Integer invMasterId) throws Exception
    {
        IPbHeaderDataEntityManager em = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance())
                .create();

        mHeader = em.getHeaderData(String.valueOf(invMasterId));

        if(!mHeader.isNull() && mHeader.getasdraft() != 1)
        {
            backupHeaderAndDetails();

            // Update the header and mark it as draft
            mHeader.setasdraft(1);
            // Persisting asdraft 1 makes later calls skip the backup, so the copy taken on first
            // open is not overwritten with edited rows.
            em.updateHeaderData(mHeader);
        }

        return mHeader;
    }

    /**
     * Copies the order's master row and detail rows into the two backup tables inside one
     * transaction, returning true or throwing.
     */
    public boolean backupHeaderAndDetails()
    {
        // Any earlier backup is dropped first because CREATE TABLE fails when a table of that name
        // already exists.
        dropHeaderAndDetailsTempTables();

        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        dbm.beginTransaction();
        try
        {
            // STEP 1
            // Create a duplicate of the preferred order master record
            String insertMaster = String.format("CREATE TABLE %1s AS SELECT * FROM tblinvmaster where invmasterid = %2s",
                    headerBackupTableName,
                    mHeader.getinvmasterid());
            // CREATE TABLE AS SELECT copies both the structure and the matching rows, so the
            // backup can later be turned back into INSERT statements.
            dbm.getSQLiteDatabase().execSQL(insertMaster);

            // STEP 2
            // Create a duplicate of the preferred order details record
            String insertDetails = String.format("CREATE TABLE %1s AS SELECT * FROM tblinvdetail where InvMasterID = %2s",
                    detailsBackupTableName,
                    mHeader.getinvmasterid());
            dbm.getSQLiteDatabase().execSQL(insertDetails);

            dbm.commitTransaction();
        }
        catch (Exception e)
        {
            // Only unchecked exceptions can reach this point, which is why the method can rethrow
            // without declaring throws Exception.
            throw e;
        }
        finally
        {
            dbm.endTransaction();
        }
        return true;
    }

    /**
     * The sync-flag update hooks do no work in this mode and always report true.
     */
    @Override
    public boolean updateHeaderFieldIsSynced()
    {
        return true;
    }

    @Override
    public boolean updateDetailsFieldIsSynced()
    {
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
     * Every order in this mode may be edited, whatever its header holds.
     */
    @Override
    public boolean Editable() {
        return true;
    }

    /**
     * Removes the header of mHeader's order through the header entity manager.
     */
    @Override
    public void deleteOrderLine() throws Exception
    {
        IPbHeaderDataEntityManager em = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance())
                .create();

        em.deleteHeaderData(String.valueOf(mHeader.getinvmasterid()));
    }

    /**
     * Deletes the products currently held in the basket rather than reading the order's rows.
     */
    @Override
    public void deleteDetailLine() throws Exception
    {
        BasketManager bm = BasketManager.newInstance();
        bm.deleteProductsSync(bm.getBasketProducts());
    }

    /**
     * Removes every tblInvDetail row of the order's master id with one DELETE on the given
     * manager.
     */
    @Override
    public void deleteDetailLine(LocalDbManager dbm) throws Exception
    {
        String deleteDetails = "DELETE FROM tblInvDetail where invmasterid = " + mHeader.getinvmasterid();
        dbm.executeCommand(deleteDetails, 2);
    }

    /**
     * Same flow as in the after-sync mode: a document number is assigned when module type 0 has
     * none, then the OrderMode save runs, and the backups are dropped only on success.
     */
    @Override
    public DbResult saveOrder() throws Exception
    {
        DbResult dbResult;
        int orderMode = OrderGlobals.getModuleType(SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule());
        // Only module type 0 needs a docnumber
        boolean needsDocNumber = orderMode == 0;

        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        try
        {
            sqlLiteGateway.beginTransaction();

            //Check whether there is docnumber
            boolean docNumberIsValid = getHeaderData().getdocnumber() != -1;

            // Check whether docnumber is needed and has no value
            if(!docNumberIsValid && needsDocNumber)
            {
                // Request a docnumber and set the value to docnumber header field
                PbSenEntityManagerFactory pbSenEntityManagerFactory = new PbSenEntityManagerFactory(SiebenOrderApplication.getInstance());
                SetDocNumber(pbSenEntityManagerFactory.create());
            }

            dbResult = super.saveOrder();
            if(dbResult.getErrorOccured())
            {
                // Returning here skips both the drop and the commit, so the backup stays available
                // to cancelOrderOnBack.
                return dbResult;
            }

            // Everything worked out. Drop the temp tables.
            dropHeaderAndDetailsTempTables();

            sqlLiteGateway.commitTransaction();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            sqlLiteGateway.endTransaction();
        }
        return dbResult;
    }

    /**
     * Deletes the basket details before the header, inside a transaction on a newly obtained
     * manager.
     */
    @Override
    public boolean deleteOrder() throws Exception
    {
        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        dbm.beginTransaction();
        try
        {
            deleteDetailLine();
            deleteOrderLine();
            dbm.commitTransaction();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            dbm.endTransaction();
        }
        return true;
    }

    @Override
    public boolean deleteOrder(final LocalDbManager dbm, final String orderId) throws Exception
    {
        dbm.openDBWritable();
        dbm.beginTransaction();
        try
        {
            // A non-numeric orderId makes parseInt throw NumberFormatException before any row is
            // deleted.
            Integer invmasterid = Integer.parseInt(orderId);
            // For a non-draft order this also takes a backup and persists asdraft 1 before the
            // rows are deleted.
            mHeader = prepareHeaderData(invmasterid);
            deleteDetailLine(dbm);
            deleteOrderLine();
            dbm.commitTransaction();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            dbm.endTransaction();
        }
        return true;
    }

    @Override
    public boolean cancelOrderOnBack() throws Exception
    {
        // Checked before the transaction opens; if either table is missing, nothing is restored
        // and the order's rows are deleted for good.
        boolean shouldRestoreBackup = DatabaseUtilities.tableExists(headerBackupTableName) && DatabaseUtilities.tableExists(detailsBackupTableName);
        OfflineSqlLiteGateway sqlLiteGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbm = sqlLiteGateway.getDbManager();
        dbm.openDBWritable();
        DbResult opResult = new DbResult();
        try
        {
            sqlLiteGateway.beginTransaction();
            // STEP 1
            // Removes all details
            String removeAffected = String.format("DELETE FROM tblInvDetail where InvMasterID = %1s", getInvMasterID());
            // All current detail lines are removed first, so lines added during the edit do not
            // survive the restore.
            opResult = dbm.executeCommand(removeAffected, 2);
            if(opResult.getErrorOccured())
            {
                throw new Exception(opResult.getErrorMessage());
            }

            // STEP 2
            // put again the backup
            if(shouldRestoreBackup)
                opResult = restoreDetailsFromTemp(dbm);

            // STEP 3
            // Delete invmaster data
            String removeMasterCommand = String.format("DELETE FROM tblInvMaster where invmasterid = %1s", getInvMasterID());
            // The header row is deleted after the details have been restored, so the backed-up
            // header can be reinserted without clashing.
            opResult = dbm.executeCommand(removeMasterCommand, 2);
            if(opResult.getErrorOccured())
            {
                throw new Exception(opResult.getErrorMessage());
            }

            // STEP 4
            // If exists backup, then put it again, add to details
            if(shouldRestoreBackup)
            {
                // The backup tables are dropped only when they were used, inside the same
                // transaction as the restore.
                opResult = restoreMasterFromTemp(dbm);
                // STEP 5
                // Everything is alright, drop the temp tables...
                DatabaseUtilities.dropTable(headerBackupTableName);
                DatabaseUtilities.dropTable(detailsBackupTableName);
            }

            sqlLiteGateway.commitTransaction();

        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            sqlLiteGateway.endTransaction();
        }

        // Every failure above throws, so this reflects the last successful operation and is false
        // after a completed cancel.
        return opResult.getErrorOccured();
    }

    /**
     * Reads this order's backed-up details, turns the cursor into INSERT statements for
     * tblInvDetail, and runs them in order, throwing on the first failure.
     */
    private DbResult restoreDetailsFromTemp(final LocalDbManager dbm) throws Exception
    {
        DbResult opResult;
        String retrieveBackedUpDetailsCommand =
                "select * from " + detailsBackupTableName + " where InvMasterID = " + getInvMasterID();
        opResult = dbm.executeQueryInLocalDB(retrieveBackedUpDetailsCommand);
        if (opResult.getErrorOccured())
            throw new Exception(opResult.getErrorMessage());

        // STEP 2
        String[] detailsInsertStatements = DatabaseUtilities.createInsertStatementsFromCursor((Cursor) opResult.getResult(),
                "tblInvDetail");

        // STEP 3
        // Backup details are brought back to life
        for (String line : detailsInsertStatements) {
            opResult = dbm.executeCommand(line, 2);
            if (opResult.getErrorOccured()) {
                throw new Exception(opResult.getErrorMessage());
            }
        }
        // With no backed-up rows the loop does nothing, and the result of the query itself is
        // returned.
        return opResult;
    }

    /**
     * Does the same as restoreDetailsFromTemp, but for the order's backed-up master row and
     * tblInvMaster.
     */
    private DbResult restoreMasterFromTemp(final LocalDbManager dbm) throws Exception
    {
        DbResult opResult;
        // Retrieve the backed up master record of the preferred master id
        String retrieveBackedUpMasterCommand =
                "select * from " + headerBackupTableName + " where invmasterid = " + getInvMasterID();
        opResult = dbm.executeQueryInLocalDB(retrieveBackedUpMasterCommand);
        if (opResult.getErrorOccured())
            throw new Exception(opResult.getErrorMessage());

        // STEP 2
        String[] masterInsertStatements = DatabaseUtilities.createInsertStatementsFromCursor((Cursor) opResult.getResult(),
                "tblInvMaster");

        // STEP 3
        // Backup header is brought back to life
        for (String line : masterInsertStatements) {
            opResult = dbm.executeCommand(line, 2);
            if (opResult.getErrorOccured()) {
                throw new Exception(opResult.getErrorMessage());
            }
        }
        return opResult;
    }

    /**
     * Returns 0 because the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only OrderMode's state is written, because this class adds no fields of its own.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private EditOrderBeforeSync(Parcel in){
        super(in);
    }
}
