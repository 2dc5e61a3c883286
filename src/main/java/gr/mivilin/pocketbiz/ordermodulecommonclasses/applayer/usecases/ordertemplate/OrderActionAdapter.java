/*
 * Adapts an order header and the session's current document type to the ActionAdapter getters, so
 * action decisions can read both through one interface. Header-based values come from the stored
 * header, and type settings come from the application bundle at each call.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;

public class OrderActionAdapter extends ActionAdapter {

    /**
     * Header supplied at construction; header-based getters read its values on each call.
     */
    private final AbstractHeaderData mHeader;

    public OrderActionAdapter(final AbstractHeaderData header) {
        mHeader = header;
    }

    /**
     * Type settings such as the update flags, the print permission and the delete permission come
     * from the session's current document type, not from the header's own sdtid.
     */
    @Override
    public Integer getSdtupdqty() {
        return SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtupdqty();
    }

    @Override
    public Integer getSdtupdvalue() {
        return SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtupdvalue();
    }

    @Override
    public Integer getDocIDAkiromeno() {
        return mHeader.getDocidakiromeno();
    }

    @Override
    public Integer getDocIDAkirotiko() {
        return mHeader.getDocidakirotiko();
    }

    @Override
    public Integer getReplID() {
        return mHeader.getReplID();
    }

    @Override
    public Integer getAsDraft() {
        return mHeader.getasdraft();
    }

    @Override
    public Integer getDocnumber() {
        return mHeader.getdocnumber();
    }

    @Override
    public Integer getAllowPrint() {
        return SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtallowprint();
    }

    @Override
    public Integer getIsPrinted() {
        return mHeader.getIsPrinted();
    }

    @Override
    public Integer getAllowDelete() {
        return SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtallowdelete();
    }

    @Override
    public Integer getBlockorder() {
        return mHeader.getBlockorder();
    }

    @Override
    public Integer getOrderMode() {
        // The order mode is looked up in the session by the header's master id turned into text.
        String invmasterid = Integer.toString(mHeader.getinvmasterid());
        return SiebenOrderApplication.getInstance().getAppBundleHolder().getOrderMode(invmasterid);
    }

    @Override
    public Integer getNextInvMasterID() {
        return mHeader.getNextInvMasterId();
    }

    @Override
    public Integer getVisitID() {
        return mHeader.getVisitid();
    }
}
