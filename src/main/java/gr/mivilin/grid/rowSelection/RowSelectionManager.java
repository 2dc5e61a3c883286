package gr.mivilin.grid.rowSelection;

import android.util.SparseArray;

import com.rentavan.grids.core2.GridRecyclerView;

import gr.mivilin.grid.mvpGridImp.selecting.SelectorListener;
import gr.mivilin.grid.rowSelection.states.IRowSelectionStateManager;
import gr.mivilin.grid.rowSelection.states.RowSelectionState;
import gr.mivilin.grid.rowSelection.states.RowSelectionStateManagerFactory;

import java.util.ArrayList;

/**
 * A class responsible for selecting or highlighting rows.
 * It manages the selection states tracking with mStateManager
 * Offers method for selecting and highlighting rows.
 *
 */
public class RowSelectionManager {
    /**
     * Fixed at construction; the current state inside mStateManager can change, this value never
     * does.
     */
    private final int mSelectionMode;
    private IRowSelectionStateManager mStateManager;

    private ArrayList<GridRecyclerView> mGridRecyclerViews = new ArrayList<>();
    private ArrayList<Integer> mSelectedRows = new ArrayList<>();
    private ArrayList<Integer> mHighlightedRows = new ArrayList<>();
    /**
     * No-op default, replaced only by a non-null callback in init; until then every row is
     * allowed.
     */
    private SelectorListener mCallback = new SelectorListener() {
        @Override
        public boolean allowRowSelection(int rowIndex) {
            return true;
        }

        @Override
        public void onSelectRow(int rowIndex) {

        }

        @Override
        public void onDeselectRow(int rowIndex) {

        }

        @Override
        public void onHighlightRow(int rowIndex, boolean isHighlighted) {

        }
    };

    public RowSelectionManager(@RowSelectionState.RowSelectionStateEnum int rowSelectionState) {
        this.mSelectionMode = rowSelectionState;
        mStateManager = RowSelectionStateManagerFactory.get(rowSelectionState);
    }

    public void init(ArrayList<GridRecyclerView> gridRecyclerViews, SelectorListener callback) {
        // A null callback keeps the current one rather than clearing it.
        if (callback != null) {
            mCallback = callback;
        }
        // The list is kept by reference, so clearViews empties the caller's list too.
        mGridRecyclerViews = gridRecyclerViews;
    }

    /**
     * Method used to highlight rows. Takes as parameter a rowIndex which indicates
     * which row must be highlighted.
     * It checks and unhighlights the already highlighted rows and then highlights the
     * new one.
     *
     * @param rowIndex The Row Index to highlight
     */
    public void highlightRow(int rowIndex) {
        //remove highlight from the old
        final int mHighlightedRowsSize = mHighlightedRows.size();
        // Old rows only have their views cleared; onHighlightRow(..., false) is not sent for them.
        for (int i = 0; i < mHighlightedRowsSize; i++) {
           highlightProcess(mHighlightedRows.get(i), false);
        }

        mHighlightedRows.clear();

        //highlight the new
        mHighlightedRows.add(rowIndex);
        // The callback fires before the views change, when mHighlightedRows already holds only
        // rowIndex.
        mCallback.onHighlightRow(rowIndex, true);
        highlightProcess(rowIndex, true);
    }


    /**
     * Method used to remove highlighting from a row. Takes as parameter a rowIndex which
     * indicates which row must have it's highlight removed.
     *
     * @param rowIndex The Row Index to un-highlight
     */
    public void removeHighlightRow(int rowIndex) {
        // Views only: mHighlightedRows keeps rowIndex, so a later highlightRow or
        // clearHighlightedRows un-highlights it again.
        highlightProcess(rowIndex, false);
    }

