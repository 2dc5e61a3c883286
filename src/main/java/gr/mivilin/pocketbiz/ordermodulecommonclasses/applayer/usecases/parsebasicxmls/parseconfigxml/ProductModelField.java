/*
 * Holds the attributes of one "field" element of the sales configuration. ProductFieldXmlParser
 * fills it, and ParseConfigXmlJob passes lists of these into ProductItemHelper and the basket and
 * catalogue events. The constants are the keys the parser looks up in each element's attribute
 * map, and the public fields hold the parsed values. Parcelable support writes the ten values in
 * one fixed order and reads them back in that same order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Model entity as defined in the SalesConfiguration xml
 * containing the attributes that a "{@code field}" entity contains.<br/>
 * It is used for retrieving the fields that are read in every {@code ProductItem} of the parsed xml.</p>
 */

public class ProductModelField implements Parcelable {

    /**
     * These are attribute-map keys; changing a value changes which XML attribute the parser reads.
     */
    public static final String ATTRIBUTE_DATAMEMBER = "datamember";
    public static final String ATTRIBUTE_TYPEINDB = "databasetype";
    public static final String ATTRIBUTE_USE_IN_SEARCH = "useinsearch";
    public static final String ATTRIBUTE_REPLACE_TOKEN = "replacetoken";
    public static final String ATTRIBUTE_FILTER_TITLE = "filtertitle";
    public static final String ATTRIBUTE_TYPEINPB = "pocketbiztype";
    public static final String ATTRIBUTE_EDITABLE = "editable";
    public static final String ATTRIBUTE_FORMAT = "format";
    public static final String ATTRIBUTE_SQL = "sql";
    public static final String ATTRIBUTE_STOREMEMBER = "storemember";
    //-------------------------------------------- required fields --------------------------------------------------------------
    public String datamember;
    public String databasetype;
    public String pocketbiztype;
    public boolean editable;

    //-------------------------------------------- optional fields --------------------------------------------------------------
    public String format;
    public String sql;
    public String storemember;
    public boolean useinsearch;
    public String replacetoken;
    public String filtertitle;

    /**
     * Only the three required strings start empty. The optional strings stay null and both
     * booleans stay false until the parser sets them, so toString may print "null" for optional
     * values.
     */
    public ProductModelField() {

        datamember = "";
        databasetype = "";
        pocketbiztype = "";
    }

    @Override
    public String toString() {
        return "ProductModelField{" +
                "datamember='" + datamember + '\'' +
                ", databasetype='" + databasetype + '\'' +
                ", pocketbiztype='" + pocketbiztype + '\'' +
                ", editable=" + editable +
                ", format='" + format + '\'' +
                ", sql='" + sql + '\'' +
                ", storemember='" + storemember + '\'' +
                ", useinsearch='" + useinsearch + '\'' +
                ", replacetoken='" + replacetoken + '\'' +
                ", filtertitle='" + filtertitle + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly. A new
        // field has to be added at the same position in both.
        dest.writeString(this.datamember);
        dest.writeString(this.databasetype);
        dest.writeString(this.pocketbiztype);
        // Booleans travel as one byte, 1 for true and 0 for false. They are read back as true for
        // any non-zero byte.
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeString(this.format);
        dest.writeString(this.sql);
        dest.writeString(this.storemember);
        dest.writeByte(this.useinsearch ? (byte) 1 : (byte) 0);
        dest.writeString(this.replacetoken);
        dest.writeString(this.filtertitle);
    }

    protected ProductModelField(Parcel in) {
        this.datamember = in.readString();
        this.databasetype = in.readString();
        this.pocketbiztype = in.readString();
        this.editable = in.readByte() != 0;
        this.format = in.readString();
        this.sql = in.readString();
        this.storemember = in.readString();
        this.useinsearch = in.readByte() != 0;
        this.replacetoken = in.readString();
        this.filtertitle = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<ProductModelField> CREATOR = new Parcelable.Creator<ProductModelField>() {
        @Override
        public ProductModelField createFromParcel(Parcel source) {
            return new ProductModelField(source);
        }

        @Override
        public ProductModelField[] newArray(int size) {
            return new ProductModelField[size];
        }
    };
}
