/*
 * Declares an empty class that holds no fields or methods.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock;

public class TblStock {
}
