/*
 * Cache of column-name sets keyed by table name. The least recently used table drops out once the
 * table limit is reached.
 */
package gr.mivilin.databasecommunication;

import android.util.LruCache;

import java.util.Set;

/**
 * Remembers the column names of the most recently checked tables, so that
 * {@link SqlUtilities#FieldExists} reads a table's schema only once. Keys are the table names in
 * lower case, values the lower-case column names.
 */
public class DBFieldsLRUCache extends LruCache<String, Set<String>> {

    /**
     * @param maxTables how many tables are remembered
     */
    public DBFieldsLRUCache(int maxTables) {
        // Android's LruCache rejects a maximum size of 0 or less, so such values become 1.
        super(maxTables > 0 ? maxTables : 1);
    }
}
