/*
 * Works out the start and end of one row or column span from a coordinate and a size. The fill
 * direction decides whether the coordinate is the span's start or its end. getNextCoordinate hands
 * the following span its starting point, so spans chain without gaps in either direction.
 */
package com.rentavan.grids.core2;

/**
 * The span one row or column takes along the fill direction. Filling forward (direction 1) the
 * span starts at the given coordinate and extends by the size; filling backward (direction -1) it
 * ends at the coordinate. For example, index 3, coordinate 200 and size 50 give 200..250 forward
 * and 150..200 backward.
 */
final class LayoutSpan {

    /**
     * Only -1 means backward; any other value lays the span out forward.
     */
    private int direction = 1;
    private int start;
    private int end;

    void initialize(int direction, int index, int coordinate, int size) {
        this.direction = direction;
        if (direction == -1) {
            this.start = coordinate - size;
            this.end = coordinate;
        } else {
            this.start = coordinate;
            this.end = coordinate + size;
        }
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }

    /**
     * The coordinate where the next span along the fill direction begins.
     */
    int getNextCoordinate() {
        // Backward filling continues from this span's start, forward from its end: with 200 and
        // 50, 150 backward and 250 forward.
        return direction == -1 ? start : end;
    }
}
