/*
 * Mirrors each scroll of one RecyclerView onto every other view passed to the constructor, when
 * this listener is registered on those views.
 */
package com.rentavan.grids.core2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Synchronises the scrolling of a set of RecyclerViews.
 */
class SyncedScroller extends RecyclerView.OnScrollListener {

    private final RecyclerView[] recyclerViews;
    private final List<RecyclerView> recyclerViewList = new ArrayList<>();

    /**
     * Stops re-entry: scrollBy on the other views reports their own onScrolled, which would
     * otherwise echo the scroll back.
     */
    private boolean isSyncing;

    SyncedScroller(RecyclerView ... recyclerViews) {
        this.recyclerViews = recyclerViews;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!isSyncing) {
            try {
                isSyncing = true;
                recyclerViewList.clear();
                Collections.addAll(recyclerViewList, recyclerViews);
                // Only the first reference to the source view is removed, so it is not scrolled
                // twice.
                recyclerViewList.remove(recyclerView);

                for(RecyclerView rv : recyclerViewList) {
                    rv.scrollBy(dx, dy);
                }
            } finally {
                isSyncing = false;
            }
        }
    }
}
