package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

/**
 * Signal with no payload, posted by InsertHeaderDataJob once insertHeaderData returns without
 * throwing.
 */
public class HeaderDataInsertEvent {

    public HeaderDataInsertEvent() {

    }
}
