package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

/**
 * <p>
 * Class that holds the apk's sales sets special query for using in the {@link gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductQuery} model
 * when the sales set products are retrieved. It has all the sql query fields that are necessary
 * to auto-build the sql query in the database model. The set id is added to the Where field of
 * the query and also replaces the $SETID$ token in the built query.
 */
public class SetDetailsQuery implements Parcelable {

    protected String type;
    protected String selectSuggest;
    protected String innerJoin;
    protected String leftJoin;
    protected String where;
    protected String groupby;
    protected String orderby;

    public SetDetailsQuery() {
    }

    public static final String ATTRIBUTE_SELECT = "selectSet";
    public static final String ATTRIBUTE_INNER_JOIN = "innerjoin";
    public static final String ATTRIBUTE_LEFT_JOIN = "leftjoin";
    public static final String ATTRIBUTE_WHERE = "where";
    public static final String ATTRIBUTE_GROUPBY = "groupby";
    public static final String ATTRIBUTE_ORDERBY = "orderby";
    public static final String ATTRIBUTE_TYPE = "type";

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

    // METHODS TO BUILD A REGULAR PRODUCT QUERY BASED ON THE PRODUCT ENTITIES

    public String buildQuery(ProductModelQuery models, String setid) {
        // The product query is built first, and then $SETID$ is replaced across the whole SQL. The
        // token can therefore appear in any fragment. For example, setid "12" turns "$SETID$" into
        // "12".
        return retrieveQueryFromProductQuery(buildProductQuery(models, setid)).replace("$SETID$", setid);
    }

    private String retrieveQueryFromProductQuery(ProductQuery query) {
        return query.retrieve(new SimpleArrayMap<>(), "", 0, false, "");
    }

    private ProductQuery buildProductQuery(ProductModelQuery models, String setid) {
        CustomerEntity customerEntity = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();
        String invMasterId = SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid();


        // Grouping by stiid and by whether either discount is 100 keeps a fully discounted line of
        // an item apart from a normal line of the same item. For example, stiid 5 with setDisc1 =
        // 100 and stiid 5 with setDisc1 = 0 give two rows.
        if (TextUtils.isEmpty(this.groupby))
            this.groupby = " tblSetsDetail.stiid, case when tblSetsDetail.setDisc1 = 100 OR tblSetsDetail.setDisc2 = 100 then 1 else 0 end";
        else
            this.groupby = this.groupby + ", tblSetsDetail.stiid, case when tblSetsDetail.setDisc1 = 100 OR tblSetsDetail.setDisc2 = 100 then 1 else 0 end";



        // The customer and the inventory master id are read from the application's bundle holder
        // on every build.
        ProductQuery.ProductQueryBuilder queryBuilder = new ProductQuery.ProductQueryBuilder(customerEntity)
                .select(buildSelect(models))
                .from(buildFrom(models))
                .where(buildWhere(models, setid))
                .groupBy(groupby)
                .orderBy(orderby)
                .invMasterId(invMasterId);

        return queryBuilder.build();
    }

    /**
     * Builds the select part of this query. Even if the select doesn't have a value
     * somewhere in the project, it adds the fields selectable from the product model
     * to ensure that some value will be returned
     *
     * @param models the ProductModelQuery for the default values of the select, from
     *               and where
     * @return the properly formatted SELECT constraint
     */
    private String buildSelect(ProductModelQuery models) {
        // selectSuggest is added after the model's columns, separated by one comma. For example,
        // "a.x" gives models' select + ",a.x".
        if (StringUtilities.isNotEmptyOrNull(selectSuggest)) {
            return models.getSelect() + "," + selectSuggest;
        } else {
            return models.getSelect();
        }
    }

    /**
     * builds the from part of this query. Since product queries have already
     * the from of the product tables built by the product model object, only the
     * extra inner and left joins are added to it
     *
     * @param models the ProductModelQuery for the default values of the select, from
     *               and where
     * @return the "From" part of a product model query
     */
    private String buildFrom(ProductModelQuery models) {
        String fromString = models.getFrom();
        // Only the keyword is prefixed, so each join fragment must hold its table and ON
        // condition. Inner joins always come before left joins.
        if (StringUtilities.isNotEmptyOrNull(getInnerJoin()))
            fromString += " INNER JOIN " + getInnerJoin();
        if (StringUtilities.isNotEmptyOrNull(getLeftJoin()))
            fromString += " LEFT JOIN " + getLeftJoin();
        return fromString;
    }

    /**
     * builds the where part of this query. Within the where clause, we need to add
     * the set id of the sales set and, if present, the extra where of this query
     *
     * @param models the ProductModelQuery for the default values of the select, from
     *               and where
     * @param setId  the id of the sales set
     * @return the proper where clause for a sales sets super query
     */
    private String buildWhere(ProductModelQuery models, String setId) {
        // The set id is inserted without quotes, so it has to be valid as a bare SQL value. For
        // example, "12" gives "AND tblSetsDetail.setid = 12".
        String whereString = models.getWhere() + " AND tblSetsDetail.setid = " + setId;

        // The extra where is ANDed after the set filter, so it narrows the result and never widens
        // it.
        if (StringUtilities.isNotEmptyOrNull(where))
            whereString += " AND " + where;
        return whereString;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must match writeToParcel: type, selectSuggest, innerJoin, leftJoin, where,
     * groupby, orderby.
     */
    protected SetDetailsQuery(Parcel in) {
        this.type = in.readString();
        this.selectSuggest = in.readString();
        this.innerJoin = in.readString();
        this.leftJoin = in.readString();
        this.where = in.readString();
        this.groupby = in.readString();
        this.orderby = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.selectSuggest);
        dest.writeString(this.innerJoin);
        dest.writeString(this.leftJoin);
        dest.writeString(this.where);
        dest.writeString(this.groupby);
        dest.writeString(this.orderby);
    }

    public static final Creator<SetDetailsQuery> CREATOR = new Creator<SetDetailsQuery>() {
        @Override
        public SetDetailsQuery createFromParcel(Parcel source) {
            return new SetDetailsQuery(source);
        }

        @Override
        public SetDetailsQuery[] newArray(int size) {
            return new SetDetailsQuery[size];
        }
    };
}
