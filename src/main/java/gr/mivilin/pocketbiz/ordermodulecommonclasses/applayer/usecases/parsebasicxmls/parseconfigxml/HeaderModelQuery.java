/*
 * A concrete ModelQuery for header queries. It adds no fields, so its Parcel form is exactly the
 * six clause strings that ModelQuery writes.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A query of the header sql element of the SalesConfiguration xml. The header DAO uses the first
 * one to read tblInvMaster.
 */
public class HeaderModelQuery extends ModelQuery {

    public HeaderModelQuery() {
    }

    /**
     * Android finds this public static CREATOR by name and rebuilds the query through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<HeaderModelQuery> CREATOR = new Parcelable.Creator<HeaderModelQuery>() {
        @Override
        public HeaderModelQuery createFromParcel(Parcel in) {
            return new HeaderModelQuery(in);
        }

        @Override
        public HeaderModelQuery[] newArray(int size) {
            return new HeaderModelQuery[size];
        }
    };

    /**
     * Reads the six clauses in the order ModelQuery writes them.
     */
    protected HeaderModelQuery(Parcel in) {
        // The read order must match ModelQuery.writeToParcel; changing one order without the other
        // shifts every later string into the wrong field.
        type = in.readString();
        select = in.readString();
        from = in.readString();
        where = in.readString();
        groupby = in.readString();
        orderby = in.readString();
    }
}
