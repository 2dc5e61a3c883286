/*
 * Empty marker class with no state; only its type carries meaning.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

public class ExitApplicationEvent {
    public ExitApplicationEvent() {
    }
}
