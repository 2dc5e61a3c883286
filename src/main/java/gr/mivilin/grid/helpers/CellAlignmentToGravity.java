/*
 * Maps a CellAlignment constant to the Gravity flags for a cell's content: left or right joined
 * with vertical centring, and full centring otherwise.
 */
package gr.mivilin.grid.helpers;

import android.view.Gravity;

import gr.mivilin.grid.CellAlignment;

/**
 * The {@link Gravity} that places a cell's content as its {@link CellAlignment} says, centred
 * vertically.
 */
public final class CellAlignmentToGravity {

    private CellAlignmentToGravity() {
    }

    public static int getGravity(int cellAlignment) {
        switch (cellAlignment) {
            case CellAlignment.LEFT:
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case CellAlignment.RIGHT:
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            case CellAlignment.CENTER:
            // Any value that is not a known constant falls through to full centring instead of
            // failing; Gravity.CENTER already includes vertical centring.
            default:
                return Gravity.CENTER;
        }
    }
}