    /**
     * Method used to perform the highlight process regardless of the current
     * highlighted state.
     *
     * @param rowIndex      The row index to highlight or un-highlight
     * @param isHighlighted True or false for highlighting or un-highlighting accordingly
     */
    private void highlightProcess(int rowIndex, boolean isHighlighted) {
        final int size = this.mGridRecyclerViews.size();
        for (int j = 0; j < size; j++) {
            GridRecyclerView rv = this.mGridRecyclerViews.get(j);
            // Highlight covers every column cell of the row in every attached view, while
            // selection marks column 0 only.
            for (int k = 0; k < rv.getColumnCount(); k++) {
                final int itemPosition = rv.getPosition(k, rowIndex);
                rv.setItemHighlighted(itemPosition, isHighlighted);
            }
        }
    }

    /**
     * Method used to select rows. Takes as parameter a rowIndex which indicates
     * which row must be selected.
     * It checks the selection state and acts accordingly based on the row selection
     * state. Also it accepts or denies the selection based on the user (callback)
     * decision.
     * It calls a process to perform the actual selection only if the user allows it
     * and the state of the row selection machine allows it.
     *
     * @param rowIndex The Row Index to select
     */
    public void selectRow(int rowIndex) {
        final int rowSelectionState = getRowSelectionState();
        // The callback is consulted first, even when the state is NO_SELECTION.
        final boolean blockSelection = !mCallback.allowRowSelection(rowIndex);
        if (blockSelection)
            return;

        switch (rowSelectionState) {
            case RowSelectionState.NO_SELECTION:
                return;
            case RowSelectionState.MULTIPLE_SELECTIONS:
                break;
            // SINGLE_SELECTION or any other state: drop existing selections before adding the new
            // one.
            default: {
                final int mSelectedRowsSize = mSelectedRows.size();
                for (int i = 0; i < mSelectedRowsSize; i++) {
                    // deselectRow removes the row from mSelectedRows, so index 0 holds the next
                    // one each pass. Each call also sends onDeselectRow, and the last one lets
                    // mStateManager revert.
                    deselectRow(mSelectedRows.get(0));
                }

                mSelectedRows.clear();
                break;
            }
        }

        // Views first, then the list, then the callback. No duplicate check: reselecting a row in
        // MULTIPLE_SELECTIONS lists it twice, and one deselectRow removes only one copy.
        selectionProcess(rowIndex, true);
        mSelectedRows.add(rowIndex);
        mCallback.onSelectRow(rowIndex);

    }

    /**
     * Method used to deselect rows. Takes as parameter a rowIndex which indicates
     * which row must be deselected.
     * Removes the passed row from the list of selected rows and if no selected rows exist
     * left, it calls the onDeselectAllRows() function of the mStateManager so
     * that it can possibly revert to its previous state.
     *
     * @param rowIndex The Row Index to deselect
     */
    public void deselectRow(int rowIndex) {
        selectionProcess(rowIndex, false);


        // The cast picks remove(Object), not remove(int index); an index not in the list leaves it
        // unchanged, yet views and callback still update.
        mSelectedRows.remove((Integer) rowIndex);
        mCallback.onDeselectRow(rowIndex);

        // Only when the last row goes can the state manager revert, e.g. MULTIPLE_SELECTIONS back
        // to SINGLE_SELECTION.
        if (!hasRowsSelected()) {
            mStateManager.onDeselectAllRows();
        }
    }


    /**
     * Used to determine if there are any rows currently selected.
     *
     * @return True if there are selected rows, false if none.
     */
    public boolean hasRowsSelected() {
        return mSelectedRows.size() > 0;
    }

    /**
     * Returns a list of the currently highlighted rows
     *
     * @return ArrayList of Integers indicating currently highlighted rows
     */
    public ArrayList<Integer> getHighlightedRows() {
        // Returns the live list; changes made by the caller alter this manager's state.
        return mHighlightedRows;
    }

