/*
 * Shows a column being dragged by lifting its header cell and its laid-out data cells into a
 * vertical overlay that follows the finger horizontally. Raw item drag events and column reorder
 * confirmations are both forwarded to a DragGestureStateMachine together with one shared
 * DragEvent, and its callback decides when to start, move, end or cancel the overlay. On a valid
 * start the listeners are told first, then the overlay is built and the current x recorded; each
 * drag step shifts the overlay by the change in x. On end or cancel the overlay is removed and its
 * strategy released before listeners are notified, and the state is then reset for the next drag.
 */
package com.rentavan.grids.supplement2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core2.GridRecyclerView;
import com.rentavan.grids.core2.ShinobiGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column reorder that temporarily has all views of a column into a list, and translates it on the screen to move it to the desired column.
 */
public class VisualColumnReorderer implements ColumnReorderDetector.OnColumnReorderListener, ItemDragDetector.OnItemDragListener {

    /**
     * Single mutable event reused for every gesture; the state machine updates it on each call and
     * the callback reads the index, points and target index from it.
     */
    private final DragEvent dragEvent = new DragEvent();
    private final ListenerList<ColumnReorderDetector.OnColumnReorderListener> listeners = new ListenerList<>();
    private final DragGestureStateMachine dragGestureStateMachine;
    private LinearLayout linearLayout;
    /**
     * Starts as an empty strategy so removeColumnOverlay can call release even if no overlay was
     * ever attached.
     */
    private OverlayStrategy overlayStrategy = new EmptyOverlayStrategy();

    public VisualColumnReorderer() {
        DragGestureStateMachine.Callback callback = new DragGestureStateMachine.Callback() {

            // X of the last applied pointer position, so each drag step moves the overlay only by
            // the change since the previous step.
            private float lastX = 0;

            @Override
            public void onItemDragStarted(DragEvent dragEvent) {
                if (isValidDragStart(dragEvent)) {
                    startColumnReorder(dragEvent);
                }
            }

            @Override
            public void onDragTypeConfirmed(DragEvent dragEvent) {
                if (isValidDragStart(dragEvent)) {
                    startColumnReorder(dragEvent);
                }
            }

            private boolean isValidDragStart(DragEvent dragEvent) {
                // A start counts only when the event carries drag type 2, the value
                // onColumnReorderStarted passes to confirmDragType, both touch-down coordinates
                // differ from Float.MAX_VALUE and a column index is set rather than -1.
                return dragEvent.dragType == 2 && dragEvent.touchDownPoint.x != Float.MAX_VALUE && dragEvent.touchDownPoint.y != Float.MAX_VALUE && dragEvent.index != -1;
            }

            private void startColumnReorder(final DragEvent dragEvent) {
                // Listeners hear of the start before the overlay is attached.
                listeners.notifyListeners(new ListenerList.Notification<ColumnReorderDetector.OnColumnReorderListener>() {
                    @Override
                    public void perform(ColumnReorderDetector.OnColumnReorderListener listener) {
                        listener.onColumnReorderStarted(dragEvent.index, dragEvent.recyclerView);
                    }
                });
                ShinobiGridView grid = dragEvent.recyclerView.getShinobiGridView();
                attachColumnOverlay(dragEvent.index, grid);
                lastX = dragEvent.currentPoint.x;
            }

            @Override
            public void onDrag(DragEvent dragEvent) {
                // Example: lastX 100 and current x 130 give dx 30, so the overlay moves right by
                // 30 and lastX becomes 130.
                float dx = dragEvent.currentPoint.x - lastX;
                lastX += dx;
                shiftColumnOverlay(dx);
            }

            @Override
            public void onDragEnded(final DragEvent dragEvent) {
                ShinobiGridView grid = dragEvent.recyclerView.getShinobiGridView();
                // The overlay is taken down and its strategy released before listeners learn the
                // end index, and resetState follows so the next drag starts from an empty
                // strategy.
                removeColumnOverlay(grid);

                listeners.notifyListeners(new ListenerList.Notification<ColumnReorderDetector.OnColumnReorderListener>() {
                    @Override
                    public void perform(ColumnReorderDetector.OnColumnReorderListener listener) {
                        listener.onColumnReorderEnded(dragEvent.index, dragEvent.targetIndex, dragEvent.recyclerView);
                    }
                });

                resetState();
            }

            @Override
            public void onDragCancelled(final DragEvent dragEvent) {
                ShinobiGridView grid = dragEvent.recyclerView.getShinobiGridView();
                // Same teardown order as a completed drag, but listeners receive only the starting
                // column index.
                removeColumnOverlay(grid);

                listeners.notifyListeners(new ListenerList.Notification<ColumnReorderDetector.OnColumnReorderListener>() {
                    @Override
                    public void perform(ColumnReorderDetector.OnColumnReorderListener listener) {
                        listener.onColumnReorderCancelled(dragEvent.index,
                                dragEvent.recyclerView);
                    }
                });
                resetState();
            }

        };

        this.dragGestureStateMachine = new DefaultDragGestureStateMachine(callback);
    }

