/*
 * Cancels sales documents in the offline database by writing, for each document, an annulling copy
 * of its header and detail lines and linking the original header to that copy. cancel() opens the
 * database writable, starts one transaction, reserves one new header id per document and runs
 * cancelDocument over the documents in list order. It commits only when every document succeeds.
 * mAnnullingHeaderID and mProductItemRows carry state between the per-document steps, so the
 * header insert, link update, detail load, detail insert and stock update must run in that order.
 */
package gr.mivilin.salesorder.invoicesList.CancelDocumentProcess;

import android.content.ContentValues;
import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.grid.deltaChanges.RowToModelWithDeltaChangesCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.ParseException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.CursorToListWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailIdRangeDao;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.InvMasterIDRangeDao;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.srPDARangeDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DateUtils;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.ListActivity.InvoicesListArgs;
import gr.mivilin.salesorder.invoicesList.InvoiceListDocument;
import gr.mivilin.salesorder.invoicesList.InvoicesListConfigXmlParser;
import gr.mivilin.salesorder.invoicesList.RowToInvoiceLineConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CancelSalesDocumentProcess extends CancelDocumentProcess {


    /**
     * Table and column names shared by both DAOs; the header key and the detail foreign key are
     * both invmasterid.
     */
    private static final String sInvMasteDetailTableName = "tblInvDetail";
    private static final String sInvDetailPKcolumn = "invdetailid";
    private static final String sInvDetailFKcolumn = "invmasterid";
    private static final String sInvMasterTableName = "tblInvMaster";
    private static final String sInvMasterIDcolumn = "invmasterid";
    private final IDbGateway mGateway;
    InvMasterIDRangeDao mInvMasterDao;
    /**
     * New header ids indexed by each document's position in getDocuments(); filled at the start of
     * cancel() and read by the header, link and detail steps.
     */
    long[] mAnnullingHeaderID;
    /**
     * Set by getOriginalProductItemRow and read by createAnnullingProductItemRow and updateStock,
     * so it must be loaded before either of them runs.
     */
    private CursorToListWrapper<ProductItemRow> mProductItemRows;
    private InvoicesListConfigXmlParser parser;
    private final LocalDbManager mLocalDbManager;

    public CancelSalesDocumentProcess(InvoiceListDocument model, InvoicesListArgs args) {
        super(model);
        mInvMasterDao = new InvMasterIDRangeDao();
        mGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        // Kept so cancel() can open the database and drive the transaction itself.
        mLocalDbManager = ((OfflineSqlLiteGateway) mGateway).getDbManager();
        parser = new InvoicesListConfigXmlParser(args.getConfigXml());

        // A parse failure is shown through the error manager and construction still completes.
        try {
            parser.parse();
        } catch (ParseException e) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e);
        }
    }

    @Override
    public DbResult cancel() throws Exception {
        DbResult dbResult = new DbResult();

        boolean success = true;
        mLocalDbManager.openDBWritable();
        mLocalDbManager.beginTransaction();
        try {
            getFirstDocument();
            // All ids are reserved before any insert so each annulling header can already refer to
            // its neighbours. For example, three documents with reserved ids [101, 102, 103] put
            // 101 on the first header, 102 on the second and 103 on the third.
            mAnnullingHeaderID = mInvMasterDao.retrieve(getDocuments().size());
            for (int i = 0; i < getDocuments().size(); i++) {
                dbResult = cancelDocument(getDocuments().get(i), i);

                // The first failed DbResult stops the loop, so later documents are not processed
                // and the commit below is skipped.
                if (dbResult.getErrorOccured()) {
                    success = false;
                    mLocalDbManager.endTransaction();
                    break;
                }
            }
            // Commit runs only when every document returned without error; the finally block ends
            // the transaction in every case.
            if (success) {
                mLocalDbManager.commitTransaction();
            }
        } catch (Exception e1) {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e1);
        }finally {
            mLocalDbManager.endTransaction();
        }
        return dbResult;
    }



    private DbResult cancelDocument(InvoiceListDocument document, int i) throws Exception {

        Cursor originalMasterData = getOriginalHeader(document.getInvMasterId());
        Cursor result = originalMasterData;
        RowToModelWithDeltaChangesCursor<InvoiceListDocument> r = new RowToModelWithDeltaChangesCursor<>(result, new RowToInvoiceLineConverter());
        // The first row of the joined header cursor is turned into a model, and that model, not
        // the passed document, supplies the ids for the following steps.
        InvoiceListDocument m = r.getModelFromRow(0);
        DbResult dbres = new DbResult();
        SdtDaoOffline sdtdao = new SdtDaoOffline(m.getSDTid(), String.valueOf(m.getVehicleID()));
        mSdt = sdtdao.retrieve(m.getSDTid(), String.valueOf(m.getVehicleID()));

        Cursor headerCursor = getOriginalHeader(m.getInvMasterId());
        //Insert New Record in InvMaster for Cancel Document
        DbResult newHeaderResult = createAnnullingHeader(m, i);
        // Each step hands back its failing DbResult at once, so cancel() sees the error and skips
        // the commit.
        if (newHeaderResult.getErrorOccured()) {
            return newHeaderResult;

        }
        //Link the original header to the cancel document
        DbResult updateOriginalHeaderResult = updateOriginalHeaderIds(m, i);
        if (updateOriginalHeaderResult.getErrorOccured()) {
            return updateOriginalHeaderResult;
        }
        //Load the original product rows
        CursorToListWrapper<ProductItemRow> pResponse = getOriginalProductItemRow();
        //Insert New Product Items for Cancel Document
        DbResult productItemResult = createAnnullingProductItemRow(m, i);
        if (productItemResult.getErrorOccured()) {
            return productItemResult;
        }
        // Product warnings are silenced while updateStock walks the loaded detail rows, then
        // switched back on.
        ProductItemHelper.getInstance().setShowWarnings(false);
        updateStock(m, mProductItemRows);
        ProductItemHelper.getInstance().setShowWarnings(true);

        return productItemResult;
    }

    @Override
    public Cursor getOriginalHeader(String invMasterId) throws Exception {
        // Returns the joined header cursor positioned on its first row; it throws when the id is
        // empty or no row matches.
        return new CancelHeaderDaoOffline(sInvMasterTableName, sInvMasterIDcolumn, invMasterId).retrieveCursor();
    }

    private DbResult createAnnullingHeader(InvoiceListDocument doc, int index) throws Exception {

        Cursor ri = getOriginalHeader(doc.getInvMasterId());
        RowToModelWithDeltaChangesCursor<InvoiceListDocument> r = new RowToModelWithDeltaChangesCursor<>(ri, new RowToInvoiceLineConverter());
        // Every column of the original header row is copied; the switch below replaces the columns
        // that must differ on the annulling document.
        ContentValues contentValues = DatabaseUtilities.dumpCursorRowToValues(r);
        HashMap<String, String> param = new HashMap<>();
        Set<Map.Entry<String, Object>> valueSet = contentValues.valueSet();
        for (Map.Entry<String, Object> entry : valueSet) {
            // Joined columns from other tables are left out, so the insert only targets
            // header-table columns.
            if (CancelHeaderDaoOffline.FIELDS_TO_IGNORE.contains(entry.getKey())) {
                continue;
            }
            switch (entry.getKey()) {
                case "invmasterid":
                    param.put(entry.getKey(), Long.toString(mAnnullingHeaderID[index]));
                    break;
                case "docnumber":
                    // The annulling copy is written with document number -1 rather than the
                    // original's number.
                    param.put(entry.getKey(), "-1");
                    break;
                // Chains the annulling headers in document order, setting previous only from the
                // second document on and next only before the last; otherwise the key is left out
                // of the insert. For example, index 0 of 3 gets only nextinvmasterid =
                // mAnnullingHeaderID[1].
                case "previousinvmasterid":
                    if (index > 0) {
                        param.put(entry.getKey(), Long.toString(mAnnullingHeaderID[index - 1]));
                    }
                    break;
                case "nextinvmasterid":
                    if (index < getDocuments().size() - 1) {
                        param.put(entry.getKey(), Long.toString(mAnnullingHeaderID[index + 1]));
                    }
                    break;
                // Points the new header back to the original, while updateOriginalHeaderIds writes
                // the reverse link with docidakirotiko.
                case "docidakiromeno":
                    param.put(entry.getKey(), String.valueOf(doc.getInvMasterId()));
                    break;
                case "docekdosidate":
                    // Both issue and posting dates are set to today's date for the annulling
                    // document.
                    param.put(entry.getKey(), DateUtils.getTodayDate());
                    break;
                case "dockatahorisidate":
                    param.put(entry.getKey(), DateUtils.getTodayDate());
                    break;
                // The annulling document takes the original's cancel DOS and SDT ids in place of
                // its own.
                case "dosid":
                    param.put(entry.getKey(), String.valueOf(doc.getCancelDosId()));
                    break;
                case "sdtid":
                    param.put(entry.getKey(), String.valueOf(doc.getCancelID()));
                    break;
                case "docreason":
                    // The localized reason is built from the original's doscode and document
                    // number.
                    String reason = AppUtilities.getStringResource(R.string.cancelDocumentReason, doc.getDosCode(), String.valueOf(doc.getDocnumber()));
                    param.put(entry.getKey(), reason);
                    break;
                case "isprinted":
                    param.put(entry.getKey(), "0");
                    break;
                default:
                    // The cast requires every other copied value to be a String or null, or it
                    // throws ClassCastException.
                    param.put(entry.getKey(), (String) entry.getValue());
                    break;
            }
        }
        // Converted to column/value rows so the DAO's varargs insert receives one String[] per
        // column.
        String[][] f = new String[param.size()][2];
        int i = 0;
        for (Map.Entry<String, String> p : param.entrySet()) {
            f[i][0] = p.getKey();
            f[i][1] = p.getValue();
            i++;
        }
        // The id given to the DAO only affects WHERE conditions; the inserted row takes its
        // invmasterid from param.
        DbResult result = new CancelHeaderDaoOffline(sInvMasterTableName, sInvMasterIDcolumn, String.valueOf(mAnnullingHeaderID[index])).insert(f);
        return result;
    }

    /**
     * Writes the annulling header's id into docidakirotiko on the original row. For example,
     * original 42 cancelled by new header 101 gets docidakirotiko = 101 where invmasterid = 42.
     */
    private DbResult updateOriginalHeaderIds(InvoiceListDocument doc, int i) throws Exception {

        CancelHeaderDaoOffline cancelHeaderDaoOffline = new CancelHeaderDaoOffline(sInvMasterTableName, sInvMasterIDcolumn, doc.getInvMasterId());
        String[][] f = new String[1][2];
        f[0][0] = "docidakirotiko";
        f[0][1] = String.valueOf(mAnnullingHeaderID[i]);
        DbResult result = cancelHeaderDaoOffline.update(f);

        return result;
    }


    public CursorToListWrapper<ProductItemRow> getOriginalProductItemRow() throws Exception {
        // Detail rows are loaded for the master id of getDocument(), ordered by LineNumber, and
        // kept for the insert and stock steps that follow.
        mProductItemRows = new CancelDetailDaoOffline(sInvMasteDetailTableName, sInvDetailPKcolumn, sInvDetailFKcolumn, getDocument().getInvMasterId()).retrieve();
        return mProductItemRows;
    }

    private DbResult createAnnullingProductItemRow(InvoiceListDocument doc, int i) throws Exception {

        CancelDetailDaoOffline dao = new CancelDetailDaoOffline(sInvMasteDetailTableName, sInvDetailPKcolumn, sInvDetailFKcolumn, doc.getInvMasterId());

        DbResult result = new DbResult();
        // The do/while reads the current row before moving, so the cursor must hold at least one
        // line.
        mProductItemRows.getWrappedCursor().moveToFirst();
        do {
            ContentValues contentValues = DatabaseUtilities.dumpCursorRowToValues(mProductItemRows.getWrappedCursor());
            // Non-null columns are counted first so the array is sized exactly; null columns are
            // left out of the inserted row.
            int size = 0;
            for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
                if (entry.getValue() != null) {
                    size++;
                }

            }
            String[][] myValues = new String[size][2];
            int count = 0;
            for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
                if (entry.getValue() != null) {
                    myValues[count][0] = entry.getKey();

                    switch (entry.getKey()) {
                        case sInvDetailPKcolumn:
                            // Each copied line draws a fresh detail id, one retrieve call per
                            // line, so it never repeats the original's key.
                            srPDARangeDaoOffline daoOffline = new DetailIdRangeDao();
                            myValues[count][1] = String.valueOf(daoOffline.retrieve());
                            break;
                        case "invmasterid":
                            // The copied line is attached to the annulling header reserved for
                            // this document's index.
                            myValues[count][1] = Long.toString(mAnnullingHeaderID[i]);
                            break;
                        default:
                            myValues[count][1] = (String) entry.getValue();
                            break;
                    }
                    count++;
                }

            }
            //Insert Unique Item
            result = dao.insert(myValues);
            if (result.getErrorOccured()) {
                return result;
            }


        }
        while (mProductItemRows.getWrappedCursor().moveToNext());
        return result;
    }
}
