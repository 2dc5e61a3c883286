/*
 * A base class that holds six query strings, each with a getter and a setter, and one shared
 * Parcel writer. writeToParcel alone fixes the Parcel layout: six strings, plus a seventh for a
 * ProductModelQuery. Each subclass's Parcel constructor must read in exactly that order.
 * Subclasses supply the CREATOR that Android needs, since this class is abstract.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parts of one configured SQL query: a type (matched against the application mode or an
 * entity) and the select, from, where, group by and order by texts. Subclasses set the fields
 * directly and supply the Parcelable CREATOR; their Parcel constructors read the six values in the
 * order writeToParcel writes them.
 */
public abstract class ModelQuery implements Parcelable {

    /**
     * These fields are protected so that subclass Parcel constructors can assign them directly;
     * all start null.
     */
    protected String type;
    protected String select;
    protected String from;
    protected String where;
    protected String groupby;
    protected String orderby;

    /**
     * The constructor is protected because only subclasses are ever built.
     */
    protected ModelQuery() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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
    public int describeContents() {
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Writes type, select, from, where, groupby and orderby. from goes through getFrom(), so a
     * subclass that keeps it in a field of its own is written correctly. A ProductModelQuery also
     * reads its range after these six, so it is written last for that class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(select);
        dest.writeString(getFrom());
        dest.writeString(where);
        dest.writeString(groupby);
        dest.writeString(orderby);
        // The instanceof test ties this base class to one subclass, so any other subclass that
        // needs extra values must write them itself.
        if (this instanceof ProductModelQuery) {
            dest.writeString(((ProductModelQuery) this).getRange());
        }
    }

    @Override
    public String toString() {
        // getSimpleName names the actual subclass, so a header query prints as
        // HeaderModelQuery{type=...}.
        return getClass().getSimpleName() + "{" +
                "type='" + type + '\'' +
                ", select='" + select + '\'' +
                ", from='" + getFrom() + '\'' +
                ", where='" + where + '\'' +
                ", groupby='" + groupby + '\'' +
                ", orderby='" + orderby + '\'' +
                '}';
    }
}
