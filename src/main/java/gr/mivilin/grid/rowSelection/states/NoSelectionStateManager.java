package gr.mivilin.grid.rowSelection.states;

/**
 * Always reports NO_SELECTION and ignores every transition, so RowSelectionManager.selectRow never
 * selects a row in this mode.
 */
public class NoSelectionStateManager implements IRowSelectionStateManager {

    @Override
    public void goToNext() {
        // It is a locked, one state mode
    }

    @Override
    public void goTo(int state) {
        // It is a locked, one state mode
    }

    @Override
    public void setPreviousState(int state) {
        // It is a locked, one state mode
    }

    @Override
    public int getCurrent() {
        return RowSelectionState.NO_SELECTION;
    }

    @Override
    public int getPrevious() {
        return RowSelectionState.NO_SELECTION;
    }

    @Override
    public void onDeselectAllRows() {
        //Do Nothing
    }

    private boolean isValid(int state) {
        return state == RowSelectionState.NO_SELECTION;
    }

    @Override
    public int getNextValid() {
        return RowSelectionState.NO_SELECTION;
    }
}
