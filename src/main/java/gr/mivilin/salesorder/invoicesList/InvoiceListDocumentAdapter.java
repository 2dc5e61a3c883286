/*
 * Wraps an InvoiceListDocument so it can be handed to code that works with ActionAdapter,
 * forwarding the flag and id getters to the document.
 */
package gr.mivilin.salesorder.invoicesList;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ActionAdapter;

public class InvoiceListDocumentAdapter extends ActionAdapter {

    /**
     * The wrapped document; getters read it on each call, so later changes to it show through.
     */
    private final InvoiceListDocument mDoc;

    public InvoiceListDocumentAdapter(InvoiceListDocument doc) {
        this.mDoc = doc;

    }


    @Override
    public Integer getSdtupdqty() {
        return mDoc.getSdtupdqty();
    }

    @Override
    public Integer getSdtupdvalue() {
        return mDoc.getSdtupdvalue();
    }

    @Override
    public Integer getDocIDAkiromeno() {
        return mDoc.getDocIDAkiromeno();
    }

    @Override
    public Integer getDocIDAkirotiko() {
        return mDoc.getDocIDAkirotiko();
    }

    @Override
    public Integer getReplID() {
        return mDoc.getReplID();
    }

    @Override
    public Integer getAsDraft() {
        return mDoc.getAsDraft();
    }

    @Override
    public Integer getDocnumber() {
        return mDoc.getDocnumber();
    }

    @Override
    public Integer getAllowPrint() {
        return mDoc.getAllowPrint();
    }

    @Override
    public Integer getIsPrinted() {
        return mDoc.getIsPrinted();
    }

    @Override
    public Integer getAllowDelete() {
        return mDoc.getAllowDelete();
    }

    @Override
    public Integer getBlockorder() {
        return mDoc.getBlockorder();
    }

    /**
     * Order mode and visit id are fixed at 0, because the wrapped document carries neither value.
     */
    @Override
    public Integer getOrderMode() {
        return 0;
    }

    @Override
    public Integer getVisitID() {
        return 0;
    }

    /**
     * Returns null without reading the document's next id, which the document keeps as a String
     * while this getter returns Integer.
     */
    @Override
    public Integer getNextInvMasterID() {
        return null;
    }

}
