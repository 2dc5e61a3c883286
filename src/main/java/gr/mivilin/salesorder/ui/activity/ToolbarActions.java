package gr.mivilin.salesorder.ui.activity;

/**
 * Lets the pages of the order screen set the title of the hosting activity's toolbar.
 */
public interface ToolbarActions {

    /**
     * @param titleId string resource id of the title of the page that became visible
     */
    void setTabTitle(int titleId);
}
