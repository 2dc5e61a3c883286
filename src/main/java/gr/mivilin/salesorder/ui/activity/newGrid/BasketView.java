/*
 * Basket view contract; it adds nothing to ProductInputView.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import gr.mivilin.salesorder.ui.activity.newGrid.base.ProductInputView;

public interface BasketView extends ProductInputView
{
}
