/*
 * Holds the text of one "query" attribute and carries it across Android parcels.
 * getAttributesNames reports the attribute names this type recognizes, which here is a single
 * name.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class ProductInfoField implements Parcelable {

    /**
     * Key looked up in a node's attribute map; ProductInfoXmlParser reads every product query
     * string with it.
     */
    public static final String ATTRIBUTE_QUERY = "query";


    public String query;

    /**
     * Starts with an empty query rather than null, so readers get a string until a value is
     * assigned.
     */
    public ProductInfoField() {
        query = "";
    }

    @Override
    public String toString() {
        return "ProductInfoField{" +
                "query='" + query + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
    }

    /**
     * Reads back the one string writeToParcel wrote, so a null query written to the parcel stays
     * null.
     */
    protected ProductInfoField(Parcel in) {
        query = in.readString();
    }

    /**
     * Builds a new set on each call, so a caller may change it without affecting later calls.
     */
    public static Set<String> getAttributesNames(){
        Set<String> attributesSet = new HashSet<>();
        attributesSet.add(ATTRIBUTE_QUERY);
        return attributesSet;
    }

    public static final Creator<ProductInfoField> CREATOR = new Creator<ProductInfoField>() {
        @Override
        public ProductInfoField createFromParcel(Parcel in) {
            return new ProductInfoField(in);
        }

        @Override
        public ProductInfoField[] newArray(int size) {
            return new ProductInfoField[size];
        }
    };
}
