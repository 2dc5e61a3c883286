/*
 * Empty marker event; its type alone is the message.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

public class BasketBecameVisibleEvent {
}
