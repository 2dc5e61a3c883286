/*
 * Holds the type and the select, from, where, group by and order by clauses of one invoices list
 * query. The Parcelable creator lets the model be rebuilt from a Parcel as a single object or
 * allocated as a typed array.
 */
package gr.mivilin.salesorder.invoicesList;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ModelQuery;

/**
 * Object holding the query necessary to retrieve the invoices list as described in config xml.
 */
public class InvoicesListDocumentModelQuery extends ModelQuery {

    public static final Parcelable.Creator<InvoicesListDocumentModelQuery> CREATOR = new Parcelable.Creator<InvoicesListDocumentModelQuery>() {
        @Override
        public InvoicesListDocumentModelQuery createFromParcel(Parcel in) {
            return new InvoicesListDocumentModelQuery(in);
        }

        @Override
        public InvoicesListDocumentModelQuery[] newArray(int size) {
            return new InvoicesListDocumentModelQuery[size];
        }
    };

    public InvoicesListDocumentModelQuery() {
    }

    /**
     * Reads the six strings in a fixed order (type, select, from, where, groupby, orderby), which
     * has to match the order in which they are written to the parcel.
     */
    protected InvoicesListDocumentModelQuery(Parcel in) {
        this.type = in.readString();
        this.select = in.readString();
        this.from = in.readString();
        this.where = in.readString();
        this.groupby = in.readString();
        this.orderby = in.readString();
    }

    @Override
    public String toString() {
        // Prints all six fields under the ProductModelQuery label.
        return "ProductModelQuery{" +
                "type='" + type + '\'' +
                ", select='" + select + '\'' +
                ", from='" + from + '\'' +
                ", where='" + where + '\'' +
                ", groupby='" + groupby + '\'' +
                ", orderby='" + orderby + '\'' +
                '}';
    }
}
