/*
 * Empty event whose type alone signals that the basket contents changed.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

public class BasketHasChangedEvent {
    public BasketHasChangedEvent() {
    }
}
