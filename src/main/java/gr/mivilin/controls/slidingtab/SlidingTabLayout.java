/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager hooks an
 * internal listener onto the pager and fills the inner TabStrip with one view per adapter page.
 * After that, the pager's callbacks move the underline and scroll the row, and each callback is
 * then passed on to the listener set through setOnPageChangeListener. Taps go the other way: the
 * tapped tab's index is found and, if the Callbacks allow it, handed to the pager's
 * setCurrentItem. TabStrip keeps the selected position and the slide fraction, and its onDraw
 * turns them into the underline.
 */
package gr.mivilin.controls.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for a {@link ViewPager}, one per page, titled with the adapter's page titles. The
 * selected tab is underlined and kept in view while the pages change; a tap on a tab turns the
 * pager to its page, if {@link Callbacks#allowTabChange(int, int)} allows it.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Asked before a tapped tab is selected.
     */
    public interface Callbacks {
        /**
         * @return true to let the pager turn from page {@code from} to page {@code to}.
         */
        boolean allowTabChange(int from, int to);
    }

    /**
     * Space kept to the left of the selected tab when the row scrolls, so the previous tab stays
     * partly in view.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    /**
     * This constant and the one below are used only by the default tab view.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final TabStrip mTabStrip;
    private final int mTitleOffset;

    /**
     * The tab settings are read only while the tabs are built, so set them before setViewPager, or
     * call setViewPager again.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    /**
     * The outside listener. It receives each pager callback after the layout has handled it.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * A single instance, so it can be removed from the old pager when the pager is replaced.
     */
    private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();
    private Callbacks mCallbacks;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower; evenly distributed
        // tabs need that width.
        setFillViewport(true);
        // 24 dips at density 2 gives 48 px.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The colours of the selected tab's underline, used in turn by page position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * true gives every tab the same share of the width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Inflates the tabs from the given layout. The title goes into the TextView with the given id,
     * or into the layout's root when the id is 0 and the root is a TextView.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Receives the pager's page changes through this layout (the layout listens to the pager
     * itself).
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Builds the tabs for the pager's current adapter. Called again with the same pager it only
     * rebuilds the tabs (for changed titles).
     */
    public void setViewPager(ViewPager viewPager) {
        // The listener moves only when the pager actually changes, so repeated calls do not add it
        // twice.
        if (mViewPager != viewPager) {
            if (mViewPager != null) {
                mViewPager.removeOnPageChangeListener(mInternalListener);
            }
            mViewPager = viewPager;
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(mInternalListener);
            }
        }
        // The old tabs are always dropped; with a null pager the strip stays empty.
        mTabStrip.removeAllViews();
        if (viewPager != null) {
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // No adapter means no tabs, and the strip has just been emptied.
        if (adapter == null) {
            return;
        }
        // One listener is shared by all tabs; it finds the tapped tab's index at click time.
        final OnClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            if (mTabViewLayoutId != 0) {
                // Inflated against the strip without attaching it, so the root gets layout params
                // made for the LinearLayout.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                if (mTabViewTextViewId != 0) {
                    tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
                }
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // Covers the default view, and a custom root TextView when no id was given or the id
            // was not found.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (mDistributeEvenly) {
                // Width 0 with weight 1 splits the strip equally, for example four tabs on 1080 px
                // get 270 px each.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                tabView.setLayoutParams(params);
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView);
            // Marks the tab of the pager's current page as selected from the start.
            tabView.setSelected(i == mViewPager.getCurrentItem());
        }
        // Places the underline under the current page, with no slide.
        mTabStrip.onPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView(Context context) {
        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        // 16 dips at density 2 gives 32 px on every side.
        final int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Brings the current tab into view again when the layout is attached.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // An index outside the built tabs does nothing, which also covers an empty strip.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        final View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Tab 2 with left 300, offset 0 and a 48 px title offset scrolls to 252. Tab 0 at rest
            // scrolls to exactly 0.
            if (tabIndex > 0 || positionOffset > 0) {
                // Leave part of the previous tab in view.
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The last state from onPageScrollStateChanged. It starts at 0, which is
         * ViewPager.SCROLL_STATE_IDLE.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            // position is the page on the left and positionOffset is the fraction scrolled towards
            // the next page, so the underline slides in step.
            mTabStrip.onPageChanged(position, positionOffset);
            final View selectedTitle = mTabStrip.getChildAt(position);
            // Converted into pixels of the current tab: an offset of 0.5 over a 200 px tab adds
            // 100 px to the scroll.
            final int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While a drag or settle is in progress, onPageScrolled already moves the underline
            // and the row, so they are moved here only when the pager is idle.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // The selected flag follows the page whatever the scroll state, so tab styles change
            // as soon as a page is chosen.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Comparing the tapped view with the strip's children gives the tab's index.
                if (v == mTabStrip.getChildAt(i)) {
                    final int from = mViewPager.getCurrentItem();
                    // A tap on the current tab does nothing and does not ask the callbacks. With
                    // no callbacks set, every change is allowed.
                    if (from != i && (mCallbacks == null || mCallbacks.allowTabChange(from, i))) {
                        // An animated turn; the pager's own callbacks then update the tabs.
                        mViewPager.setCurrentItem(i);
                    }
                    return;
                }
            }
        }
    }

    /**
     * The row of tab views; draws the underline of the selected tab, sliding between tabs while
     * the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {

        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

        private final int mSelectedIndicatorThickness;
        private final Paint mSelectedIndicatorPaint = new Paint();
        /**
         * Colours are cycled by position. The array is never empty, because
         * setSelectedIndicatorColors replaces null or empty input with the default.
         */
        private int[] mIndicatorColors = {DEFAULT_SELECTED_INDICATOR_COLOR};
        /**
         * This field and the next hold the left page and the fraction towards the next page, as
         * given to onPageChanged.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, and the underline is drawn there.
            setWillNotDraw(false);
            mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setSelectedIndicatorColors(int... colors) {
            mIndicatorColors = (colors == null || colors.length == 0)
                    ? new int[]{DEFAULT_SELECTED_INDICATOR_COLOR} : colors;
            invalidate();
        }

        void onPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int childCount = getChildCount();
            if (childCount == 0 || mSelectedPosition < 0 || mSelectedPosition >= childCount) {
                return;
            }
            final View selectedTitle = getChildAt(mSelectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // The colour is chosen by position modulo the count, so with three colours position 4
            // uses the second.
            int color = mIndicatorColors[mSelectedPosition % mIndicatorColors.length];
            // The last tab has no next tab, so its underline never slides.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                // Slide the underline towards the next tab as the pager scrolls.
                final View nextTitle = getChildAt(mSelectedPosition + 1);
                // A linear blend of both tabs' edges. An offset of 0.25 from a tab spanning 0..100
                // to one spanning 100..250 gives 25..137.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
            }
            mSelectedIndicatorPaint.setColor(color);
            final int height = getHeight();
            // Drawn along the bottom edge, mSelectedIndicatorThickness pixels tall.
            canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
        }
    }
}
