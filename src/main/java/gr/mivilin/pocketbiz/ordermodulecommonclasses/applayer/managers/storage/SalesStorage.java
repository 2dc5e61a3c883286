/*
 * Holds an in-memory map from string keys to string values. A missing key returns null, and
 * putting the same key again replaces its value.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.storage;

import java.util.HashMap;

public class SalesStorage {
    private HashMap<String, String> items;

    public SalesStorage() {
        items = new HashMap<>();
    }

    public String getStorageValue(String pKey) {
        return items.get(pKey);
    }

    public void putStorageValue(String pKey, String pValue) {
        items.put(pKey, pValue);
    }
}
