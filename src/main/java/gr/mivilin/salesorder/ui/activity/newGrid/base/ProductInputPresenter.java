/*
 * Holds an order mode and the category filter configuration, and drives the product input view
 * from them. The constructor subscribes to the app bus with sticky registration, so a
 * FilterConfigRetrieveEvent posted earlier still arrives and replaces the filter list.
 * getInitialState applies each "RangeSetting" filter to the view's range switch. A
 * ProductOptionsAreReady event opens row options only when a view is attached and on foreground.
 */
package gr.mivilin.salesorder.ui.activity.newGrid.base;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.CategoryModelFilter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.FilterConfigRetrieveEvent;
import gr.mivilin.salesorder.ui.activity.newGrid.ProductOptionsAreReady;

import java.util.ArrayList;
import java.util.List;

public class ProductInputPresenter<V extends ProductInputView> extends MvpBasePresenter<V> {
    private OrderMode mOrderMode;
    private EventBus mEventBus;

    /**
     * Empty until a filter event arrives, so getInitialState does nothing before then.
     */
    private List<CategoryModelFilter> mCategoryFilters = new ArrayList<>();

    public ProductInputPresenter(OrderMode orderMode) {
        this.mOrderMode = orderMode;

        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        // Registration happens in the constructor; the fragment's onDetach is where it is undone.
        mEventBus.registerSticky(this);
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);

    }


    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    public void onEventMainThread(FilterConfigRetrieveEvent event) {
        Logger.log().debug("Filter configuration received");
        mCategoryFilters = event.getCategoryFilters();
        if (isViewAttached()) {

        }

    }

    public void getInitialState() {
        // Every filter named "RangeSetting" is applied in order; with duplicates, the last
        // visibility wins and any selected one checks the switch.
        for (int i = 0; i < mCategoryFilters.size(); i++) {
            CategoryModelFilter categoryFilter = mCategoryFilters.get(i);
            if (categoryFilter.getFilterName().equals("RangeSetting")) {
                // An unselected filter leaves the switch as it is; it is never unchecked here.
                if (categoryFilter.isSelected()) {
                    getView().setRangeChecked();
                }
                if (!categoryFilter.isVisible()) {
                    getView().setRangeVisible(false);
                } else {
                    getView().setRangeVisible(true);

                }
            }
        }

    }

    /**
     * Delivered on the main thread, so opening the dialog from here touches views safely.
     */
    public void onEventMainThread(ProductOptionsAreReady event) {
        if (isViewAttached() && getView().isOnForeground()) {
            getView().openRowOptions();
        }
    }

    public OrderMode getOrderMode() {
        return mOrderMode;
    }


}
