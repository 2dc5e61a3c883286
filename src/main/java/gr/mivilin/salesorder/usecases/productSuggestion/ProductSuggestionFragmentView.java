/*
 * View contract that lets the fragment presenter show a toast message.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ProductSuggestionFragmentView extends MvpView {
    void showToast(String message);
}
