/*
 * Turns every source row into a new basket row for the target master, marked as a clone, without
 * looking at what the basket already holds. Each mapped column is copied unchanged into the store
 * field the mapping names, so quantities are never summed.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.process;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyValues;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class AppendSameProductsCopyProcess implements ICopyProcess {

    private final Integer mMasterId;
    private final CopyConfiguration mCopyConfiguration;

    public AppendSameProductsCopyProcess(Integer masterId, CopyConfiguration copyConfiguration) {
        mMasterId = masterId;
        mCopyConfiguration = copyConfiguration;
    }

    @Override
    public ArrayList<ProductItemRow> copy(ArrayList<CopyValues> values) throws Exception {
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();

        ArrayList<ProductItemRow> productItemRows = new ArrayList();

        Map<String, String> mapping = mCopyConfiguration.getMapping();
        Set<String> mappingKeys = mapping.keySet();

        for(CopyValues copyValues : values) {
            ProductItemRow productItemRow = new ProductItemRow();

            productItemRow.setInvMasterId(mMasterId);
            // The clone flag keeps this row out of the add process's search, which only reuses
            // rows whose clone flag is zero.
            productItemRow.setIsClone(1);

            for (String key : mappingKeys) {
                String mapStoreModelValue = mapping.get(key);
                // A column missing from the source row passes null to the helper.
                productItemHelper.updateStoreValue(mapStoreModelValue, productItemRow, copyValues.get(key));
            }

            productItemRows.add(productItemRow);
        }

        return productItemRows;
    }
}
