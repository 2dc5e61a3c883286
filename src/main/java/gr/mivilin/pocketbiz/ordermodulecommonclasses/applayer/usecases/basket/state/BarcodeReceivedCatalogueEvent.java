/*
 * Barcode event with no members of its own; only its type sets it apart from the basket variant.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

public class BarcodeReceivedCatalogueEvent extends BarcodeReceivedEvent {

    public BarcodeReceivedCatalogueEvent(Integer stiid, String datamember) {
        super(stiid, datamember);
    }
}
