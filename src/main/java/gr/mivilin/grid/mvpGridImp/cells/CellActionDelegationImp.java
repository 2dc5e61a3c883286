/*
 * Forwards each cell action to a CellListener with its arguments unchanged: setValue goes to
 * onSetValue, cellRequestsFocus to onCellGainFocus, cellReleasesFocus to onCellReleasesFocus and
 * requestAction to onActionRequested.
 */
package gr.mivilin.grid.mvpGridImp.cells;

/**
 * An implementation of {@link CellActions} that passes all calls
 * to a {@link CellListener}
 *
 */
public class CellActionDelegationImp implements CellActions {
    /**
     * Set once; a null listener makes every action throw NullPointerException.
     */
    private final CellListener mCellListener;

    public CellActionDelegationImp(CellListener mCellListener) {
        this.mCellListener = mCellListener;
    }

    @Override
    public void setValue(String fieldName, int rowIndex, String value) {
        mCellListener.onSetValue(fieldName, rowIndex, value);
    }

    @Override
    public void onError(Throwable throwable) {
        mCellListener.onError(throwable);
    }

    @Override
    public void cellRequestsFocus(String fieldName, int position) {
        mCellListener.onCellGainFocus(fieldName, position);
    }

    @Override
    public void cellReleasesFocus() {
        mCellListener.onCellReleasesFocus();
    }

    @Override
    public void requestAction(int actionId, String viewTag, int rowIndex) {
        mCellListener.onActionRequested(actionId, viewTag, rowIndex);
    }
}
