/*
 * Product query read from the configuration, extending ModelQuery with a range value and sending
 * the "from" part to its own fromSti field. ParseConfigXmlJob picks one instance from the parsed
 * list by matching its type to the application mode and stores it. When none matches, it stores a
 * new, empty instance.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductModelQuery extends ModelQuery {

    public static final String ATTRIBUTE_RANGE = "range";
    public static final String ATTRIBUTE_FROM_STI = "fromSTI";

    protected String range;
    protected String fromSti;

    /**
     * getFrom and setFrom both go through fromSti, so this is the value that toString and the
     * Parcel constructor use for "from".
     */
    @Override
    public String getFrom() {
        return fromSti;
    }

    @Override
    public void setFrom(String from) {
        this.fromSti = from;

    }


    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public ProductModelQuery() {

    }


    @Override
    public String toString() {
        return "ProductModelQuery{" +
                "type='" + type + '\'' +
                ", select='" + select + '\'' +
                ", from='" + fromSti + '\'' +
                ", where='" + where + '\'' +
                ", groupby='" + groupby + '\'' +
                ", orderby='" + orderby + '\'' +
                '}';
    }


    public static final Parcelable.Creator<ProductModelQuery> CREATOR = new Parcelable.Creator<ProductModelQuery>() {
        @Override
        public ProductModelQuery createFromParcel(Parcel in) {
            return new ProductModelQuery(in);
        }

        @Override
        public ProductModelQuery[] newArray(int size) {
            return new ProductModelQuery[size];
        }
    };

    /**
     * Fields are read in the order type, select, fromSti, where, groupby, orderby, range. A parcel
     * written in another order would put values into the wrong fields.
     */
    protected ProductModelQuery(Parcel in) {
        type = in.readString();
        select = in.readString();
        fromSti = in.readString();
        where = in.readString();
        groupby = in.readString();
        orderby = in.readString();
        range = in.readString();
    }
}
