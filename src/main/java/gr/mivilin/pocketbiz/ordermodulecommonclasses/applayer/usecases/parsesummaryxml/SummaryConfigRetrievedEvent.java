/*
 * Carries a list of summary items from the code that loads the summary configuration to the code
 * that handles it. The list is kept by reference, not copied.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml;

import java.util.List;

public class SummaryConfigRetrievedEvent {
    private List<gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml.SummaryItem> mSummaryItemList;


    public List<SummaryItem> getSummaryItemList() {
        return mSummaryItemList;
    }

    public void setSummaryItemList(List<SummaryItem> summaryItemList) {
        mSummaryItemList = summaryItemList;
    }

    public SummaryConfigRetrievedEvent( List<SummaryItem> summaryItemList ){
        mSummaryItemList = summaryItemList;
    }
}
