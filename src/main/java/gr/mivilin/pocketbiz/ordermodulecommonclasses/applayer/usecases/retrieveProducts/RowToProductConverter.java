/*
 * Maps database rows, keyed by data member, onto ProductItemRow objects, and reads single cell
 * values back out for the grid. convert walks every column and stores its raw value through
 * ProductItemHelper. It uses the set-store path when mWithMapping is on and the plain store path
 * otherwise.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.listeners.IRowToModelConverter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

/**
 * Contains functionality to convert a simpleArrayMap row from the database into a
 * pre-defined model
 */
public class RowToProductConverter implements IRowToModelConverter<ProductItemRow> {

    boolean mWithMapping = false;

    public RowToProductConverter() {
        this.mWithMapping = false;
    }

    public RowToProductConverter(boolean... withMapping) {
        // Any argument count above zero enables mapping, whatever the values are; for example, new
        // RowToProductConverter(false) still sets mWithMapping to true.
        this.mWithMapping = withMapping.length > 0;
    }

    @Override
    public ProductItemRow convert(SimpleArrayMap<String, String> row) {
        ProductItemRow productItem = new ProductItemRow();
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();

        for (int i = 0, j = row.size(); i < j; i++) {
            String dataMember = row.keyAt(i);
            String rawValue = row.get(dataMember);

            // A failing column is reported through the error manager and conversion moves on to
            // the next column, so the returned row can be only partly filled.
            try {
                if (mWithMapping)
                    productItemHelper.updateSetStoreValue(dataMember, productItem, rawValue);
                else
                    productItemHelper.updateStoreValue(dataMember, productItem, rawValue);
            } catch (Exception e) {
                SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(e.getMessage());
            }
        }

        return productItem;
    }

    @Override
    public String getCellValueFromModel(ProductItemRow rowModel, String datamember) {
        return ProductItemHelper.getInstance().getStoreValue(datamember, rowModel);
    }

}
