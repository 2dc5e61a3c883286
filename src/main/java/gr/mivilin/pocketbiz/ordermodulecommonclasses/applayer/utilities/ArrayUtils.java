/*
 * Static array helpers; the private constructor keeps the class from being instantiated.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

import java.util.LinkedHashMap;

/**
 * Array helpers.
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Pairs keys[i] with values[i] into an insertion-ordered map, the form the header UI fields
     * keep their choices in. Pairing stops at the shorter array; a repeated key keeps its first
     * position and its last value. A null array gives an empty map.
     */
    public static LinkedHashMap<String, String> ValuesBuilder(String[] keys, String[] values) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (keys == null || values == null) {
            return map;
        }
        // Example: three keys and two values give a map of the first two pairs, and the third key
        // is dropped.
        int size = Math.min(keys.length, values.length);
        for (int i = 0; i < size; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }
}
