/*
 * Implements the OrderMode operations for opening a stored order without changing it.
 * prepareHeaderData is the only method here that touches the database, and it only reads the
 * header into mHeader. Saving answers with an error DbResult rather than throwing, while each
 * delete method this class overrides throws an Exception. Callers therefore have to handle both
 * styles, and both carry the same message.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;

/**
 * Read-only mode. The header and lines are loaded as stored and nothing is ever written: saving
 * reports an error result, deleting throws, and leaving the order has nothing to undo.
 */
public class ViewOrder extends OrderMode {

    public static final Parcelable.Creator<ViewOrder> CREATOR = new Parcelable.Creator<ViewOrder>() {
        @Override
        public ViewOrder createFromParcel(Parcel in) {
            return new ViewOrder(in);
        }

        @Override
        public ViewOrder[] newArray(int size) {
            return new ViewOrder[size];
        }
    };

    /**
     * The save result and every thrown exception share this one text.
     */
    private static final String READ_ONLY_MESSAGE = "The document is opened for viewing only and cannot be changed.";

    public ViewOrder(int orderModeType, int bundleMode) {
        super(orderModeType, bundleMode);
    }

    /**
     * Loads the stored header as it is. No backup is made and no flag is changed.
     */
    @Override
    public AbstractHeaderData prepareHeaderData(Integer invMasterId) throws Exception {
        IPbHeaderDataEntityManager em = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        // The header is kept in mHeader and returned unchecked. Unlike RestoreOrderFromCrash,
        // nothing is inspected or written back.
        mHeader = em.getHeaderData(String.valueOf(invMasterId));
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
        return false;
    }

    /**
     * Nothing is written. The result carries an error, so a caller shows it instead of issuing
     * follow-up documents.
     */
    @Override
    public DbResult saveOrder() {
        DbResult result = new DbResult();
        result.setErrorOccured(true);
        result.setErrorMessage(READ_ONLY_MESSAGE);
        return result;
    }

    /**
     * Nothing was changed, so there is nothing to restore.
     */
    @Override
    public boolean cancelOrderOnBack() {
        // Returns true with no database access.
        return true;
    }

    @Override
    public boolean deleteOrder() throws Exception {
        throw new Exception(READ_ONLY_MESSAGE);
    }

    @Override
    public boolean deleteOrder(LocalDbManager localDbManager, String replId) throws Exception {
        throw new Exception(READ_ONLY_MESSAGE);
    }

    @Override
    public void deleteDetailLine(LocalDbManager localDbManager) throws Exception {
        throw new Exception(READ_ONLY_MESSAGE);
    }

    @Override
    public void deleteDetailLine() throws Exception {
        throw new Exception(READ_ONLY_MESSAGE);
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
    private ViewOrder(Parcel in) {
        super(in);
    }
}
