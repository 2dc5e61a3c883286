/*
 * Callbacks that can veto a row selection and that report selection, deselection and highlight
 * changes.
 */
package gr.mivilin.grid.mvpGridImp.selecting;

public interface SelectorListener {

    boolean allowRowSelection(int rowIndex);

    void onSelectRow(int rowIndex);

    void onDeselectRow(int rowIndex);

    void onHighlightRow(int rowIndex, boolean highlight);
}
