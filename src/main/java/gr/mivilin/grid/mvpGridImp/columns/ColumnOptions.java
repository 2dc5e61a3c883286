/*
 * Options a column receives from outside: whether cells are disabled, whether info is shown, and
 * SQL values keyed by string.
 */
package gr.mivilin.grid.mvpGridImp.columns;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.ShinobiGridImp.columns.StoreValuePriority;

public interface ColumnOptions {
    void hasCellsDisabled(boolean disabled);

    void hasInfoShown(boolean shown);

    void setSqlValues(SimpleArrayMap<String, StoreValuePriority>
                              values);
}
