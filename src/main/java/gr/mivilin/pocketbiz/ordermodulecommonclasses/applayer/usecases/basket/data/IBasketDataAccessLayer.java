/*
 * Declares the basket's data operations on ProductItemRow lists: insert, update and delete each in
 * an async and a direct form, plus header sum calculation, discount application and product
 * retrieval.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListJob;

import java.math.BigDecimal;
import java.util.ArrayList;

public interface IBasketDataAccessLayer {


    void insertAsync(final ArrayList<ProductItemRow> itemsToInsert) throws Exception;

    void insert(final ArrayList<ProductItemRow> items) throws Exception;

    void updateAsync(final ArrayList<ProductItemRow> itemsToUpdate) throws Exception;

    void update(final ArrayList<ProductItemRow> items) throws Exception;

    void deleteAsync(final ArrayList<ProductItemRow> itemsToDelete) throws Exception;

    void delete(final ArrayList<ProductItemRow> items) throws Exception;

    /**
     * Takes the header whose totals are to be recomputed; returns nothing and declares no checked
     * exception.
     */
    void calculateSumsAsync(final AbstractHeaderData headerData);

    void applyDiscounts(final BigDecimal headerDiscount, final BigDecimal lineDiscount);

    ArrayList<ProductItemRow> getProductsInBasketSynchronized() throws Exception;

    /**
     * Receives a ProductListJob instead of returning a list.
     */
    void getProducts(final ProductListJob mProductRetrievalJob);
}
