package com.rentavan.grids.supplement2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * A helper class used to detect and translate drag gestures into events that can trigger the
 * reordering of columns in a {@link GridRecyclerView}.
 */
public final class ColumnReorderDetector implements ItemDragDetector.OnItemDragListener {

    /**
     * Used to notify listeners of the current state of a column reorder gesture.
     *
     * @see #addOnColumnReorderListener(OnColumnReorderListener)
     * @see #removeOnColumnReorderListener(OnColumnReorderListener)
     */
    public interface OnColumnReorderListener {

        /**
         * Called when a column reorder operation has started. The {@link RecyclerView} that is
         * being dragged is also passed.
         *
         * @param startIndex the start index of the column.
         * @param dragView the {@link RecyclerView} being dragged.
         */
        void onColumnReorderStarted(final int startIndex, final GridRecyclerView dragView);

        /**
         * Called when the columns in a column reorder operation are to be swapped. The
         * {@link RecyclerView} that is being dragged is also passed.
         *
         * @param startIndex the start index of the column.
         * @param oldIndex the previous index of the column before it was moved.
         * @param newIndex the new index of the column after it is moved.
         * @param dragView the {@link RecyclerView} being dragged.
         */
        void onColumnIndexChanged(final int startIndex, final int oldIndex, final int newIndex,
                final GridRecyclerView dragView);

        /**
         * Called when the column reorder operation has ended. The {@link RecyclerView} that is
         * being dragged is also passed.
         *
         * @param startIndex the start index of the column.
         * @param endIndex the final index of the column.
         * @param dragView the {@link RecyclerView} being dragged.
         */
        void onColumnReorderEnded(final int startIndex, final int endIndex,
                final GridRecyclerView dragView);

        /**
         * Called when a column reorder operation has been cancelled. The {@link RecyclerView}
         * that is being dragged is also passed.
         *
         * @param startIndex the start index of the column.
         * @param dragView the {@link RecyclerView} that is being dragged.
         */
        void onColumnReorderCancelled(final int startIndex, final GridRecyclerView dragView);
    }

    /**
     * Both indices are column indices, not adapter positions. They are set when a drag starts over
     * an item; a drag that starts over no item sets the start index to NO_POSITION.
     */
    private final ListenerList<OnColumnReorderListener> listeners = new ListenerList<>();
    private int startColumnIndex;
    private int currentColumnIndex;
    /**
     * Decides the target column from the touch x, the item under the finger, the start column and
     * that item's column.
     */
    private ColumnIndexCalculator columnIndexCalculator = new DefaultColumnIndexCalculator();

    /**
     * Records the starting column and tells listeners. If the touch is not over an item, nothing
     * is reported for the whole drag.
     */
    @Override
    public void onItemStartDrag(final ItemDragDetector itemDragDetector, final float x,
            final float y, final GridRecyclerView dragView) {
        final int itemPosition = itemDragDetector.getItemPosition(dragView, x, y);
        if (itemPosition != RecyclerView.NO_POSITION) {
            startColumnIndex = dragView.getColumnIndexForPosition(itemPosition);
            currentColumnIndex = startColumnIndex;
            listeners.notifyListeners(new ListenerList.Notifier<OnColumnReorderListener>() {
                @Override
                public void notifyListener(OnColumnReorderListener listener) {
                    listener.onColumnReorderStarted(startColumnIndex, dragView);
                }
            });
        } else {
            startColumnIndex = RecyclerView.NO_POSITION;
        }
    }

    @Override
    public void onItemDrag(final ItemDragDetector itemDragDetector, final float x, final float y,
            final GridRecyclerView dragView) {
        if (startColumnIndex == RecyclerView.NO_POSITION) {
            return;
        }
        final int itemPosition = itemDragDetector.getItemPosition(dragView, x, y);
        if (itemPosition != RecyclerView.NO_POSITION) {
            final View itemView =
                    dragView.findViewHolderForAdapterPosition(itemPosition).itemView;
            final int columnIndex = dragView.getColumnIndexForPosition(itemPosition);
            // The calculator also gets x, the item view and the start column, so the target may
            // differ from the column under the finger.
            final int newColumnIndex = columnIndexCalculator.calculateColumnIndex(itemView, x,
                    startColumnIndex, columnIndex);

            // Listeners hear only real changes. Further moves that map to the same target column
            // are silent.
            if (newColumnIndex != currentColumnIndex) {
                listeners.notifyListeners(new ListenerList.Notifier<OnColumnReorderListener>() {
                    @Override
                    public void notifyListener(OnColumnReorderListener listener) {
                        listener.onColumnIndexChanged(startColumnIndex, currentColumnIndex,
                                newColumnIndex, dragView);
                    }
                });
                // This is updated after notifying because the notifier reads this field as the old
                // index. Moving it earlier would report the old index equal to the new one.
                currentColumnIndex = newColumnIndex;
            }
        }
    }

    /**
     * A release over an item ends the reorder at the column computed from the release point. A
     * release outside every item cancels it.
     */
    @Override
    public void onItemReleaseDrag(final ItemDragDetector itemDragDetector, final float x,
            final float y, final GridRecyclerView dragView) {
        if (startColumnIndex == RecyclerView.NO_POSITION) {
            return;
        }
        final int itemPosition = itemDragDetector.getItemPosition(dragView, x, y);
        if (itemPosition != RecyclerView.NO_POSITION) {
            final View itemView =
                    dragView.findViewHolderForAdapterPosition(itemPosition).itemView;
            final int columnIndex = dragView.getColumnIndexForPosition(itemPosition);
            final int newColumnIndex = columnIndexCalculator.calculateColumnIndex(itemView, x,
                    startColumnIndex, columnIndex);
            // The end index is recomputed from the release point, not taken from
            // currentColumnIndex.
            listeners.notifyListeners(new ListenerList.Notifier<OnColumnReorderListener>() {
                @Override
                public void notifyListener(OnColumnReorderListener listener) {
                    listener.onColumnReorderEnded(startColumnIndex, newColumnIndex, dragView);
                }
            });
        } else {
            listeners.notifyListeners(new ListenerList.Notifier<OnColumnReorderListener>() {
                @Override
                public void notifyListener(OnColumnReorderListener listener) {
                    listener.onColumnReorderCancelled(startColumnIndex, dragView);
                }
            });
        }
    }

    /**
     * Adds a listener to be notified when a column reorder operation takes place.
     *
     * @param listener The listener to be added.
     * @throws IllegalArgumentException if {@code listener} is {@code null}
     */
    public void addOnColumnReorderListener(final OnColumnReorderListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Cannot add a null " +
                    OnColumnReorderListener.class.getSimpleName());
        }
        listeners.add(listener);
    }

    /**
     * Removes a listener from this {@link ColumnReorderDetector}.
     *
     * @param listener The listener to remove
     */
    public void removeOnColumnReorderListener(final OnColumnReorderListener listener) {
        listeners.remove(listener);
    }
}
