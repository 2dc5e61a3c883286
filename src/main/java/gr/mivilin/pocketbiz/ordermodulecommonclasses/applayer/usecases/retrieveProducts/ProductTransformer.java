/*
 * Turns raw product grid values into display text, honouring each column's show-zeros setting. The
 * constructor indexes the column styles by data member once. transform looks up that flag and
 * hands the value, member and flag to ProductItemHelper.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.decoration.ColumnStyle;
import gr.mivilin.grid.listeners.ICellValueTransformer;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;

import java.util.ArrayList;

public class ProductTransformer implements ICellValueTransformer {

    private final SimpleArrayMap<String, Boolean> showZeros;

    public ProductTransformer(ArrayList<ColumnStyle> columnStyles) {
        showZeros = new SimpleArrayMap<>();

        // A later style with the same data member overwrites an earlier one.
        for (int i = 0, j = columnStyles.size(); i < j; i++) {
            ColumnStyle columnStyle = columnStyles.get(i);
            showZeros.put(columnStyle.getDatamember(), columnStyle.ShowZeros());
        }
    }

    @Override
    public String transform(String datamember, String rawValue) {
        Boolean showZero = showZeros.get(datamember);
        // A column with no style defaults to hiding zeros.
        if (showZero == null) {
            showZero = false;
        }

        String displayValue = ProductItemHelper.getInstance().transformDisplayValue(rawValue, datamember, showZero);
        return displayValue;
    }
}
