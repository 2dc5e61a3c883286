/*
 * Shows a row being dragged by moving its laid-out cells out of the data recycler into a
 * horizontal overlay that follows the finger vertically. Item drag events and row reorder
 * confirmations are forwarded, with one shared DragEvent, to a DragGestureStateMachine whose
 * callback starts, moves, ends or cancels the overlay. Starting hides every cell of the row in the
 * grid, recording each cell's previous visibility by adapter position, and then reparents the
 * laid-out cells into the overlay. Ending or cancelling removes the overlay and restores the
 * recorded visibility before listeners are notified, after which the record is cleared.
 */
package com.rentavan.grids.supplement2;

import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.R;
import com.rentavan.grids.core2.GridRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row reorder that temporarily has all views of a row into a list, and translates it on the screen to move it to the desired row.
 */
public class VisualRowReorderer implements ItemDragDetector.OnItemDragListener, RowReorderDetector.OnRowReorderListener {

    private final DragEvent dragEvent = new DragEvent();
    /**
     * Maps adapter position to the visibility the cell had before the drag hid it; filled by
     * hideRowItems, replayed by removeRowOverlay and cleared only by resetState.
     */
    private final SparseBooleanArray hiddenItemVisibility = new SparseBooleanArray();
    private final ListenerList<RowReorderDetector.OnRowReorderListener> listeners = new ListenerList<>();
    private final DragGestureStateMachine dragGestureStateMachine;
    /**
     * Null until a start finds at least one laid-out cell in the row, and set back to null when
     * the overlay is removed.
     */
    private LinearLayout overlay;

    public VisualRowReorderer() {
        DragGestureStateMachine.Callback callback = new DragGestureStateMachine.Callback() {

            private float lastY = 0;

            @Override
            public void onItemDragStarted(DragEvent dragEvent) {
                if (isValidDragStart(dragEvent)) {
                    startRowReorder(dragEvent);
                }
            }

            @Override
            public void onDragTypeConfirmed(DragEvent dragEvent) {
                if (isValidDragStart(dragEvent)) {
                    startRowReorder(dragEvent);
                }
            }

            private boolean isValidDragStart(DragEvent dragEvent) {
                // Same check as for columns but requiring drag type 1, the value
                // onRowReorderStarted passes to confirmDragType.
                return dragEvent.dragType == 1 && dragEvent.touchDownPoint.x != Float.MAX_VALUE && dragEvent.touchDownPoint.y != Float.MAX_VALUE && dragEvent.index != -1;
            }

            private void startRowReorder(final DragEvent dragEvent) {
                listeners.notifyListeners(new ListenerList.Notification<RowReorderDetector.OnRowReorderListener>() {
                    @Override
                    public void perform(RowReorderDetector.OnRowReorderListener listener) {
                        listener.onRowReorderStarted(dragEvent.index, dragEvent.recyclerView);
                    }
                });
                attachRowOverlay(dragEvent.index, dragEvent.recyclerView);
                lastY = dragEvent.currentPoint.y;
            }

            @Override
            public void onDrag(DragEvent dragEvent) {
                // Example: lastY 200 and current y 170 give dy -30, so the overlay moves up by 30
                // and lastY becomes 170.
                float dy = dragEvent.currentPoint.y - lastY;
                lastY += dy;
                shiftRowOverlay(dy);
            }

            @Override
            public void onDragEnded(final DragEvent dragEvent) {
                // Teardown comes first so listeners run after the overlay is gone and the row
                // cells' visibility is restored; resetState then empties the visibility record.
                removeRowOverlay(dragEvent.recyclerView);

                listeners.notifyListeners(new ListenerList.Notification<RowReorderDetector.OnRowReorderListener>() {
                    @Override
                    public void perform(RowReorderDetector.OnRowReorderListener listener) {
                        listener.onRowReorderEnded(dragEvent.index, dragEvent.targetIndex, dragEvent.recyclerView);
                    }
                });
                resetState();
            }

            @Override
            public void onDragCancelled(final DragEvent dragEvent) {
                removeRowOverlay(dragEvent.recyclerView);

                listeners.notifyListeners(new ListenerList.Notification<RowReorderDetector.OnRowReorderListener>() {
                    @Override
                    public void perform(RowReorderDetector.OnRowReorderListener listener) {
                        listener.onRowReorderCancelled(dragEvent.index, dragEvent.recyclerView);
                    }
                });
                resetState();
            }

        };
        this.dragGestureStateMachine = new DefaultDragGestureStateMachine(callback);
    }

