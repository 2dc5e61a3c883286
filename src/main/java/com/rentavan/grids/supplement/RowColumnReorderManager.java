package com.rentavan.grids.supplement;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core.GridRecyclerView;
import com.rentavan.grids.core.ShinobiGridView;

/**
 * Manages a {@link ShinobiGridView}'s RecyclerViews to show visual reordering of
 * row and columns as well as updating the data model.
 */
public final class RowColumnReorderManager implements RecyclerView.OnItemTouchListener {
    // Single instance of RowReorderDetector.
    private final RowReorderDetector rowReorderDetector;

    // Single instance of ColumnReorderDetector.
    private final ColumnReorderDetector columnReorderDetector;

    // Single instance of VisualRowReorderer.
    private final VisualRowReorderer visualRowReorderer;

    // Single instance of VisualColumnReorderer.
    private final VisualColumnReorderer visualColumnReorderer;

    /**
     * Listens to the visual row reorderer and reports the rows affected by a move.
     */
    private final RowRangeChangedNotifier rowRangeChangedNotifier;

    // Detectors for drags on the data RecyclerView (rows) and on any other RecyclerView (columns).
    private final ItemDragDetector rowDragDetector;
    /**
     * Each detector keeps its own gesture state (start point, pending task, dragging), so row and
     * column gestures do not interfere.
     */
    private final ItemDragDetector columnDragDetector;

    private final ColumnReorderer columnReorderer;

    private final ShinobiGridView shinobiGridView;

    // GridRecyclerView to manage touches for.
    private final GridRecyclerView dataRecyclerView;

    // Whether row reordering is being managed.
    private boolean manageRowReorder = true;

    // Whether column reordering is being managed.
    private boolean manageColumnReorder = true;

    // Strategy for finding which subview a touch point corresponds to. Defaults to the
    // NearestInTouchBoundsChildViewFinder and can be replaced by any of the ChildViewFinder
    // implementations.
    private ChildViewFinder childViewFinder = new NearestInTouchBoundsChildViewFinder();

    // Listener that controls what the final indices are after reordering
    // is complete.
    private RowReorderDetector.OnRowReorderListener onRowReorderListener;

    /**
     * Create a row column reorder manager for a grid.
     *
     * @param shinobiGridView  Grid to modify the data and visual orders of.
     * @param rowReorderListener Listener that called once reordering has occurred to update the adapter data.
     */
    public RowColumnReorderManager(ShinobiGridView shinobiGridView,
                                   RowReorderDetector.OnRowReorderListener rowReorderListener) {
        // Both are used by wireListeners in this constructor, so they are checked before any
        // wiring.
        if (shinobiGridView == null || rowReorderListener == null) {
            throw new IllegalArgumentException("Parameters shinobiGridView and onRowReorderListener cannot be null");
        }

        this.shinobiGridView = shinobiGridView;

        this.dataRecyclerView = shinobiGridView.getDataRecyclerView();

        this.visualRowReorderer = new VisualRowReorderer();
        this.visualColumnReorderer = new VisualColumnReorderer();

        this.rowReorderDetector = new RowReorderDetector();
        this.columnReorderDetector = new ColumnReorderDetector();
        this.columnReorderer = new ColumnReorderer();
        this.rowRangeChangedNotifier = new RowRangeChangedNotifier();

        this.onRowReorderListener = rowReorderListener;

        // Gesture detectors.
        this.rowDragDetector = new ItemDragDetector(shinobiGridView.getContext());
        // Both detectors must exist before wireListeners and updateChildViewFinder, which register
        // on them.
        this.columnDragDetector = new ItemDragDetector(shinobiGridView.getContext());

        // Attach listeners.
        wireListeners();

        // Update view finder.
        updateChildViewFinder();
    }

    /**
     * Set the view finder to use to update gesture events with. See {@link ChildViewFinder} for documentation
     * and examples. A reference to this is injected into the column and row
     * {@link ItemDragDetector} instances.
     * @param childViewFinder ChildViewFinder to pass to any event detectors for h/v touches.
     * @throws IllegalArgumentException If childViewFinder is null.
     */
    public void setChildViewFinder(ChildViewFinder childViewFinder) {
        if (childViewFinder == null) {
            throw new IllegalArgumentException("childViewFinder cannot be null.");
        }

        this.childViewFinder = childViewFinder;

        updateChildViewFinder();
    }

    /**
     * Whether to manage column reorder events. By default this operation is managed.
     * If you want to provide your own implementation this manager can be removed and added back
     * in at runtime using this API.
     * @param manageColumnReorder True to manage column reorder events, false otherwise.
     */
    public void setShouldManageColumnReorder(boolean manageColumnReorder) {
        // Returning early keeps add and remove calls paired, so listeners are not registered twice
        // or removed while absent.
        if (manageColumnReorder == this.manageColumnReorder) {
            // No change.
            return;
        }

        this.manageColumnReorder = manageColumnReorder;

        if (manageColumnReorder) {
            // Register column reorder.
            registerColumnReorder();
        } else {
            // Unregister column reorder.
            unregisterColumnReorder();
        }

    }

