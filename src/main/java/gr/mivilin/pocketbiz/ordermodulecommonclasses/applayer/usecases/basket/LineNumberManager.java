/*
 * Supplies the next line number to assign, as an Integer.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

public interface LineNumberManager {
    Integer getLineNumber();
}
