/*
 * Marker event carrying no data; subscribers match on its type alone.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

public class BasketModifiedEvent {

}