    @Override
    public void onItemStartDrag(ItemDragDetector detector, float x, float y, GridRecyclerView outerGrid) {
        // Raw touch events go straight to the state machine, which decides whether this gesture
        // becomes a column drag.
        dragGestureStateMachine.startDrag(x, y, outerGrid, dragEvent);
    }

    @Override
    public void onItemDrag(ItemDragDetector detector, float x, float y, GridRecyclerView outerGrid) {
        // The index already held in the shared event is passed back together with the new point.
        dragGestureStateMachine.drag(dragEvent.index, x, y, outerGrid, dragEvent);
    }

    @Override
    public void onItemReleaseDrag(ItemDragDetector detector, float x, float y, GridRecyclerView outerGrid) {
        dragGestureStateMachine.releaseDrag(x, y, outerGrid, dragEvent);
    }

    @Override
    public void onColumnReorderStarted(int columnIndex, GridRecyclerView navigationData) {
        // As a detector listener, the confirmation names the column and fixes the drag type to 2,
        // which the callback's start check then accepts.
        dragGestureStateMachine.confirmDragType(columnIndex, 2, navigationData, dragEvent);
    }

    @Override
    public void onColumnReorderEnded(int startIndex, int endIndex, GridRecyclerView navigationData) {
        dragGestureStateMachine.endDrag(startIndex, endIndex, navigationData, dragEvent);
    }

    @Override
    public void onColumnIndexChanged(int rowId, int startIndex, int endIndex, GridRecyclerView navigationData) {
    }

    @Override
    public void onColumnReorderCancelled(int columnIndex, GridRecyclerView navigationData) {
        dragGestureStateMachine.cancelDrag(columnIndex, navigationData, dragEvent);
    }

