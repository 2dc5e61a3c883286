/*
 * Holds the mutable state of one drag gesture (three touch points, drag type, index, target index
 * and recycler view) and compares events by value over all of these fields.
 */
package com.rentavan.grids.supplement2;

import android.graphics.PointF;

import androidx.recyclerview.widget.RecyclerView;

import com.rentavan.grids.core2.GridRecyclerView;

/**
 * Encapsulates a drag event - a mutable POJO for updating the state of a drag gesture.
 */
class DragEvent {

    PointF touchDownPoint = new PointF();
    PointF lastPoint = new PointF();
    PointF currentPoint = new PointF();
    int dragType;
    int index;
    int targetIndex;
    GridRecyclerView recyclerView;

    /**
     * Calling reset here makes a new event equal to one that has just been reset.
     */
    DragEvent() {
        reset();
    }

    void reset() {
        // Points start at Float.MAX_VALUE in both coordinates and indices at NO_POSITION, which
        // stay distinct from a real touch at (0, 0) or index 0.
        touchDownPoint.set(Float.MAX_VALUE, Float.MAX_VALUE);
        lastPoint.set(Float.MAX_VALUE, Float.MAX_VALUE);
        currentPoint.set(Float.MAX_VALUE, Float.MAX_VALUE);
        dragType = 0;
        index = RecyclerView.NO_POSITION;
        targetIndex = RecyclerView.NO_POSITION;
        recyclerView = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DragEvent)) return false;
        DragEvent dragEvent = (DragEvent) o;
        return touchDownPoint.equals(dragEvent.touchDownPoint) &&
                lastPoint.equals(dragEvent.lastPoint) &&
                currentPoint.equals(dragEvent.currentPoint) &&
                dragType == dragEvent.dragType &&
                index == dragEvent.index &&
                targetIndex == dragEvent.targetIndex &&
                (recyclerView == null ? dragEvent.recyclerView == null : recyclerView.equals(dragEvent.recyclerView));
    }

    @Override
    public int hashCode() {
        // Combines exactly the fields equals compares, so equal events produce equal hash codes.
        int result = 17;
        result = 31 * result + touchDownPoint.hashCode();
        result = 31 * result + lastPoint.hashCode();
        result = 31 * result + currentPoint.hashCode();
        result = 31 * result + dragType;
        result = 31 * result + index;
        result = 31 * result + targetIndex;
        result = 31 * result + (recyclerView == null ? 0 : recyclerView.hashCode());
        return result;
    }

}
