/*
 * Contract for a selection-mode state machine that tracks its current and previous mode and steps
 * through its valid modes.
 */
package gr.mivilin.grid.rowSelection.states;

public interface IRowSelectionStateManager {

    void goToNext();

    void goTo(int state);

    int getCurrent();

    int getPrevious();

    void onDeselectAllRows();

    void setPreviousState(int previousState);

    int getNextValid();


}
