/*
 * Immutable holder for one source row's column values, keyed by column name and built through its
 * Builder.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.Map;

public class CopyValues {

    private final Map<String, String> mValues;

    private CopyValues(Builder builder) {
        mValues = Collections.unmodifiableMap(builder.mValues);
    }

    public String get(String key) {
        // This returns null for a column the row lacks; the add process treats a null quantity as
        // zero.
        return mValues.get(key);

    }

    public static class Builder {
        private ArrayMap<String, String> mValues = new ArrayMap();

        public Builder values(ArrayMap<String, String> values) {
            mValues = values;
            return this;
        }

        public CopyValues build() {
            CopyValues copyValues = new CopyValues(this);
            return copyValues;
        }
    }
}
