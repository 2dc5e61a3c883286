/*
 * Merges copied rows into the current basket. For each source row it reuses the basket row of the
 * same product whose clone flag is zero, or starts a new row if there is none. Each mapped column
 * is written through the product helper: quantity fields are added to the row's current value, and
 * all other fields are overwritten. Reused rows are the basket's own objects, so they are changed
 * in place as well as returned.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.process;

import android.text.TextUtils;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyValues;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class AddSameProductsCopyProcess implements ICopyProcess {

    /**
     * These are the store field names treated as quantities; isQuantityField matches them ignoring
     * case.
     */
    private static final String[] sQuantityFields = new String[]{
            "stdqtya",
            "stdqtyb",
            "freshqty",
            "freshqtyb",
            "expiredqty",
            "expiredqtyb"
    };

    private final Integer mMasterId;
    private final CopyConfiguration mCopyConfiguration;

    public AddSameProductsCopyProcess(Integer masterId, CopyConfiguration copyConfiguration) {
        mMasterId = masterId;
        mCopyConfiguration = copyConfiguration;
    }

    @Override
    public ArrayList<ProductItemRow> copy(ArrayList<CopyValues> values) throws Exception {
        ProductItemHelper productItemHelper = ProductItemHelper.getInstance();

        ArrayList<ProductItemRow> basketProducts = BasketManager.newInstance().getBasketProducts();
        ArrayList<ProductItemRow> productItemRows = new ArrayList();

        Map<String, String> mapping = mCopyConfiguration.getMapping();
        Set<String> mappingKeys = mapping.keySet();

        for(CopyValues copyValues : values) {
            ProductItemRow productItemRow = new ProductItemRow();

            // Reuse the non-clone basket row of the same product, if there is one
            for (int i = 0; i < basketProducts.size(); i++) {
                ProductItemRow basketProduct = basketProducts.get(i);
                // parseInt throws if the source row has no stiid or a non-numeric one, and that
                // exception aborts the whole copy.
                if (basketProduct.getStiid().equals(Integer.parseInt(copyValues.get("stiid"))) && basketProduct.getIsClone() == 0) {
                    productItemRow = basketProduct;
                    break;
                }
            }

            productItemRow.setInvMasterId(mMasterId);

            for (String key : mappingKeys) {
                String mapStoreModelValue = mapping.get(key);

                String value;

                if (isQuantityField(mapStoreModelValue)) {
                    // Quantities are added to the existing ones instead of replacing them
                    String storeQuantityValue = productItemHelper.getStoreValue(mapStoreModelValue, productItemRow);
                    String copyQuantityValue = TextUtils.isEmpty(copyValues.get(key)) ? "0" : copyValues.get(key);

                    // For example, a store value of 2.5 plus a copied 3 gives 5.5; BigDecimal
                    // keeps the decimals exact, and toPlainString avoids exponent notation.
                    BigDecimal sum = new BigDecimal(storeQuantityValue).add(new BigDecimal(copyQuantityValue));

                    value = sum.toPlainString();
                }
                else {
                    // Other fields replace the current value, with null when the source row lacks
                    // the column.
                    value = copyValues.get(key);
                }

                productItemHelper.updateStoreValue(mapStoreModelValue, productItemRow, value);
            }

            productItemRows.add(productItemRow);
        }

        return productItemRows;
    }

    private boolean isQuantityField(String mapValue) {
        for (String quantityField : sQuantityFields) {
            if (quantityField.equalsIgnoreCase(mapValue)) {
                return true;
            }
        }

        return false;
    }
}
