/*
 * Routes each drag report to the object held in state, so the same call means different things
 * before, during and after a gesture. Six named states share three behaviours: idle, ended and
 * cancelled all start a new gesture; pending waits for the second start report; confirmed and
 * dragging both report moves and finish the gesture. One DragEvent, passed into every call,
 * carries the gesture's points, index, type and recycler view from step to step. Callers must pass
 * the same DragEvent throughout a gesture, because the pending state reads what the first report
 * wrote there.
 */
package com.rentavan.grids.supplement2;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * The drag gesture of the visual reorderers. A drag is started by two independent reports, in
 * either order: the long press ({@link #startDrag}) and the detector that recognises the dragged
 * row or column ({@link #confirmDragType}). Once both have come the gesture is confirmed, moves
 * are reported as drags, and the detector's end or cancel finishes it.
 * <p>
 * idle -> pending (one report) -> confirmed (both) -> dragging (moves) -> ended / cancelled -> idle
 */
class DefaultDragGestureStateMachine implements DragGestureStateMachine {

    /**
     * Told of each outcome, always after setState has run, so a callback that reports back into
     * this machine reaches the new state.
     */
    private final Callback callback;

    private final DragGestureMachine idleState = new IdleState();
    private final DragGestureMachine pendingState = new PendingState();
    /**
     * Dragging and confirmed behave the same; the two instances only tell whether a move has come
     * since confirmation.
     */
    private final DragGestureMachine draggingState = new ActiveState();
    private final DragGestureMachine confirmedState = new ActiveState();
    /**
     * Ended and cancelled act as idle; finish() holds them only while the callback runs, then
     * moves on to idleState.
     */
    private final DragGestureMachine endedState = new IdleState();
    private final DragGestureMachine cancelledState = new IdleState();

    /**
     * Every machine starts idle, so the first start report or type report opens a gesture.
     */
    private DragGestureMachine state = idleState;

    DefaultDragGestureStateMachine(Callback callback) {
        this.callback = callback;
    }

    // ---- DragGestureStateMachine

    @Override
    public DragGestureMachine getIdleState() {
        return idleState;
    }

    @Override
    public DragGestureMachine getPendingState() {
        return pendingState;
    }

    @Override
    public DragGestureMachine getDraggingState() {
        return draggingState;
    }

    @Override
    public DragGestureMachine getConfirmedState() {
        return confirmedState;
    }

    @Override
    public DragGestureMachine getEndedState() {
        return endedState;
    }

    @Override
    public DragGestureMachine getCancelledState() {
        return cancelledState;
    }

    /**
     * Replaces the current state without a callback and without touching the event; finish()
     * relies on this to pass through the final state on its way to idle.
     */
    @Override
    public void setState(DragGestureMachine state) {
        this.state = state;
    }

    // ---- DragGestureMachine: every step goes to the current state

    @Override
    public void startDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
        state.startDrag(x, y, recyclerView, dragEvent);
    }

    @Override
    public void confirmDragType(int index, int dragType, GridRecyclerView recyclerView, DragEvent dragEvent) {
        state.confirmDragType(index, dragType, recyclerView, dragEvent);
    }

    @Override
    public void drag(int index, float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
        state.drag(index, x, y, recyclerView, dragEvent);
    }

    @Override
    public void releaseDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
        state.releaseDrag(x, y, recyclerView, dragEvent);
    }

    @Override
    public void endDrag(int startIndex, int endIndex, GridRecyclerView recyclerView, DragEvent dragEvent) {
        state.endDrag(startIndex, endIndex, recyclerView, dragEvent);
    }

    @Override
    public void cancelDrag(int index, GridRecyclerView recyclerView, DragEvent dragEvent) {
        state.cancelDrag(index, recyclerView, dragEvent);
    }

    // ---- helpers

    private static boolean hasTouchDown(DragEvent dragEvent) {
        // Float.MAX_VALUE in either coordinate counts as no long press recorded for this gesture.
        return dragEvent.touchDownPoint.x != Float.MAX_VALUE && dragEvent.touchDownPoint.y != Float.MAX_VALUE;
    }

    private static boolean hasType(DragEvent dragEvent) {
        // A type of 0 or an index of -1 means the detector has not reported; both must be set.
        return dragEvent.dragType != 0 && dragEvent.index != -1;
    }

    private static void moveTo(float x, float y, DragEvent dragEvent) {
        // The old current point becomes lastPoint before the new one is stored, so a callback can
        // take the step as current minus last; for example, a move from (10, 20) to (14, 26) gives
        // a step of (4, 6).
        dragEvent.lastPoint.set(dragEvent.currentPoint);
        dragEvent.currentPoint.set(x, y);
    }

    /**
     * The final state is set before the callback and idle only after reset, so during onDragEnded
     * or onDragCancelled the machine is ended or cancelled and the event still holds the gesture's
     * data; once finish returns, any report starts a new gesture.
     */
    private void finish(DragGestureMachine finalState, boolean ended, DragEvent dragEvent) {
        setState(finalState);
        if (ended) {
            callback.onDragEnded(dragEvent);
        } else {
            callback.onDragCancelled(dragEvent);
        }
        dragEvent.reset();
        setState(idleState);
    }

    /** No gesture in progress (also the ended and cancelled states, which pass straight back). */
    private class IdleState implements DragGestureMachine {

        @Override
        public void startDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // Clears whatever a previous gesture left in the event; all three points start at the
            // touch point, so the first move measures its step from there.
            dragEvent.reset();
            dragEvent.touchDownPoint.set(x, y);
            dragEvent.lastPoint.set(x, y);
            dragEvent.currentPoint.set(x, y);
            dragEvent.recyclerView = recyclerView;
            setState(pendingState);
            callback.onItemDragStarted(dragEvent);
        }

        @Override
        public void confirmDragType(int index, int dragType, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // The detector reported first: index and type are stored but no touch-down, so
            // pending's startDrag later completes the gesture.
            dragEvent.reset();
            dragEvent.index = index;
            dragEvent.dragType = dragType;
            dragEvent.recyclerView = recyclerView;
            setState(pendingState);
            callback.onDragTypeConfirmed(dragEvent);
        }

        /**
         * Without a start report there is nothing to move, end or cancel, so these four steps
         * leave both the event and the state unchanged.
         */
        @Override
        public void drag(int index, float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
        }

        @Override
        public void releaseDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
        }

        @Override
        public void endDrag(int startIndex, int endIndex, GridRecyclerView recyclerView, DragEvent dragEvent) {
        }

        @Override
        public void cancelDrag(int index, GridRecyclerView recyclerView, DragEvent dragEvent) {
        }
    }

    /** One of the two start reports has come. */
    private class PendingState implements DragGestureMachine {

        @Override
        public void startDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
            if (hasTouchDown(dragEvent)) {
                // A new long press while the last one was never confirmed: start over.
                idleState.startDrag(x, y, recyclerView, dragEvent);
                return;
            }
            // Here the type report came first, so recording the touch-down completes both reports;
            // index and type are kept and the gesture goes straight to confirmed.
            dragEvent.touchDownPoint.set(x, y);
            dragEvent.lastPoint.set(x, y);
            dragEvent.currentPoint.set(x, y);
            dragEvent.recyclerView = recyclerView;
            setState(confirmedState);
            callback.onItemDragStarted(dragEvent);
        }

        @Override
        public void confirmDragType(int index, int dragType, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // A repeated type report overwrites index and type, while a recycler view stored by
            // startDrag is kept.
            dragEvent.index = index;
            dragEvent.dragType = dragType;
            if (dragEvent.recyclerView == null) {
                dragEvent.recyclerView = recyclerView;
            }
            // Only a recorded touch-down confirms; two type reports with no long press leave the
            // state pending.
            if (hasTouchDown(dragEvent)) {
                setState(confirmedState);
            }
            callback.onDragTypeConfirmed(dragEvent);
        }

        @Override
        public void drag(int index, float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // Nothing is shown yet, so the move is only recorded.
            moveTo(x, y, dragEvent);
        }

        @Override
        public void releaseDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
            moveTo(x, y, dragEvent);
        }

        @Override
        public void endDrag(int startIndex, int endIndex, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // Never confirmed on both sides: nothing was moved, so the gesture is cancelled.
            cancelDrag(startIndex, recyclerView, dragEvent);
        }

        @Override
        public void cancelDrag(int index, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // The cancel fills in the recycler view and the index only where the start reports
            // left them unset, so onDragCancelled still knows where the gesture was; an index from
            // a confirmed type is kept.
            if (dragEvent.recyclerView == null) {
                dragEvent.recyclerView = recyclerView;
            }
            if (!hasType(dragEvent)) {
                dragEvent.index = index;
            }
            finish(cancelledState, false, dragEvent);
        }
    }

    /** Confirmed on both sides; the reorderer shows the dragged items. */
    private class ActiveState implements DragGestureMachine {

        @Override
        public void startDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // A new long press while the last gesture never ended: drop that one first.
            finish(cancelledState, false, dragEvent);
            idleState.startDrag(x, y, recyclerView, dragEvent);
        }

        @Override
        public void confirmDragType(int index, int dragType, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // Already confirmed; a repeated report changes nothing.
        }

        @Override
        public void drag(int index, float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // Every move, including the first after confirmation, switches to draggingState and
            // reports onDrag with the updated points.
            moveTo(x, y, dragEvent);
            setState(draggingState);
            callback.onDrag(dragEvent);
        }

        @Override
        public void releaseDrag(float x, float y, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // The detector decides between end and cancel; only the point is recorded here.
            moveTo(x, y, dragEvent);
        }

        @Override
        public void endDrag(int startIndex, int endIndex, GridRecyclerView recyclerView, DragEvent dragEvent) {
            // endIndex is stored as targetIndex before finish, so onDragEnded sees where the item
            // was dropped, before reset clears it.
            dragEvent.targetIndex = endIndex;
            finish(endedState, true, dragEvent);
        }

        @Override
        public void cancelDrag(int index, GridRecyclerView recyclerView, DragEvent dragEvent) {
            finish(cancelledState, false, dragEvent);
        }
    }
}
