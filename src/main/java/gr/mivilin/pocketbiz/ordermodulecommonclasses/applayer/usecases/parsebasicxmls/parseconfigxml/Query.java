/*
 * Holds the six text parts of a query as an immutable value that can be built step by step through
 * the nested Builder or rebuilt from an Android Parcel. Every Builder part starts as an empty
 * string, so a part that is never set comes out empty rather than null, as in NULL. writeToParcel
 * and the Parcel constructor handle the fields in one fixed order. That shared order is what lets
 * CREATOR restore an object with equal values on the receiving side.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

/***
 *
 *<p> Entity Class holding the parts of a query (type, select, from, where, group by, order by).
 * Implemented as "TIGHT" object (Offers both Builder and Parcelable for easy creation and transfer).
 *</p>
 *
 */
public final class Query implements Parcelable {
    /**
     * Shared instance whose six parts are all empty strings.
     */
    public static final Query NULL = new Query.Builder().build(); // NULL object built with empty values
    private final String mType;
    private final String mSelect;
    private final String mFrom;
    private final String mWhere;
    private final String mGroupBy;
    private final String mOrderBy;


    /**
     * Copies the builder's current values, so later setter calls on the same builder affect only
     * queries built afterwards.
     */
    private Query(Query.Builder builder)
    {
        mType = builder.mType;
        mSelect = builder.mSelect;
        mFrom = builder.mFrom;
        mWhere = builder.mWhere;
        mGroupBy = builder.mGroupBy;
        mOrderBy = builder.mOrderBy;
    }

    public String getType() {
        return mType;
    }

    public String getSelect() {
        return mSelect;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getWhere() {
        return mWhere;
    }

    public String getGroupBy() {
        return mGroupBy;
    }

    public String getOrderBy() {
        return mOrderBy;
    }



    @Override
    public String toString() {
        return "ProductModelQuery{" +
                "mType='" + mType + '\'' +
                ", mSelect='" + mSelect + '\'' +
                ", mFrom='" + mFrom + '\'' +
                ", mWhere='" + mWhere + '\'' +
                ", mGroupBy='" + mGroupBy + '\'' +
                ", mOrderBy='" + mOrderBy + '\'' +
                '}';
    }


    /***
     * This is implementation for Parcelable
     */

    protected Query(Parcel in) {
        // Reads must keep the order used by writeToParcel; swapping two lines would put each value
        // into the other's field without any error.
        mType = in.readString();
        mSelect=in.readString();
        mFrom=in.readString();
        mWhere=in.readString();
        mGroupBy=in.readString();
        mOrderBy=in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mType);
        parcel.writeString(mSelect);
        parcel.writeString(mFrom);
        parcel.writeString(mWhere);
        parcel.writeString(mGroupBy);
        parcel.writeString(mOrderBy);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<Query> CREATOR = new Creator<Query>() {
        @Override
        public Query createFromParcel(Parcel in) {
            return new Query(in);
        }

        @Override
        public Query[] newArray(int size) {
            // Creates an array of nulls of the requested size, as Parcelable.Creator expects.
            return new Query[size];
        }
    };

    /***********************************************************************************
     * Builder Pattern externalization
     * Builder Class for easy constructions of Query objects
     **********************************************************************************/

    public static final class Builder
    {
        /**
         * Defaults are empty strings; a setter given null stores null, which then reaches the
         * Query and its parcel.
         */
        private String mType = "" ;
        private String mSelect = "" ;
        private String mFrom = "";
        private String mWhere = "";
        private String mGroupBy = "" ;
        private String mOrderBy = "";


        public Query.Builder type(String xmlType)
        {
            // Each setter returns this builder so calls can be chained, e.g. new
            // Builder().select(a).from(b).build().
            mType = xmlType;
            return this;
        }

        public Query.Builder select(String xmlSelect)
        {
            mSelect = xmlSelect;
            return this;
        }


        public Query.Builder from(String xmlFrom)
        {
            mFrom = xmlFrom;
            return this;
        }


        public Query.Builder where(String xmlWhere)
        {
            mWhere = xmlWhere;
            return this;
        }

        public Query.Builder groupBy(String xmlGroupBy)
        {
            mGroupBy = xmlGroupBy;
            return this;
        }


        public Query.Builder orderBy(String xmlOrderBy)
        {
            mOrderBy = xmlOrderBy;
            return this;
        }

        
        public Query build()
        {
            // Each call makes a new Query from the current values, so one builder can produce
            // several queries.
            return new Query(this);
        }
    }

}
