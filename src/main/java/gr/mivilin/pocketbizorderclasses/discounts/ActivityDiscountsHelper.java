/*
 * Builds the SQL text that selects discount rows for one discount group type, and finds which
 * order lines need group or document discount handling. createSubQuery writes the fixed column
 * list and the priority, then calls getDiscountJoin for join positions 1 to 4 in order. All four
 * calls share one Parameters map keyed by join number, so a later join on a table that is already
 * joined is folded into the earlier join's ON clause. The map entries are then appended in key
 * order, followed by the WHERE filter on the group type. The two list helpers first collect sorted
 * line positions, then the distinct STI discount group ids at those positions, so they can be
 * fetched once.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.Parameters;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public class ActivityDiscountsHelper {

    /**
     * get the sql string of a join from the previous codes.
     *
     * @param i                  the number of the join (1 to 4)
     * @param result             the json object with the data
     * @param JoinsToFormerJoins pairs. Key contains the previous join number it has the same jointable, joinfield, the the
     *                           next numbers are the same discount group data.
     * @return the updated joins
     * @throws Exception
     */
    public static Parameters getDiscountJoin(int i, JSONObject result, Parameters JoinsToFormerJoins
            , GroupDiscountQueryComponents groupdiscountquerycomponents) throws Exception {
        StringBuilder CurrSQLPart = new StringBuilder();
        // Position i takes part only when JoinTable i and JoinField i are both present and neither
        // is empty or the text "null" in any letter case. Otherwise the map is returned unchanged.
        if (!result.isNull("JoinTable" + i) && !result.getString("JoinTable" + i).equalsIgnoreCase("null")
                && !result.getString("JoinTable" + i).equalsIgnoreCase("")
                && !result.isNull("JoinField" + i) && !result.getString("JoinField" + i).equalsIgnoreCase("null")
                && !result.getString("JoinField" + i).equalsIgnoreCase("")) {
            String jointable = result.getString("JoinTable" + i);
            String joinfield = result.getString("JoinField" + i);
            boolean getsfromformeritem = false;
            // The table is registered for position i before deciding how the join is written, so
            // it is recorded whether or not it merges into an earlier join.
            groupdiscountquerycomponents.setJoinTable(i, jointable);

            // Scans earlier positions for the first one that uses the same table, compared
            // ignoring case, and whose map entry is not null.
            for (int j = 1; j < i; j++) {
                if (result.isNull("JoinTable" + j) || result.getString("JoinTable" + j).equalsIgnoreCase("null")
                        || result.isNull("JoinField" + j) || result.getString("JoinField" + j).equalsIgnoreCase("null")) {
                    //go to next item
                } else if (jointable.equalsIgnoreCase(result.getString("JoinTable" + j))
                        && JoinsToFormerJoins.GetItem(String.valueOf(j), "") != null) {
                    //join has already appeared
                    CurrSQLPart.append(JoinsToFormerJoins.GetItem(String.valueOf(j), ""));
                    // Example: JoinTable1 and JoinTable2 are both tblItems, with JoinField1 ItemID
                    // and JoinField2 CatID. Position 1 stored "INNER JOIN tblItems ON
                    // tblItems.ItemID=tblDiscounts.DiscountGroupJoinField1Value ". Position 2
                    // rewrites key 1 to that text plus " AND
                    // tblItems.CatID=tblDiscounts.DiscountGroupJoinField2Value " and stores
                    // nothing under key 2.
                    CurrSQLPart.append(" AND ").append(jointable).append(".").append(result.getString("JoinField" + i)).append("=").append("tblDiscounts.DiscountGroupJoinField").append(i).append("Value ");
                    JoinsToFormerJoins.AddItem(String.valueOf(j), CurrSQLPart.toString());
                    getsfromformeritem = true;
                    // Stopping here attaches the condition only to the first matching earlier
                    // join, so it is not repeated.
                    break;
                }
            }
            if (getsfromformeritem == false) {
                CurrSQLPart.delete(0, CurrSQLPart.length());
                // No earlier join shares the table, so this position gets its own INNER JOIN,
                // matching its join field to DiscountGroupJoinField i Value.
                CurrSQLPart.append("INNER JOIN ").append(jointable).append(" ON ").append(jointable).append(".").append(joinfield).append("=").append("tblDiscounts.DiscountGroupJoinField").append(i).append("Value ");
                JoinsToFormerJoins.AddItem(String.valueOf(i), CurrSQLPart.toString());
            }
        }
        return JoinsToFormerJoins;
    }

    /**
     * get a string with the return value so as to create the sql query.
     *
     * @param result              the json object with the discount group type data
     * @param includeprice        whether the price column is selected
     * @param includediscountkind whether the DiscountKind column is selected
     * @return the components of the query
     * @throws Exception
     */
    public static GroupDiscountQueryComponents createSubQuery(JSONObject result, boolean includeprice, boolean includediscountkind) throws Exception {
        StringBuilder SQLSubQuery = new StringBuilder();
        GroupDiscountQueryComponents groupdiscountquerycomponents = new GroupDiscountQueryComponents();
        // DISTINCT drops identical rows, such as repeats that a join matching several rows would
        // produce.
        SQLSubQuery.append("SELECT DISTINCT DiscPerc1, DiscPerc2, DiscountID, Disc1Way, Disc2Way, DiscValue1, DiscValue2 ");
        SQLSubQuery.append(", Disc1Field, Disc2Field, FromQty, Descr, tblDiscounts.DiscountGroupTypeID ");
        SQLSubQuery.append(", JoinTable1, JoinTable2, JoinTable3, JoinTable4, JoinField1, JoinField2, JoinField3, JoinField4 ");
        if (includeprice) {
            SQLSubQuery.append(", price ");
        }
        if (includediscountkind) {
            SQLSubQuery.append(", DiscountKind ");
        }
        SQLSubQuery.append(", DiscountGroupJoinField1Value, DiscountGroupJoinField2Value, DiscountGroupJoinField3Value, DiscountGroupJoinField4Value ");
        // A missing or "null" Priority becomes the constant 9999. Otherwise the Priority text is
        // placed into the select list as given, aliased Priority.
        if (result.isNull("Priority") || result.getString("Priority").equalsIgnoreCase("null")) {
            SQLSubQuery.append(", 9999 AS Priority ");
        } else {
            SQLSubQuery.append(", ").append(result.getString("Priority")).append(" AS Priority ");
        }
        SQLSubQuery.append(" FROM tblDiscounts INNER JOIN tblDiscountGroupTypes ON tblDiscounts.DiscountGroupTypeID=tblDiscountGroupTypes.DiscountGroupTypeID ");
        // One map is shared by all four getDiscountJoin calls, and each call may read entries
        // written for lower positions, so the order 1 to 4 matters.
        Parameters JoinsToFormerJoins = new Parameters(4, "string");
        for (int i = 1; i < 5; i++) {
            JoinsToFormerJoins = getDiscountJoin(i, result, JoinsToFormerJoins, groupdiscountquerycomponents);
        }
        for (int i = 1; i < 5; i++) {
            // Appends each position's join text in key order, so merged conditions appear inside
            // the earliest join on that table.
            SQLSubQuery.append(JoinsToFormerJoins.GetItem(String.valueOf(i), ""));
        }
        // The group type check runs after the joins are built. A missing DiscountGroupTypeID
        // therefore throws JSONException after that work, and the caller gets no components.
        if (result.isNull("DiscountGroupTypeID") || result.getString("DiscountGroupTypeID").equalsIgnoreCase("null")) {
            throw new JSONException("No discount group type defined");
        }
        SQLSubQuery.append("WHERE tblDiscounts.DiscountGroupTypeID=").append(result.getString("DiscountGroupTypeID")).append(" ");

        // Only the full select text is stored here; getDiscountJoin already recorded the join
        // tables on the same object.
        groupdiscountquerycomponents.setSelectComponent(SQLSubQuery.toString());
        return groupdiscountquerycomponents;
    }

    /**
     * get all the positions of the items that need a different handling for group discounts etc.
     *
     * @param mylistoflines the list with the current lines of items
     * @param POSsToAddTemp the positions collected so far
     * @param <K>
     * @return the sorted positions
     */
    public static <K extends ProductItem> ArrayList<Integer> getGroupDiscAllPositionsToAdd(ArrayList<K> mylistoflines
            , ArrayList<Integer> POSsToAddTemp) {
        for (int i = 0; i < mylistoflines.size(); i++) {
            if (ProductDiscountsHelper.hasGroupOrDocument(mylistoflines.get(i).getSpecialDiscountType())) {
                if (!POSsToAddTemp.contains(i)) {
                    POSsToAddTemp.add(i);
                }
            }
        }
        Collections.sort(POSsToAddTemp);
        return POSsToAddTemp;
    }

    /**
     * return the distinct special discount group Ids of the items at the given positions,
     * so as to make one fetch.
     *
     * @param mylistoflines the list with the current lines of items
     * @param POSsToAdd     the positions of the lines. This is prepared in {@link #getGroupDiscAllPositionsToAdd}
     * @param <K>
     * @return the distinct STI discount group Ids
     */
    public static <K extends ProductItem> ArrayList<Integer> getSimpleDiscTempSTIDiscGroupIDs(ArrayList<K> mylistoflines, ArrayList<Integer> POSsToAdd) {
        ArrayList<Integer> STIDiscGroupIDs = new ArrayList<>();
        for (int i = 0; i < mylistoflines.size(); i++) {
            for (int j = 0; j < POSsToAdd.size(); j++) {
                // Positions past the end of the list are skipped, and each id is kept once, in
                // first-seen order. Example: positions [0, 2] whose lines both have id 5 give [5].
                if (POSsToAdd.get(j) < mylistoflines.size() && !STIDiscGroupIDs.contains(mylistoflines.get(POSsToAdd.get(j)).getStiDiscGroupID())) {
                    STIDiscGroupIDs.add(mylistoflines.get(POSsToAdd.get(j)).getStiDiscGroupID());
                }
            }
        }
        return STIDiscGroupIDs;
    }
}
