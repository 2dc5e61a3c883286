/*
 * Concatenates string arrays into one new array.
 */
package gr.mivilin.extras;

import java.util.ArrayList;
import java.util.List;

/**
 * Array helpers.
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * One array of all the given arrays' items, in order; null arrays are skipped.
     */
    public static String[] JoinArrays(String[]... arrays) {
        List<String> joined = new ArrayList<String>();
        if (arrays != null) {
            for (String[] array : arrays) {
                // Null arrays are skipped, but null items inside an array are kept; a null varargs
                // array gives an empty result.
                if (array == null) continue;
                for (String item : array) {
                    joined.add(item);
                }
            }
        }
        return joined.toArray(new String[joined.size()]);
    }
}
