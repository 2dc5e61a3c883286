/*
 * Holds the clauses of a configurable barcode lookup query as plain strings. It also supplies
 * static fallback select, from and where fragments for when a configured clause is empty.
 * BarcodeScanManager reads only select, from and where when it assembles its SQL. The type, join,
 * group by and order by clauses are carried and parceled but not used by that builder. Parcel
 * writes and reads follow one fixed order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

import android.os.Parcel;
import android.os.Parcelable;

public class BarcodeScanQuery implements Parcelable {

    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_SELECT = "select";
    public static final String ATTRIBUTE_FROM = "from";
    public static final String ATTRIBUTE_INNER_JOIN = "innerjoin";
    public static final String ATTRIBUTE_LEFT_JOIN = "leftjoin";
    public static final String ATTRIBUTE_WHERE = "where";
    public static final String ATTRIBUTE_GROUPBY = "groupby";
    public static final String ATTRIBUTE_ORDERBY = "orderby";


    protected String type;
    protected String select;
    protected String from;
    protected String innerJoin;
    protected String leftJoin;
    protected String where;
    protected String groupby;
    protected String orderby;



    /**
     * The parameters come in alphabetical order, not clause order, and all are Strings, so swapped
     * arguments still compile.
     */
    public BarcodeScanQuery(
        String from,
        String groupBy,
        String innerJoin,
        String leftJoin,
        String orderby,
        String select,
        String type,
        String where
    )
    {
        this.from = from;
        this.groupby = groupBy;
        this.innerJoin = innerJoin;
        this.leftJoin = leftJoin;
        this.orderby = orderby;
        this.select = select;
        this.type = type;
        this.where = where;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroupby() {
        return groupby;
    }

    public void setGroupby(String groupby) {
        this.groupby = groupby;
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

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    /**
     * Every clause is left null.
     */
    public  BarcodeScanQuery()
    {

    }

    /**
     * Matches products whose factorycode equals a quoted placeholder token, which is left for
     * parameter substitution.
     */
    public static String getDefaultWhereClause()
    {
       String where =
           " STI.factorycode = '$barcode$' ";
        return  where;
    }

    public static String getMadatoryFromtables()
    {
        String from =
            " STI ";
        return  from;
    }

    /**
     * Aliases stiid so the manager can read it by that name, and turns a null defaultqtya into 0
     * under the alias defaultqty.
     */
    public static String getMadatorySelectFields()
    {
        String select = " STI.stiid as stiid, IFNULL(STI.defaultqtya,0) as defaultqty ";

        return select;
    }

    /**
     * The write order is type, select, from, innerJoin, leftJoin, where, groupby, orderby, and it
     * must stay identical in the Parcel constructor. Null clauses are written as null strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.select);
        dest.writeString(this.from);
        dest.writeString(this.innerJoin);
        dest.writeString(this.leftJoin);
        dest.writeString(this.where);
        dest.writeString(this.groupby);
        dest.writeString(this.orderby);
    }

    protected BarcodeScanQuery(Parcel in) {
        this.type = in.readString();
        this.select = in.readString();
        this.from = in.readString();
        this.innerJoin = in.readString();
        this.leftJoin = in.readString();
        this.where = in.readString();
        this.groupby = in.readString();
        this.orderby = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BarcodeScanQuery> CREATOR = new Creator<BarcodeScanQuery>() {
        @Override
        public BarcodeScanQuery createFromParcel(Parcel source) {
            return new BarcodeScanQuery(source);
        }

        @Override
        public BarcodeScanQuery[] newArray(int size) {
            return new BarcodeScanQuery[size];
        }
    };
}
