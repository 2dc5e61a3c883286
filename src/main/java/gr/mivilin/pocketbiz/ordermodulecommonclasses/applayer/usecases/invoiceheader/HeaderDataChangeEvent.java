/*
 * Holds one AbstractHeaderData for delivery to event subscribers. The setter lets the carried
 * object be replaced after the event is built.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;

public class HeaderDataChangeEvent {
    private AbstractHeaderData mHeaderData;

    public HeaderDataChangeEvent(AbstractHeaderData headerData) {
        mHeaderData = headerData;
    }

    public AbstractHeaderData getHeaderData() {
        return mHeaderData;
    }

    public void setHeaderData(AbstractHeaderData headerData) {
        mHeaderData = headerData;
    }
}
