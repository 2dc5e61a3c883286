package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

/**
 * Marker event with no payload; UnlockGridEvent reverses its effect.
 */
public class LockGridEvent {
    //Causes grid to be locked and focus to grab a control not in a grid.
}
