/*
 * Carries RecyclerView's own saved state together with the selected and hidden position arrays
 * through a Parcel. The NO_SUPER_STATE marker stands in for a missing superclass state: it becomes
 * null on write and in the Parcelable constructor, and a null read back from the parcel is
 * replaced by the marker.
 */
package com.rentavan.grids.core2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Allows us to save the selected and hidden items state for the {@link GridRecyclerView}.
 */
class GridRecyclerViewSavedState implements Parcelable {
    private final Parcelable superState;
    int[] selectedItemPositions;
    int[] hiddenItemPositions;

    public static final Parcelable.Creator<GridRecyclerViewSavedState> CREATOR = new Parcelable.Creator<GridRecyclerViewSavedState>() {
        public GridRecyclerViewSavedState createFromParcel(Parcel parcel) {
            return new GridRecyclerViewSavedState(parcel);
        }
        public GridRecyclerViewSavedState[] newArray(int size) {
            return new GridRecyclerViewSavedState[size];
        }
    };

    GridRecyclerViewSavedState() {
        this.superState = null;
    }

    GridRecyclerViewSavedState(Parcelable superState) {
        // An incoming marker is stored as null, so getSuperState never returns the marker from
        // this constructor.
        this.superState = superState == NO_SUPER_STATE ? null : superState;
    }

    GridRecyclerViewSavedState(Parcel source) {
        Parcelable superState = source.readParcelable(RecyclerView.class.getClassLoader());
        // A null read from the parcel is stored as the marker rather than as null.
        this.superState = superState != null ? superState : NO_SUPER_STATE;
        // The fields are read in the order writeToParcel writes them: superclass state, then
        // selected positions, then hidden positions.
        this.selectedItemPositions = source.createIntArray();
        this.hiddenItemPositions = source.createIntArray();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel destination, int flags) {
        destination.writeParcelable(superState == NO_SUPER_STATE ? null : superState, flags);
        destination.writeIntArray(selectedItemPositions);
        destination.writeIntArray(hiddenItemPositions);
    }

    Parcelable getSuperState() {
        return superState;
    }

    /**
     * The marker is an anonymous subclass with a null superclass state, recognised by identity
     * comparison alone.
     */
    static final GridRecyclerViewSavedState NO_SUPER_STATE = new GridRecyclerViewSavedState() {};
}
