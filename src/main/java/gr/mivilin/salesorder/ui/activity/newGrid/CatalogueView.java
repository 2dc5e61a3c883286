package gr.mivilin.salesorder.ui.activity.newGrid;

import gr.mivilin.salesorder.ui.activity.newGrid.base.ProductInputView;

/**
 * Catalogue view contract; adds nothing to ProductInputView.
 */
public interface CatalogueView extends ProductInputView
{
}
