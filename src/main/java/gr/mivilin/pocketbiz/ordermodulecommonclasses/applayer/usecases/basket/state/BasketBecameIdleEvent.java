/*
 * Empty marker event that BasketStateManager posts when the state is set to IDLE.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

public class BasketBecameIdleEvent {
}