    /**
     * The header view comes from the header recycler and the data views from the data recycler;
     * the strategy chosen from which of them exist supplies the offset, the height and the views
     * placed in the vertical layout.
     */
    private void attachColumnOverlay(int columnIndex, ShinobiGridView grid) {
        GridRecyclerView headers = grid.getHeaderRecyclerView();
        GridRecyclerView dataGrid = grid.getDataRecyclerView();

        View columnHeaderView = findColumnHeaderView(columnIndex, headers);
        List<View> views = collectColumnViews(columnIndex, dataGrid);
        this.overlayStrategy = createOverlayStrategy(columnHeaderView, views);
        overlayStrategy.prepare(columnIndex, grid);

        // Position this over the top of the original column of views
        int x = overlayStrategy.getOffsetX();
        int y = overlayStrategy.getOffsetY();
        int height = overlayStrategy.measureHeight(grid);

        linearLayout = new LinearLayout(headers.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        overlayStrategy.addViews(linearLayout, grid);
        // Width wraps the added views while height comes from the strategy's measurement of the
        // grid.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        linearLayout.setBackgroundResource(R.drawable.sg_column_shadow);
        grid.addView(linearLayout);
        // setBackgroundResource can give the layout padding from the drawable; subtracting the
        // left padding lines its content up with the original column's x.
        linearLayout.setTranslationX(x - linearLayout.getPaddingLeft());
        linearLayout.setTranslationY(y);
    }

    private OverlayStrategy createOverlayStrategy(View columnHeaderView, List<View> views) {
        // Four cases: neither header nor data views gives an empty strategy, only the header a
        // single-view one, only data views a list one, and both a combined one.
        if (columnHeaderView == null && views.isEmpty()) {
            return new EmptyOverlayStrategy();
        } else if (columnHeaderView != null && views.isEmpty()) {
            return new SingleViewOverlayStrategy(columnHeaderView);
        } else if (columnHeaderView == null) {
            return new ViewListOverlayStrategy(views);
        } else {
            return new ViewAndListOverlayStrategy(columnHeaderView, views);
        }
    }

    private View findColumnHeaderView(int columnIndex, GridRecyclerView headers) {
        // The header cell is looked up at row 0 of the header recycler; the result is null when
        // that position has no laid-out view holder, for example when scrolled off screen.
        int position = headers.getPosition(columnIndex, 0);
        RecyclerView.ViewHolder viewHolder = headers.findViewHolderForAdapterPosition(position);
        return (viewHolder == null) ? null : viewHolder.itemView;
    }

    private List<View> collectColumnViews(int columnIndex, GridRecyclerView main) {
        List<View> views = new ArrayList<>();
        // The first and last children bound the rows currently laid out; only those rows are
        // scanned, and rows whose cell in this column has no holder are skipped. Example: children
        // spanning rows 4 to 9 give at most six views for the column.
        View topLeft = main.getChildAt(0);
        View bottomRight = main.getChildAt(main.getChildCount() - 1);
        int minRowIndex = main.getRowIndexForPosition(main.getChildAdapterPosition(topLeft));
        int maxRowIndex = main.getRowIndexForPosition(main.getChildAdapterPosition(bottomRight));

        for (int row = minRowIndex; row <= maxRowIndex; ++row) {
            int position = main.getPosition(columnIndex, row);
            RecyclerView.ViewHolder viewHolder = main.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                views.add(viewHolder.itemView);
            }
        }

        return views;
    }

    private void shiftColumnOverlay(float dx) {
        linearLayout.setTranslationX(linearLayout.getTranslationX() + dx);
    }

    private void removeColumnOverlay(ShinobiGridView grid) {
        // linearLayout is null when no overlay was attached, for example when the start check
        // never passed; release still runs on the current strategy.
        if (linearLayout != null) {
            grid.removeView(linearLayout);
        }
        overlayStrategy.release(grid);
    }

    private void resetState() {
        // Clearing the layout and swapping in an empty strategy stops a later teardown from
        // removing or releasing the views of this finished drag again.
        linearLayout = null;
        overlayStrategy = new EmptyOverlayStrategy();
    }

    /**
     * <p>Adds an {@link ColumnReorderDetector.OnColumnReorderListener} to this column reorderer.</p>
     * <p>The newly added listener will be notified of all column reorder events</p>
     *
     * @param listener The listener to be added.
     */
    public final void addOnColumnReorderListener(ColumnReorderDetector.OnColumnReorderListener listener) {
        this.listeners.add(listener);
    }

    /**
     * <p>Removes an {@link ColumnReorderDetector.OnColumnReorderListener} from this column reorderer.</p>
     * <p>The removed listener will stop being notified of any column reorder events.</p>
     *
     * @param listener The listener to be removed.
     */
    public final void removeOnColumnReorderListener(ColumnReorderDetector.OnColumnReorderListener listener) {
        this.listeners.remove(listener);
    }

}
