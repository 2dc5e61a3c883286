/*
 * Presenter for the product info fragment, with no behaviour beyond the base presenter.
 */
package gr.mivilin.salesorder.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import gr.mivilin.salesorder.mvp.view.ProductInfoFragmentView;

public class ProductInfoFragmentPresenter extends MvpBasePresenter<ProductInfoFragmentView> {

}
