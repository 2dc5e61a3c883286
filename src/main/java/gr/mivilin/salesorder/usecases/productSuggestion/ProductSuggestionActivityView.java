/*
 * Activity view contract that adds nothing beyond the base action view.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import gr.mivilin.salesorder.collectionDeposit.XvanActionView;

public interface ProductSuggestionActivityView extends XvanActionView {
}
