/*
 * Immutable event with one flag: true shows the summary, false hides it.
 */
package gr.mivilin.salesorder.ui.activity;

/**
 * Shows or hides the summary; posted by the page that became visible.
 */
public class SummaryFragmentSetVisibilityEvent {

    private final boolean mIsVisible;

    public SummaryFragmentSetVisibilityEvent(boolean isVisible) {
        mIsVisible = isVisible;
    }

    public boolean getIsVisible() {
        return mIsVisible;
    }
}
