package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

import androidx.collection.SimpleArrayMap;

/**
 * Simple Android array map to work with case-insensitive keys
 */
public class CaseInsensitiveSimpleArrayMap<T> extends SimpleArrayMap<String, T> {

    @Override
    public T put(String key, T value) {
        // Keys are stored lowercased, so keys differing only in case replace each other. A null
        // key throws.
        return super.put(key.toLowerCase(), value);
    }

    public T get(String key) {
        return super.get(key == null ? null : key.toLowerCase());
    }
}
