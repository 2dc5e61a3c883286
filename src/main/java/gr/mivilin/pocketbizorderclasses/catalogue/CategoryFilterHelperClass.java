/*
 * Holds one category filter choice as display, store and outline strings, and can pass through an
 * Android Parcel or Java serialization. The CREATOR rebuilds an instance through the private
 * Parcel constructor.
 */
package gr.mivilin.pocketbizorderclasses.catalogue;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CategoryFilterHelperClass implements Parcelable, Serializable {

    private static final long serialVersionUID = 5177391606828587648L;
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

    public String getOutline() {
        return outline;
    }
    public void setOutline(String outline) {
        this.outline = outline;
    }
    private String outline;

    public static final Creator<CategoryFilterHelperClass> CREATOR = new Creator<CategoryFilterHelperClass>() {
        @Override
        public CategoryFilterHelperClass createFromParcel(Parcel in) {
            return new CategoryFilterHelperClass(in);
        }

        @Override
        public CategoryFilterHelperClass[] newArray(int size) {
            return new CategoryFilterHelperClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes displayValue, storeValue, outline; the Parcel constructor must read them in this same
     * order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayValue);
        out.writeString(storeValue);
        out.writeString(outline);
    }

    public CategoryFilterHelperClass(){

    }
    /**
     * Reads fields in the order writeToParcel wrote them; null strings come back as null.
     */
    private CategoryFilterHelperClass(Parcel in) {
        displayValue = in.readString();
        storeValue = in.readString();
        outline = in.readString();
    }

}
