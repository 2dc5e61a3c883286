package gr.mivilin.salesorder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * View of the product info screen. Its fragments do the work, so no members are added.
 */
public interface ProductInfoActivityView extends MvpView {
}
