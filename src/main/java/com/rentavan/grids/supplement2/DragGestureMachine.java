package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * The steps of a drag gesture, as one state of {@link DragGestureStateMachine} handles them. The
 * {@link DragEvent} is shared for the whole gesture and updated by each step.
 */
interface DragGestureMachine {

    /** A long press started a drag at (x, y). */
    void startDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent);

    /** The detector of the dragged item's kind (1 row, 2 column) recognised the drag. */
    void confirmDragType(int index, int dragType, GridRecyclerView recyclerView, DragEvent dragEvent);

    /** The finger moved to (x, y). */
    void drag(int index, float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent);

    /** The finger was lifted at (x, y). */
    void releaseDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent);

    /** The detector ended the drag at endIndex. */
    void endDrag(int startIndex, int endIndex, GridRecyclerView recyclerView, DragEvent dragEvent);

    /** The detector cancelled the drag. */
    void cancelDrag(int index, GridRecyclerView recyclerView, DragEvent dragEvent);
}
