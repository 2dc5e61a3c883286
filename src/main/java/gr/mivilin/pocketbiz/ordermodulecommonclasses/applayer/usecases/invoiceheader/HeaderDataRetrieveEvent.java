/*
 * Carries the header data that GetHeaderDataJob loaded to bus subscribers. The setter allows the
 * object to be swapped after construction.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;

public class HeaderDataRetrieveEvent {
    private AbstractHeaderData mHeaderData;

    public HeaderDataRetrieveEvent(AbstractHeaderData headerData) {
        mHeaderData = headerData;
    }

    public AbstractHeaderData getHeaderData() {
        return mHeaderData;
    }

    public void setHeaderData(AbstractHeaderData headerData) {
        mHeaderData = headerData;
    }
}
