package com.rentavan.grids.supplement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core.GridRecyclerView;

/**
 * Class for detecting, and listening to, gestures used for reordering columns.
 * <br/><br/>
 * Use {@link OnColumnReorderListener} to listen to column reordering events.
 */
public final class ColumnReorderDetector implements ItemDragDetector.OnItemDragListener {

    private final ListenerList<OnColumnReorderListener> listeners = new ListenerList<>();
    /**
     * Decides the column a drag resolves to. The constructor installs a DefaultColumnResolver.
     */
    private ColumnResolver columnResolver;
    /**
     * Fixed when a drag starts and reported with every event of that drag.
     */
    private int startColumnIndex;
    /**
     * The index last reported to listeners. It starts equal to startColumnIndex and changes only
     * when the resolved index changes.
     */
    private int currentColumnIndex;

    /**
     * Creates a new ColumnReorderDetector.
     */
    public ColumnReorderDetector() {
        this.columnResolver = new DefaultColumnResolver();
    }

    @Override
    public void onItemStartDrag(ItemDragDetector detector, float x, float y, final GridRecyclerView recyclerView) {
        final int itemPosition = detector.getItemPosition(recyclerView, x, y);
        // A drag that starts outside any item sends no start event, and none of its later events
        // are reported.
        if (itemPosition == RecyclerView.NO_POSITION) {
            this.startColumnIndex = RecyclerView.NO_POSITION;
            return;
        }
        this.startColumnIndex = recyclerView.getColumnIndexForPosition(itemPosition);
        this.currentColumnIndex = startColumnIndex;
        listeners.notifyListeners(new ListenerList.ListenerCall<OnColumnReorderListener>() {
            @Override
            public void call(OnColumnReorderListener listener) {
                listener.onColumnReorderStarted(startColumnIndex, recyclerView);
            }
        });
    }

    @Override
    public void onItemDrag(ItemDragDetector detector, float x, float y, final GridRecyclerView recyclerView) {
        if (startColumnIndex == RecyclerView.NO_POSITION) {
            return;
        }
        final int itemPosition = detector.getItemPosition(recyclerView, x, y);
        // Moving over no item keeps the current index and sends nothing.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The item under the touch point must be laid out, because the itemView of the returned
        // holder is read directly.
        final View view = recyclerView.findViewHolderForAdapterPosition(itemPosition).itemView;
        final int targetIndex = recyclerView.getColumnIndexForPosition(itemPosition);
        // The resolver can pick a column other than the one under the finger. It is given the
        // touch x, the start column and the column under the finger.
        final int resolvedIndex = columnResolver.resolveColumn(view, x, startColumnIndex, targetIndex);
        // Only real changes are reported. Further moves within the same resolved column send no
        // event.
        if (resolvedIndex == currentColumnIndex) {
            return;
        }
        listeners.notifyListeners(new ListenerList.ListenerCall<OnColumnReorderListener>() {
            @Override
            public void call(OnColumnReorderListener listener) {
                listener.onColumnIndexChanged(startColumnIndex, currentColumnIndex, resolvedIndex, recyclerView);
            }
        });
        // Updated after notifying, so that listeners called during notifyListeners read the
        // previous index as oldIndex.
        this.currentColumnIndex = resolvedIndex;
    }

    @Override
    public void onItemReleaseDrag(final ItemDragDetector detector, float x, float y, final GridRecyclerView recyclerView) {
        if (startColumnIndex == RecyclerView.NO_POSITION) {
            return;
        }
        final int itemPosition = detector.getItemPosition(recyclerView, x, y);
        if (itemPosition == RecyclerView.NO_POSITION) {
            // Releasing outside any item cancels the reorder instead of ending it.
            listeners.notifyListeners(new ListenerList.ListenerCall<OnColumnReorderListener>() {
                @Override
                public void call(OnColumnReorderListener listener) {
                    listener.onColumnReorderCancelled(startColumnIndex, recyclerView);
                }
            });
            return;
        }
        final View view = recyclerView.findViewHolderForAdapterPosition(itemPosition).itemView;
        final int targetIndex = recyclerView.getColumnIndexForPosition(itemPosition);
        // The final index is resolved again from the release point. It is not taken from
        // currentColumnIndex, so it can differ from the last onColumnIndexChanged value.
        final int newIndex = columnResolver.resolveColumn(view, x, startColumnIndex, targetIndex);
        listeners.notifyListeners(new ListenerList.ListenerCall<OnColumnReorderListener>() {
            @Override
            public void call(OnColumnReorderListener listener) {
                listener.onColumnReorderEnded(startColumnIndex, newIndex, recyclerView);
            }
        });
    }

    /**
     * Add the supplied {@link OnColumnReorderListener} to this detector's list of registered listeners.
     * @param listener The listener instance to add to this detector.
     * @throws IllegalArgumentException If listener is null.
     */
    public void addOnColumnReorderListener(OnColumnReorderListener listener) {
        // Null is rejected here. Removal accepts any value.
        if (listener == null) {
            throw new IllegalArgumentException("Cannot add a null " + OnColumnReorderListener.class.getSimpleName());
        }
        listeners.add(listener);
    }

    /**
     * Remove the supplied {@link OnColumnReorderListener} from this detector's list of registered listeners.
     * @param listener The listener instance to remove from this detector.
     */
    public void removeOnColumnReorderListener(OnColumnReorderListener listener) {
        listeners.remove(listener);
    }

    /**
     *  An interface for listening to column reorder events.
     */
    public interface OnColumnReorderListener {

        /**
         * Fired when a column has been selected to be moved.
         * @param targetIndex The index of the selected column.
         * @param gridRecyclerView The view controlled by the originating detector.
         */
        void onColumnReorderStarted(int targetIndex, GridRecyclerView gridRecyclerView);

        /**
         * Fired in response to the targeted column's index changing during a reorder gesture.
         * @param reorderedIndex The original index at which the target column (and by
         *                       extension, the reorder gesture) began.
         * @param oldIndex The index of the column before it was changed.
         * @param newIndex The new index of the column that is being reordered.
         * @param gridRecyclerView The view controlled by the originating detector.
         */
        void onColumnIndexChanged(int reorderedIndex, int oldIndex, int newIndex, GridRecyclerView gridRecyclerView);

        /**
         * Fired when the column reorder operation has been completed.
         * @param reorderedIndex The original index at which the reorder gesture began.
         * @param newIndex The new index at which the column has been moved.
         * @param gridRecyclerView The view controlled by the originating detector.
         */
        void onColumnReorderEnded(int reorderedIndex, int newIndex, GridRecyclerView gridRecyclerView);

        /**
         * Fired when the column reorder operation is cancelled.
         * @param reorderedIndex The original index at which the reorder gesture began.
         * @param gridRecyclerView The view controlled by the originating detector.
         */
        void onColumnReorderCancelled(int reorderedIndex, GridRecyclerView gridRecyclerView);
    }
}
