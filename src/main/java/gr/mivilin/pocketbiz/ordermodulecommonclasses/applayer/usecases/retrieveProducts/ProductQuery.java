/*
 * Builds a SQLite product-list query string from fixed pieces set through ProductQueryBuilder and
 * from arguments passed to each retrieve call. retrieve appends the select columns and then the
 * joins: tblInvDetail, three price lists, the custom price table and VAT. It then adds the where
 * clause and passes the text through extended-filter and product token replacement before adding
 * group by and order by. The customer, SdtEntity and custom price query are fixed when the query
 * is built. The warehouse id, price list id, extended filters and alphabet replace setting are
 * read from the application instance on every call. The class is Parcelable so that a built query
 * can be passed between Android components.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation.NumericValidator;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.datatypes.DatabaseDataTypes;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.ExtendedDatabaseProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.util.regex.Pattern;

public final class ProductQuery implements Parcelable {
    private final String mSelectPart;
    private final String mFromPart;
    private final String mWherePart;
    private final String mGroupByPart;
    private final String mOrderByPart;
    /**
     * Appended unquoted into the tblInvDetail join condition, and also used as the value for the
     * $ID$ token.
     */
    private final String mInvMasterId;
    /**
     * Raw SQL that is appended after the VAT join, but only when retrieve receives true in
     * args[3].
     */
    private final String mRange;
    /**
     * Turns the tblInvDetail join from LEFT into INNER, so only products with a matching detail
     * row are returned. It also makes retrieve pass every extended filter token with an empty
     * value.
     */
    private final boolean inBasketOnly;
    private final boolean isFilteredByIsCloned;
    private final boolean isFilteredByHasSetId;
    private final CustomerEntity mCustomerEntity;
    private String[][] mExtendedFilters;
    private final SdtEntity mSdtEntity;
    /**
     * SQL text used as a subquery aliased CUSTOMPRICETABLE; when it is empty, a join that never
     * matches keeps the alias available.
     */
    private final String mCustomPriceQuery;


    /**
     * Required by Android's Parcelable contract; it rebuilds instances through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ProductQuery> CREATOR = new Parcelable.Creator<ProductQuery>() {
        @Override
        public ProductQuery createFromParcel(Parcel in) {
            return new ProductQuery(in);
        }

        @Override
        public ProductQuery[] newArray(int size) {
            return new ProductQuery[size];
        }
    };

    public void setExtendedFilters(String[][] extendedFiltersParams) {
        this.mExtendedFilters = extendedFiltersParams;
    }

    /**
     * Copies the builder's current values; mExtendedFilters stays null until setExtendedFilters is
     * called.
     */
    private ProductQuery(ProductQueryBuilder builder) {
        mSelectPart = builder.mSelectPart;
        mFromPart = builder.mFromPart;
        mWherePart = builder.mWherePart;
        mGroupByPart = builder.mGroupByPart;
        mOrderByPart = builder.mOrderByPart;
        mInvMasterId = builder.mInvMasterId;
        inBasketOnly = builder.inBasketOnly;

        mRange = builder.mRange;
        isFilteredByIsCloned = builder.isFilteredByIsCloned;
        isFilteredByHasSetId = builder.isFilteredByHasSetId;
        mCustomerEntity = builder.mCustomerEntity;
        mSdtEntity = builder.mSdtEntity;
        mCustomPriceQuery = builder.mCustomPriceQuery;
    }


    /***
     * Builds the product query: select and join parts, the where clause from the include conditions,
     * replaces the extended filter tokens and the product tokens, and applies the group by & order clauses.
     * When the alphabet replace property is set, the text conditions use glob with the
     * single quotes doubled.
     *
     * @param args [0] includeConditions: SimpleArrayMap
     *             [1] orderByField:String
     *             [2] sortDirection: Integer
     *             [3] doesQueryIncludeRange: boolean
     *             [4] ctegoryOutline:String
     * @return The product query
     */
    public String retrieve(Object... args) {
        // The construct steps append to this one builder in SQL clause order. The two token
        // replacement steps return new builders, so sqlBuilder must be reassigned after each of
        // them.
        StringBuilder sqlBuilder = new StringBuilder();
        // Add columns from which we want to get the data
        constructSelectClause(sqlBuilder);
        // Add Joins
        constructFromClause(sqlBuilder, (boolean) args[3]);
        // Construct 'where' clause
        SimpleArrayMap<String, String> includeConditions = args.length > 0 ? ((SimpleArrayMap<String, String>) args[0]) : new SimpleArrayMap<String, String>();
        // May be null; replaceTokensProduct then uses an empty string for $CTGOUTLINE$.
        String ctegoryOutline = (String) args[4];
        constructWhereClause(sqlBuilder, includeConditions);
        // The extended filters are token/value pairs held by the app bundle holder; when they are
        // null, this replacement step is skipped.
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getExtendedFilters() != null) {
            if (inBasketOnly) {
                // The pairs are copied into a fresh array before the values are cleared, so the
                // shared array in the app bundle holder is left unchanged. A basket-only query
                // therefore sends every extended token with an empty value.
                String[][] emptyExtendedFilters = new String[SiebenOrderApplication.getInstance().getAppBundleHolder().getExtendedFilters().length][2];
                for (int i = 0; i < emptyExtendedFilters.length; i++) {
                    emptyExtendedFilters[i][0] = SiebenOrderApplication.getInstance().getAppBundleHolder().getExtendedFilters()[i][0];
                    emptyExtendedFilters[i][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getExtendedFilters()[i][1];
                }

                for (int i = 0; i < emptyExtendedFilters.length; i++) {
                    emptyExtendedFilters[i][1] = "";
                }

                sqlBuilder = replaceExtendedFilterTokens(sqlBuilder, emptyExtendedFilters);
            } else {
                /**Replace the extended filter tokens with their values**/
                sqlBuilder = replaceExtendedFilterTokens(sqlBuilder, SiebenOrderApplication.getInstance().getAppBundleHolder().getExtendedFilters());
            }
        }
        // Runs after the where clause is added, so tokens in the select, from, range and where
        // text are all covered. The group by and order by text is appended afterwards and goes
        // through neither replacement.
        sqlBuilder = replaceTokensProduct(sqlBuilder, ctegoryOutline);

        if (StringUtilities.isNotEmptyOrNull(mGroupByPart)) {
            sqlBuilder.append(" GROUP BY ");
            sqlBuilder.append(mGroupByPart);
        }
        // Construct 'order by' clause
        if (args.length > 0) {
            // args[1] is turned into text and args[2] is cast to int; for example, "price" with 2
            // gives " ORDER BY price DESC ".
            constructOrderClause(sqlBuilder, args[1].toString(), (int) args[2]);
        }

        return sqlBuilder.toString();
    }


    /**
     * The builder's select text comes first, followed by the columns from
     * ImportantFieldsForProduct. Those columns are therefore always selected, whether or not a
     * custom part is set.
     */
    private StringBuilder constructSelectClause(StringBuilder sqlBuilder) {
        sqlBuilder.append("SELECT ");
        if (StringUtilities.isNotEmptyOrNull(mSelectPart)) {
            sqlBuilder.append(mSelectPart);
            sqlBuilder.append(", ");
        }

        sqlBuilder.append(ImportantFieldsForProduct.injectToSql());

        // cusvatstatus picks which VAT rate is exposed as ssdvatpcnt: 1 gives the normal rate, 2
        // the reduced rate and 3 a literal zero. Any other value adds no ssdvatpcnt column.
        switch (mCustomerEntity.getCusvatstatus()) {
            case 1:
                sqlBuilder.append(", VAT.vatratenormal AS ssdvatpcnt ");
                break;
            case 2:
                sqlBuilder.append(", VAT.vatratereduced AS ssdvatpcnt ");
                break;
            case 3:
                sqlBuilder.append(", 0 AS ssdvatpcnt ");
                break;
        }

        return sqlBuilder;
    }

    private StringBuilder constructFromClause(StringBuilder sqlBuilder, boolean doesQueryIncludeRange) {
        sqlBuilder.append(" FROM ");
        sqlBuilder.append(" STI ");

        if (inBasketOnly) {
            sqlBuilder.append(" INNER ");
        } else {
            sqlBuilder.append(" LEFT ");
        }
        // The invmasterid and isDeleted checks sit in the join condition rather than in WHERE.
        // Under a LEFT JOIN, a product with no live detail row for this document still appears,
        // with null detail columns.
        sqlBuilder.append(" JOIN tblInvDetail ON STI.stiid = tblInvDetail.stiid" + " and ifnull(tblinvdetail.invmasterid, 0) = ")
                .append(mInvMasterId).append(" AND ifnull (tblInvDetail.isDeleted, 0) != 1 ");

        if (isFilteredByIsCloned) {
            sqlBuilder.append(" AND ifnull(tblInvDetail.isclone, 0) = 0 ");
        }

        if (isFilteredByHasSetId) {
            sqlBuilder.append(" AND ifnull(tblInvDetail.setid, 0) = 0 ");
        }

        // The stp table is joined three times, each time on a different price list id: the
        // configuration default, the customer's list and the SdtEntity's list.
        sqlBuilder.append(" LEFT OUTER JOIN stp AS DefaultPriceList ON DefaultPriceList.stiid = sti.stiid" + " and ifnull(DefaultPriceList.pstid , 0) = ")
                .append(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId());

        sqlBuilder.append(" LEFT OUTER JOIN stp AS CustomerPriceList ON CustomerPriceList.stiid = sti.stiid AND ifnull(CustomerPriceList.pstid,0) = ").append(mCustomerEntity.getPstid());

        sqlBuilder.append(" LEFT OUTER JOIN stp AS SDTPriceList ON SDTPriceList.stiid = sti.stiid AND ");

        // Without an SdtEntity price list id, the condition becomes 0 = 1, which matches no row.
        // SDTPriceList columns then come back null, but the alias still exists for select text to
        // refer to.
        if (mSdtEntity != null && !TextUtils.isEmpty(mSdtEntity.getPstid()))
            sqlBuilder.append("ifnull(SDTPriceList.pstid,0) = ").append(mSdtEntity.getPstid());
        else
            sqlBuilder.append("0 = 1");

        // Same idea as the SDT join: an empty custom price query becomes a join that never
        // matches, so CUSTOMPRICETABLE columns resolve to null.
        if (TextUtils.isEmpty(mCustomPriceQuery)) {
            sqlBuilder.append(" LEFT OUTER JOIN STP AS CUSTOMPRICETABLE ON CUSTOMPRICETABLE.STIID = STI.STIID AND 0=1");
        } else {
            sqlBuilder.append(String.format(" LEFT OUTER JOIN (%1s) AS CUSTOMPRICETABLE ON CUSTOMPRICETABLE.STIID = STI.STIID", mCustomPriceQuery));
        }
        // An INNER join, so a product whose vatid has no VAT row is dropped from the result.
        sqlBuilder.append(" INNER JOIN VAT ON STI.vatid = VAT.vatid ");

        /**Append the range part to the query **/
        if (StringUtilities.isNotEmptyOrNull(mRange) && doesQueryIncludeRange) {
            sqlBuilder.append(mRange);
        }
        // The builder's from text is appended after all the built-in joins and the range part.
        if (StringUtilities.isNotEmptyOrNull(mFromPart)) {
            sqlBuilder.append(mFromPart);
        }

        return sqlBuilder;
    }

    /**
     * WHERE is written only when at least one of the four sources adds a condition. Every piece
     * appended inside ends with " AND ", so cutting one trailing " AND " at the end always leaves
     * a valid list.
     */
    private StringBuilder constructWhereClause(StringBuilder sqlBuilder, SimpleArrayMap<String, String> includeConditions) {
        if (StringUtilities.isNotEmptyOrNull(mWherePart) || includeConditions.size() != 0 || isFilteredByIsCloned || isFilteredByHasSetId) {
            sqlBuilder.append(" WHERE ");

            if (isFilteredByIsCloned) {
                sqlBuilder.append(" ifnull(tblInvDetail.isclone, 0) = 0 AND ");
            }

            if (isFilteredByHasSetId) {
                sqlBuilder.append(" ifnull(tblInvDetail.setid, 0) = 0 AND ");
            }

            if (StringUtilities.isNotEmptyOrNull(mWherePart)) {
                sqlBuilder.append(mWherePart);
                sqlBuilder.append(" AND ");
            }

            // Each entry is emitted as its key followed by a match expression for its value, and
            // entries are joined with AND.
            for (int i = 0, j = includeConditions.size(); i < j; i++) {
                String key = includeConditions.keyAt(i);
                String value = includeConditions.get(key);

                sqlBuilder.append(key);
                // if numeric append the given data member value
                // else check if it is a replace analog and append if so
                // else append
                Pattern onlyDigitsPattern = NumericValidator.getPattern();
                // A numeric field whose value matches NumericValidator's pattern gets the value
                // appended right after the key. No operator or quotes are added here.
                if (isDataMemberNumeric(key) && onlyDigitsPattern.matcher(value).find()) {
                    sqlBuilder.append(value);
                } else if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getAlphabetReplace() != null) {
                    sqlBuilder.append(" glob '*" + findAndReplaceValues(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getAlphabetReplace().split(","), value).replace("'", "''") + "*'");
                } else {
                    // A substring match; single quotes are doubled so the value stays inside the
                    // SQL literal.
                    sqlBuilder.append(" LIKE '%");
                    sqlBuilder.append(value != null ? value.replace("'", "''") : null);
                    sqlBuilder.append("%'");
                }

                sqlBuilder.append(" AND ");
            }

            // Removes the " AND " left by the last condition written inside the block.
            sqlBuilder.setLength(sqlBuilder.length() - " AND ".length());
        }

        return sqlBuilder;
    }

    /**
     * Checks if the dataMember's value type is numeric
     *
     * @param dataMember The data member
     * @return true if the data member's database type is int or float
     */
    private boolean isDataMemberNumeric(String dataMember) {
        // Resolves the key to its model field through ProductItemHelper, then maps that field's
        // database type with DatabaseDataTypes. Only "int" and "float", ignoring case, count as
        // numeric.
        String dbDataType = DatabaseDataTypes.getDbDataType(ProductItemHelper.getInstance().getModelFieldForDatamember(dataMember).getDatabaseType());
        //  Checking if data member type is int or float,valid types(int,float)
        return dbDataType.equalsIgnoreCase("int") ||
                dbDataType.equalsIgnoreCase("float");
    }

    /**
     * Replaces tokens $WRHID$,$PSTID$ etc
     *
     * @param sqlBuilder     Contains the sql query
     * @param ctegoryOutline OUTLINE of category
     * @return Returns a StringBuilder of the final query injected
     */
    private StringBuilder replaceTokensProduct(StringBuilder sqlBuilder, String ctegoryOutline) {
        // Fills eight token/value pairs. A null warehouse, price list or currency id becomes the
        // text null, and a null category outline becomes empty. $PSTID$ and $PSTIDDEFAULT$ both
        // take the configuration price list id.
        ExtendedDatabaseProperties databaseProperties = SiebenOrderApplication.getInstance().getDatabaseProperties();

        String[][] replacements = new String[8][2];
        replacements[0][0] = "$WRHID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid() == null)
            replacements[0][1] = "null";
        else {
            replacements[0][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid();
        }

        replacements[1][0] = "$PSTID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId() == null)
            replacements[1][1] = "null";
        else
            replacements[1][1] = String.valueOf(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId());

        replacements[2][0] = "$CURID$";
        if (mCustomerEntity.getCurid() == null)
            replacements[2][1] = "null";
        else
            replacements[2][1] = mCustomerEntity.getCurid();

        replacements[3][0] = "$PSTIDDEFAULT$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId() == null)
            replacements[3][1] = "null";
        else
            replacements[3][1] = String.valueOf(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId());

        replacements[4][0] = "$CUSID$";
        replacements[4][1] = mCustomerEntity.getCusid();

        replacements[5][0] = "$CTGOUTLINE$";
        if (ctegoryOutline != null)
            replacements[5][1] = ctegoryOutline;
        else
            replacements[5][1] = "";

        replacements[6][0] = "$ID$";
        replacements[6][1] = mInvMasterId;

        // Without an SdtEntity, both the token and the value in slot 7 stay null.
        if (mSdtEntity != null) {
            replacements[7][0] = "$SDTID$";
            replacements[7][1] = mSdtEntity.getSdtid();
        }

        // The pairs go to SqlUtilities.replaceParameters together with the database properties,
        // and the returned text is wrapped in a new builder.
        String injectedQuery = SqlUtilities.replaceParameters(sqlBuilder.toString(), replacements, databaseProperties);
        sqlBuilder = new StringBuilder(injectedQuery);
        return sqlBuilder;
    }

    /**
     * Used by both extended filter paths in retrieve: the blanked basket-only copy and the app
     * bundle holder's own pairs.
     */
    private StringBuilder replaceExtendedFilterTokens(StringBuilder sqlBuilder, String[][] replacements) {
        ExtendedDatabaseProperties databaseProperties = SiebenOrderApplication.getInstance().getDatabaseProperties();
        String injectedQuery = SqlUtilities.replaceParameters(sqlBuilder.toString(), replacements, databaseProperties);
        sqlBuilder = new StringBuilder(injectedQuery);
        return sqlBuilder;
    }

    /**
     * Returns the value unchanged when there are no groups, and an empty string for a null value.
     * Each character is replaced by the first group containing it, in brackets, or kept as it is;
     * for example, groups ["aA","eE"] with "bed" give "b[eE]d".
     */
    public String findAndReplaceValues(String[] alphabetReplacement, String value) {

        if (alphabetReplacement == null) {
            return value;
        }

        if (value == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        int _length = value.length();
        outerloop:
        for (int i = 0; i < _length; i++) {
            boolean inr = false;
            for (String current : alphabetReplacement) {
                if (current.contains("" + value.charAt(i))) {
                    inr = true;
                    result.append("[");
                    result.append(current);
                    result.append("]");
                    // Stops at the first matching group, so one input character always yields at
                    // most one bracket class.
                    continue outerloop;
                }
            }

            if (!inr) {
                result.append(value.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * An order field with direction 1 or 2 overrides the builder's default order. Otherwise the
     * default is used if it is set; if not, no ORDER BY is added.
     */
    private StringBuilder constructOrderClause(StringBuilder sqlBuilder, String orderByField, int sortDirection) {
        if (StringUtilities.isNotEmptyOrNull(orderByField) && sortDirection == 1) {
            sqlBuilder.append(" ORDER BY ");
            sqlBuilder.append(orderByField);
            sqlBuilder.append(" ASC ");
        } else if (StringUtilities.isNotEmptyOrNull(orderByField) && sortDirection == 2) {
            sqlBuilder.append(" ORDER BY ");
            sqlBuilder.append(orderByField);
            sqlBuilder.append(" DESC ");
        } else {
            if (StringUtilities.isNotEmptyOrNull(mOrderByPart)) {
                sqlBuilder.append(" ORDER BY ");
                sqlBuilder.append(mOrderByPart);
            }
        }

        return sqlBuilder;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other misaligns every later field.
     */
    protected ProductQuery(Parcel in) {
        mSelectPart = in.readString();
        mFromPart = in.readString();
        mWherePart = in.readString();
        mGroupByPart = in.readString();
        mOrderByPart = in.readString();
        inBasketOnly = in.readByte() != 0;
        mInvMasterId = in.readString();
        mRange = in.readString();
        isFilteredByIsCloned = in.readByte() != 0;
        isFilteredByHasSetId = in.readByte() != 0;
        mCustomerEntity = (CustomerEntity) in.readParcelable(CustomerEntity.class.getClassLoader());
        mSdtEntity = (SdtEntity) in.readParcelable(SdtEntity.class.getClassLoader());
        mCustomPriceQuery = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSelectPart);
        dest.writeString(mFromPart);
        dest.writeString(mWherePart);
        dest.writeString(mGroupByPart);
        dest.writeString(mOrderByPart);
        dest.writeByte((byte) (inBasketOnly ? 1 : 0));
        dest.writeString(mInvMasterId);
        dest.writeString(mRange);
        dest.writeByte((byte) (isFilteredByIsCloned ? 1 : 0));
        dest.writeByte((byte) (isFilteredByHasSetId ? 1 : 0));
        dest.writeParcelable(mCustomerEntity, flags);
        dest.writeParcelable(mSdtEntity, flags);
        dest.writeString(mCustomPriceQuery);
    }

    /**
     * Every text part starts as an empty string and every flag as false, and retrieve skips empty
     * parts. The custom price query and the SdtEntity are read from the app bundle holder when the
     * builder is created, and no setter changes them.
     */
    public static class ProductQueryBuilder {
        private String mSelectPart = "";
        private String mFromPart = "";
        private String mWherePart = "";
        private String mGroupByPart = "";
        private String mOrderByPart = "";
        private String mInvMasterId = "";
        private boolean inBasketOnly = false;
        private String mRange = "";
        private boolean isFilteredByIsCloned = false;
        private boolean isFilteredByHasSetId = false;
        private String mCustomPriceQuery = SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getCustomPriceQuery();
        private final CustomerEntity mCustomerEntity;
        private SdtEntity mSdtEntity;


        /**
         * The customer supplies the VAT status, the customer price list id and the values for
         * $CURID$ and $CUSID$.
         */
        public ProductQueryBuilder(CustomerEntity customerEntity) {
            mCustomerEntity = customerEntity;
            mSdtEntity = SiebenOrderApplication.getInstance().getAppBundleManager().getAppBundleHolder().getSdt();
        }

        public ProductQueryBuilder select(String selectPart) {
            mSelectPart = selectPart;
            return this;
        }

        public ProductQueryBuilder from(String fromPart) {
            mFromPart = fromPart;
            return this;
        }

        public ProductQueryBuilder where(String wherePart) {
            mWherePart = wherePart;
            return this;
        }

        public ProductQueryBuilder groupBy(String groupByPart) {
            mGroupByPart = groupByPart;
            return this;
        }

        public ProductQueryBuilder orderBy(String orderByPart) {
            mOrderByPart = orderByPart;
            return this;
        }

        public ProductQueryBuilder invMasterId(String invMasterId) {
            mInvMasterId = invMasterId;
            return this;
        }

        public ProductQueryBuilder inBasket(boolean isInBasketOnly) {
            inBasketOnly = isInBasketOnly;
            return this;
        }

        public ProductQueryBuilder inRange(String range) {
            mRange = range;
            return this;
        }

        public ProductQueryBuilder filterByIsCloned(boolean isIsCloned) {
            isFilteredByIsCloned = isIsCloned;
            return this;
        }

        public ProductQueryBuilder filterByHasSet(boolean hasSet) {
            isFilteredByHasSetId = hasSet;
            return this;
        }

        /**
         * Each call creates a new ProductQuery from the builder's current values, so one builder
         * can produce several queries.
         */
        public ProductQuery build() {
            return new ProductQuery(this);
        }
    }
}
