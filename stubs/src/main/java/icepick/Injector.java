/*
 * Stand-in for icepick (frankiesardo:icepick 3.x, not served by Maven Central): the Injector base
 * types that the committed *$$Icicle classes extend and call. Only those members.
 */
package icepick;

import android.os.Bundle;

import java.io.Serializable;

public class Injector {

    /**
     * Saves and restores the fields of one class; the generated *$$Icicle classes override both
     * methods and call super first (save) or last (restore).
     */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /**
     * Bundle access under keys prefixed with the owner's name, so several classes can share a
     * Bundle.
     */
    public static class Helper {
        private final String prefix;

        public Helper(String prefix) {
            this.prefix = prefix;
        }

        public Serializable getSerializable(Bundle state, String key) {
            return state.getSerializable(prefix + key);
        }

        public void putSerializable(Bundle state, String key, Serializable value) {
            state.putSerializable(prefix + key, value);
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(prefix + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(prefix + key, value);
        }
    }
}
