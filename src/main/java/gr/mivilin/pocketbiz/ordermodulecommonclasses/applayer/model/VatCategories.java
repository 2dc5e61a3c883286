/*
 * Holds the VAT rate, the VAT amount and the net amount for one VAT category as BigDecimal values.
 * It is made Parcelable by writing each value as its plain decimal string and parsing the strings
 * back in the same order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class VatCategories implements Parcelable {

    private BigDecimal vatCategory;
    private BigDecimal vatValue;
    private BigDecimal netValue;

    public VatCategories(BigDecimal vatCategory, BigDecimal vatValue, BigDecimal netValue) {
        this.vatCategory = vatCategory;
        this.vatValue = vatValue;
        this.netValue = netValue;
    }

    public BigDecimal getVatCategory() {
        return vatCategory;
    }

    public void setVatCategory(BigDecimal vatCategory) {
        this.vatCategory = vatCategory;
    }

    public BigDecimal getVatValue() {
        return vatValue;
    }

    public void setVatValue(BigDecimal vatValue) {
        this.vatValue = vatValue;
    }

    public BigDecimal getNetValue() {
        return netValue;
    }

    public void setNetValue(BigDecimal netValue) {
        this.netValue = netValue;
    }

    @Override
    public String toString() {
        // Calls toPlainString on every field, so all three must be non-null.
        return "VatCategories{" +
                "vatCategory=" + vatCategory.toPlainString() +
                ", vatValue=" + vatValue.toPlainString() +
                ", netValue=" + netValue.toPlainString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Plain strings keep the exact value and scale, so "12.50" stays "12.50" rather than
        // becoming a double. The write order is category, VAT, net, and it must match the read
        // order in the Parcel constructor.
        parcel.writeString(this.vatCategory.toPlainString());
        parcel.writeString(this.vatValue.toPlainString());
        parcel.writeString(this.netValue.toPlainString());
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel. newArray only allocates an
     * array of null slots.
     */
    public static final Creator<VatCategories> CREATOR = new Creator<VatCategories>() {
        @Override
        public VatCategories createFromParcel(Parcel parcel) {
            return new VatCategories(parcel);
        }

        @Override
        public VatCategories[] newArray(int i) {
            return new VatCategories[i];
        }
    };

    protected VatCategories(Parcel in) {
        // Reads in the same order as the writes. new BigDecimal("12.50") restores scale 2, so
        // equals still matches the original.
        this.vatCategory = new BigDecimal(in.readString());
        this.vatValue = new BigDecimal(in.readString());
        this.netValue = new BigDecimal(in.readString());
    }
}
