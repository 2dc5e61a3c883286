package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

/**
 * Signal with no payload, posted by InsertHeaderDataJob once insertHeaderData returns without
 * throwing and without an error result.
 */
public class HeaderDataInsertEvent {

    public HeaderDataInsertEvent() {

    }
}
