/*
 * Takes the bound cells of one dragged column, records where the top cell sits, and hides every
 * item of that column in its recycler view, saving each item's earlier visibility. measureHeight
 * and addViews then stack the header above the data cells in the overlay, keeping the decoration
 * gaps between cells, and release puts each saved visibility back. The views are moved rather than
 * copied, so after addViews they belong to the overlay. The two subclasses supply only a header
 * cell or only data cells.
 */
package com.rentavan.grids.supplement2;

import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;
import com.rentavan.grids.core2.ShinobiGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of a dragged column made of its header cell and its bound data cells. The cells leave
 * their recycler views for the overlay; every item of the column is hidden in the grid while the
 * drag lasts (so the recycler views bind blank holders in their place) and gets its earlier
 * visibility back on release. Either part may be missing.
 */
class ViewAndListOverlayStrategy implements OverlayStrategy {

    private final View headerView;
    private final List<View> dataViews;
    /**
     * Both map an item position to its visibility before prepare hid it; hideColumn fills them and
     * restore empties them.
     */
    private final SparseBooleanArray headerVisibility = new SparseBooleanArray();
    private final SparseBooleanArray dataVisibility = new SparseBooleanArray();
    /**
     * Both offsets stay 0 unless prepare finds a top cell inside a parent view.
     */
    private int offsetX;
    private int offsetY;

    ViewAndListOverlayStrategy(View headerView, List<View> dataViews) {
        this.headerView = headerView;
        // Copies the list so later changes by the caller do not alter the overlay; null counts as
        // no data cells.
        this.dataViews = dataViews == null ? new ArrayList<View>() : new ArrayList<View>(dataViews);
    }

    @Override
    public void prepare(int columnIndex, ShinobiGridView grid) {
        // The header is the top cell when present, so its position is the overlay's; otherwise the
        // first data cell is used.
        final View first = headerView != null ? headerView : (dataViews.isEmpty() ? null : dataViews.get(0));
        if (first != null && first.getParent() instanceof View) {
            final View parent = (View) first.getParent();
            // Cell position in its recycler view plus the recycler view's position in its own
            // parent; for example, a cell at left 120 in a recycler view at left 40 gives an
            // offsetX of 160.
            offsetX = first.getLeft() + parent.getLeft();
            offsetY = first.getTop() + parent.getTop();
        }
        if (headerView != null) {
            hideColumn(grid.getHeaderRecyclerView(), columnIndex, headerVisibility);
        }
        if (!dataViews.isEmpty()) {
            hideColumn(grid.getDataRecyclerView(), columnIndex, dataVisibility);
        }
    }

    private void hideColumn(GridRecyclerView recyclerView, int columnIndex, SparseBooleanArray saved) {
        // Row count is the item count divided by the column count; for example, 20 items in 5
        // columns gives 4 rows, and 0 columns gives 0 rows instead of a division by zero.
        final int rowCount = recyclerView.getColumnCount() == 0 ? 0
                : recyclerView.getAdapter().getItemCount() / recyclerView.getColumnCount();
        for (int row = 0; row < rowCount; row++) {
            final int position = recyclerView.getPosition(columnIndex, row);
            // Only positions other than -1 are saved and hidden.
            if (position != -1) {
                // The old visibility is saved before hiding, so release restores exactly that
                // instead of making every item visible.
                saved.append(position, recyclerView.isItemVisible(position));
                recyclerView.setItemVisible(position, false);
            }
        }
    }

    @Override
    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public int measureHeight(ShinobiGridView grid) {
        // Must run before addViews, because the decorations come from the recycler view's layout
        // manager, which a cell moved into the overlay no longer has.
        int height = 0;
        for (View view : allViews()) {
            height += decoratedHeight(view);
        }
        final List<View> views = allViews();
        if (!views.isEmpty()) {
            // The outer decorations of the first and last cells are left out, like the inner
            // gaps are kept as margins in addViews.
            height -= topDecoration(views.get(0)) + bottomDecoration(views.get(views.size() - 1));
        }
        return height;
    }

    @Override
    public void addViews(LinearLayout overlay, ShinobiGridView grid) {
        final List<View> views = allViews();
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            // Margins are read here, before removeView, because topDecoration and bottomDecoration
            // need the cell to still be inside its recycler view.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getWidth(), view.getHeight());
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = i == 0 ? 0 : topDecoration(view);
            params.bottomMargin = i == views.size() - 1 ? 0 : bottomDecoration(view);
            if (view.getParent() instanceof ViewGroup) {
                // A view has one parent, so it leaves its recycler view for the overlay.
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setLayoutParams(params);
            overlay.addView(view);
        }
    }

    @Override
    public void release(ShinobiGridView grid) {
        // Both recycler views are restored even if only one was hidden; an empty saved array
        // changes nothing.
        restore(grid.getHeaderRecyclerView(), headerVisibility);
        restore(grid.getDataRecyclerView(), dataVisibility);
    }

    private void restore(GridRecyclerView recyclerView, SparseBooleanArray saved) {
        for (int i = 0; i < saved.size(); i++) {
            recyclerView.setItemVisible(saved.keyAt(i), saved.valueAt(i));
        }
        // Clearing the array means a second release changes nothing.
        saved.clear();
    }

    private List<View> allViews() {
        final List<View> views = new ArrayList<View>();
        if (headerView != null) {
            views.add(headerView);
        }
        views.addAll(dataViews);
        return views;
    }

    private static RecyclerView.LayoutManager layoutManagerOf(View view) {
        // Null when the view is not directly inside a RecyclerView, for example after addViews
        // moved it; the helpers below then fall back to the plain height and zero decorations.
        return view.getParent() instanceof RecyclerView ? ((RecyclerView) view.getParent()).getLayoutManager() : null;
    }

    private static int decoratedHeight(View view) {
        final RecyclerView.LayoutManager layoutManager = layoutManagerOf(view);
        return layoutManager == null ? view.getHeight() : layoutManager.getDecoratedMeasuredHeight(view);
    }

    private static int topDecoration(View view) {
        final RecyclerView.LayoutManager layoutManager = layoutManagerOf(view);
        return layoutManager == null ? 0 : layoutManager.getTopDecorationHeight(view);
    }

    private static int bottomDecoration(View view) {
        final RecyclerView.LayoutManager layoutManager = layoutManagerOf(view);
        return layoutManager == null ? 0 : layoutManager.getBottomDecorationHeight(view);
    }
}