    @Override
    public void onItemStartDrag(ItemDragDetector detector, float x, float y, GridRecyclerView dataGrid) {
        dragGestureStateMachine.startDrag(x, y, dataGrid, dragEvent);
    }

    @Override
    public void onItemDrag(ItemDragDetector detector, float x, float y, GridRecyclerView dataGrid) {
        dragGestureStateMachine.drag(dragEvent.index, x, y, dataGrid, dragEvent);
    }

    @Override
    public void onItemReleaseDrag(ItemDragDetector detector, float x, float y, GridRecyclerView dataGrid) {
        dragGestureStateMachine.releaseDrag(x, y, dataGrid, dragEvent);
    }

    @Override
    public void onRowReorderStarted(int rowIndex, GridRecyclerView navigationData) {
        // A confirmation from the row detector fixes the drag type to 1 for the callback's start
        // check.
        dragGestureStateMachine.confirmDragType(rowIndex, 1, navigationData, dragEvent);
    }

    @Override
    public void onRowIndexChanged(int columnIndex, int fromPosition, int position, GridRecyclerView navigationData) {
    }

    @Override
    public void onRowReorderEnded(int startIndex, int endIndex, GridRecyclerView navigationData) {
        dragGestureStateMachine.endDrag(startIndex, endIndex, navigationData, dragEvent);
    }

    @Override
    public void onRowReorderCancelled(int rowIndex, GridRecyclerView grid) {
        dragGestureStateMachine.cancelDrag(rowIndex, grid, dragEvent);
    }

