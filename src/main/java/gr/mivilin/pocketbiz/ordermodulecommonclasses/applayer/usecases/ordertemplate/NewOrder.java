/*
 * Handles an order that is being created. It reserves master ids up front, builds and inserts a
 * draft header filled from the session's document type, customer, salesman and visit, and later
 * saves or deletes that draft. The constructor takes one id, or two when the current document type
 * names a follow-up type. prepareHeaderData uses the first id for the new header and stores the
 * second as its next master id. saveOrder, deleteOrder and cancelOrderOnBack each run their
 * database work in a transaction that is committed only when every step succeeds, and the reserved
 * ids travel through Parcel.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.HeaderDataHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering.PbSenEntityManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.InvMasterIDRangeDao;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.srPDARangeDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DateUtils;

public class NewOrder extends OrderMode {

    /**
     * Rebuilds instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<NewOrder> CREATOR = new Parcelable.Creator<NewOrder>() {
        @Override
        public NewOrder createFromParcel(Parcel in) {
            return new NewOrder(in);
        }

        @Override
        public NewOrder[] newArray(int size) {
            return new NewOrder[size];
        }
    };
    /**
     * Both stay null if the reservation in the constructor fails; nextInvMasterID is also null
     * when only one id was taken.
     */
    private Integer invMasterID;
    private Integer nextInvMasterID;

    public NewOrder(int mode, int headerDetailUserDataSqlStatus) {
        super(mode, headerDetailUserDataSqlStatus);

        // two ids are needed when a follow-up document is issued
        int idCount = 1;
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getIssueNextSdtId() != null) {
            idCount = 2;
        }

        srPDARangeDaoOffline dao = new InvMasterIDRangeDao();
        try {
            // ids[0] is this order's id, and ids[1], when requested, is the follow-up document's
            // id. Going through String and parseInt means a value outside the int range throws
            // NumberFormatException. Because invMasterID is assigned first, a failure on ids[1]
            // leaves invMasterID set and nextInvMasterID null.
            long[] ids = dao.retrieve(idCount);
            this.invMasterID = Integer.parseInt(String.valueOf(ids[0]));
            this.nextInvMasterID = (idCount == 2) ? Integer.valueOf(Integer.parseInt(String.valueOf(ids[1]))) : null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AbstractHeaderData prepareHeaderData(Integer docID) throws Exception {
        // Returns an existing header when one is found for docID or was built by an earlier call;
        // only otherwise is a new draft header created.
        IPbHeaderDataEntityManager headerManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();

        if (!(docID == null))
            mHeader = headerManager.getHeaderData(String.valueOf(docID));

        if (mHeader != null)
            return mHeader;

        if (invMasterID == null)
            throw new Exception("No master id was reserved for the new order");

        // The defaults are applied to the new header before it is inserted, and it is marked as
        // draft right after the insert.
        mHeader = new HeaderData();
        getHeaderDefaultValues();
        DbResult result = headerManager.insertHeaderData(mHeader);
        updateAsDraftField(1);

        // The insert's error is checked only after the draft update. On success the header is read
        // back by the reserved id, so the caller gets the stored row.
        if (result.getErrorOccured()) {
            throw new Exception(result.getErrorMessage());
        }

        return headerManager.getHeaderData(String.valueOf(invMasterID));
    }

    /**
     * Fills the header one column at a time, by column name, from the session's document type,
     * customer, salesman and visit. The docnumber placeholder -1 stays until a number is assigned
     * on save, and the method always returns false.
     */
    public boolean getHeaderDefaultValues() throws Exception {
        HeaderDataHelper helper = HeaderDataHelper.getInstance();
        helper.updateStoreValue("invmasterid", mHeader, invMasterID);
        helper.updateStoreValue("sdtid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtid());
        helper.updateStoreValue("slmtaskid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getTaskid());
        helper.updateStoreValue("dosid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getDosid());
        helper.updateStoreValue("docnumber", mHeader, "-1");
        helper.updateStoreValue("dockatahorisidate", mHeader, DateUtils.getTodayDate());
        helper.updateStoreValue("docrequestdate", mHeader, DateUtils.getValidRequestDate(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getDaysForDelivery()));

        helper.updateStoreValue("cusid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getCusid());
        helper.updateStoreValue("adridlogistiriou", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getAdridmain());
        helper.updateStoreValue("adridproorismou", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getAdriddest());
        helper.updateStoreValue("curid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getCurid());
        helper.updateStoreValue("slmid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getSlmID());
        helper.updateStoreValue("cpmid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getCpmid());
        helper.updateStoreValue("tdotraderdiscpcnt", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getCusdiscount());

        helper.updateStoreValue("wrhid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getWrhid());
        helper.updateStoreValue("visitid", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getVisitid());
        //Set nextInvMasterId if the field exists
        if (helper.thereIsInDB("nextinvmasterid") == true)
            helper.updateStoreValue("nextinvmasterid", mHeader, nextInvMasterID);
        helper.updateStoreValue("totallines", mHeader, 0);
        helper.updateStoreValue("issynced", mHeader, 0);
        helper.updateStoreValue("cusiddebit", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getCusiddebit());
        helper.updateStoreValue("tdopaymentdiscpcnt", mHeader, SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getCpmdiscountpcnt());
        return false;
    }

    @Override
    public boolean deleteOrder() throws Exception {
        // Deletes the basket's detail rows before the header row inside one transaction. Any
        // failure skips the commit and is rethrown, so true is returned only when both deletes
        // succeed.
        LocalDbManager dbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())
                .getDbManager();
        dbManager.openDBWritable();

        dbManager.beginTransaction();
        try {
            //call the overridden delete methods
            deleteDetailLine();
            deleteOrderLine();

            dbManager.commitTransaction();

        } catch (Exception ex) {
            throw ex;
        } finally {
            dbManager.endTransaction();
        }

        return true;
    }

    @Override
    public boolean deleteOrder(LocalDbManager dbManager, String invMasterID) throws Exception {
        // Both delete steps take the master id from mHeader, which is why it is reloaded first; a
        // non-numeric invMasterID makes parseInt throw before anything is deleted.
        dbManager.openDBWritable();

        dbManager.beginTransaction();
        try {

            //Set header before delete.
            mHeader = prepareHeaderData(Integer.parseInt(invMasterID));

            //call the overridden delete methods
            deleteDetailLine(dbManager);
            deleteOrderLine();

            dbManager.commitTransaction();

        } catch (Exception ex) {
            throw ex;
        } finally {
            dbManager.endTransaction();
        }

        return true;
    }

    @Override
    public void deleteDetailLine() throws Exception {
        BasketManager manager = BasketManager.newInstance();
        manager.deleteProductsSync(manager.getBasketProducts());
    }

    @Override
    public void deleteDetailLine(LocalDbManager dbManager) throws Exception {
        // Removes every detail row of the current header by its master id, so mHeader must be set
        // first.
        String sql = "DELETE FROM tblInvDetail where invmasterid = " + mHeader.getinvmasterid();
        dbManager.executeCommand(sql, 2);
    }

    @Override
    public void deleteOrderLine() throws Exception {
        IPbHeaderDataEntityManager headerManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        // A DbResult error is turned into an exception, so callers running inside a transaction
        // skip the commit.
        DbResult result = headerManager.deleteHeaderData(String.valueOf(mHeader.getinvmasterid()));

        if (result.getErrorOccured()) {
            throw new Exception(result.getErrorMessage());
        }
    }

    /**
     * This order type reports each of these capability checks and sync steps as true without doing
     * any work.
     */
    @Override
    public boolean Editable() {
        return true;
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
    public boolean backupHeaderAndDetails() {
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
    public DbResult saveOrder() throws Exception {
        // A document number is assigned only when the order module type is 0, before
        // super.saveOrder runs, and the commit follows only if neither step throws.
        boolean setDocNbr = OrderGlobals.getModuleType(SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule()) == 0;

        OfflineSqlLiteGateway gateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        gateway.getDbManager().openDBWritable();

        DbResult result;
        try {
            gateway.beginTransaction();
            if (setDocNbr) {
                //get new DocNumber
                PbSenEntityManagerFactory factory = new PbSenEntityManagerFactory(SiebenOrderApplication.getInstance());
                SetDocNumber(factory.create());
            }

            result = super.saveOrder();
            gateway.commitTransaction();
        } finally {
            gateway.endTransaction();
        }
        return result;
    }

    @Override
    public boolean cancelOrderOnBack() throws Exception {
        OfflineSqlLiteGateway gateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        LocalDbManager dbManager = gateway.getDbManager();
        dbManager.openDBWritable();

        try {
            gateway.beginTransaction();
            BasketManager manager = BasketManager.newInstance();
            // The basket is told the user discarded the order before its products, and then the
            // header row, are deleted.
            manager.setUserHasDiscardedOrder(true);

            manager.deleteProductsSync(manager.getBasketProducts());

            // The %1s format inserts the id as text with a minimum width of one, which leaves any
            // id unchanged.
            String sql = String.format("DELETE FROM tblInvMaster where invmasterid = %1s", this.getInvMasterID());
            DbResult result = dbManager.executeCommand(sql, 2);

            if (result.getErrorOccured()) {
                throw new Exception(result.getErrorMessage());
            }

            gateway.commitTransaction();
            // A failed delete has already thrown above, so a normal return always yields false.
            return result.getErrorOccured();
        } catch (Exception e) {
            throw e;
        } finally {
            gateway.endTransaction();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written after the superclass fields. They must stay in the same order as
        // the reads in NewOrder(Parcel).
        super.writeToParcel(dest, flags);

        dest.writeValue(this.invMasterID);
        dest.writeValue(this.nextInvMasterID);
    }

    /**
     * Reads the two ids after the superclass state, matching writeToParcel; readValue restores
     * null ids as null.
     */
    private NewOrder(Parcel in) {
        super(in);
        this.invMasterID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nextInvMasterID = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
