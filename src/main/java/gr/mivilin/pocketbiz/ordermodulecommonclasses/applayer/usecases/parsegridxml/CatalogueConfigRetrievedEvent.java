/*
 * Carries the catalogue grid's style together with its list of product model fields; the
 * constructor stores both references as given and each getter returns its reference unchanged,
 * with no copying or null checks.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelField;

import java.util.List;

public class CatalogueConfigRetrievedEvent {

    private GridStyle mCatalogueGridStyle;
    private List<ProductModelField> mFields;

    public List<ProductModelField> getFields() {
        return mFields;
    }

    public CatalogueConfigRetrievedEvent(GridStyle catalogueGridStyle, List<ProductModelField> fields)
    {
        mCatalogueGridStyle = catalogueGridStyle;
        mFields = fields;
    }

    public GridStyle getCatalogueGridStyle() {
        return mCatalogueGridStyle;
    }
}
