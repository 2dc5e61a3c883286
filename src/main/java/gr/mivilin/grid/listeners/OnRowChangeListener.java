/*
 * Single callback that receives the new row id when the current row changes.
 */
package gr.mivilin.grid.listeners;

public interface OnRowChangeListener {
    void onRowChanged(int newRowId);
}
