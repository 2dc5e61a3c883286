/*
 * Abstract base whose subclasses expose their order lines as ProductItem objects.
 */
package gr.mivilin.pocketbizorderclasses.handlers;

import gr.mivilin.pocketbizorderclasses.model.ProductItem;

import java.util.ArrayList;

public abstract class DetailHandler {
    public abstract ArrayList<? extends ProductItem> getItems();

}
