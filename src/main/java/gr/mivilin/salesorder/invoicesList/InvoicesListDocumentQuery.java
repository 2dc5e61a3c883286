/*
 * Builds the SQLite SELECT statement for the invoices list from the clauses read out of the config
 * XML and from the screen that opened the list. retrieve assembles the parts in order: the select
 * part plus a column supplied by the caller, then a fixed join of the invoice master with its
 * document tables. Next comes a where clause chosen by caller or taken from config, extended with
 * the user's column filters, followed by token replacement, then group by and order by. Filters
 * become numeric comparisons, GLOB character-class patterns built by findAndReplaceValues, or LIKE
 * matches.
 */
package gr.mivilin.salesorder.invoicesList;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.grid.ShinobiGridImp.headers.filteringValidation.NumericValidator;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.ExtendedDatabaseProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

/**
 * This class builds the sql select query for the invoices list.
 */

public class InvoicesListDocumentQuery {


    private final String mSelectPart;
    private final String mFromPart;
    private final String mWherePart;
    private final String mGroupByPart;
    private final String mOrderByPart;
    private final String mCaller;
    /**
     * The sort column and type start as empty and 0, which makes constructOrderClause fall back to
     * the configured order by.
     */
    private String mSortedColumn = "";
    private int mSortType;

    /**
     * Construct the default sql query for retrieving the invoices in the list.
     *
     * @param queryFromConfigXml The base query as defined into config xml
     * @param caller             The screen that opened the list, used for the default where clause
     */

    public InvoicesListDocumentQuery(InvoicesListDocumentModelQuery queryFromConfigXml, String caller) {
        mSelectPart = queryFromConfigXml.getSelect();
        mFromPart = queryFromConfigXml.getFrom();
        mWherePart = queryFromConfigXml.getWhere();
        mGroupByPart = queryFromConfigXml.getGroupby();
        mOrderByPart = queryFromConfigXml.getOrderby();
        mCaller = caller;
    }

    /**
     * @param aVariableArguments Variable number of arguments can be passed. The first one is the
     *                           column appended to the select clause. If the second argument exists,
     *                           it is the map of columns and values the user has filtered on.
     * @return The constructed query according to the parameters defined above.
     */

    public String retrieve(Object... aVariableArguments) {
        StringBuilder theSqlQuery = new StringBuilder();

        // The first argument is required, so calling retrieve with no arguments fails here before
        // any SQL is built.
        constructSelectClause(theSqlQuery, aVariableArguments[0].toString());
        constructFromClause(theSqlQuery);
        SimpleArrayMap<String, String> theUsedFilters;
        if (aVariableArguments.length > 1) {
            // The second argument is cast without a check, so it must be a SimpleArrayMap from
            // column to filter text.
            theUsedFilters = (SimpleArrayMap<String, String>) aVariableArguments[1];
        } else {
            theUsedFilters = new SimpleArrayMap<>();
        }
        constructWhereClause(theSqlQuery, theUsedFilters, mCaller);
        // Tokens such as $CUSID$ and $VISITID$ in the where clause are substituted here. Group by
        // and order by are appended afterwards, so any tokens in those two parts stay as written.
        theSqlQuery = DatabaseUtilities.replaceTokens(theSqlQuery);

        if (StringUtilities.isNotEmptyOrNull(mGroupByPart)) {
            theSqlQuery.append(" GROUP BY ");
            theSqlQuery.append(mGroupByPart);
        }
        if (aVariableArguments.length > 0) {
            constructOrderClause(theSqlQuery, mSortedColumn, mSortType);
        }
        return theSqlQuery.toString();
    }

    private StringBuilder constructSelectClause(StringBuilder reSelectClause, String fixedColumn) {
        reSelectClause.append("SELECT ");

        // The configured select columns come first, followed by the fixed column. For select "a,
        // b" and column "c" the result is "SELECT a, b, c".
        if (StringUtilities.isNotEmptyOrNull(mSelectPart)) {
            reSelectClause.append(mSelectPart);
            reSelectClause.append(", ");
        }
        reSelectClause.append(fixedColumn);

        return reSelectClause;
    }