    /**
     * Clears the currently selected rows
     */
    public void clearSelectedRows() {
        //remove selection from the current Selected
        final int mSelectedRowsSize = mSelectedRows.size();
        // Views only: neither onDeselectRow nor mStateManager.onDeselectAllRows is called, so the
        // selection state stays as it was.
        for (int i = 0; i < mSelectedRowsSize; i++) {
            selectionProcess(mSelectedRows.get(i), false);
        }

        mSelectedRows.clear();
    }

    /**
     * Clears the currently highlighted rows
     */
    public void clearHighlightedRows() {
        //remove highlight from the old
        final int mHighlightedRowsSize = mHighlightedRows.size();
        for (int i = 0; i < mHighlightedRowsSize; i++) {
            highlightProcess(mHighlightedRows.get(i), false);
        }

        mHighlightedRows.clear();
    }


    /**
     * Selection process that performs the selection and unselection of the
     * provided row index based on the isSelected boolean value
     *
     * @param rowIndex   The row index to select or deselect
     * @param isSelected A boolean in order to select or deselect the row
     */
    private void selectionProcess(int rowIndex, boolean isSelected) {
        final int size = this.mGridRecyclerViews.size();
        for (int j = 0; j < size; j++) {
            GridRecyclerView rv = this.mGridRecyclerViews.get(j);
            // Selection is flagged on the column-0 item of the row only.
            final int itemPosition = rv.getPosition(0, rowIndex);
            rv.setItemSelected(itemPosition, isSelected);
        }
    }


    /**
     * Used when restoring the selection state of the rows. Gets a list of the
     * selected rows and marks them as selected
     *
     * @param selectedRows SparseArray<Integer> list of the rows that must be selected
     */
    public void restoreSelectedRows(SparseArray<Integer> selectedRows) {
        // Only the list is rebuilt, in ascending key order; keys are dropped and views are not
        // touched.
        mSelectedRows.clear();
        final int size = selectedRows.size();
        for (int i = 0; i < size; i++) {
            int key = selectedRows.keyAt(i);
            int rowIndex = selectedRows.get(key);
            mSelectedRows.add(rowIndex);
        }
    }

    /**
     * Used when restoring the highlight state of the rows. Gets a list of the
     * highlighted rows and marks them as highlighted
     *
     * @param highlightedRows SparseArray<Integer> list of the rows that must be highlighted
     */
    public void restoreHighlightedRows(SparseArray<Integer> highlightedRows) {
        // As in restoreSelectedRows: list only, views unchanged.
        mHighlightedRows.clear();
        final int size = highlightedRows.size();
        for (int i = 0; i < size; i++) {
            int key = highlightedRows.keyAt(i);
            int rowIndex = highlightedRows.get(key);
            mHighlightedRows.add(rowIndex);
        }
    }

    public void clearViews() {
        mGridRecyclerViews.clear();
    }

    /**
     * Used to get the row selection mode
     *
     * @return One of the values indicated at RowSelectionState class
     */
    public int getRowSelectionMode() {
        return mSelectionMode;
    }

    public int getRowSelectionState() {
        return mStateManager.getCurrent();
    }

    public int getPreviousRowSelectionState() {
        return mStateManager.getPrevious();
    }

    /**
     * Used to restore the selection state and the previous selection state
     * when the state is restored
     *
     * @param rowSelectionState int representing the latest selection state
     * @param previousState     int representing the state before the latest selection state
     */
    public void restoreStates(int rowSelectionState, int previousState) {
        // Order matters: goTo may record the old current state as previous, so setPreviousState
        // must come after to keep the restored value.
        mStateManager.goTo(rowSelectionState);
        mStateManager.setPreviousState(previousState);
    }

    public void setRowSelectionState(int rowSelectionState) {
        // A state not valid for the manager is ignored and the current state stays.
        mStateManager.goTo(rowSelectionState);
    }

    /**
     * Reports the state goToNext would move to, without changing anything.
     */
    public int getNextValidRowSelectionState() {
        return mStateManager.getNextValid();
    }
}
