/*
 * Two-method contract for marking a row index as selected or deselected.
 */
package gr.mivilin.grid.mvpGridImp.selecting;

public interface Selector {

    void selectRow(int rowIndex);

    void deselectRow(int rowIndex);
}
