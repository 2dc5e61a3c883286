/*
 * Builds the SQL that lists sales sets from tblSets, using the select, from, where, group by and
 * order by text inherited from ModelQuery. buildQuery joins the clause builders in SQL order and
 * passes the result through DatabaseUtilities.replaceTokens. Empty where, group by and order by
 * parts are left out entirely.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

/**
 * <p>
 * Class responsible for holding the details pertaining to the affected columns of the Sql queries
 * that will be performed in the Sales Sets functionality.
 * Each property should have a value for a specific field in the sql query to be executed
 */
public class SetSelectionQuery extends ModelQuery {

    public static final String ATTRIBUTE_FROM_SET = "fromSets";
    /**
     * Always appended to the select, so every row carries the set id and description even when no
     * select text is set.
     */
    private static final String[] IMPORTANT_FIELDS = new String[]{"tblSets.setid", "tblSets.descr"};

    // ---------------------------------------- //
    //      Methods that actually build SQL     //
    // ---------------------------------------- //

    public String buildQuery() {
        return DatabaseUtilities.replaceTokens(buildSelect() + buildFrom() + buildWhere() + buildGroupBy() +  buildOrderBy());
    }

    private String buildSelect() {
        StringBuilder builder = new StringBuilder();
        builder.append(" SELECT ");
        // With select "tblSets.code" the builder holds " SELECT
        // tblSets.code,tblSets.setid,tblSets.descr," before the last comma is cut. With no select
        // it ends as " SELECT tblSets.setid,tblSets.descr". Duplicates are not removed.
        if (StringUtilities.isNotEmptyOrNull(select)) {
            builder.append(select);
            builder.append(",");
        }
        for (String requiredField: IMPORTANT_FIELDS) {
            builder.append(requiredField);
            builder.append(",");
        }

        // Cuts the comma after the last important field; the array has entries, so that comma is
        // always there.
        builder.setLength(builder.length()-1);
        return builder.toString();
    }

    private String buildFrom() {
        // from is appended with no emptiness check, directly after tblSets, so text such as join
        // clauses follows the base table.
        return " FROM tblSets " + from;
    }

    private String buildWhere() {
        if (StringUtilities.isNotEmptyOrNull(where))
            return " WHERE " + where;
        else
            return "";
    }

    private String buildGroupBy() {
        if (StringUtilities.isNotEmptyOrNull(groupby))
            return " GROUP BY " + groupby;
        else
            return "";
    }

    private String buildOrderBy() {
        if (StringUtilities.isNotEmptyOrNull(orderby))
            return " ORDER BY " + orderby;
        else
            return "";
    }

    protected SetSelectionQuery() {

    }

    /**
     * Reads the six fields in this fixed order; the parcel must have been written in the same
     * order, or values shift between fields.
     */
    protected SetSelectionQuery(Parcel in) {
        this.type = in.readString();
        this.select = in.readString();
        this.from = in.readString();
        this.where = in.readString();
        this.groupby = in.readString();
        this.orderby = in.readString();
    }

    public static final Parcelable.Creator<SetSelectionQuery> CREATOR = new Parcelable.Creator<SetSelectionQuery>() {
        @Override
        public SetSelectionQuery createFromParcel(Parcel source) {
            return new SetSelectionQuery(source);
        }

        @Override
        public SetSelectionQuery[] newArray(int size) {
            return new SetSelectionQuery[size];
        }
    };

    @Override
    public String toString() {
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
