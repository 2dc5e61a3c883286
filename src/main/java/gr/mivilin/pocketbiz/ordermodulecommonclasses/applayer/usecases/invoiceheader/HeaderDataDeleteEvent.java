/*
 * Payload-free signal that DeleteHeaderDataJob posts after its delete call returns.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

public class HeaderDataDeleteEvent {

    public HeaderDataDeleteEvent() {

    }
}
