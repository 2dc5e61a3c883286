/*
 * Empty bus event that asks the grid presenter to add the selected rows to the basket.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

public class AddProductsToBasketEvent {
}
