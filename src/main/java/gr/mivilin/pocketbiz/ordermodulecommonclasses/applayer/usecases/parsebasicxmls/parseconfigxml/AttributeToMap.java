/*
 * A mutable bean holding two names that travels through a Parcel. Android rebuilds it via CREATOR
 * and the protected Parcel constructor, which reads the strings back in the order writeToParcel
 * wrote them.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One mapping element: a column name as a grid (or scan, or set) knows it, and the product model
 * datamember its value is copied to.
 */
public class AttributeToMap implements Parcelable {

    /**
     * Both names start null when the no-argument constructor is used. writeString and readString
     * carry null through a Parcel, so a null value survives a round trip.
     */
    private String datamemberInGrid;
    private String datamemberInModel;

    public AttributeToMap() {
    }

    public String getDatamemberInGrid() {
        return datamemberInGrid;
    }

    public void setDatamemberInGrid(String datamemberInGrid) {
        this.datamemberInGrid = datamemberInGrid;
    }

    public String getDatamemberInModel() {
        return datamemberInModel;
    }

    public void setDatamemberInModel(String datamemberInModel) {
        this.datamemberInModel = datamemberInModel;
    }

    @Override
    public String toString() {
        // Quotes both names, so a null prints as 'null' inside the quotes.
        return "AttributeToMap{" +
                "datamemberInGrid='" + datamemberInGrid + '\'' +
                ", datamemberInModel='" + datamemberInModel + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Grid name first, then model name; the Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.datamemberInGrid);
        dest.writeString(this.datamemberInModel);
    }

    protected AttributeToMap(Parcel in) {
        this.datamemberInGrid = in.readString();
        this.datamemberInModel = in.readString();
    }

    /**
     * This field must stay public static final and be named CREATOR for Android to find it when
     * unparcelling.
     */
    public static final Parcelable.Creator<AttributeToMap> CREATOR = new Parcelable.Creator<AttributeToMap>() {
        @Override
        public AttributeToMap createFromParcel(Parcel source) {
            return new AttributeToMap(source);
        }

        @Override
        public AttributeToMap[] newArray(int size) {
            return new AttributeToMap[size];
        }
    };
}
