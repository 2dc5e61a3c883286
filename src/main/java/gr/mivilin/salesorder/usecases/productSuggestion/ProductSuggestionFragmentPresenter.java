/*
 * Empty fragment presenter; all grid logic lives in the grid presenter.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class ProductSuggestionFragmentPresenter extends MvpBasePresenter<ProductSuggestionFragmentView> {

}
