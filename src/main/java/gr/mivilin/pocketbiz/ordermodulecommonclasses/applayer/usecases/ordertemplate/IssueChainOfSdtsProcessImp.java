/*
 * Issues each follow-up document that a document type names through its next-type id, all inside
 * one database transaction, and copies the source header and detail rows onto every new document.
 * issue(String) loads a stored header, its document type and its detail rows, then passes them to
 * issue(SdtEntity, ...). That method moves the same header object forward step by step through
 * prepareHeader, prepareDetails and save until no next master id remains. When the source has a
 * getDocidakiromeno value, the chain from getChainOfDocuments is walked alongside, so each new
 * document and its counterpart point at each other. The ids issued by the last call are kept for
 * getIssuedMasterIds and getIssuedPrintoutIds.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketDataAccessLayer;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering.IPbSenEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering.PbSenEntityManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.InvMasterIDRangeDao;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;

import java.util.ArrayList;

public class IssueChainOfSdtsProcessImp implements IssueChainOfSdtsProcess {

    private IPbSenEntityManager mSenManager;
    private String mVehicleId;
    /**
     * Detail rows shared by every pass of the issue loop; each pass rewrites their master id and
     * clears their detail id before inserting them again under the new header.
     */
    private ArrayList<ProductItemRow> mDetailsToCopy;
    /**
     * Source of fresh master ids, drawn once for each step whose document type still names a
     * following type.
     */
    private InvMasterIDRangeDao mInvMasterIDRangeDao;
    private IDbGateway mGateWay;
    /**
     * Filled only by a successful issue call, and emptied at its start and on failure; the getters
     * hand out these same lists, not copies.
     */
    private ArrayList<String> mIssuedMasterIds;
    private ArrayList<String> mIssuedPrintoutIds;
    private IPbHeaderDataEntityManager mHeaderManager;
    /**
     * May be null after construction; issue(String) then loads the customer from the header's
     * cusid and keeps it here for later calls.
     */
    private CustomerEntity mCustomerEntity;

    public IssueChainOfSdtsProcessImp() {
        mInvMasterIDRangeDao = new InvMasterIDRangeDao();
        mVehicleId = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getVehicleid();
        mIssuedMasterIds = new ArrayList<>();
        mIssuedPrintoutIds = new ArrayList<>();
        mGateWay = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        mSenManager = new PbSenEntityManagerFactory(SiebenOrderApplication.getInstance()).create();
        mCustomerEntity = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();
        mHeaderManager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
    }

    @Override
    public void issue(SdtEntity sdtEntity, AbstractHeaderData header, ArrayList<ProductItemRow> details) throws Exception {

        // Results of an earlier call are dropped first, so the getters report only this run.
        mIssuedMasterIds.clear();
        mIssuedPrintoutIds.clear();

        mDetailsToCopy = details;

        // Fetched before the transaction begins. It stays null when the source has no
        // getDocidakiromeno value, and the loop below reads it only under that same condition,
        // because prepareHeader never changes that field.
        ArrayList<AbstractHeaderData> chainOfDocuments = null;
        if (header.getDocidakiromeno() != null) {
            chainOfDocuments = getChainOfDocuments(String.valueOf(header.getDocidakiromeno()));
        }

        try {
            mGateWay.beginTransaction();

            // Index into chainOfDocuments, starting at 1 so that the first issued document is
            // paired with the second entry of that chain; the chain must hold an entry for every
            // pass.
            int i = 1;
            // Each pass turns the header into the next document, and prepareHeader sets a null
            // next id once the type has no further type, which ends the loop. Example: header 100
            // has next id 101, type A names B, and B names none. The single pass stores 101 with
            // previous id 100 and next id null.
            while (header.getNextInvMasterId() != null) {

                sdtEntity = retrieveNextSdtToIssue(sdtEntity);

                header = prepareHeader(header, sdtEntity);

                // After the first pass this holds the previous counterpart's master id, so the
                // pairing keeps moving along the chain.
                if (header.getDocidakiromeno() != null) {
                    AbstractHeaderData currentDoc = chainOfDocuments.get(i);
                    header.setDocidakiromeno(currentDoc.getinvmasterid());
                    // Links both ways: the new document points at its counterpart, and the
                    // counterpart, updated in place, points back.
                    currentDoc.setDocidakirotiko(header.getinvmasterid());
                    mHeaderManager.updateHeaderData(currentDoc);
                }

                prepareDetails(header);
                save(header, mDetailsToCopy);

                mIssuedMasterIds.add(Integer.toString(header.getinvmasterid()));
                mIssuedPrintoutIds.add(sdtEntity.getPrintoutid());

                i++;
            }

            // The commit comes only after every document in the chain is saved, so a failure part
            // way leaves none of them stored.
            mGateWay.commitTransaction();
        } catch (Exception ex) {
            // Cleared so callers never see ids whose rows were not committed; the exception is
            // rethrown unchanged.
            mIssuedMasterIds.clear();
            mIssuedPrintoutIds.clear();
            throw ex;
        } finally {
            // Runs on success and on failure to close the transaction opened above.
            mGateWay.endTransaction();
        }

    }

    @Override
    public void issue(String docId) throws Exception {
        // The document type is looked up by the header's own sdtid and the detail rows by its
        // master id, so both must already be stored for docId.
        AbstractHeaderData header = getDocument(docId);

        SdtEntity sdtEntity = new SdtDaoOffline(String.valueOf(header.getsdtid()), mVehicleId).retrieve();

        ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();

        if(mCustomerEntity == null) {
            mCustomerEntity = new CustomerDaoOffline(Integer.toString(header.getcusid())).retrieve();
        }

        DetailsDaoOffline detailsDao = new DetailsDaoOffline(header.getinvmasterid(), productModelQuery, mCustomerEntity);

        ArrayList<ProductItemRow> details = detailsDao.retrieve().getAsList();

        issue(sdtEntity, header, details);
    }

    @Override
    public ArrayList<AbstractHeaderData> getChainOfDocuments(String docId) throws Exception {

        // Ordered from the earliest document to the latest, and empty when docId resolves to a
        // header reporting isNull. Example: documents 10, 11 and 12 linked in that order, with
        // docId 11, give [10, 11, 12].
        ArrayList<AbstractHeaderData> chainOfDocuments = new ArrayList<>();

        AbstractHeaderData header = getDocument(docId);
        if (header.isNull()) {
            return chainOfDocuments;
        }

        chainOfDocuments.add(header);

        AbstractHeaderData current = header;
        // Previous links are put at the front and next links at the end, so the order holds
        // whichever member docId names.
        while (current.getPreviousInvMasterId() != null) {
            current = getDocument(String.valueOf(current.getPreviousInvMasterId()));
            chainOfDocuments.add(0, current);
        }

        current = header;
        while (current.getNextInvMasterId() != null) {
            current = getDocument(String.valueOf(current.getNextInvMasterId()));
            chainOfDocuments.add(current);
        }

        return chainOfDocuments;
    }

    private AbstractHeaderData getDocument(String masterId) throws Exception {
        return mHeaderManager.getHeaderData(masterId);
    }

    /**
     * Loads the type named by the given type's next-type id for the current vehicle.
     */
    private SdtEntity retrieveNextSdtToIssue(SdtEntity sdtEntity) throws Exception {
        String sdtId = String.valueOf(sdtEntity.getIssueNextSdtId());
        return new SdtDaoOffline(sdtId, mVehicleId).retrieve();
    }

    /**
     * Changes and returns the same header: its current master id becomes the previous id, its
     * reserved next id becomes the master id, and the type's dosid and sdtid are copied in.
     */
    private AbstractHeaderData prepareHeader(AbstractHeaderData mDetails, SdtEntity sdtEntity) throws Exception {
        mDetails.setdosid(Integer.valueOf(sdtEntity.getDosid()));
        mDetails.setPreviousInvMasterId(mDetails.getinvmasterid());
        mDetails.setinvmasterid(mDetails.getNextInvMasterId());

        // A new document number is drawn from the numbering manager for the type's dosid only when
        // the order module type is 0; otherwise the copied number is kept.
        if (OrderGlobals.getModuleType(SiebenOrderApplication.getInstance().getAppBundleHolder().getOrdermodule()) == 0) {
            mDetails.setdocnumber(mSenManager.getSenNumberToGive(sdtEntity.getDosid()));
        }

        // A type with no following type ends the chain. Otherwise a new id is reserved so the next
        // pass has one, and a null id from the dao also ends the chain after this pass.
        if (sdtEntity.getIssueNextSdtId() == null) {
            mDetails.setNextInvMasterId(null);
        } else {
            Long nextInvMasterId = mInvMasterIDRangeDao.retrieve();
            mDetails.setNextInvMasterId(nextInvMasterId != null ? Integer.valueOf(nextInvMasterId.intValue()) : null);
        }

        mDetails.setsdtid(Integer.valueOf(sdtEntity.getSdtid()));
        return mDetails;
    }

    /**
     * Moves every shared detail row to the header's new master id and clears its detail id, so the
     * rows carry no id from the previous document when they are inserted.
     */
    private void prepareDetails(AbstractHeaderData details) {
        for (ProductItemRow detail : mDetailsToCopy) {
            detail.setInvMasterId(details.getinvmasterid());
            detail.setInvDetailId(null);
        }
    }

    /**
     * Inserts the header first and then the detail rows, through a data access layer given the
     * same gateway that holds the open transaction.
     */
    private void save(AbstractHeaderData header, ArrayList<ProductItemRow> details) throws Exception {
        mHeaderManager.insertHeaderData(header);

        ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
        BasketDataAccessLayer basketDao = new BasketDataAccessLayer(header.getinvmasterid(), mGateWay, productModelQuery);
        basketDao.insert(details);
    }

    @Override
    public ArrayList<String> getIssuedMasterIds() {
        return mIssuedMasterIds;
    }

    @Override
    public ArrayList<String> getIssuedPrintoutIds() {
        return mIssuedPrintoutIds;
    }
}
