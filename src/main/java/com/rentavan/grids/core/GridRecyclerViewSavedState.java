package com.rentavan.grids.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Parcelable state holding the RecyclerView super state plus the selected and hidden flat
 * positions.
 */
class GridRecyclerViewSavedState implements Parcelable {

    // Stands in for a missing super state; it is never kept as a super state itself.
    static final GridRecyclerViewSavedState NO_SUPER_STATE = new GridRecyclerViewSavedState() {};

    public static final Creator<GridRecyclerViewSavedState> CREATOR
            = new Creator<GridRecyclerViewSavedState>() {
        @Override
        public GridRecyclerViewSavedState createFromParcel(Parcel source) {
            return new GridRecyclerViewSavedState(source);
        }

        @Override
        public GridRecyclerViewSavedState[] newArray(int size) {
            return new GridRecyclerViewSavedState[size];
        }
    };

    private final Parcelable superState;
    int[] selectedPositions;
    int[] hiddenPositions;

    GridRecyclerViewSavedState() {
        superState = null;
    }

    GridRecyclerViewSavedState(final Parcelable superState) {
        this.superState = superState == NO_SUPER_STATE ? null : superState;
    }

    GridRecyclerViewSavedState(final Parcel in) {
        Parcelable superState = in.readParcelable(RecyclerView.class.getClassLoader());
        // After unparcelling, a missing super state reads back as NO_SUPER_STATE rather than null.
        this.superState = superState == null ? NO_SUPER_STATE : superState;
        // Either array is null if null was written. Reads follow the order of writeToParcel and
        // must stay in step with it.
        this.selectedPositions = in.createIntArray();
        this.hiddenPositions = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
        out.writeIntArray(this.selectedPositions);
        out.writeIntArray(this.hiddenPositions);
    }

    Parcelable getSuperState() {
        return superState;
    }
}
