/*
 * Maps a RowSelectionMode constant to a state manager. Every call builds a fresh instance, so
 * grids never share selection state through this method.
 */
package gr.mivilin.grid.rowSelection.states;

import gr.mivilin.grid.RowSelectionMode;

/**
 * The state manager of a grid's row selection mode ({@link RowSelectionMode}): which selection
 * states (none, single, multiple) the grid may switch between.
 */
public final class RowSelectionStateManagerFactory {

    private RowSelectionStateManagerFactory() {
    }

    /**
     * An unknown mode gives no selection.
     */
    public static IRowSelectionStateManager get(int rowSelectionMode) {
        switch (rowSelectionMode) {
            case RowSelectionMode.SINGLE_SELECTION:
                return new SingleSelectionStateManager();
            case RowSelectionMode.MULTIPLE_SELECTIONS:
                return new MultipleSelectionStateManager();
            case RowSelectionMode.MULTIPLE_OR_SINGLE_SELECTION:
                return new MultipleAndSingleSelectionStateManager();
            // NO_SELECTION and every unlisted value share this branch, so a bad mode never throws;
            // it only turns selection off.
            case RowSelectionMode.NO_SELECTION:
            default:
                return new NoSelectionStateManager();
        }
    }
}
