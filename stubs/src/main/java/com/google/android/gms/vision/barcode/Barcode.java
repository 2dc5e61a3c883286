/*
 * Stand-in for Play Services Vision's Barcode (com.google.android.gms:play-services-vision, not
 * served by Maven Central): a read code as a Parcelable, of which the app reads displayValue.
 */
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {
    /**
     * The code as text, for display.
     */
    public String displayValue;
    /**
     * The code as encoded.
     */
    public String rawValue;

    /**
     * Play Services Vision has no one-string constructor; here the display value and the raw value
     * always start as the same text.
     */
    public Barcode(String value) {
        this.displayValue = value;
        this.rawValue = value;
    }

    protected Barcode(Parcel in) {
        displayValue = in.readString();
        rawValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayValue);
        dest.writeString(rawValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
