/*
 * Passes each Column.Callback call unchanged to the column it was built with, so the spec sees
 * only this narrow interface and never the Column itself. It keeps no state apart from that
 * column, so every answer reflects the column's grid at the moment of the call.
 */
package com.rentavan.grids.core2;

/**
 * The {@link Column.Callback} handed to a column's spec. Every query is answered by the column,
 * which asks the grid it belongs to (or answers -1 / false while it belongs to none).
 */
final class ColumnCallbackWrapper implements Column.Callback {

    /**
     * Set once in the constructor; a wrapper serves one column for its whole life.
     */
    private final Column column;

    ColumnCallbackWrapper(Column column) {
        this.column = column;
    }

    @Override
    public int getColumnIndex() {
        return column.getIndex();
    }

    @Override
    public void notifyDataSetChanged() {
        column.notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return column.getColumnCount();
    }

    @Override
    public boolean isItemSelected(int rowIndex) {
        return column.isItemSelected(rowIndex);
    }

    @Override
    public boolean isItemHighlighted(int rowIndex) {
        return column.isItemHighlighted(rowIndex);
    }

    @Override
    public boolean isItemVisible(int rowIndex) {
        return column.isItemVisible(rowIndex);
    }

    @Override
    public boolean isHeaderItemSelected() {
        return column.isHeaderItemSelected();
    }

    @Override
    public boolean isHeaderItemVisible() {
        return column.isHeaderItemVisible();
    }
}
