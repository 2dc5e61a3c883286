package gr.mivilin.grid.mvpGridImp.cells;

/**
 * A base interface that defines an API of commands (when an event occurs in a Cell)
 * to the Grid
 */
public interface CellActions {

    /**
     * Sets the value of the cell to Presenter / Model
     * @param tag the tag of the view, may be used to determine column name
     * @param whichRow the row that report the change
     * @param value the value of the view
     */
    void setValue(String tag, int whichRow, String value);

    /**
     * Called when an error occurs in a cell
     *
     * @param throwable the error
     */
    void onError(Throwable throwable);

    /**
     * Called when a cell requests the focus
     *
     * @param fieldName the tag of the view, may be used to determine column name.
     * @param whichRow the row that report the focus
     */
    void cellRequestsFocus(String fieldName, int whichRow);

    /**
     * Called when a cell releases the focus
     */
    void cellReleasesFocus();

    /**
     * Requests an action (action id) for a specific view
     *
     * @param action the action that is requested
     * @param fieldName the tag of the view, may be used to determine column name
     * @param whichRow the row that report the focus
     */
    void requestAction(int action, String fieldName, int whichRow);
}
