/*
 * Holds the parts of one suggestion query as text: a type, a select list, inner and left join
 * clauses, a where filter, and group-by and order-by clauses. The constants name the XML
 * attributes each part is read from. The getters and setters only store and return values, with no
 * checks. Parcelable support writes the seven strings in a fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Entity used to hold the attribute contained in a query field of the <b>suggestproductlimit</b> section as defined in
 * specification of the SalesConfiguration xml.</p>
 */

public class ProductSuggestionQuery implements Parcelable {

    public static final String ATTRIBUTE_TYPE = "type";
    /**
     * The select part uses the attribute key "selectSuggest". The join keys are all lower case
     * while the matching fields are camel case.
     */
    public static final String ATTRIBUTE_SELECT = "selectSuggest";
    public static final String ATTRIBUTE_INNER_JOIN = "innerjoin";
    public static final String ATTRIBUTE_LEFT_JOIN = "leftjoin";
    public static final String ATTRIBUTE_WHERE = "where";
    public static final String ATTRIBUTE_GROUPBY = "groupby";
    public static final String ATTRIBUTE_ORDERBY = "orderby";


    /**
     * With the no-argument constructor every field starts null, and nothing here fills in
     * defaults.
     */
    protected String type;
    protected String selectSuggest;
    protected String innerJoin;
    protected String leftJoin;
    protected String where;
    protected String groupby;
    protected String orderby;

    public ProductSuggestionQuery() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelectSuggest() {
        return selectSuggest;
    }

    public void setSelectSuggest(String selectSuggest) {
        this.selectSuggest = selectSuggest;
    }

    public String getInnerJoin() {
        return innerJoin;
    }

    public void setInnerJoin(String innerJoin) {
        this.innerJoin = innerJoin;
    }

    public String getLeftJoin() {
        return leftJoin;
    }

    public void setLeftJoin(String leftJoin) {
        this.leftJoin = leftJoin;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getGroupby() {
        return groupby;
    }

    public void setGroupby(String groupby) {
        this.groupby = groupby;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    @Override
    public String toString() {
        return "ProductModelQuery{" +
                "type='" + type + '\'' +
                ", selectSuggest='" + selectSuggest + '\'' +
                ", innerJoin='" + innerJoin + '\'' +
                ", leftJoin='" + leftJoin + '\'' +
                ", where='" + where + '\'' +
                ", groupby='" + groupby + '\'' +
                ", orderby='" + orderby + '\'' +
                '}';
    }

    /**
     * Android uses this to rebuild instances, for example when ProductSuggestionConfig reads its
     * nested query with readParcelable.
     */
    public static final Creator<ProductSuggestionQuery> CREATOR = new Creator<ProductSuggestionQuery>() {
        @Override
        public ProductSuggestionQuery createFromParcel(Parcel in) {
            return new ProductSuggestionQuery(in);
        }

        @Override
        public ProductSuggestionQuery[] newArray(int size) {
            return new ProductSuggestionQuery[size];
        }
    };

    /**
     * Reads type, selectSuggest, innerJoin, leftJoin, where, groupby, orderby. This must stay in
     * step with writeToParcel below, or values land in the wrong fields.
     */
    protected ProductSuggestionQuery(Parcel in) {
        type = in.readString();
        selectSuggest = in.readString();
        innerJoin = in.readString();
        leftJoin = in.readString();
        where = in.readString();
        groupby = in.readString();
        orderby = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(selectSuggest);
        dest.writeString(innerJoin);
        dest.writeString(leftJoin);
        dest.writeString(where);
        dest.writeString(groupby);
        dest.writeString(orderby);
    }

    /**
     * Returns 0 since only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
