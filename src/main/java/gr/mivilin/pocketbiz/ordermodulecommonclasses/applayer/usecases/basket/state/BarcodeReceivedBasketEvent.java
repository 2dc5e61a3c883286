/*
 * Barcode event with no members of its own, carrying the stiid and datamember fields of its
 * parent.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

public class BarcodeReceivedBasketEvent extends BarcodeReceivedEvent {

    public BarcodeReceivedBasketEvent(Integer stiid, String datamember) {
        super(stiid, datamember);
    }
}
