package gr.mivilin.salesorder.mvp.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem;

import java.util.List;

/**
 * View of the order summary bar.
 */
public interface SummaryFragmentView extends MvpView {

    /**
     * Shows or hides the whole summary.
     */
    void SetVisibility(boolean isVisible);

    /**
     * Shows the visible summary items, already sorted and carrying their values.
     */
    void UpdateUI(List<SummaryItem> summaryItems);
}
