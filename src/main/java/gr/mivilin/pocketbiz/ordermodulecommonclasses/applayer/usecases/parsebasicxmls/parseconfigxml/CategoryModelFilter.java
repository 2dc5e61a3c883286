/*
 * A plain mutable holder for a filter's name and two switches. It has no Parcel support, unlike
 * AttributeToMap.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

/**
 * A filter element of the catalogue filters section of the SalesConfiguration xml: the filter's
 * name, whether it starts switched on, and whether its switch is shown at all.
 */
public class CategoryModelFilter {

    /**
     * These defaults hold until a setter is called: an empty name, switched off, and shown.
     * setFilterName accepts null, which replaces the empty default.
     */
    private String filterName = "";
    private boolean selected = false;
    private boolean visible = true;

    public CategoryModelFilter() {
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "CategoryModelFilter{" +
                "filterName='" + filterName + '\'' +
                ", selected=" + selected +
                ", visible=" + visible +
                '}';
    }
}
