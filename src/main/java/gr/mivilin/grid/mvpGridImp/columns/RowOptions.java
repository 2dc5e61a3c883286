/*
 * Lets a caller turn row selection off and back on.
 */
package gr.mivilin.grid.mvpGridImp.columns;

public interface RowOptions {
    void disableRowSelection();
    void enableRowSelection();
}
