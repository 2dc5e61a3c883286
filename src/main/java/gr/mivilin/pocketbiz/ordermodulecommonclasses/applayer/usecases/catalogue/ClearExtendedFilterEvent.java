/*
 * Event that ExtendedFilterWidgetFactory's clear button posts, carrying the datamember of the
 * filter to reset.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.catalogue;

public class ClearExtendedFilterEvent {

    private String mDatamember;

    public String getDatamember() {
        return mDatamember;
    }

    public ClearExtendedFilterEvent(String mDatamember) {
        this.mDatamember = mDatamember;
    }
}