    private StringBuilder constructFromClause(StringBuilder reFromClause) {
        reFromClause.append(" FROM ");
        reFromClause.append(" tblInvMaster inner join SDT on SDT.sdtid = tblInvMaster.sdtid INNER JOIN STS ON SDT.sdtid = STS.sdtid");
        // The cancellation joins are added only when the database has tblAkirotika with an
        // AkirotikaID field, so the same query runs on schemas with and without that table.
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "tblAkirotika", "AkirotikaID")) {
            reFromClause.append(" left join tblAkirotika on tblAkirotika.NormalID = sdt.sdtid LEFT JOIN SDT as SDT_Cancel ON SDT_Cancel.sdtid= tblAkirotika.CancelID ");
        }

        // The configured from text is appended right after the fixed joins with no space added in
        // between.
        if (StringUtilities.isNotEmptyOrNull(mFromPart)) {
            reFromClause.append(mFromPart);
        }
        return reFromClause;
    }

    /**
     * Rewrites a search text into a GLOB pattern. Every character found in one of the given groups
     * is replaced by that whole group in brackets, and the first matching group wins. With groups
     * "ab" and "xy", "bay" becomes "[ab][ab][xy]", so any letter of a group matches the others. A
     * null group array returns the text unchanged, and a null text returns an empty string.
     */
    public String findAndReplaceValues(String[] aSequenceOfChars, String aPatternStr) {
        if (aSequenceOfChars == null) return aPatternStr;
        if (aPatternStr == null) return "";
        StringBuilder theNewPatterStr = new StringBuilder();
        int theStrLength = aPatternStr.length();
        for (int i = 0; i < theStrLength; i++) {
            boolean oneFound = false;
            for (String aSequenceOfChar : aSequenceOfChars) {
                if (aSequenceOfChar.contains("" + aPatternStr.charAt(i))) {
                    theNewPatterStr.append("[");
                    theNewPatterStr.append(aSequenceOfChar);
                    theNewPatterStr.append("]");
                    oneFound = true;
                    break;
                }
            }
            if (!oneFound) {
                theNewPatterStr.append(aPatternStr.charAt(i));
            }
        }
        return theNewPatterStr.toString();
    }

    private StringBuilder constructWhereClause(StringBuilder reWhereClause, SimpleArrayMap<String, String> aUsedFilters, String caller) {
        reWhereClause.append(" WHERE ");
        // The caller only decides the where clause when the config gives none; a configured where
        // replaces all three defaults. Dashboard shows today's invoices, sales shows those of the
        // current customer, and customer actions shows those of the current visit, with null ids
        // counted as 0.
        if (!StringUtilities.isNotEmptyOrNull(mWherePart)) {
            switch (caller.toUpperCase()) {
                case "DASHBOARD":
                    reWhereClause.append(" STRFTIME('%Y-%m-%d', tblInvMaster.docekdosidate)=STRFTIME('%Y-%m-%d', date('now'))");
                    break;
                case "SALES":
                    reWhereClause.append(" ifnull(tblInvMaster.cusid, 0) = $CUSID$");
                    break;
                case "CUSACTIONS":
                    reWhereClause.append(" ifnull( tblInvMaster.visitid, 0) = $VISITID$");
                    break;
                default:
                    break;
            }
        } else {
            reWhereClause.append(mWherePart);
        }

        // An AND is appended after the base condition and after each filter, and the last one is
        // cut off below. With no filters, the clause therefore ends with the base condition alone.
        reWhereClause.append(" AND ");
        for (int i = 0, z = aUsedFilters.size(); i < z; i++) {
            String column = aUsedFilters.keyAt(i);
            String filter = aUsedFilters.get(column);
            reWhereClause.append(column);
            // A filter that matches the numeric pattern is appended straight after the column,
            // with no operator or quoting added.
            if (NumericValidator.getPattern().matcher(filter).matches()) {
                reWhereClause.append(filter);
            } else {
                // When an alphabet replacement list is configured, text filters use a
                // case-sensitive GLOB built from its comma-separated groups, wrapped in * on both
                // sides. Otherwise a LIKE with % on both sides is used. In both cases single
                // quotes are doubled, so o'k becomes o''k.
                if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getAlphabetReplace() != null) {
                    reWhereClause.append(" glob '*" + findAndReplaceValues(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getAlphabetReplace().split(","), filter).replace("'", "''") + "*'");
                } else {
                    reWhereClause.append(" LIKE '%");
                    reWhereClause.append(filter.replace("'", "''"));
                    reWhereClause.append("%'");
                }
            }
            reWhereClause.append(" AND ");
        }
        // drop the trailing " AND "
        reWhereClause.setLength(reWhereClause.length() - 5);
        return reWhereClause;
    }

    /**
     * Builds a table of token and value pairs from the salesman, configuration and customer held
     * by the application, and lets SqlUtilities substitute them. Missing Wrhid, PstId and Curid
     * values become the text null. $PSTID$ and $PSTIDDEFAULT$ both take the configured PstId.
     */
    private StringBuilder replaceTokensInvoiceDocument(StringBuilder reWhereClause) {
        ExtendedDatabaseProperties theExtendedDatabaseProperties = SiebenOrderApplication.getInstance().getDatabaseProperties();
        final String[][] REPLACE_TOKENS_WITH_EQUIVALENT = new String[6][2];
        REPLACE_TOKENS_WITH_EQUIVALENT[0][0] = "$WRHID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid() == null) {
            REPLACE_TOKENS_WITH_EQUIVALENT[0][1] = "null";
        } else {
            REPLACE_TOKENS_WITH_EQUIVALENT[0][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid();
        }
        REPLACE_TOKENS_WITH_EQUIVALENT[1][0] = "$PSTID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId() == null) {
            REPLACE_TOKENS_WITH_EQUIVALENT[1][1] = "null";
        } else {
            REPLACE_TOKENS_WITH_EQUIVALENT[1][1] = String.valueOf(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId());
        }
        REPLACE_TOKENS_WITH_EQUIVALENT[2][0] = "$CURID$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getCurid() == null) {
            REPLACE_TOKENS_WITH_EQUIVALENT[2][1] = "null";
        } else {
            REPLACE_TOKENS_WITH_EQUIVALENT[2][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer().getCurid();
        }
        REPLACE_TOKENS_WITH_EQUIVALENT[3][0] = "$PSTIDDEFAULT$";
        if (SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId() == null) {
            REPLACE_TOKENS_WITH_EQUIVALENT[3][1] = "null";
        } else {
            REPLACE_TOKENS_WITH_EQUIVALENT[3][1] = String.valueOf(SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getPstId());
        }
        REPLACE_TOKENS_WITH_EQUIVALENT[4][0] = "$CUSID$";
        REPLACE_TOKENS_WITH_EQUIVALENT[4][1] = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomerid();

        String str = SqlUtilities.replaceParameters(reWhereClause.toString(), REPLACE_TOKENS_WITH_EQUIVALENT, theExtendedDatabaseProperties);
        return new StringBuilder(str);
    }

    /**
     * A sort type of 1 gives ascending order on the chosen column and 2 gives descending. Any
     * other type, or an empty column, falls back to the configured order by, and if that is empty
     * too no ORDER BY is added.
     */
    private StringBuilder constructOrderClause(StringBuilder reOrderClause, String aSortedColumn, int aSortType) {
        if (StringUtilities.isNotEmptyOrNull(aSortedColumn) && aSortType == 1) {
            reOrderClause.append(" ORDER BY ");
            reOrderClause.append(aSortedColumn);
            reOrderClause.append(" ").append("ASC").append(" ");
        } else if (StringUtilities.isNotEmptyOrNull(aSortedColumn) && aSortType == 2) {
            reOrderClause.append(" ORDER BY ");
            reOrderClause.append(aSortedColumn);
            reOrderClause.append(" ").append("DESC").append(" ");
        } else {
            if (StringUtilities.isNotEmptyOrNull(mOrderByPart)) {
                reOrderClause.append(" ORDER BY ");
                reOrderClause.append(mOrderByPart);
            }
        }
        return reOrderClause;
    }


}
