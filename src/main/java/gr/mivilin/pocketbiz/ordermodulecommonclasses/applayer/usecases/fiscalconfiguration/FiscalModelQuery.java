/*
 * Query model for fiscal configurations that reuses the fields of ModelQuery and adds a CREATOR,
 * so lists of it can be rebuilt from a Parcel as FiscalConfiguration does.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ModelQuery;

public class FiscalModelQuery extends ModelQuery {

    public FiscalModelQuery() {
    }

    public static final Parcelable.Creator<FiscalModelQuery> CREATOR = new Parcelable.Creator<FiscalModelQuery>() {
        @Override
        public FiscalModelQuery createFromParcel(Parcel in) {
            return new FiscalModelQuery(in);
        }

        @Override
        public FiscalModelQuery[] newArray(int size) {
            return new FiscalModelQuery[size];
        }
    };

    /**
     * Reads the six strings in the order type, select, from, where, groupby, orderby; this has to
     * match the order in which they are written to the parcel.
     */
    protected FiscalModelQuery(Parcel in) {
        type = in.readString();
        select = in.readString();
        from = in.readString();
        where = in.readString();
        groupby = in.readString();
        orderby = in.readString();
    }
}
