/*
 * Wraps a HashMap from Integer keys to String values and adds a lookup that falls back to a
 * caller-supplied default.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import java.util.HashMap;

public class JoinParameters {

    private HashMap<Integer, String> map;

    /**
     * size only presizes the map; more entries can still be added.
     */
    public JoinParameters(int size) {
        map = new HashMap<>(size);
    }

    /**
     * put replaces any earlier value for the same key.
     */
    public void AddItem(Integer key, String value) {
        map.put(key, value);
    }

    /**
     * Testing containsKey rather than null means a key stored with a null value returns null, not
     * defaultValue.
     */
    public String GetItem(Integer key, String defaultValue) {
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return defaultValue;
        }
    }

    public int Count() {
        return map.size();
    }

    public void RemoveItem(Integer key) {
        map.remove(key);
    }

    public void Clear() {
        map.clear();
    }

    public boolean IsEmpty() {
        return map.isEmpty();
    }
}
