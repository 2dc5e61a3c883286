/*
 * Holds sales document settings, currently one flag for negative values that stays false until
 * set, and passes it between Android components as a Parcelable.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class holds the entity to be populated by the {@link SalesDocConfigParser}.
 * This is the MODEL class which is used in business logic.
 *
 */

public class SalesDocConfig implements Parcelable {
    private boolean allowNegativeValues = false;


    public SalesDocConfig() {
    }

    protected SalesDocConfig(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false, so the
        // flag keeps its value across the round trip.
        this.allowNegativeValues = in.readByte() != 0;
    }



    public boolean allowNegativeValues() {
        return allowNegativeValues;
    }

    public void setAllowNegativeValues(boolean allowNegativeValues) {
        this.allowNegativeValues = allowNegativeValues;
    }



    @Override
    public String toString() {
        return "ConfigurationEntity{" +
                "allowNegativeValues='" + allowNegativeValues + '\'' +
                '}';
    }

    /***
     * This is implementation for Parcelable
     */

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This single byte is the whole parcel layout, so the writer and the Parcel constructor
        // must stay in step if fields are added.
        parcel.writeByte((byte) (allowNegativeValues ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SalesDocConfig> CREATOR = new Creator<SalesDocConfig>() {
        @Override
        public SalesDocConfig createFromParcel(Parcel in) {
            return new SalesDocConfig(in);
        }

        @Override
        public SalesDocConfig[] newArray(int size) {
            return new SalesDocConfig[size];
        }
    };
}
