/*
 * Shows the order summary as a vertical list of title/value rows, filled and shown or hidden by
 * the presenter through the SummaryFragmentView calls. newInstance puts the order into the
 * arguments, and createPresenter reads it back to build the presenter with the application's job
 * manager, event bus and bundle holder. onCreateView keeps the items container. UpdateUI clears
 * and refills that container on every call, and SetVisibility shows or hides the whole root view.
 * Both calls do nothing while the view or the activity is gone, so they may arrive before creation
 * or after destruction.
 */
package gr.mivilin.salesorder.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.mvp.presenter.SummaryFragmentPresenter;
import gr.mivilin.salesorder.mvp.view.SummaryFragmentView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The summary bar under the order pages: one title/value pair per visible summary item of the
 * configuration (totals, discounts, payment method...). The presenter computes the values from
 * the order header.
 */
public class SummaryFragment extends BaseMvpFragment<SummaryFragmentView, SummaryFragmentPresenter> implements SummaryFragmentView {

    /**
     * Argument key shared by newInstance and createPresenter; both must use the same key or the
     * presenter is built with a null order.
     */
    public static final String BUNDLE_KEY_ORDER = "order";

    private LinearLayout mItemsContainer;

    /**
     * The order travels in the arguments, so a recreated fragment gets it back.
     */
    public static Fragment newInstance(OrderMode order) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();
        args.putParcelable(BUNDLE_KEY_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_summary;
    }

    @Override
    public SummaryFragmentPresenter createPresenter() {
        // Reads the order put in by newInstance, so the fragment must be created through
        // newInstance for the arguments to exist.
        OrderMode order = getArguments().getParcelable(BUNDLE_KEY_ORDER);
        return new SummaryFragmentPresenter(SiebenOrderApplication.getInstance().getJobManager(),
                SiebenOrderApplication.getInstance().getEventBus(),
                SiebenOrderApplication.getInstance().getAppBundleHolder(),
                order);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment inflates getLayoutRes(); the container is looked up in that view and
        // kept for UpdateUI.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mItemsContainer = (LinearLayout) view.findViewById(R.id.summaryItemsContainer);
        return view;
    }

    @Override
    public void SetVisibility(boolean isVisible) {
        // Before onCreateView or after the view is destroyed there is nothing to hide, so the call
        // is ignored.
        if (getView() != null) {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            getView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the bar: each item shows its display text and its value. An "sql" item (such as the
     * payment method) shows the display value of its selected id, any other item its single
     * formatted value.
     */
    @Override
    public void UpdateUI(List<SummaryItem> summaryItems) {
        // An update that arrives with no container or no host activity is dropped; the next
        // UpdateUI rebuilds every row anyway.
        if (mItemsContainer == null || getActivity() == null) return;
        // Every update rebuilds all rows, so an item dropped from the list disappears and no row
        // is shown twice.
        mItemsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (SummaryItem item : summaryItems) {
            // Inflated with the container as parent for its layout params but not attached
            // (false), because addView below attaches it.
            View itemView = inflater.inflate(R.layout.summary_item, mItemsContainer, false);
            ((TextView) itemView.findViewById(R.id.tvSummaryItemTitle)).setText(item.getDisplayText());
            ((TextView) itemView.findViewById(R.id.tvSummaryItemValue)).setText(getValue(item));
            mItemsContainer.addView(itemView);
        }
    }

    /**
     * A null or empty map, or a missing key, gives an empty string, so each row still gets its
     * title and a blank value.
     */
    private String getValue(SummaryItem item) {
        LinkedHashMap<String, String> values = item.getValues();
        if (values == null || values.isEmpty()) return "";
        // For an sql item the map is keyed by id, and the selected id is cpmid as a string: cpmid
        // 3 reads key "3", e.g. {"1"→"Cash", "3"→"Card"} shows Card.
        if ("sql".equals(item.getPocketbizType())) {
            String value = values.get(String.valueOf(item.getCpmid()));
            return value != null ? value : "";
        }
        // Any other item keeps its one formatted value under key "0".
        String value = values.get("0");
        return value != null ? value : "";
    }
}
