/*
 * Carries the basket grid's style together with its list of product model fields; the constructor
 * stores both references as given and each getter returns its reference unchanged, with no copying
 * or null checks.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;

import java.util.List;

public class BasketConfigRetrievedEvent {

    private GridStyle mBasketGridStyle;
    private List<ProductModelField> mFields;

    public List<ProductModelField> getFields() {
        return mFields;
    }

    public BasketConfigRetrievedEvent(GridStyle basketGridStyle, List<ProductModelField> fields)
    {
        mBasketGridStyle = basketGridStyle;
        mFields = fields;
    }

    public GridStyle getBasketGridStyle() {
        return mBasketGridStyle;
    }
}
