/*
 * Carries no data; subscribers react to the event type alone.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader;

public class HeaderDataUpdateEvent {

    public HeaderDataUpdateEvent() {

    }
}
