/*
 * Rebuilds the chain of linked invoice headers that a document belongs to, and cancels stock
 * movements for a document's product lines. getFirstDocument starts from the document held in
 * mDocument. It follows previous-id links back to the head, then next-id links forward, reloading
 * each header row through getOriginalHeader and collecting each document into the documents array.
 * mDocument and mCursor are overwritten at every step, so after the walk they hold the tail of the
 * chain. updateStock needs mSdt to be set first, because determineModule reads it.
 */
package gr.mivilin.salesorder.invoicesList;

import android.database.Cursor;
import android.util.SparseArray;

import gr.mivilin.grid.deltaChanges.RowToModelWithDeltaChangesCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.CursorToListWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.StockManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;
import gr.mivilin.salesorder.invoicesList.CancelDocumentProcess.CancelHeaderDaoOffline;

public class DocumentProcess implements DocumentProcessable {

    private static final String sInvMasterTableName = "tblInvMaster";

    private static final String sInvMasterIDcolumn = "invmasterid";
    private RowToModelWithDeltaChangesCursor<InvoiceListDocument> mCursor;
    private InvoiceListDocument mDocument;
    public SdtEntity mSdt;
    /**
     * Documents of the chain in order from head to tail, keyed 0, 1, 2 and so on by append
     * position; entries from earlier calls stay, since each new key continues from the current
     * size.
     */
    private SparseArray<InvoiceListDocument> documents = new SparseArray<>();


    /*
    * C-tors
    *
    * */
    public DocumentProcess() {
    }

    public DocumentProcess(InvoiceListDocument mInvoiceListDocument) {
        this.mDocument = mInvoiceListDocument;
    }

    public InvoiceListDocument getDocument() {
        return mDocument;
    }

    public void setDocument(InvoiceListDocument mInvoiceListDocument) {
        this.mDocument = mInvoiceListDocument;
    }

    public SparseArray<InvoiceListDocument> getDocuments() {
        return documents;
    }


    /*
    * Here we are stepping back to o the oldest document,Orginal document starting point.
    * This means that at any point the invoicelistdocument has we will get the first one of the
    * chain starting from original document and the get them all.
    *
    * */
    public
    @Override
    InvoiceListDocument getFirstDocument() throws Exception {
        // Precondition: mDocument is set, through the constructor or setDocument. While the
        // previous id is non-empty, mDocument is replaced by the header row that id points to.
        while (StringUtilities.isNotEmptyOrNull(mDocument.getPreviousInvMasterId())) {
            mCursor = new RowToModelWithDeltaChangesCursor<>(getOriginalHeader(mDocument.getPreviousInvMasterId()),
                    new RowToInvoiceLineConverter());
            mDocument = mCursor.getModelFromRow(0);
        }
        //Found start
        mCursor = new RowToModelWithDeltaChangesCursor<>(getOriginalHeader(mDocument.getInvMasterId()),
                new RowToInvoiceLineConverter());
        mDocument = mCursor.getModelFromRow(0);
        // For a chain A→B→C entered at B: the back walk reaches A, this loop appends A at key 0
        // and B at key 1, and it stops on C, whose next id is empty.
        while (StringUtilities.isNotEmptyOrNull(mDocument.getNextInvMasterId())) {
            documents.append(documents.size(), mDocument);
            mCursor = new RowToModelWithDeltaChangesCursor<>(getOriginalHeader(mDocument.getNextInvMasterId()),
                    new RowToInvoiceLineConverter());
            mDocument = mCursor.getModelFromRow(0);
        }
        // The loop exits before appending the tail, so the tail is loaded again by its own id and
        // appended here; the value returned is this tail, not the head.
        mCursor = new RowToModelWithDeltaChangesCursor<>(getOriginalHeader(mDocument.getInvMasterId()),
                new RowToInvoiceLineConverter());
        mDocument = mCursor.getModelFromRow(0);
        //The last doc that has NEXT INVMASTERID=="" will be appended here.
        documents.append(documents.size(), mDocument);

        return mDocument;
    }

    /**
     * Opens a cursor over the tblInvMaster row whose invmasterid equals headerid; getFirstDocument
     * converts only its row 0.
     */
    public Cursor getOriginalHeader(String headerid) throws Exception {
        //retrieve the header row with the given id
        return new CancelHeaderDaoOffline(sInvMasterTableName, sInvMasterIDcolumn, headerid)
                .retrieveCursor();
    }

    // update stock
    public void updateStock(InvoiceListDocument model, CursorToListWrapper<ProductItemRow> listWrapper)
            throws Exception {

        // The module comes from mSdt, but the quantity flag comes from the model; the salesman and
        // warehouse ids come from the application's bundle holder, and every product in
        // listWrapper is then cancelled.
        StockManagerFactory.<ProductItemRow>create(
                determineModule(mSdt),
                model.getSdtupdqty(),
                SiebenOrderApplication.getInstance().getAppBundleHolder().getSlmid(),
                SiebenOrderApplication.getInstance().getAppBundleHolder().getWrhid())
                .cancelProducts(listWrapper.getAsList());

    }

    // module
    public static int determineModule(SdtEntity sdt) {
        // Returns 0 only when both update flags of the SDT are 0, and 1 otherwise; for example,
        // qty 0 with value 1 gives 1. A null sdt throws here.
        if ((sdt.getSdtupdqty() == 0) && (sdt.getSdtupdvalue() == 0)) return 0;
        else return 1;
    }

}
