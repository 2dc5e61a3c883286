/*
 * Immutable settings for a basket copy. They hold a mode, a query, and a map from source column
 * names to store field names. Instances come either from the Builder or from a Parcel, and both
 * paths wrap the mapping in an unmodifiable view. writeToParcel writes the mode, then the query,
 * then the mapping, and the Parcel constructor must read them back in that same order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.collection.ArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.Query;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Map;

public final class CopyConfiguration implements Parcelable {

    /**
     * ADD sums quantities into the matching basket rows, while APPEND adds every copied row as a
     * new clone row; the factory turns any other mode into a process that copies nothing.
     */
    public static final int ADD = 0;
    public static final int APPEND = 1;

    @IntDef({ADD, APPEND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CopyMode{};

    private final int mMode;
    private final Query mQuery;
    private final Map<String, String> mMapping;

    private CopyConfiguration(Builder builder) {
        mMode = builder.mMode;
        mQuery = builder.mQuery;
        // The view wraps the builder's map without copying it, so any later change to that
        // ArrayMap shows through this configuration.
        mMapping = Collections.unmodifiableMap(builder.mMapping);
    }

    public int getMode() {
        return mMode;
    }

    public Query getQuery() {
        return mQuery;
    }

    public Map<String, String> getMapping() {
        return mMapping;
    }

    public static final class Builder {
        /**
         * If no setter is called, the defaults give ADD mode, Query.NULL and an empty mapping.
         */
        private int mMode = ADD;
        private Query mQuery = Query.NULL;
        private ArrayMap<String, String> mMapping = new ArrayMap();

        public Builder mode(@CopyMode int mode) {
            mMode = mode;
            return this;
        }

        public Builder query(Query query) {
            mQuery = query;
            return this;
        }

        public Builder mapping(ArrayMap<String, String> mapping) {
            mMapping = mapping;
            return this;
        }

        public CopyConfiguration build() {
            CopyConfiguration copyConfiguration = new CopyConfiguration(this);
            return copyConfiguration;
        }
    }

    protected CopyConfiguration(Parcel in) {
        mMode = in.readInt();
        mQuery = in.readParcelable(Query.class.getClassLoader());
        mMapping = Collections.unmodifiableMap(ParcelableMapUtilities.readStringArrayMap(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMode);
        dest.writeParcelable(mQuery, flags);
        ParcelableMapUtilities.writeStringMap(mMapping, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CopyConfiguration> CREATOR = new Creator<CopyConfiguration>() {
        @Override
        public CopyConfiguration createFromParcel(Parcel in) {
            return new CopyConfiguration(in);
        }

        @Override
        public CopyConfiguration[] newArray(int size) {
            return new CopyConfiguration[size];
        }
    };
}
