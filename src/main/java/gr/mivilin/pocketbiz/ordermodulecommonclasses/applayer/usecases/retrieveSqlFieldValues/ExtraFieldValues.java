package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * Class that holds the values of a field when given an sql query to select its values
 * Each of this objects is part of an autocomplete drop down list.
 */
public class ExtraFieldValues implements Parcelable {

    private String displayValue;

    private String storeValue;

    /**
     * Defaults to false. Only the setter, the copy constructor and the Parcel constructor change
     * it.
     */
    private boolean storeInDB;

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

    /**
     * get whether this object will be stored in the Database on document upload or not
     *
     * @return true if it will be stored, otherwise false
     */
    public boolean getStoreInDB() {
        return storeInDB;
    }

    /**
     * set whether this object will be stored in the Database or nor on document upload
     *
     * @param storeInDB boolean depicting whether it will be stored or not
     */
    public void setStoreInDB(boolean storeInDB) {
        this.storeInDB = storeInDB;
    }

    @Override
    public String toString() {
        // A list that renders items through toString shows the display text, which may be null.
        return displayValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: display, store,
        // then the flag.
        dest.writeString(this.displayValue);
        dest.writeString(this.storeValue);
        // The boolean travels as one byte, 1 or 0. Any non-zero byte reads back as true.
        dest.writeByte(this.storeInDB ? (byte) 1 : (byte) 0);
    }

    public ExtraFieldValues() {
    }

    public ExtraFieldValues(ExtraFieldValues copy) {
        this.displayValue = copy.getDisplayValue();
        this.storeValue = copy.getStoreValue();
        this.storeInDB = copy.getStoreInDB();
    }

    /**
     * The arguments come store first, then display. storeInDB stays false.
     */
    public ExtraFieldValues(String storeValue, String displayValue) {
        this.storeValue = storeValue;
        this.displayValue = displayValue;
    }

    protected ExtraFieldValues(Parcel in) {
        this.displayValue = in.readString();
        this.storeValue = in.readString();
        this.storeInDB = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ExtraFieldValues> CREATOR = new Parcelable.Creator<ExtraFieldValues>() {
        @Override
        public ExtraFieldValues createFromParcel(Parcel source) {
            return new ExtraFieldValues(source);
        }

        @Override
        public ExtraFieldValues[] newArray(int size) {
            return new ExtraFieldValues[size];
        }
    };
}
