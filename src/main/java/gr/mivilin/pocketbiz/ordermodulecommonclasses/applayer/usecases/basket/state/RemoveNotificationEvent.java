package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

/**
 * Posted by BasketStateManager right after BasketBecameIdleEvent when entering IDLE.
 */
public class RemoveNotificationEvent {
    //Causes notification to be removed.
}
