/*
 * Wraps an insertion-ordered map of string pairs that is turned into request parameters and then
 * handed back to the permit callback.
 */
package gr.jalrafen.guard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named values describing the action to authorise (for example CusID, SdtID, SLMTaskID, Reason).
 * Keys keep their insertion order; putting a key again replaces its value.
 */
public class ActionParams {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Null when the key was never put.
     */
    public String get(String key) {
        return mParams.get(key);
    }

    /**
     * A live view of the map's keys: later puts show up in it, and a replaced key keeps its first
     * position.
     */
    public Set<String> keys() {
        return mParams.keySet();
    }
}
