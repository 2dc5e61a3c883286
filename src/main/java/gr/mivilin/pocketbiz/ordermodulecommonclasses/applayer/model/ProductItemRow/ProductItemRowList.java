/*
 * Holds product rows in a plain ArrayList, adding no behavior of its own.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow;

import java.util.ArrayList;

public class ProductItemRowList extends ArrayList<ProductItemRow> {

}
