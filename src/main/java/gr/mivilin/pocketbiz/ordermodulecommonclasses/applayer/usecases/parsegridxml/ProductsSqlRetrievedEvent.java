/*
 * Carries a list of product model queries; the constructor stores the list reference and the
 * getter returns that same reference.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;

import java.util.List;

public class ProductsSqlRetrievedEvent {

    private List<ProductModelQuery> mProductQueriesList;

    public ProductsSqlRetrievedEvent(List<ProductModelQuery> productQueriesList)
    {
        mProductQueriesList = productQueriesList;
    }

    public List<ProductModelQuery> getProductQueriesList() {
        return mProductQueriesList;
    }
}