    /**
     * Whether to manage row reorder events. By default this operation is managed.
     * If you want to provide your own implementation this manager can be removed and added back
     * in at runtime using this API.
     * @param manageRowReorder True to manage row reorder events, false otherwise.
     */
    public void setShouldManageRowReorder(boolean manageRowReorder) {
        if (manageRowReorder == this.manageRowReorder) {
            // No change.
            return;
        }

        this.manageRowReorder = manageRowReorder;

        if (manageRowReorder) {
            // Register row reorder.
            registerRowReorder();
        } else {
            // Unregister row reorder.
            unregisterRowReorder();
        }
    }

    /**
     * One manager serves every RecyclerView it is attached to. The data view gets row drags, and
     * any other view gets column drags.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Event must hit a RecyclerView to be received so the object reference can be
        // used to determine the type of Detector to interact with.
        return (recyclerView == dataRecyclerView ? rowDragDetector : columnDragDetector)
                .onInterceptTouchEvent(recyclerView, e);
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // As described in onIntercept, recycler views can be compared to get the right callback
        // to handle the event.
        if (recyclerView == dataRecyclerView) {
            rowDragDetector.onTouchEvent(recyclerView, e);
        } else {
            columnDragDetector.onTouchEvent(recyclerView, e);
        }
    }

    @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // No-op.
    }

    private void unregisterColumnReorder() {
        // Removes exactly the listeners that registerColumnReorder adds.
        columnDragDetector.removeOnItemDragListener(columnReorderDetector);
        columnDragDetector.removeOnItemDragListener(visualColumnReorderer);
    }

    private void unregisterRowReorder() {
        rowDragDetector.removeOnItemDragListener(rowReorderDetector);
        rowDragDetector.removeOnItemDragListener(visualRowReorderer);
    }

    private void registerColumnReorder() {
        // The reorder detector is added before the visual reorderer that it also notifies.
        columnDragDetector.addOnItemDragListener(columnReorderDetector);
        columnDragDetector.addOnItemDragListener(visualColumnReorderer);
    }

    private void registerRowReorder() {
        rowDragDetector.addOnItemDragListener(rowReorderDetector);
        rowDragDetector.addOnItemDragListener(visualRowReorderer);
    }

    private void wireListeners() {
        // The chain is drag detector → reorder detector → visual reorderer → the listeners below.
        // Listeners added to the visual reorderer hear only what it forwards.
        rowReorderDetector.addOnRowReorderListener(visualRowReorderer);
        visualRowReorderer.addOnRowReorderListener(onRowReorderListener);
        visualRowReorderer.addOnRowReorderListener(rowRangeChangedNotifier);

        // Item state is saved before the reorder, remapped when it ends, and cleared if it is
        // cancelled. Every callback checks for a manager, which may be absent.
        visualRowReorderer.addOnRowReorderListener(new RowReorderDetector.OnRowReorderListener() {
            @Override
            public void onRowReorderStarted(int rowIndex, GridRecyclerView gridRecyclerView) {
                // if there is an active item state manager then save the item state before the reorder.
                if (shinobiGridView.getItemStateManager() != null) {
                    shinobiGridView.getItemStateManager().saveItemState(shinobiGridView);
                }
            }

            @Override
            public void onRowReorderEnded(int rowStarted, int rowEnded, GridRecyclerView gridRecyclerView) {
                // if there is an active item state manager then we allow it update item state on row reorder.
                if (shinobiGridView.getItemStateManager() != null) {
                    shinobiGridView.getItemStateManager().updateItemStateFollowingReorderRow(rowStarted, rowEnded, gridRecyclerView);
                }
            }

            @Override
            public void onRowReorderCancelled(int rowIndex, GridRecyclerView gridRecyclerView) {
                // if there is an active item state manager then we allow it to clear item state on row reorder.
                if (shinobiGridView.getItemStateManager() != null) {
                    shinobiGridView.getItemStateManager().clearItemState();
                }
            }

            @Override
            public void onRowIndexChanged(int rowStarted, int previousRowIndex, int newRowIndex, GridRecyclerView gridRecyclerView) {
               // intentional NO-OP
            }
        });

        // Registration comes after the chain is wired, so the first drag already reaches every
        // listener.
        registerRowReorder();

        columnReorderDetector.addOnColumnReorderListener(visualColumnReorderer);
        visualColumnReorderer.addOnColumnReorderListener(columnReorderer);

        registerColumnReorder();
    }

    /**
     * Both detectors share the same finder instance, so replacing it affects rows and columns
     * together.
     */
    private void updateChildViewFinder() {
        rowDragDetector.setChildViewFinder(childViewFinder);
        columnDragDetector.setChildViewFinder(childViewFinder);
    }
}
