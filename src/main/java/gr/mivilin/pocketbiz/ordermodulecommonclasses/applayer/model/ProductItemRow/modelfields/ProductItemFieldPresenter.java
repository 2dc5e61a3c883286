/*
 * Wraps a model field with two formatters that are picked once, at construction. Values written to
 * storage use a formatter chosen by the field's database type. Values shown to the user use one
 * chosen by its type and shaped by its format.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.modelfields;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.IFieldFormatter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.database.DatabaseDataTypesFormatterFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.formatter.pocketbiz.PocketbizDataTypesFormatterFactory;

public class ProductItemFieldPresenter {
    private IModelField mModelField;
    private IFieldFormatter storeFormatter;
    private IFieldFormatter displayFormatter;

    public ProductItemFieldPresenter(IModelField modelField) {
        mModelField = modelField;
        // Both formatters are fixed here, so later changes to the field's types or format do not
        // reach them.
        storeFormatter = new DatabaseDataTypesFormatterFactory(mModelField).create(mModelField.getDatabaseType());
        displayFormatter = new PocketbizDataTypesFormatterFactory(mModelField.getFormat()).create(mModelField.getPocketbizType());
    }

    public String getFormattedDisplayValue(String value) {
        return displayFormatter.formatValue(value);
    }

    public String getFormattedStoreValue(String value) {
        return storeFormatter.formatValue(value);
    }
}
