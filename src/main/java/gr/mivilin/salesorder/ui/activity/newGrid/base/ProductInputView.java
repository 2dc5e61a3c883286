/*
 * Calls the presenter makes on a product input screen, mainly for the range switch.
 */
package gr.mivilin.salesorder.ui.activity.newGrid.base;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ProductInputView extends MvpView {
    boolean isOnForeground();
    void openRowOptions();
    void setRangeVisible(boolean isVisible);

    void setRangeChecked();
}
