/*
 * Draws a floating shadow over a grid column while the user drags it, and reports the start, end
 * or cancellation of the drag to registered column reorder listeners. Touch and reorder callbacks
 * are forwarded to a DragGestureStateMachineImpl. The state machine calls back into an anonymous
 * Callback, which builds the highlight when a column drag starts, shifts it horizontally on each
 * move, and then removes it and resets state when the drag ends or is cancelled. One DragEvent
 * instance is passed to every state-machine call.
 */
package com.rentavan.grids.supplement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core.GridRecyclerView;
import com.rentavan.grids.core.ShinobiGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a Visual column reordering behaviour to the {@link com.rentavan.grids.core.ShinobiGridView}.
 * <p>
 * This {@code VisualColumnReorderer} handles the highlight of the column while it is being
 * dragged. The highlight will follow the touch event until the drag gesture finishes.
 * {@link ColumnReorderDetector.OnColumnReorderListener}
 * events will be dispatched to any of the event listeners that are associated with this object
 */
public class VisualColumnReorderer implements
        ColumnReorderDetector.OnColumnReorderListener,
        ItemDragDetector.OnItemDragListener {

    /**
     * Created once and reused across gestures; every forwarding method below passes this same
     * object to the state machine.
     */
    private final DragEvent dragEvent = new DragEvent();
    /**
     * Only started, ended and cancelled notifications are dispatched to these listeners;
     * intermediate index changes are not forwarded.
     */
    private final ListenerList<ColumnReorderDetector.OnColumnReorderListener> listeners = new ListenerList<>();
    // State members
    private HighlightStrategy highlight = new EmptyHighlight();
    /**
     * Overlay container added to the grid for the current drag; reset sets it back to null.
     */
    private LinearLayout highlightLayout;
    // ------------------ //
    // --- LIFECYCLE ---- //
    // ------------------ //
    private final DragGestureStateMachine stateMachine;

    /**
     * The callback is built before the state machine because the machine's constructor needs it.
     * Its methods reach the outer class's listeners and highlight state.
     */
    public VisualColumnReorderer() {
        final DragGestureStateMachine.Callback gestureCallback = new DragGestureStateMachine.Callback() {

            // X coordinate of the previous move, so each move shifts the overlay by the difference
            // rather than jumping to an absolute position.
            private float lastX = 0f;

            @Override
            public void onItemDragStarted(DragEvent dragEvent) {
                // Both this method and onDragTypeConfirmed run the same check, so a reorder starts
                // from whichever one receives a valid column drag.
                if (isDragStartValid(dragEvent)) {
                    startColumnReorder(dragEvent);
                }
            }

            @Override
            public void onDragTypeConfirmed(DragEvent dragEvent) {
                if (isDragStartValid(dragEvent)) {
                    startColumnReorder(dragEvent);
                }
            }

            // Drag type 2 is a column drag
            private boolean isDragStartValid(DragEvent dragEvent) {
                // Also rejects a down point whose x or y is Float.MAX_VALUE, and an index of -1.
                return dragEvent.dragType == 2 &&
                        dragEvent.downPoint.x != Float.MAX_VALUE &&
                        dragEvent.downPoint.y != Float.MAX_VALUE &&
                        dragEvent.index != -1;
            }

            private void startColumnReorder(final DragEvent dragEvent) {
                // Listeners are told the reorder started before the highlight is built.
                listeners.dispatch(new ListenerList.ListenerCall<ColumnReorderDetector.OnColumnReorderListener>() {
                    @Override
                    public void call(ColumnReorderDetector.OnColumnReorderListener listener) {
                        listener.onColumnReorderStarted(dragEvent.index, dragEvent.recyclerView);
                    }
                });
                ShinobiGridView grid = dragEvent.recyclerView.getShinobiGridView();
                highlightColumn(dragEvent.index, grid);
                // Seeds lastX with the current point so the first onDrag measures from where the
                // drag started.
                lastX = dragEvent.currentPoint.x;
            }

            @Override
            public void onDrag(DragEvent dragEvent) {
                // For example, starting at x=100 and then moving to x=130 gives dX=30: lastX
                // becomes 130 and the overlay moves 30 pixels right.
                float dX = dragEvent.currentPoint.x - lastX;
                lastX += dX;
                translateShadow(dX);
            }

            @Override
            public void onDragEnded(final DragEvent dragEvent) {
                ShinobiGridView grid = dragEvent.recyclerView.getShinobiGridView();
                // The overlay is removed before listeners hear of the end, so they see the grid
                // without the shadow.
                removeHighlight(grid);
                listeners.dispatch(new ListenerList.ListenerCall<ColumnReorderDetector.OnColumnReorderListener>() {
                    @Override
                    public void call(ColumnReorderDetector.OnColumnReorderListener listener) {
                        listener.onColumnReorderEnded(dragEvent.index, dragEvent.toIndex, dragEvent.recyclerView);
                    }
                });
                // Runs after dispatch and drops the layout and highlight, so the next gesture
                // starts from an EmptyHighlight.
                VisualColumnReorderer.this.reset();
            }

            @Override
            public void onDragCancelled(final DragEvent dragEvent) {
                ShinobiGridView grid = dragEvent.recyclerView.getShinobiGridView();
                removeHighlight(grid);
                listeners.dispatch(new ListenerList.ListenerCall<ColumnReorderDetector.OnColumnReorderListener>() {
                    @Override
                    public void call(ColumnReorderDetector.OnColumnReorderListener listener) {
                        listener.onColumnReorderCancelled(dragEvent.index, dragEvent.recyclerView);
                    }
                });
                VisualColumnReorderer.this.reset();
            }

        };
        stateMachine = new DragGestureStateMachineImpl(gestureCallback);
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
        // The index comes from the shared dragEvent, not from the touch coordinates.
        stateMachine.onItemMove(dragEvent.index, x, y, recyclerView, dragEvent);
    }

    @Override
    public void onItemReleaseDrag(ItemDragDetector itemDragDetector, float x, float y, GridRecyclerView recyclerView) {
        stateMachine.onItemRelease(x, y, recyclerView, dragEvent);
    }

    @Override
    public void onColumnReorderStarted(int index, GridRecyclerView recyclerView) {
        // Reorders started by a detector enter the same state machine with the column drag type.
        stateMachine.startDrag(index, 2, recyclerView, dragEvent);
    }

    @Override
    public void onColumnReorderEnded(int fromIndex, int toIndex, GridRecyclerView recyclerView) {
        stateMachine.endDrag(fromIndex, toIndex, recyclerView, dragEvent);
    }

    @Override
    public void onColumnReorderCancelled(int fromIndex, GridRecyclerView recyclerView) {
        stateMachine.cancelDrag(fromIndex, recyclerView, dragEvent);
    }

    // ------------------------- //
    // ------ MAIN WORK -------- //
    // ------------------------- //

    @Override
    public void onColumnIndexChanged(int from, int to, int dragging, GridRecyclerView recyclerView) {
        // We don't do anything on intermediate change.
    }

    /**
     * Builds the highlight from the header cell and the currently attached data cells of the
     * column, places them in a vertical LinearLayout with a shadow background, and positions that
     * layout over the column's start.
     */
    private void highlightColumn(int fromIndex, ShinobiGridView grid) {
        final GridRecyclerView headerRecyclerView = grid.getHeaderRecyclerView();
        final GridRecyclerView dataRecyclerView = grid.getDataRecyclerView();

        // Create highlight
        View header = findHeaderView(fromIndex, headerRecyclerView);
        List<View> items = collectColumnViews(fromIndex, dataRecyclerView);

        // Replaces any previous highlight; show is called before its start position and height are
        // read.
        highlight = createHighlight(header, items);
        highlight.show(fromIndex, grid);

        // Despite the name, width holds the highlight's start X and is later used as the X
        // translation.
        int width = highlight.getStartX();
        int top = highlight.getStartY();
        int height = highlight.getHeight(grid);

        // Setup linear layout in which highlight view is added
        highlightLayout = new LinearLayout(headerRecyclerView.getContext());
        highlightLayout.setOrientation(LinearLayout.VERTICAL);
        highlight.attach(highlightLayout, grid);
        // Height comes from the highlight, and width wraps the attached content.
        highlightLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height));
        highlightLayout.setBackgroundResource(R.drawable.sg_column_shadow);

        // Add highlight view to layout hierarchy
        grid.addView(highlightLayout);

        // Offset by the left padding of the layout
        width -= highlightLayout.getPaddingLeft();

        // Place highlight on start position
        highlightLayout.setTranslationX(width);
        highlightLayout.setTranslationY(top);
    }

    private HighlightStrategy createHighlight(View header, List<View> items) {
        final HighlightStrategy result;
        // Chooses one of four strategies depending on whether a header view was found and whether
        // any data cells were collected.
        if (header == null && items.isEmpty()) {
            result = new EmptyHighlight();
        } else if (header != null && items.isEmpty()) {
            result = new SingleViewHighlight(header);
        } else if (header == null) { // There are items
            result = new ListViewHighlight(items);
        } else { // A header view and items
            result = new CombinedHighlight(header, items);
        }
        return result;
    }

    private View findHeaderView(int column, GridRecyclerView headerRecyclerView) {
        // The header lives in row 0 of the header recycler; null is returned when no view holder
        // is found for that position.
        RecyclerView.ViewHolder header = headerRecyclerView.findViewHolderForAdapterPosition(
                headerRecyclerView.getPosition(column, 0));
        return header == null ? null : header.itemView;
    }

    private List<View> collectColumnViews(int column, GridRecyclerView dataRecyclerView) {
        final List<View> children = new ArrayList<>();
        // Only rows between the first and last attached children are scanned.
        final View firstChild = dataRecyclerView.getChildAt(0);
        final View lastChild = dataRecyclerView.getChildAt(dataRecyclerView.getChildCount() - 1);
        final int firstRow = dataRecyclerView.getRowIndexForPosition(dataRecyclerView.getChildAdapterPosition(firstChild));
        final int lastRow = dataRecyclerView.getRowIndexForPosition(dataRecyclerView.getChildAdapterPosition(lastChild));
        for (int i = firstRow; i <= lastRow; i++) {
            RecyclerView.ViewHolder holder = dataRecyclerView
                    .findViewHolderForAdapterPosition(dataRecyclerView.getPosition(column, i));
            // Rows inside that range whose holder is not found are skipped, so the list can be
            // shorter than the row span.
            if (holder != null) {
                children.add(holder.itemView);
            }
        }
        return children;
    }

    private void translateShadow(float dX) {
        // Adds the delta to the current translation rather than setting an absolute value.
        highlightLayout.setTranslationX(highlightLayout.getTranslationX() + dX);
    }

    private void removeHighlight(ShinobiGridView grid) {
        if (highlightLayout != null) {
            grid.removeView(highlightLayout);
        }
        // Called even when no layout was added; the EmptyHighlight from reset is the default
        // strategy.
        highlight.clear(grid);
    }

    private void reset() {
        highlightLayout = null;
        highlight = new EmptyHighlight();
    }

    // ------------------------- //
    // --------- API ----------- //
    // ------------------------- //

    public final void addOnColumnReorderListener(ColumnReorderDetector.OnColumnReorderListener listener) {
        listeners.add(listener);
    }

    public final void removeOnColumnReorderListener(ColumnReorderDetector.OnColumnReorderListener listener) {
        listeners.remove(listener);
    }

}
