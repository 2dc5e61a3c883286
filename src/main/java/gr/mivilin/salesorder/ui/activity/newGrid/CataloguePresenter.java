/*
 * Catalogue screen presenter that passes the order mode to ProductInputPresenter, typed to
 * CatalogueView, and adds no behaviour of its own.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.salesorder.ui.activity.newGrid.base.ProductInputPresenter;

/**
 * Presenter for the catalogue screen. The range filter state and the row options come from the
 * base presenter; the grid itself is driven by CatalogueGridPresenter.
 */
public class CataloguePresenter extends ProductInputPresenter<CatalogueView>
{
    public CataloguePresenter(OrderMode mode)
    {
        super(mode);
    }
}
