/*
 * Adapts a SelectorListener to the Selector interface: each selectRow or deselectRow call passes
 * its index unchanged to onSelectRow or onDeselectRow, and allowRowSelection is never consulted.
 */
package gr.mivilin.grid.mvpGridImp.selecting;

/**
 * Forwards row selection and deselection to a {@link SelectorListener}.
 */
public class SelectionListenerDelegation implements Selector {

    private final SelectorListener mSelectionListener;

    public SelectionListenerDelegation(SelectorListener selectionListener) {
        mSelectionListener = selectionListener;
    }

    @Override
    public void selectRow(int rowIndex) {
        mSelectionListener.onSelectRow(rowIndex);
    }

    @Override
    public void deselectRow(int rowIndex) {
        mSelectionListener.onDeselectRow(rowIndex);
    }

}
