/*
 * Presenter for the product info activity, with no behaviour beyond the base presenter.
 */
package gr.mivilin.salesorder.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import gr.mivilin.salesorder.mvp.view.ProductInfoActivityView;

public class ProductInfoActivityPresenter extends MvpBasePresenter<ProductInfoActivityView> {

}
