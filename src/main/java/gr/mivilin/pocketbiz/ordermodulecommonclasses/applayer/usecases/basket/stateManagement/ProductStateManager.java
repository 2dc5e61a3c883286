/*
 * Classes a product row as NEW when it has no inv detail id and as UPDATE otherwise. It never
 * reports DELETE, so its delete selections are always empty.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stateManagement;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

public class ProductStateManager extends BaseStateManager<ProductItemRow> {

    @Override
    @State.StateEnum
    public int getState(ProductItemRow row) {
        if (row.getInvDetailId() == null) {
            return State.NEW;
        } else{
            return State.UPDATE;
        }
    }
}
