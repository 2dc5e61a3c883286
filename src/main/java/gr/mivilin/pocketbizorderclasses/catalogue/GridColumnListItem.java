/*
 * Holds a display and store string pair for a grid column's list items. It can be sent through an
 * Android Parcel, which is how GridColumnAttributes writes and reads its typed list through
 * CREATOR. There is no no-arg constructor, so instances come from the two-string constructor or
 * from a Parcel.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

import android.os.Parcel;
import android.os.Parcelable;

public class GridColumnListItem implements Parcelable {

    public GridColumnListItem (String displayValue, String storeValue){
        this.displayValue =displayValue;
        this.storeValue=storeValue;
    }
    private String displayValue, storeValue;

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getStoreValue() {
        return storeValue;
    }

    public void setStoreValue(String storeValue) {
        this.storeValue = storeValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes displayValue and then storeValue; the private Parcel constructor reads them back in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayValue);
        out.writeString(storeValue);
    }

    private GridColumnListItem(Parcel in) {
        displayValue = in.readString();
        storeValue = in.readString();
    }

    public static final Parcelable.Creator<GridColumnListItem> CREATOR = new Parcelable.Creator<GridColumnListItem>() {
        @Override
        public GridColumnListItem createFromParcel(Parcel in) {
            return new GridColumnListItem(in);
        }

        @Override
        public GridColumnListItem[] newArray(int size) {
            return new GridColumnListItem[size];
        }
    };

}
