package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

/**
 * Marker event without payload, the catalogue counterpart of BasketBecameVisibleEvent.
 */
public class CatalogueBecameVisibleEvent {
}
