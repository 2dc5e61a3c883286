/*
 * Deletes a batch of sales documents inside one local database transaction. For each document,
 * delete loads its SDT and its detail rows into fields. deleteDocument then picks an OrderMode
 * from the invoice id and that SDT, updates stock with those rows and removes the order. The first
 * document that fails stops the batch before the commit, and its DbResult is returned. Otherwise
 * all deletions are committed together.
 */
package gr.mivilin.salesorder.invoicesList.DeleteDocumentProcess;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.CursorToListWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.invoicesList.CancelDocumentProcess.CancelDetailDaoOffline;
import gr.mivilin.salesorder.invoicesList.DocumentProcess;
import gr.mivilin.salesorder.invoicesList.InvoiceListDocument;
import gr.mivilin.salesorder.invoicesList.InvoiceListDocumentAdapter;

public class DeleteSalesDocumentProcess extends DeleteDocumentProcess {
    private CursorToListWrapper<ProductItemRow> mProductItemRows;
    private OfflineSqlLiteGateway mGateway;
    private LocalDbManager mLocalDbManager;
    private static final String sInvMasteDetailTableName = "tblInvDetail";
    private static final String sInvDetailPKcolumn = "invdetailid";
    private static final String sInvDetailFKcolumn = "invmasterid";


    /**
     * The LocalDbManager taken from the gateway opens the transaction in delete, and the same
     * instance is handed to deleteOrder for each document.
     */
    public DeleteSalesDocumentProcess(InvoiceListDocument firstDocument, InvoicesListArgs args) {
        super(firstDocument);
        mGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        mLocalDbManager = mGateway.getDbManager();
    }

    @Override
    public DbResult delete() throws Exception {
        InvoiceListDocument temp;
        DbResult result = new DbResult();
        mLocalDbManager.openDBWritable();
        mLocalDbManager.beginTransaction();
        try {
            getFirstDocument();
            for (int i = 0; i < getDocuments().size(); i++) {

                temp = getDocuments().get(i);

                String sdtId = temp.getSDTid();
                String vehicleId = String.valueOf(temp.getVehicleID());
                // mSdt and mProductItemRows are set here because deleteDocument takes only the
                // document and reads these fields. They must be loaded again before each call.
                mSdt = new SdtDaoOffline(sdtId, vehicleId).retrieve();
                mProductItemRows = getOriginalProductItemRow(temp);

                result = deleteDocument(temp);
                // A failed document stops the loop before commitTransaction, so nothing in the
                // batch is committed. The failing result is returned.
                if (result.getErrorOccured()) {
                    mLocalDbManager.endTransaction();
                    return result;
                }
            }
            mLocalDbManager.commitTransaction();
        } catch (Exception e) {
            // An exception while loading the SDT or the rows is shown to the user, and the
            // transaction ends without a commit. The returned result is the one from the last
            // deleteDocument that ran, or an empty DbResult if none ran.
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        } finally {
            mLocalDbManager.endTransaction();
        }


        return result;
    }


    /**
     * Turns any exception into a DbResult with errorOccured set and the exception's message, so
     * delete can stop the batch without catching. A non-numeric invMasterId fails here through
     * Integer.parseInt.
     */
    private DbResult deleteDocument(InvoiceListDocument temp) {
        DbResult result = new DbResult();

        try {
            OrderFactory orderFactory = new OrderFactory();


            int temp1 = Integer.parseInt(temp.getInvMasterId());

            OrderMode order = orderFactory.getOrder(orderFactory.determineOrderMode2(temp1, new InvoiceListDocumentAdapter(temp)),
                    DocumentProcess.determineModule(mSdt));
            // Warnings from ProductItemHelper are off only while stock is updated for the rows of
            // the deleted document.
            ProductItemHelper.getInstance().setShowWarnings(false);
            updateStock(temp, mProductItemRows);
            ProductItemHelper.getInstance().setShowWarnings(true);
            order.deleteOrder(mLocalDbManager, temp.getInvMasterId());
        } catch (Exception cancel) {
            result.setErrorOccured(true);
            result.setErrorMessage(cancel.getMessage());
        }

        return result;
    }

    public CursorToListWrapper<ProductItemRow> getOriginalProductItemRow(InvoiceListDocument headerData) throws Exception {


        // The detail table and its primary and foreign key columns are passed, with the document's
        // invMasterId as the foreign-key value.
        CancelDetailDaoOffline cancelDetailDaoOffline = new CancelDetailDaoOffline(sInvMasteDetailTableName, sInvDetailPKcolumn, sInvDetailFKcolumn, headerData.getInvMasterId());
        CursorToListWrapper<ProductItemRow> productItemRowCursorToListWrapper = cancelDetailDaoOffline.retrieve();
        return productItemRowCursorToListWrapper;
    }
}
