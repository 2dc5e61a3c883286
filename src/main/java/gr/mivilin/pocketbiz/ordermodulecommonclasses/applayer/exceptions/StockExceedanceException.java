/*
 * Checked exception signalling that a product row exceeds stock. It carries that ProductItemRow so
 * a handler can read it back through getProduct.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

public class StockExceedanceException extends Exception {
    private ProductItemRow mProduct;

    public StockExceedanceException(ProductItemRow p) {
        super("Exceeds stock.");
        mProduct = p;
    }

    public ProductItemRow getProduct() {
        return mProduct;
    }
}
