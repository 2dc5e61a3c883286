package gr.mivilin.salesorder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * View of the customer / payment-method discount dialog. The dialog asks nothing of its presenter,
 * so the contract adds no members to MvpView.
 */
public interface DiscountView extends MvpView {
}
