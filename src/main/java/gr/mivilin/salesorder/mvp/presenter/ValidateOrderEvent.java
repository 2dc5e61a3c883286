/*
 * Carries the OrderValidationResult from ValidateOrderJob to EventBus subscribers; the result is
 * set once in the constructor and only read afterwards.
 */
package gr.mivilin.salesorder.mvp.presenter;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ordervalidation.OrderValidationResult;

public class ValidateOrderEvent {
    private OrderValidationResult mOrderValidationResult;

    public OrderValidationResult getOrderValidationResult() {
        return mOrderValidationResult;
    }

    public ValidateOrderEvent(OrderValidationResult orderValidationResult) {

        mOrderValidationResult = orderValidationResult;
    }
}
