package com.rentavan.grids.supplement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core.GridRecyclerView;

/**
 * Detects a users intent to reorder row indices based on gesture input.
 */
public final class RowReorderDetector implements ItemDragDetector.OnItemDragListener {
    /**
     * Event interface that can be registered with an {@link RowReorderDetector}.
     */
    public interface OnRowReorderListener {
        /**
         * Called when a row reorder has been initiated.
         *
         * @param rowReorderStarted Index of the row started on.
         * @param gridRecyclerView {@link GridRecyclerView} the event is for.
         */
        void onRowReorderStarted(int rowReorderStarted, GridRecyclerView gridRecyclerView);

        /**
         * Called when a user is reordering rows.
         *
         * @param rowReorderStarted  Index of the row started on.
         * @param previousRowReorder Index of the row before the reorder has occurred.
         * @param newRowReorder      Index of the row after the reorder has occurred.
         * @param gridRecyclerView   {@link GridRecyclerView} the event is for.
         */
        void onRowIndexChanged(int rowReorderStarted, int previousRowReorder,
                               int newRowReorder, GridRecyclerView gridRecyclerView);

        /**
         * Called when a row reorder has been completed. Apply any data backend data modifications that are needed.
         * @param rowReorderStarted Index of the row started on.
         * @param newRowReorder  Index of the row the user reordered to.
         * @param gridRecyclerView   {@link GridRecyclerView} the event is for.
         */
        void onRowReorderEnded(int rowReorderStarted, int newRowReorder,
                               GridRecyclerView gridRecyclerView);

        /**
         * Called when a row reorder was cancelled. This occurs if no item is found under
         * the pointer when the drag is released.
         *
         * @param rowReorderStarted Index of the row started on.
         * @param gridRecyclerView  {@link GridRecyclerView} the event is for.
         */
        void onRowReorderCancelled(int rowReorderStarted, GridRecyclerView gridRecyclerView);
    }

    // Primitive list of RowReorderListeners.
    private final ListenerList<OnRowReorderListener> listeners = new ListenerList<>();

    /**
     * Set when a drag starts, to NO_POSITION if it starts on no item. It is reported unchanged with
     * every later event of that reorder.
     */
    private int startRowIndex;

    /**
     * The index last reported through onRowIndexChanged, used to avoid repeat notifications.
     */
    private int currentRowIndex;

    // Strategy for calculating the row index under a drag point.
    private ColumnResolver rowIndexCalculator = new DefaultRowIndexCalculator();

    @Override
    public void onItemStartDrag(ItemDragDetector detector, float x, float y, final GridRecyclerView gridRecyclerView) {
        // First calculate the row that was touched.
        int itemPosition = detector.getItemPosition(gridRecyclerView, x, y);

        // No start event is sent, and none of the later events of this drag are reported.
        if(itemPosition == RecyclerView.NO_POSITION) {
            // Nothing under cursor.
            startRowIndex = RecyclerView.NO_POSITION;
            return;
        }

        // Cache start and current row index.
        startRowIndex = gridRecyclerView.getRowIndexForPosition(itemPosition);
        currentRowIndex = startRowIndex;

        // Dispatch event.
        listeners.dispatch(new ListenerList.ListenerCall<OnRowReorderListener>() {
            @Override
            public void call(OnRowReorderListener listener) {
                listener.onRowReorderStarted(startRowIndex, gridRecyclerView);
            }
        });
    }

    @Override
    public void onItemDrag(ItemDragDetector detector, float x, float y, final GridRecyclerView gridRecyclerView) {
        if(startRowIndex == RecyclerView.NO_POSITION) {
            return;
        }
        // First calculate the row that was touched.
        int itemPosition = detector.getItemPosition(gridRecyclerView, x, y);

        if(itemPosition == RecyclerView.NO_POSITION) {
            // Nothing under cursor.
            return;
        }

        // Retrieve the view and its position in the list to calculate row index.
        View item = gridRecyclerView.findViewHolderForAdapterPosition(itemPosition).itemView;

        // Calculate row index and compare against previous.
        final int rowIndex = gridRecyclerView.getRowIndexForPosition(itemPosition);
        // The strategy gets the item under the finger, the drag y, the start row and that item's
        // row. It decides which row index the drag now stands for.
        final int newRowIndex = rowIndexCalculator.calculateRowIndex(item, y, startRowIndex, rowIndex);

        // Listeners hear only real changes. Moving within the same row sends nothing.
        if(newRowIndex == currentRowIndex) {
            // No change, no need to inform listeners.
            return;
        }

        // Dispatch index change event.
        listeners.dispatch(new ListenerList.ListenerCall<OnRowReorderListener>() {
            @Override
            public void call(OnRowReorderListener listener) {
                // currentRowIndex still holds the old value here, so listeners get both the
                // previous and the new index.
                listener.onRowIndexChanged(startRowIndex, currentRowIndex, newRowIndex, gridRecyclerView);
            }
        });

        // Update current index.
        currentRowIndex = newRowIndex;
    }

    @Override
    public void onItemReleaseDrag(ItemDragDetector detector, float x, float y, final GridRecyclerView gridRecyclerView) {
        if(startRowIndex == RecyclerView.NO_POSITION) {
            return;
        }
        // First calculate the row that was touched.
        final int itemPosition = detector.getItemPosition(gridRecyclerView, x, y);

        // Releasing over nothing cancels the reorder instead of ending it.
        if(itemPosition == RecyclerView.NO_POSITION) {
            // Cancel reorder.
            listeners.dispatch(new ListenerList.ListenerCall<OnRowReorderListener>() {
                @Override
                public void call(OnRowReorderListener listener) {
                    listener.onRowReorderCancelled(startRowIndex, gridRecyclerView);
                }
            });
            return;
        }

        // Retrieve the view and its position in the list to calculate row index.
        View item = gridRecyclerView.findViewHolderForAdapterPosition(itemPosition).itemView;
        final int rowIndex = gridRecyclerView.getRowIndexForPosition(itemPosition);
        // Calculate what the new row index is based on the item view and the drag y position.
        final int newRowIndex = rowIndexCalculator.calculateRowIndex(item, y, startRowIndex, rowIndex);

        // Dispatch reorder end event.
        listeners.dispatch(new ListenerList.ListenerCall<OnRowReorderListener>() {
            @Override
            public void call(OnRowReorderListener listener) {
                // Sent even when the new index equals the start index. Listeners must handle a
                // move onto the same row.
                listener.onRowReorderEnded(startRowIndex, newRowIndex, gridRecyclerView);
            }
        });
    }

    /**
     * Add a {@link OnRowReorderListener} to this {@link RowReorderDetector}.
     * @param listener {@link OnRowReorderListener } to add.
     */
    public void addOnRowReorderListener(OnRowReorderListener listener) {
        if (listener == null) {
            // Rejected here, because a null entry would fail only later, during dispatch.
            throw new IllegalArgumentException("Cannot add a null "+OnRowReorderListener.class.getSimpleName());
        }

        listeners.add(listener);
    }

    /**
     * Remove a {@link OnRowReorderListener} from this {@link RowReorderDetector}.
     * @param listener {@link OnRowReorderListener } to remove.
     */
    public void removeOnRowReorderListener(OnRowReorderListener listener) {
        listeners.remove(listener);
    }
}
