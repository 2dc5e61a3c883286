package com.rentavan.grids.supplement;

/**
 * The machine is itself a DragGestureState. The getters return the state instances that are passed
 * to setState for transitions.
 */
interface DragGestureStateMachine extends DragGestureState {

    void setState(DragGestureState newState);

    DragGestureState getIdleState();

    DragGestureState getPendingState();

    DragGestureState getDraggingState();

    DragGestureState getConfirmedState();

    DragGestureState getEndedState();

    DragGestureState getCancelledState();

    /**
     * Receives the events of one drag gesture, from the start of the drag through to its end or
     * cancellation.
     */
    interface Callback {

        /**
         * Fired when the drag touch has been consumed (i.e. there is now an item to drag).
         * @param dragEvent The drag event.
         */
        void onItemDragStarted(DragEvent dragEvent);

        /**
         * Fired when the type (row vs column) of drag operation has been inferred.
         * @param dragEvent The drag event.
         */
        void onDragTypeConfirmed(DragEvent dragEvent);

        /**
         * Fired each time a drag event is passed on to the DragGestureStateMachine.
         * @param dragEvent The drag event.
         */
        void onDrag(DragEvent dragEvent);

        /**
         * Fired when an ongoing drag gesture is ended.
         * @param dragEvent The drag event.
         */
        void onDragEnded(DragEvent dragEvent);

        /**
         * Fired when an ongoing drag gesture is cancelled.
         * @param dragEvent The drag event.
         */
        void onDragCancelled(DragEvent dragEvent);
    }
}
