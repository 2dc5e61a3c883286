/*
 * Toggles between single selection, the starting mode, and no selection. Only goToNext records the
 * mode being left as previous; goTo switches to a listed mode without touching it, and
 * setPreviousState stores any value unchecked. Deselecting every row leaves the mode as it is.
 */
package gr.mivilin.grid.rowSelection.states;

import java.util.Arrays;
import java.util.List;

public class SingleSelectionStateManager implements IRowSelectionStateManager {

    //Initial state
    private int mCurrentState = RowSelectionState.SINGLE_SELECTION;
    private int mPreviousState = RowSelectionState.SINGLE_SELECTION;
    /**
     * With two entries, getNextValid alternates: SINGLE_SELECTION gives NO_SELECTION, and
     * NO_SELECTION wraps back to SINGLE_SELECTION.
     */
    private List<Integer> mValidStates = Arrays.asList(RowSelectionState.SINGLE_SELECTION, RowSelectionState.NO_SELECTION);

    @Override
    public void goToNext() {
        setPreviousState(mCurrentState);
        mCurrentState = getNextValid();
    }

    @Override
    public void goTo(int state) {
        // Unlisted states, such as MULTIPLE_SELECTIONS, are ignored.
        if (isValid(state)) {
            mCurrentState = state;
        }
    }

    @Override
    public void setPreviousState(int state) {
        mPreviousState = state;
    }

    @Override
    public int getCurrent() {
        return mCurrentState;
    }

    @Override
    public int getPrevious() {
        return mPreviousState;
    }

    @Override
    public void onDeselectAllRows() {
        //Do Nothing
    }

    private boolean isValid(int state) {
        final int size = mValidStates.size();

        for (int i = 0; i < size; i++) {
            if (state == mValidStates.get(i)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getNextValid() {
        int index = -1;
        final int size = mValidStates.size();

        for (int i = 0; i < size; i++) {
            if (mValidStates.get(i) == mCurrentState) {
                index = i;
                break;
            }
        }

        // A current state outside the list falls back to no selection.
        if (index == -1) {
            return RowSelectionState.NO_SELECTION;
        }

        if (index < size - 1) {
            return mValidStates.get(index + 1);
        }

        return mValidStates.get(0);
    }
}
