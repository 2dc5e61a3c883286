/*
 * Empty event type with no fields, data or behaviour of its own.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy;

public class CopyCompletedEvent {

    public CopyCompletedEvent() {

    }
}
