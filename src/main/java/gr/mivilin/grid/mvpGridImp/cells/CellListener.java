package gr.mivilin.grid.mvpGridImp.cells;

public interface CellListener {

    /**
     * Set the value of the cell to Presenter / Model
     * @param fieldName
     *          the name of the field that report the change
     * @param whichRow
     *          the row that report the change
     * @param value
     *          the value of the view
     */
    void onSetValue(String fieldName, int whichRow, String value);

    /**
     * Called when error occurs on a cell.
     *
     * @param error
     *          the error
     */
    void onError(Throwable error);

    /**
     * Called when a cell gains the focus
     *
     * @param fieldName the field of cell
     * @param whichRow  the row of cell
     */
    void onCellGainFocus(String fieldName, int whichRow);

    /**
     * Called when a cell releases the focus
     */
    void onCellReleasesFocus();

    /**
     * fieldName receives the view tag given to requestAction, which may be the column name.
     */
    void onActionRequested(int actionId, String fieldName, int whichRow);
}
