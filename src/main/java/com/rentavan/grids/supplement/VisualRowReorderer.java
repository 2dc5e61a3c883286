/*
 * Moves the visible cells of a dragged grid row into a floating shadow that follows the finger
 * vertically, and reports row reorder start, end and cancellation to registered listeners. Touch
 * and reorder callbacks go through a DragGestureStateMachineImpl, whose Callback builds the
 * overlay when a row drag starts, translates it on each move, and tears it down when the drag ends
 * or is cancelled. While the drag is active, every cell in the row is hidden in the recycler. Each
 * cell's earlier visibility is kept in hiddenItems and is restored when the highlight is removed.
 */
package com.rentavan.grids.supplement;

import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core.GridRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a Visual row reordering behaviour to the {@link com.rentavan.grids.core.ShinobiGridView}.
 * <p>
 * This {@code VisualRowReorderer} handles the highlight of the row while it is being
 * dragged. The highlight will follow the touch event until the drag gesture finishes.
 * {@link RowReorderDetector.OnRowReorderListener}
 * events will be dispatched to any of the event listeners that are associated with this object
 */
public class VisualRowReorderer implements ItemDragDetector.OnItemDragListener,
        RowReorderDetector.OnRowReorderListener {

    /**
     * This one instance is passed to every state-machine call and is reused across gestures.
     */
    private final DragEvent dragEvent = new DragEvent();
    /**
     * Maps adapter position to the visibility that position had before hideRow ran; it is filled
     * on start and cleared by reset.
     */
    private final SparseBooleanArray hiddenItems = new SparseBooleanArray();
    /**
     * Only start, end and cancel are dispatched; onRowIndexChanged does not reach these listeners.
     */
    private final ListenerList<RowReorderDetector.OnRowReorderListener> listeners = new ListenerList<>();
    // State members
    private LinearLayout highlightLayout;
    // ------------------ //
    // --- LIFECYCLE ---- //
    // ------------------ //
    private final DragGestureStateMachine stateMachine;

    public VisualRowReorderer() {
        final DragGestureStateMachine.Callback gestureCallback = new DragGestureStateMachine.Callback() {

            // Y of the previous move; for example, going from y=50 to y=80 moves the overlay down
            // 30 pixels and sets lastY to 80.
            private float lastY = 0f;

            @Override
            public void onItemDragStarted(DragEvent dragEvent) {
                // Both entry points share the same check, so a reorder starts from whichever one
                // receives a valid row drag.
                if (isDragStartValid(dragEvent)) {
                    startRowReorder(dragEvent);
                }
            }

            @Override
            public void onDragTypeConfirmed(DragEvent dragEvent) {
                if (isDragStartValid(dragEvent)) {
                    startRowReorder(dragEvent);
                }
            }

            // Drag type 1 is a row drag
            private boolean isDragStartValid(DragEvent dragEvent) {
                // Also rejects a down point whose x or y is Float.MAX_VALUE, and an index of -1.
                return dragEvent.dragType == 1 &&
                        dragEvent.downPoint.x != Float.MAX_VALUE &&
                        dragEvent.downPoint.y != Float.MAX_VALUE &&
                        dragEvent.index != -1;
            }

            private void startRowReorder(final DragEvent dragEvent) {
                listeners.dispatch(new ListenerList.ListenerCall<RowReorderDetector.OnRowReorderListener>() {
                    @Override
                    public void call(RowReorderDetector.OnRowReorderListener listener) {
                        listener.onRowReorderStarted(dragEvent.index, dragEvent.recyclerView);
                    }
                });
                // If no cells of the row are attached, highlightRow returns without creating a
                // layout, and later moves are ignored by translateShadow.
                highlightRow(dragEvent.index, dragEvent.recyclerView);
                lastY = dragEvent.currentPoint.y;
            }

            @Override
            public void onDrag(DragEvent dragEvent) {
                float dY = dragEvent.currentPoint.y - lastY;
                lastY += dY;
                translateShadow(dY);
            }

            @Override
            public void onDragEnded(final DragEvent dragEvent) {
                // Visibility is restored and the overlay removed before listeners hear of the end;
                // reset then clears the saved visibility map.
                removeHighlight(dragEvent.recyclerView);
                listeners.dispatch(new ListenerList.ListenerCall<RowReorderDetector.OnRowReorderListener>() {
                    @Override
                    public void call(RowReorderDetector.OnRowReorderListener listener) {
                        listener.onRowReorderEnded(dragEvent.index, dragEvent.toIndex, dragEvent.recyclerView);
                    }
                });
                VisualRowReorderer.this.reset();
            }

            @Override
            public void onDragCancelled(final DragEvent dragEvent) {
                removeHighlight(dragEvent.recyclerView);
                listeners.dispatch(new ListenerList.ListenerCall<RowReorderDetector.OnRowReorderListener>() {
                    @Override
                    public void call(RowReorderDetector.OnRowReorderListener listener) {
                        listener.onRowReorderCancelled(dragEvent.index, dragEvent.recyclerView);
                    }
                });
                VisualRowReorderer.this.reset();
            }

        };
        this.stateMachine = new DragGestureStateMachineImpl(gestureCallback);
    }

    // ------------------------- //
    // --- LISTENER CALLBACKS -- //
    // ------------------------- //

    @Override
    public void onItemStartDrag(ItemDragDetector itemDragDetector, float x, float y, GridRecyclerView recyclerView) {
        stateMachine.onItemStart(x, y, recyclerView, dragEvent);
    }

    @Override
    public void onItemDrag(ItemDragDetector itemDragDetector, float x, float y, GridRecyclerView recyclerView) {
        // Uses the index stored in the shared dragEvent.
        stateMachine.onItemMove(dragEvent.index, x, y, recyclerView, dragEvent);
    }

    @Override
    public void onItemReleaseDrag(ItemDragDetector itemDragDetector, float x, float y, GridRecyclerView recyclerView) {
        stateMachine.onItemRelease(x, y, recyclerView, dragEvent);
    }

    @Override
    public void onRowReorderStarted(int index, GridRecyclerView recyclerView) {
        // Reorders started by a detector enter the same state machine with the row drag type.
        stateMachine.startDrag(index, 1, recyclerView, dragEvent);
    }

    @Override
    public void onRowReorderEnded(int index, int toIndex, GridRecyclerView recyclerView) {
        stateMachine.endDrag(index, toIndex, recyclerView, dragEvent);
    }

    @Override
    public void onRowReorderCancelled(int index, GridRecyclerView recyclerView) {
        stateMachine.cancelDrag(index, recyclerView, dragEvent);
    }

    // ------------------------- //
    // ------ MAIN WORK -------- //
    // ------------------------- //

    private void highlightRow(int fromIndex, GridRecyclerView dataRecyclerView) {
        // Runs before hideRow, so an empty result leaves the row untouched.
        final List<View> children = collectRowViews(fromIndex, dataRecyclerView);
        if (children.isEmpty()) {
            return;
        }

        hideRow(fromIndex, dataRecyclerView);

        final View firstView = children.get(0);
        final View lastView = children.get(children.size() - 1);

        // Top position of the first view will also suffice for the whole overlay
        int top = firstView.getTop();
        int left = firstView.getLeft();
        // The outer decorations of the first and last cells are subtracted from the layout width,
        // because those cells get zero outer margins.
        int minLeftWidth = dataRecyclerView.getLayoutManager().getLeftDecorationWidth(firstView);
        int minRightWidth = dataRecyclerView.getLayoutManager().getRightDecorationWidth(lastView);

        highlightLayout = new LinearLayout(dataRecyclerView.getContext());
        int width = 0;
        // Each attached cell is detached from the recycler and re-added to the overlay, so the
        // original views are shown as the moving row.
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            width += dataRecyclerView.getLayoutManager().getDecoratedMeasuredWidth(child);
            dataRecyclerView.removeView(child);
            child.setLayoutParams(createRowLayoutParams(child, child == firstView,
                    child == lastView, dataRecyclerView));
            highlightLayout.addView(child);
        }
        // For example, three cells each 100 wide with 5 pixels of decoration on each side measure
        // 110 apiece, giving 330 - 5 - 5 = 320. That matches 300 of content plus four inner
        // margins of 5.
        highlightLayout.setLayoutParams(new ViewGroup.LayoutParams(width - minLeftWidth - minRightWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Turning off baseline alignment lets CENTER_VERTICAL gravity place each cell instead of
        // text baselines.
        highlightLayout.setBaselineAligned(false);
        highlightLayout.setBackgroundResource(R.drawable.sg_row_shadow);

        dataRecyclerView.getShinobiGridView().addView(highlightLayout);

        // Place shadow on start position
        highlightLayout.setTranslationX(left);
        // The child's top is relative to the recycler, so the recycler's own top is added; the
        // overlay's top padding is subtracted so the cells line up with the row.
        float y = dataRecyclerView.getTop() + top - highlightLayout.getPaddingTop();
        highlightLayout.setTranslationY(y);
    }

    /**
     * Scans only the columns between the first and last attached children and skips any column
     * whose holder is not found.
     */
    private List<View> collectRowViews(int row, GridRecyclerView dataRecyclerView) {
        final List<View> children = new ArrayList<>();
        final View firstChild = dataRecyclerView.getChildAt(0);
        final View lastChild = dataRecyclerView.getChildAt(dataRecyclerView.getChildCount() - 1);
        final int firstColumn = dataRecyclerView.getColumnIndexForPosition(dataRecyclerView
                .getChildAdapterPosition(firstChild));
        final int lastColumn = dataRecyclerView.getColumnIndexForPosition(dataRecyclerView
                .getChildAdapterPosition(lastChild));
        for (int i = firstColumn; i <= lastColumn; i++) {
            RecyclerView.ViewHolder holder = dataRecyclerView
                    .findViewHolderForAdapterPosition(dataRecyclerView.getPosition(i, row));
            if (holder != null) {
                children.add(holder.itemView);
            }
        }
        return children;
    }

    private void translateShadow(float dY) {
        // Null when highlightRow found no attached cells or after the highlight was removed.
        if (highlightLayout == null) {
            return;
        }
        highlightLayout.setTranslationY(highlightLayout.getTranslationY() + dY);
    }

    private void removeHighlight(GridRecyclerView recyclerView) {
        ViewGroup grid = recyclerView.getShinobiGridView();
        // Remove highlight item
        if (highlightLayout != null) {
            grid.removeView(highlightLayout);
            highlightLayout = null;
        }

        // Restore the previous visibility of the hidden items
        for (int i = 0; i < hiddenItems.size(); i++) {
            int position = hiddenItems.keyAt(i);
            boolean visible = hiddenItems.valueAt(i);
            recyclerView.setItemVisible(position, visible);
        }
    }

    private LinearLayout.LayoutParams createRowLayoutParams(View child, boolean first, boolean last, GridRecyclerView dataRecyclerView) {
        // Keeps each cell's current on-screen size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(child.getWidth(), child.getHeight());
        params.gravity = Gravity.CENTER_VERTICAL;
        // Decoration widths become inner margins between cells, but the row's outer edges get no
        // margin.
        params.leftMargin = first ? 0 : dataRecyclerView.getLayoutManager().getLeftDecorationWidth(child);
        params.rightMargin = last ? 0 : dataRecyclerView.getLayoutManager().getRightDecorationWidth(child);
        return params;
    }

    private void hideRow(int row, GridRecyclerView dataRecyclerView) {
        // Hides every column of the row, not only the attached ones, and records each position's
        // previous visibility first.
        int columnCount = dataRecyclerView.getShinobiGridView().getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            int position = dataRecyclerView.getPosition(i, row);
            boolean visible = dataRecyclerView.isItemVisible(position);
            hiddenItems.append(position, visible);
            dataRecyclerView.setItemVisible(position, false);
        }
    }

    private void reset() {
        hiddenItems.clear();
    }

    // ------------------------- //
    // --------- API ----------- //
    // ------------------------- //

    public final void addOnRowReorderListener(RowReorderDetector.OnRowReorderListener listener) {
        listeners.add(listener);
    }

    public final void removeOnRowReorderListener(RowReorderDetector.OnRowReorderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onRowIndexChanged(int from, int to, int dragging, GridRecyclerView recyclerView) {
        // We don't do anything on intermediate change.
    }

}
