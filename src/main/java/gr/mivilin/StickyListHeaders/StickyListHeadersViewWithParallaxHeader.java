package gr.mivilin.StickyListHeaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class StickyListHeadersViewWithParallaxHeader extends
        StickyListHeadersListView {

    /**
     * With 0.5 the header moves half the scroll distance: a first row top of -200 gives a
     * translation of 100.
     */
    public static final float PARALLAX_OFFSET_HALF_SPEED = 0.5f;

    private View mHeaderView;
    private float parallax_offset;

    public StickyListHeadersViewWithParallaxHeader(Context context) {
        super(context);
    }

    public StickyListHeadersViewWithParallaxHeader(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickyListHeadersViewWithParallaxHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Add a parallax header view to this StickyListHeadersListView on top of the list with
     * default parallax speed factor of {@link #PARALLAX_OFFSET_HALF_SPEED}
     *
     *
     * @param headerView header view to be added, this should be an instance of {@link ViewGroup}
     *                   and must contain only one child view which is the actual view to be parallaxed.
     */
    public void setupParallaxHeaderView(View headerView) {
        addHeaderView(headerView);

        // initialize parallax header view variables here
        ViewGroup vg = (ViewGroup) headerView;
        if (vg.getChildCount() == 0)
            throw new NullPointerException("Parallax Header View must be an instance of ViewGroup which has children.");

        mHeaderView = vg.getChildAt(0);
        // Every setup resets the speed to half, so any custom speed has to be set afterwards.
        parallax_offset = PARALLAX_OFFSET_HALF_SPEED;

        // assign our scroll listener
        ((WrapperViewList)getWrappedList()).setOnScrollListener(new ParallaxWrappedListScrollListener());
    }

    /**
     * Add a parallax header view to this StickyListHeadersListView on top of the list with
     * the specified parallax speed factor
     *
     * @param headerView header view to be added, this should be an instance of {@link android.view.ViewGroup}
     *                   and must contain only one child view which is the actual view to be parallaxed.
     *
     * @param parallax_offset parallax speed factor, usually it is in the range [0, 1]
     */
    public void setupParallaxHeaderView(View headerView, float parallax_offset) {
        setupParallaxHeaderView(headerView);
        // Must come after setup, which resets the speed.
        setParallaxViewOffsetSpeed(parallax_offset);
    }

    /**
     * Set the parallax speed factor of this list's parallax header view.
     * @param speed_factor value of the parallax speed, usually in range [0, 1]
     */
    public void setParallaxViewOffsetSpeed(float speed_factor) {
        parallax_offset = speed_factor;
    }

    /**
     * Remove the specified parallax header view from this list.
     *
     * @param headerView header view to be removed from this list
     */
    public void removeParallaxHeaderView(View headerView) {
        // With no header view onScroll stops translating anything.
        mHeaderView = null;

        removeHeaderView(headerView);
    }

    private class ParallaxWrappedListScrollListener extends StickyListHeadersListView.WrapperListScrollListener {

        private ParallaxWrappedListScrollListener() {
            super();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            // Only while the list's first item is at the top and some rows are visible; with no
            // rows, getChildAt(0) would have no view to read.
            if (mHeaderView != null && visibleItemCount != 0
                    && ((WrapperViewList) getWrappedList()).getFixedFirstVisibleItem() == 0) {
                // Translation is minus the first row's top times the speed: top -200 at speed 0.5
                // gives 100.
                mHeaderView.setTranslationY(-((WrapperViewList) getWrappedList()).getChildAt(0).getTop() * parallax_offset);
            }
        }

    }

}
