package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

/**
 * Reverses LockGridEvent; like it, a marker with no payload.
 */
public class UnlockGridEvent {
    //Causes grid to become unlocked and able to grab focus.
}
