/*
 * Holds one pending cell value and can be sent through a Parcel. The process class stores one of
 * these per edited cell and compares new values against it.
 */
package gr.mivilin.grid.deltaChanges;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class DeltaChange implements Parcelable {

    public static final Creator<DeltaChange> CREATOR = new Creator<DeltaChange>() {
        @Override
        public DeltaChange createFromParcel(Parcel in) {
            return new DeltaChange(in);
        }

        @Override
        public DeltaChange[] newArray(int size) {
            return new DeltaChange[size];
        }
    };

    /**
     * Starts as an empty string, but setValue and reading from a parcel can both store null.
     */
    private String value = "";


    public DeltaChange() {
        // no implementation
    }

    /**
     * Reads the single string that writeToParcel writes, so the two methods must stay in the same
     * order.
     */
    protected DeltaChange(Parcel in) {
        value = in.readString();
    }

    public String getValue() {
        return value;
    }

    public DeltaChange setValue(String value) {
        this.value = value;
        return this;
    }

    public boolean isChange(String value) {
        // This comparison handles null. Stored "a" against new null gives true, stored null
        // against new null gives false, and stored "a" against "a" gives false.
        return value == null ? this.value != null : !value.equals(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
