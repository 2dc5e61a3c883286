/*
 * Integer constants for the three selection modes, shared by the state managers and the row
 * selection manager; the marker annotation is kept in source only.
 */
package gr.mivilin.grid.rowSelection.states;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Collection of the available row selection modes
 */
public abstract class RowSelectionState {

    public final static int NO_SELECTION = 0x00000;
    public final static int SINGLE_SELECTION = 0x00001;
    public final static int MULTIPLE_SELECTIONS = 0x00002;

    @Retention(RetentionPolicy.SOURCE)
    public @interface RowSelectionStateEnum {
    }

}