    /**
     * Nothing happens when no cell of the row is laid out, which leaves overlay null so later
     * shifts are skipped.
     */
    private void attachRowOverlay(int rowIndex, GridRecyclerView dataGrid) {
        List<View> rowViews = collectRowViews(rowIndex, dataGrid);
        if (!rowViews.isEmpty()) {
            // The whole row is hidden in the grid while its laid-out views are carried by the
            // overlay.
            hideRowItems(rowIndex, dataGrid);
            View firstView = rowViews.get(0);
            View lastView = rowViews.get(rowViews.size() - 1);
            int top = firstView.getTop();
            int left = firstView.getLeft();
            // The outer decorations of the first and last cells are left out of the overlay width,
            // because those two cells get no outer margin in createRowItemLayoutParams.
            int leftPaddingWidth = dataGrid.getLayoutManager().getLeftDecorationWidth(firstView);
            int rightPaddingWidth = dataGrid.getLayoutManager().getRightDecorationWidth(lastView);
            overlay = new LinearLayout(dataGrid.getContext());
            int overlayWidth = 0;
            for (int i = 0; i < rowViews.size(); ++i) {
                View view = rowViews.get(i);
                // Each decorated width is added before the view is detached from the recycler,
                // given LinearLayout params and added to the overlay, whose default orientation is
                // horizontal.
                overlayWidth += dataGrid.getLayoutManager().getDecoratedMeasuredWidth(view);
                dataGrid.removeView(view);
                LinearLayout.LayoutParams layoutParams = createRowItemLayoutParams(
                        view,
                        view == firstView,
                        view == lastView,
                        dataGrid);
                view.setLayoutParams(layoutParams);
                overlay.addView(view);
            }

            // Example: three cells 100 wide with 5 of decoration on each side sum to 330; minus
            // the outer 5 and 5 gives 320, which matches 300 of cells plus four inner 5-wide
            // margins.
            overlay.setLayoutParams(new ViewGroup.LayoutParams(overlayWidth - leftPaddingWidth - rightPaddingWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Baseline alignment is off so cells are placed by their vertical-centre gravity
            // rather than aligned by text baselines.
            overlay.setBaselineAligned(false);
            overlay.setBackgroundResource(R.drawable.sg_row_shadow);
            // The overlay is added to the grid view that holds the recycler, not to the recycler
            // itself.
            dataGrid.getShinobiGridView().addView(overlay);
            // Position this over the top of the original row of views.
            overlay.setTranslationX(left);

            // Offset by the recycler view's top, as the overlay is placed in the grid view.
            float translationY = top + dataGrid.getTop() - overlay.getPaddingTop();
            // Subtracting the top padding that the background drawable can add keeps the cells
            // level with their original row.
            overlay.setTranslationY(translationY);
        }
    }


    private List<View> collectRowViews(int rowIndex, GridRecyclerView main) {
        List<View> views = new ArrayList<>();
        // Columns between the first and last laid-out children are scanned in order, so the list
        // runs left to right; columns with no holder for this row are skipped.
        View topLeft = main.getChildAt(0);
        View bottomRight = main.getChildAt(main.getChildCount() - 1);
        int minColumnIndex = main.getColumnIndexForPosition(main.getChildAdapterPosition(topLeft));
        int maxColumnIndex = main.getColumnIndexForPosition(main.getChildAdapterPosition(bottomRight));

        for (int column = minColumnIndex; column <= maxColumnIndex; ++column) {
            int position = main.getPosition(column, rowIndex);
            RecyclerView.ViewHolder viewHolder = main.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                views.add(viewHolder.itemView);
            }
        }

        return views;
    }

    private void shiftRowOverlay(float dy) {
        // The guard covers drags where attachRowOverlay found no cells or the start check failed.
        if (overlay == null) {
            return;
        }
        overlay.setTranslationY(overlay.getTranslationY() + dy);
    }

    private void removeRowOverlay(GridRecyclerView dataGrid) {
        ViewGroup shinobiGrid = dataGrid.getShinobiGridView();
        if (overlay != null) {
            shinobiGrid.removeView(overlay);
            overlay = null;
        }
        //Need set views' visibility back
        for (int i = 0; i < hiddenItemVisibility.size(); ++i) {
            // Each recorded position gets back its pre-drag visibility rather than simply being
            // made visible, so a cell that was hidden before the drag stays hidden.
            dataGrid.setItemVisible(hiddenItemVisibility.keyAt(i), hiddenItemVisibility.valueAt(i));
        }
    }

    private LinearLayout.LayoutParams createRowItemLayoutParams(View view, boolean firstView, boolean lastView, GridRecyclerView dataGrid) {
        // Size is the view's current laid-out size; decorations between cells become margins,
        // while the first cell's left and the last cell's right are dropped to match the overlay
        // width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view.getWidth(), view.getHeight());
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        layoutParams.leftMargin = firstView ? 0 : dataGrid.getLayoutManager().getLeftDecorationWidth(view);
        layoutParams.rightMargin = lastView ? 0 : dataGrid.getLayoutManager().getRightDecorationWidth(view);
        return layoutParams;
    }

    private void hideRowItems(int rowIndex, GridRecyclerView dataGrid) {
        // Every column of the row is recorded and hidden, not only the collected views; appended
        // positions accumulate until resetState clears them.
        int columnCount = dataGrid.getShinobiGridView().getColumnCount();
        for (int column = 0; column < columnCount; ++column) {
            int position = dataGrid.getPosition(column, rowIndex);
            hiddenItemVisibility.append(position, dataGrid.isItemVisible(position));
            dataGrid.setItemVisible(position, false);
        }
    }

    private void resetState() {
        // Runs after listeners are notified, so at restore time the record holds only the current
        // drag's positions.
        hiddenItemVisibility.clear();
    }

    /**
     * <p>Adds an {@link RowReorderDetector.OnRowReorderListener} to this row reorderer.</p>
     * <p>The newly added listener will be notified of all row reorder events</p>
     *
     * @param listener The listener to be added.
     */
    public final void addOnRowReorderListener(RowReorderDetector.OnRowReorderListener listener) {
        this.listeners.add(listener);
    }

    /**
     * <p>Removes an {@link RowReorderDetector.OnRowReorderListener} from this row reorderer.</p>
     * <p>The removed listener will stop being notified of any row reorder events.</p>
     *
     * @param listener The listener to be removed.
     */
    public final void removeOnRowReorderListener(RowReorderDetector.OnRowReorderListener listener) {
        this.listeners.remove(listener);
    }

}
