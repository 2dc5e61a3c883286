package com.rentavan.grids.supplement2;

/**
 * A state machine for drag gestures that exposes its states and lets the current state be set.
 */
interface DragGestureStateMachine extends DragGestureMachine {

    /**
     * Callback methods notified of drag events.
     */
    interface Callback {
        void onItemDragStarted(DragEvent event);
        void onDrag(DragEvent event);
        void onDragTypeConfirmed(DragEvent event);
        void onDragCancelled(DragEvent event);
        void onDragEnded(DragEvent event);
    }

    /**
     * These are the six states a drag gesture can be in. setState makes one of them the current
     * state.
     */
    DragGestureMachine getIdleState();

    DragGestureMachine getPendingState();

    DragGestureMachine getDraggingState();

    DragGestureMachine getConfirmedState();

    DragGestureMachine getEndedState();

    DragGestureMachine getCancelledState();

    void setState(DragGestureMachine state);

}
