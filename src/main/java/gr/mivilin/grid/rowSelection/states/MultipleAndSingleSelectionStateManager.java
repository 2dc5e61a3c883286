/*
 * Cycles the selection mode through no selection, single selection and multiple selections,
 * starting with no selection, and keeps the mode that was held before the latest change. goToNext
 * and a valid goTo both save the current mode as previous before moving, so onDeselectAllRows can
 * drop back from multiple selections to that mode once nothing is selected.
 */
package gr.mivilin.grid.rowSelection.states;

import java.util.Arrays;
import java.util.List;

public class MultipleAndSingleSelectionStateManager implements IRowSelectionStateManager {

    //Initial state
    private int mCurrentState = RowSelectionState.NO_SELECTION;
    private int mPreviousState = RowSelectionState.NO_SELECTION;
    /**
     * List order sets the cycle: NO_SELECTION, then SINGLE_SELECTION, then MULTIPLE_SELECTIONS.
     */
    private List<Integer> mValidStates = Arrays.asList(RowSelectionState.NO_SELECTION, RowSelectionState.SINGLE_SELECTION, RowSelectionState.MULTIPLE_SELECTIONS);

    @Override
    public void goToNext() {
        setPreviousState(mCurrentState);
        mCurrentState = getNextValid();
    }

    @Override
    public void goTo(int state) {
        // States outside the list are ignored, leaving both current and previous unchanged.
        if (isValid(state)) {
            setPreviousState(mCurrentState);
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
        // Leaving multiple selection reverts to the state before it
        if (mCurrentState == RowSelectionState.MULTIPLE_SELECTIONS) {
            mCurrentState = mPreviousState;
        }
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

        // From MULTIPLE_SELECTIONS, the last entry, the cycle wraps to NO_SELECTION.
        return mValidStates.get(0);
    }

}
