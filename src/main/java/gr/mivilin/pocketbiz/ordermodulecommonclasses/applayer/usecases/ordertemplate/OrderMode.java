/*
 * Base class for the order-mode strategies. It holds the mode code, the module type and the
 * current invoice header, and implements the lifecycle that all modes share on that header.
 * initOrder runs the subclass hooks in a fixed order (backup, load header, load details, mark
 * header synced, mark details synced) and stops at the first false. Inserting or updating a line
 * marks the header as a draft, and saveOrder stamps today's dates and clears the draft flag before
 * persisting the header. issueNextDocuments issues follow-up documents, and onPrint may number
 * them before posting an ExecutePrintEvent on the application event bus. Only the mode, module
 * type and header are written to a Parcel.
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
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering.IPbSenEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering.PbSenEntityManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering.SenNumberingException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DateUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public abstract class OrderMode  implements Parcelable {

    /**
     * dropHeaderAndDetailsTempTables drops the tables with these two names. Both fields are public
     * and non-final, so any code can change which tables are meant.
     */
    public static String headerBackupTableName = "tblinvmasterBACKUP";
    public static String detailsBackupTableName = "tblinvdetailBACKUP";

    protected @OrderModes
    int orderMode;
    protected @ModuleType int moduleType;

    /**
     * This array and printoutidsArray are set only after the XVAN print path has processed every
     * id. They stay null on the SALES path or when that path fails.
     */
    private String[] masteridsArray;

    public String[] getPrintoutidsArray() {
        return printoutidsArray;
    }

    private String[] printoutidsArray;

    public String[] getMasteridsArray() {
        return masteridsArray;
    }

    public OrderMode(@OrderModes int orderMode,@ModuleType int moduleType) {
        this.orderMode = orderMode;
        this.moduleType=  moduleType;
    }

    public @OrderModes
    int getOrderMode() {
        return this.orderMode;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: mode, module type,
     * header. The cast requires the parceled header to be a HeaderData or null. The id arrays and
     * issued-id lists are not restored.
     */
    protected OrderMode(Parcel in) {
        orderMode = in.readInt();
        moduleType =in.readInt();
        mHeader = (HeaderData) in.readValue(HeaderData.class.getClassLoader());
    }

    //region methods of abstraction

    public abstract boolean getHeader();

    public abstract boolean getDetails();

    /**
     * The default does nothing and reports success. initOrder calls this first, so a subclass that
     * returns false aborts initialisation before the header is loaded.
     */
    public boolean backupHeaderAndDetails() throws Exception {
        return true;
    }

    public abstract boolean updateHeaderFieldIsSynced();
    public abstract boolean updateDetailsFieldIsSynced();

    public abstract boolean deleteOrder(LocalDbManager localDbManager, String replId) throws Exception;


    /**
     * The default does nothing and reports success.
     */
    public boolean cancelOrderOnBack() throws Exception {
        return true;
    }

    public abstract void deleteDetailLine(LocalDbManager localDbManager) throws Exception;
    public abstract void deleteDetailLine() throws Exception;

    public abstract AbstractHeaderData prepareHeaderData(Integer masterId) throws Exception;

    public abstract boolean deleteOrder() throws Exception;

    //endregion

    //region Private fields

    private ArrayList<String> mIssuedMasterIds = new ArrayList<>();
    /**
     * Both issued-id lists start empty and are replaced, not appended to, by issueNextDocuments.
     * The getters return these list objects themselves.
     */
    private ArrayList<String> mIssuedPrintoutIds = new ArrayList<>();
    protected AbstractHeaderData mHeader;

    //endregion

    //region Getters and Setters

    public ArrayList<String> getIssuedMasterIds() {
        return mIssuedMasterIds;
    }

    public ArrayList<String> getIssuedPrintoutIds() {
        return mIssuedPrintoutIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public AbstractHeaderData getHeaderData() {
        return mHeader;
    }

    public void setHeaderData(AbstractHeaderData headerData) {
        this.mHeader = headerData;
    }

    public int getInvMasterID() {
        // Yields 0 while no header has been set.
        return (mHeader != null) ? mHeader.getinvmasterid() : 0;
    }

    //endregion

    //region AsDraft Code Section

    public boolean updateAsDraftField(int field) throws Exception {
        // Writes the flag into the in-memory header and then persists the whole header. The catch
        // only rethrows, so failures propagate and the method never returns false.
        boolean isOk = true;
        try {
            HeaderDataHelper.getInstance().updateStoreValue("ASDraft", mHeader, field);
            IPbHeaderDataEntityManager dataEntityManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
            dataEntityManager.updateHeaderData(mHeader);

        } catch (Exception e) {
            throw e;
        }
        return isOk;
    }

    //endregion

    //region replId Code Section

    public boolean updateReplId(BigInteger replId) throws Exception {
        // Sets replID to null on the in-memory header only. saveOrder persists that value
        // afterwards with its own updateHeaderData call.
        boolean isOk = true;
        HeaderDataHelper helper = HeaderDataHelper.getInstance();
        try {
            helper.updateStoreValue("replID", mHeader, null);
        } catch (Exception e) {
            throw e;
        }
        return isOk;
    }

    //endregion

    //region Create Backup Table Section

    public void dropHeaderAndDetailsTempTables() {
        DatabaseUtilities.dropTable(OrderMode.headerBackupTableName);
        DatabaseUtilities.dropTable(OrderMode.detailsBackupTableName);
    }

    //endregion

    //region Initialize Header Details Order

    public boolean initOrder() throws Exception {
        // A false from any step skips the steps after it; for example, a failing getDetails leaves
        // both synced flags untouched.
        boolean isOk = true;
        if (!backupHeaderAndDetails()) {
            isOk = false;
            return isOk;
        }
        if (!getHeader()) {
            isOk = false;
            return isOk;
        }
        if (!getDetails()) {
            isOk = false;
            return isOk;
        }
        if (!updateHeaderFieldIsSynced()) {
            isOk = false;
            return isOk;
        }
        if (!updateDetailsFieldIsSynced()) {
            isOk = false;
            return isOk;
        }
        return isOk;

    }

    //endregion

    //region Actions Code Section


    private boolean updateHeaderAfterChanges() throws Exception {
        // Runs after a line change: it persists ASDraft as 1 and then clears replID.
        boolean isOk = true;
        if (!updateAsDraftField(1)) {
            isOk = false;
            return isOk;
        }
        if (!updateReplId(null)) {
            isOk = false;
            return isOk;
        }
        return isOk;
    }

    /**
     * Returns false only when updateHeaderAfterChanges does; the line itself is not handled here.
     */
    public boolean insertOrderLine() throws Exception {
        boolean isOk = true;
        if (!updateHeaderAfterChanges()) {
            isOk = false;
            return isOk;
        }
        return isOk;

    }

    /**
     * Same as insertOrderLine: the header is marked as a draft, and no line data is touched.
     */
    public boolean updateOrderLine() throws Exception {
        boolean isOk = true;
        if (!updateHeaderAfterChanges()) {
            isOk = false;
            return isOk;
        }
        return isOk;
    }

    public void deleteOrderLine() throws Exception {

    }

    /**
     * The order of steps matters. The dates are set and replID is cleared in memory before the
     * final updateHeaderData, which persists them together with ASDraft 0. updateAsDraftField has
     * already written the header once before that.
     */
    public DbResult saveOrder() throws Exception {
        DbResult retItem;
        HeaderDataHelper helper = HeaderDataHelper.getInstance();
        helper.updateStoreValue("doccreatedondate", mHeader, DateUtils.getTodayDate());
        helper.updateStoreValue("docekdosidate", mHeader, DateUtils.getTodayDate());
        updateAsDraftField(0);
        updateReplId(null);

        IPbHeaderDataEntityManager dataEntityManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        retItem = dataEntityManager.updateHeaderData(mHeader);
        return retItem;
    }

    //endregion

    //region Other Methods

    public void SetDocNumber(IPbSenEntityManager senManager) throws Exception {
        HeaderDataHelper helper = HeaderDataHelper.getInstance();
        // The next number comes from the numbering manager for this header's dosid and is written
        // only to the in-memory header.
        Integer DOCNUMBER = senManager.getSenNumberToGive(String.valueOf(mHeader.getdosid()));
        helper.updateStoreValue("docnumber", mHeader, DOCNUMBER);
    }

    /**
     * A replID of 0 makes the document editable; otherwise it is editable only when blockorder is
     * 1. Both values must be non-null, because comparing them with int literals unboxes them.
     */
    public boolean Editable()

    {
        boolean editable= true;
        if(getHeaderData().getReplID()==0 ) {
            return true;
        }else if(getHeaderData().getBlockorder()!=1) {
            return  false;

        }

        return editable;
    }
    //endregion

    //region Save Code Section

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order the Parcel constructor reads them back.
        dest.writeInt(orderMode);
        dest.writeInt(moduleType);
        dest.writeValue(mHeader);
    }

    /**
     * Works from the SDT held by the bundle holder, the current header and the basket's products.
     * The resulting id lists replace the previous ones.
     */
    public void issueNextDocuments() throws Exception {
        IssueChainOfSdtsProcess issueChainOfSdtsProcess;
        SdtEntity sdt = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt();
        ArrayList<ProductItemRow> basketProducts = BasketManager.newInstance().getBasketProducts();
        issueChainOfSdtsProcess = new IssueChainOfSdtsProcessImp();
        issueChainOfSdtsProcess.issue(sdt, mHeader, basketProducts);
        mIssuedMasterIds = issueChainOfSdtsProcess.getIssuedMasterIds();
        mIssuedPrintoutIds= issueChainOfSdtsProcess.getIssuedPrintoutIds();
    }


    private void onPrintResultSALES(List<String> masterIds,List<String> printoutIds) throws onPrintException {

        try {

            // Posts the ids unchanged, without numbering them. Any failure is rethrown as
            // onPrintException, carrying only the message.
            ExecutePrintEvent event =  new ExecutePrintEvent(masterIds.toArray(new String[0]),printoutIds.toArray(new String[0]));
            SiebenOrderApplication.getInstance().getEventBus().post(event);

        } catch (Exception e) {
            throw new onPrintException(e.getMessage());
        }
    }

    private void onPrintResultXVAN(List<String> masterIds,List<String> printoutIds) throws Exception {


        try {
            for (int i=0; i< masterIds.size(); i++) {
                // New header and numbering managers are created for each master id, and each
                // header is reloaded from storage.
                IPbHeaderDataEntityManager dataEntityManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
                //prepare entity manager
                IPbSenEntityManager entityManager = new PbSenEntityManagerFactory(SiebenOrderApplication.getInstance()).create();
                try {
                    AbstractHeaderData headerData = dataEntityManager.getHeaderData(String.valueOf(masterIds.get(i)));
                    HeaderDataHelper helper = HeaderDataHelper.getInstance();
                    // only documents without an issued number (-1) get one here
                    if (helper.getStoreValue("docnumber", headerData).equalsIgnoreCase("-1")) {
                        // For example, a follow-up header stored with docnumber -1 receives the
                        // next number for its dosid and today's issue date. A header that already
                        // has a number is left unchanged and is not saved again.
                        Integer senNumber = entityManager.getSenNumberToGive(String.valueOf(headerData.getdosid()));
                        helper.updateStoreValue("docnumber", headerData, senNumber);
                        helper.updateStoreValue("docekdosidate", headerData, DateUtils.getTodayDate());
                        // The header DAO updates only the open document: a follow-up document is
                        // the open one while its number is stored.
                        final String openId = SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid();
                        SiebenOrderApplication.getInstance().getAppBundleHolder().setInvmasterid(masterIds.get(i));
                        try {
                            dataEntityManager.updateHeaderData(headerData);
                        } finally {
                            SiebenOrderApplication.getInstance().getAppBundleHolder().setInvmasterid(openId);
                        }
                    }
                } catch (Exception e1)
                {
                    // Numbering failures keep their type. Every other failure becomes
                    // onPrintException; both carry only the message.
                    if (e1 instanceof SenNumberingException){
                        throw new SenNumberingException(e1.getMessage());
                    }
                    else {
                        throw new onPrintException(e1.getMessage());
                    }
                }

            }

            // The arrays and the event are produced only after every id has been processed. A
            // failure on any id aborts the loop, so earlier ids keep their stored numbers but
            // nothing is printed.
            masteridsArray = masterIds.toArray(new String[0]);
            printoutidsArray = printoutIds.toArray(new String[0]);

            ExecutePrintEvent event =  new ExecutePrintEvent(masteridsArray,printoutidsArray);
            SiebenOrderApplication.getInstance().getEventBus().post(event);

        } catch (Exception e) {
            throw e;

        }
    }

    public void onPrint(List<String> masterIds,List<String> printoutIds) throws Exception {

       // The print path depends on the order module in the bundle holder: XVAN numbers the
       // documents before printing, and every other module type prints directly.
       if( OrderGlobals.getModuleType(SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule()) == ModuleType.XVAN )
       {
           onPrintResultXVAN(  masterIds,printoutIds);
       }else
       {
           onPrintResultSALES(masterIds,printoutIds);
       }
    }

    public void onPrint(List<String> masterIds,List<String> printoutIds,SdtEntity configurationSdt) throws Exception {

        // Here the SDT decides instead. With both the update-quantity and update-value flags at 0,
        // the SALES path is taken; any non-zero flag takes the XVAN path, the same test as
        // OrderStatus.IsXVanDocument.
        if(configurationSdt.getSdtupdqty()==0 && configurationSdt.getSdtupdvalue()==0 ) {
            onPrintResultSALES( masterIds,printoutIds);
        }else
        {
            onPrintResultXVAN(  masterIds,printoutIds);
        }
    }

    //endregion
}
