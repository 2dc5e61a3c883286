/*
 * Names the attributes a summary item node may carry and holds their raw values, as strings plus
 * two booleans, for passing across Android parcels. SummaryXmlParser looks attributes up by these
 * constant names but builds SummaryItem objects, not this class. getAttributesNames gathers all
 * ten names into one set. Unlike SummaryItem, group and order are kept here as text rather than
 * numbers.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsesummaryxml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class SummaryModel implements Parcelable {

    /**
     * Attribute keys as they appear in the configuration XML. SummaryXmlParser requires
     * displaytext, token, group, order, pocketbiztype and editable, and treats visible, format,
     * sql and defaultvaluesql as optional.
     */
    public static final String ATTRIBUTE_GROUP = "group";
    public static final String ATTRIBUTE_DISPLAYTEXT = "displaytext";
    public static final String ATTRIBUTE_TOKEN = "token";
    public static final String ATTRIBUTE_ORDER = "order";
    public static final String ATTRIBUTE_TYPEINPB = "pocketbiztype";
    public static final String ATTRIBUTE_FORMAT = "format";
    public static final String ATTRIBUTE_EDITABLE = "editable";
    public static final String ATTRIBUTE_VISIBLE = "visible";
    public static final String ATTRIBUTE_SQL = "sql";
    public static final String ATTRIBUTE_DEFAULTVALUESQL = "defaultvaluesql";


    public String group;
    public String displaytext;
    public String token;
    public String order;
    public String pocketbiztype;
    public String format;
    public String sql;
    public String defaultvaluesql;
    public boolean editable;
    public boolean visible;

    /**
     * Every string starts empty, editable starts false and visible starts true, matching the
     * SummaryItem defaults for the same flags.
     */
    public SummaryModel() {
        this.group = "";
        this.displaytext = "";
        this.token = "";
        this.order = "";
        this.pocketbiztype = "";
        this.format = "";
        this.editable = false;
        this.visible = true;
        this.sql = "";
        this.defaultvaluesql = "";
    }

    /**
     * Puts all ten fields into one string for logging or debugging.
     */
    @Override
    public String toString() {
        return "ProductModelField{" +
                "group='" + group + '\'' +
                "displaytext='" + displaytext + '\'' +
                "token='" + token + '\'' +
                ", order='" + order + '\'' +
                ", pocketbiztype='" + pocketbiztype + '\'' +
                ", format='" + format + '\'' +
                ", editable='" + editable + '\'' +
                ", visible='" + visible + '\'' +
                ", sql='" + sql + '\'' +
                ", defaultvaluesql='" + defaultvaluesql + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group);
        dest.writeString(displaytext);
        dest.writeString(token);
        dest.writeString(order);
        dest.writeString(pocketbiztype);
        dest.writeString(format);
        // Booleans travel as single bytes, 1 or 0, while SummaryItem writes the same flags as
        // ints. A parcel written by one class therefore cannot be read by the other.
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(sql);
        dest.writeString(defaultvaluesql);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Changing the order on only one side
     * shifts every later field, so each one receives its neighbour's value.
     */
    protected SummaryModel(Parcel in) {
        group = in.readString();
        displaytext = in.readString();
        token = in.readString();
        order = in.readString();
        pocketbiztype = in.readString();
        format = in.readString();
        editable = in.readByte() != 0;
        visible = in.readByte() != 0;
        sql = in.readString();
        defaultvaluesql = in.readString();
    }

    /**
     * Builds a new set on each call, holding each of the ten attribute constants once, so callers
     * may modify it freely.
     */
    public static Set<String> getAttributesNames(){
        Set<String> attributesSet = new HashSet<>();
        attributesSet.add(ATTRIBUTE_DISPLAYTEXT);
        attributesSet.add(ATTRIBUTE_GROUP);
        attributesSet.add(ATTRIBUTE_TOKEN);
        attributesSet.add(ATTRIBUTE_ORDER);
        attributesSet.add(ATTRIBUTE_TYPEINPB);
        attributesSet.add(ATTRIBUTE_FORMAT);
        attributesSet.add(ATTRIBUTE_EDITABLE);
        attributesSet.add(ATTRIBUTE_VISIBLE);
        attributesSet.add(ATTRIBUTE_SQL);
        attributesSet.add(ATTRIBUTE_DEFAULTVALUESQL);
        return attributesSet;
    }

    public static final Creator<SummaryModel> CREATOR = new Creator<SummaryModel>() {
        @Override
        public SummaryModel createFromParcel(Parcel in) {
            return new SummaryModel(in);
        }

        @Override
        public SummaryModel[] newArray(int size) {
            return new SummaryModel[size];
        }
    };

}
