/*
 * Static helpers for editing an order line: stepping a quantity and marking an existing line as
 * edited.
 */
package gr.mivilin.pocketbizorderclasses.handlers;

import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;

public class EditOrderHelper {
    public static float alterQty(boolean actionAdd, float currentQty, float alterbyQty, float roundQty, float piecesinpack){
        float qtyCredit = 0;
        try {
            // With actionAdd, alterbyQty is subtracted from currentQty directly. Otherwise,
            // currentQty is first converted and rounded through CalculateOtherQty using roundQty
            // and piecesinpack. Any exception is printed, and 0 is returned.
            qtyCredit = RoundingFunctions.RoundQty((actionAdd? currentQty: RoundingFunctions.RoundQty(CalculateQtys.CalculateOtherQty(false, currentQty, roundQty, piecesinpack))) - alterbyQty);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qtyCredit;
    }

    /**
     * Only EXISTING_ITEM moves to EDITTED_ITEM; every other status stays as it is. The same
     * instance is returned.
     */
    public static ProductItem updateRowStatus(ProductItem productItem){
        if (productItem.getProductStatus() == ProductItem.EXISTING_ITEM){
            productItem.setProductStatus(ProductItem.EDITTED_ITEM);
        }
        return productItem;
    }
}
