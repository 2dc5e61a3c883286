/*
 * Callback contract for an object that can be asked to open a row-options dialog.
 */
package gr.mivilin.salesorder.ui.activity;

public interface IOpenRowOptions {

    void openRowOptionsDialog();
}
