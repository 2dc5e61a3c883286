/*
 * Parcelable form of ModelQuery that holds the query clauses used to load media categories. The
 * parcel constructor reads six strings in a fixed order, and CREATOR lets Android rebuild
 * instances and arrays from a Parcel.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ModelQuery;

public class MediaCategoryModelQuery extends ModelQuery {
    public MediaCategoryModelQuery() {
    }

    /**
     * Reads type, select, from, where, groupby and orderby in this exact order, which must match
     * the order the strings were written, or the clauses end up in the wrong fields.
     */
    protected MediaCategoryModelQuery(Parcel in) {
        type = in.readString();
        select = in.readString();
        from = in.readString();
        where = in.readString();
        groupby = in.readString();
        orderby = in.readString();
    }

    @Override
    public String toString() {
        return "MediaCategoryModelQuery{" +
                "type='" + type + '\'' +
                ", select='" + select + '\'' +
                ", from='" + from + '\'' +
                ", where='" + where + '\'' +
                ", groupby='" + groupby + '\'' +
                ", orderby='" + orderby + '\'' +
                '}';
    }

    /**
     * The Parcelable framework requires this static field to recreate the object on the receiving
     * side.
     */
    public static final Parcelable.Creator<MediaCategoryModelQuery> CREATOR = new Parcelable.Creator<MediaCategoryModelQuery>() {
        @Override
        public MediaCategoryModelQuery createFromParcel(Parcel in) {
            return new MediaCategoryModelQuery(in);
        }

        @Override
        public MediaCategoryModelQuery[] newArray(int size) {
            return new MediaCategoryModelQuery[size];
        }
    };
}
