/*
 * Carries the grid's saved state through a Parcel. writeToParcel appends the two sparse arrays
 * after the base view state, and the parcel constructor reads them back in that same order, so the
 * two sequences must stay in step. Both createFromParcel variants go through that constructor.
 */
package com.rentavan.grids.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

/**
 * State representation of the {@link ShinobiGridView}: the hierarchy state of its children
 * and the saved state of each column's spec, keyed by column index.
 */
class ShinobiGridViewSavedState extends View.BaseSavedState {

    /**
     * The grid fills this with the hierarchy state of every child, keyed by view id.
     */
    SparseArray headerState;
    /**
     * Only columns whose spec created a parcelable have an entry, so a lookup by index can return
     * null.
     */
    SparseArray columnState;

    public static final Parcelable.ClassLoaderCreator<ShinobiGridViewSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ShinobiGridViewSavedState>() {
                @Override
                public ShinobiGridViewSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
                    return new ShinobiGridViewSavedState(parcel, loader);
                }

                @Override
                public ShinobiGridViewSavedState createFromParcel(Parcel parcel) {
                    return new ShinobiGridViewSavedState(parcel, null);
                }

                @Override
                public ShinobiGridViewSavedState[] newArray(int size) {
                    return new ShinobiGridViewSavedState[size];
                }
            };

    ShinobiGridViewSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    private ShinobiGridViewSavedState(Parcel in, ClassLoader classLoader) {
        // The base state is read first, matching the order writeToParcel writes it.
        super(in);
        headerState = in.readSparseArray(classLoader);
        columnState = in.readSparseArray(classLoader);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeSparseArray(headerState);
        out.writeSparseArray(columnState);
    }
}
