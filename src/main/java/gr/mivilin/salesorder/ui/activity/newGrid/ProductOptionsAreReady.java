package gr.mivilin.salesorder.ui.activity.newGrid;

/**
 * This Eventbus class is posted by the restoreSelectedProducts() method of {@link ProductInputGridPresenter}
 */
public class ProductOptionsAreReady {
}
