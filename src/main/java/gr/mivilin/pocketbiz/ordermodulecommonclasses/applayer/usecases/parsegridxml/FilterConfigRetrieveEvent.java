/*
 * Carries a list of category model filters, storing the reference given to the constructor and
 * returning it unchanged from the getter.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.CategoryModelFilter;

import java.util.List;

public class FilterConfigRetrieveEvent {

    private List<CategoryModelFilter> mCategoryFilters;

    public FilterConfigRetrieveEvent(List<CategoryModelFilter> categoryFilters)
    {
        mCategoryFilters = categoryFilters;
    }

    public List<CategoryModelFilter> getCategoryFilters() {
        return mCategoryFilters;
    }
}
