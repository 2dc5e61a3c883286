/*
 * Carries two sparse arrays of saved grid state through a Parcel, alongside the view's base saved
 * state. writeToParcel stores the base state first, then the hierarchy array, then the column spec
 * array. The private constructor reads them back in that same order, and both CREATOR entry points
 * route to it.
 */
package com.rentavan.grids.core2;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

class ShinobiGridViewSavedState extends View.BaseSavedState {

    SparseArray hierarchyStateArray;
    SparseArray columnSpecStateArray;

    ShinobiGridViewSavedState(Parcelable superState) {
        super(superState);
    }


    private ShinobiGridViewSavedState(Parcel in, ClassLoader loader) {
        super(in);

        // Reads must follow the write order in writeToParcel; swapping these two lines would give
        // each field the other's contents.
        hierarchyStateArray = in.readSparseArray(loader);
        columnSpecStateArray = in.readSparseArray(loader);
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeSparseArray(hierarchyStateArray);
        dest.writeSparseArray(columnSpecStateArray);
    }

    public static final Parcelable.ClassLoaderCreator<ShinobiGridViewSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ShinobiGridViewSavedState>() {
        public ShinobiGridViewSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ShinobiGridViewSavedState(in, loader);
        }

        public ShinobiGridViewSavedState createFromParcel(Parcel in) {
            // With no loader supplied, null is handed on to readSparseArray for both arrays.
            return new ShinobiGridViewSavedState(in, null);
        }

        public ShinobiGridViewSavedState[] newArray(int size) {
            return new ShinobiGridViewSavedState[size];
        }
    };
}
