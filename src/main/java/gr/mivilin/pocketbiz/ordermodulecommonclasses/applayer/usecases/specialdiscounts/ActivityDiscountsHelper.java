/*
 * Builds the SQL text that selects discounts for one discount group type, and picks which item
 * positions and group ids take part in group discounts. createSubQuery walks the type's four join
 * slots in order through getDiscountJoin. For each slot, getDiscountJoin either opens a new INNER
 * JOIN or folds its condition into an earlier join on the same table. createSubQuery then appends
 * all join clauses and a WHERE on the type id. The JoinParameters and GroupDiscountQueryComponents
 * objects are shared across those calls and filled in place, while the two list helpers work on
 * positions within a ProductItemRow list.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;

import java.util.ArrayList;
import java.util.Collections;

public class ActivityDiscountsHelper {

    /**
     * Adds the join for slot index (1 to 4) and returns the same JoinParameters it was given. A
     * slot with an empty table or field name adds nothing and does not register its table in
     * queryComponents. Callers must process slots in ascending order, because the merge below only
     * looks at lower slots that may already hold a clause.
     */
    public static JoinParameters getDiscountJoin(int index, DiscountGroupTypeRow discGroupTypeRow, JoinParameters joinParameters, GroupDiscountQueryComponents queryComponents) throws Exception {
        String joinTable = getTableValueByIndex(index, discGroupTypeRow);
        String joinField = getFieldValueByIndex(index, discGroupTypeRow);

        if (joinTable.equalsIgnoreCase("") || joinField.equalsIgnoreCase("")) {
            return joinParameters;
        }

        queryComponents.setJoinTable(index, joinTable);
        StringBuilder sb = new StringBuilder();
        boolean bFoundMatch = false;

        // A table already joined at a lower index gets this condition appended instead of a new join
        for (int i = 1; i < index; i++) {
            String innerJoinTable = getTableValueByIndex(i, discGroupTypeRow);
            // Table names compare case-insensitively, and an earlier slot with an empty table
            // never matches.
            if (innerJoinTable.equalsIgnoreCase("") || !joinTable.equalsIgnoreCase(innerJoinTable)) {
                continue;
            }
            // Only an earlier slot that already holds a clause can take the extra condition.
            if (joinParameters.GetItem(i, "") == null) {
                continue;
            }
            // Example: JoinTable1 and JoinTable3 both name tblItems, and slot 1 holds "INNER JOIN
            // tblItems ON tblItems.F1=tblDiscounts.DiscountGroupJoinField1Value ". Slot 3 then
            // appends " AND tblItems.F3=tblDiscounts.DiscountGroupJoinField3Value " to it and
            // stores the result back in slot 1, so the table is joined once.
            sb.append(joinParameters.GetItem(i, ""));
            sb.append(" AND ");
            sb.append(joinTable);
            sb.append(".");
            sb.append(joinField);
            sb.append("=");
            sb.append("tblDiscounts.DiscountGroupJoinField");
            sb.append(index);
            sb.append("Value ");
            joinParameters.AddItem(i, sb.toString());
            bFoundMatch = true;
            // Stops at the first matching lower slot, so the condition is added only once.
            break;
        }
        // No earlier join on this table, so the slot opens its own INNER JOIN comparing the join
        // field to the slot-numbered DiscountGroupJoinField value column of tblDiscounts.
        if (!bFoundMatch) {
            sb.delete(0, sb.length());
            sb.append("INNER JOIN ")
              .append(joinTable)
              .append(" ON ")
              .append(joinTable)
              .append(".")
              .append(joinField)
              .append("=")
              .append("tblDiscounts.DiscountGroupJoinField")
              .append(index)
              .append("Value ")
              .toString();
            joinParameters.AddItem(index, sb.toString());
        }
        return joinParameters;
    }

    /**
     * Builds the discount SELECT for one group type and returns a new GroupDiscountQueryComponents
     * holding it together with the join table of each used slot. addPriceField and addDiscountKind
     * each add one extra column. Throws when the row has no type id.
     */
    public static GroupDiscountQueryComponents createSubQuery(DiscountGroupTypeRow row, boolean addPriceField, boolean addDiscountKind) throws Exception {

        Integer discountGroupTypeID = row.getDiscountGroupTypeID();
        if (discountGroupTypeID == null) {
            throw new Exception("No discount group type defined");
        }
        GroupDiscountQueryComponents queryComponents = new GroupDiscountQueryComponents();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DISTINCT DiscPerc1, DiscPerc2, DiscountID, Disc1Way, Disc2Way, DiscValue1, DiscValue2 ");
        sb.append(", Disc1Field, Disc2Field, FromQty, Descr, tblDiscounts.DiscountGroupTypeID As DiscountGroupTypeID ");
        sb.append(", JoinTable1, JoinTable2, JoinTable3, JoinTable4, JoinField1, JoinField2, JoinField3, JoinField4 ");
        if (addPriceField) {
            sb.append(", tblDiscounts.price ");
        }
        if (addDiscountKind) {
            sb.append(", DiscountKind ");
        }
        sb.append(", DiscountGroupJoinField1Value, DiscountGroupJoinField2Value, DiscountGroupJoinField3Value, DiscountGroupJoinField4Value ");
        sb.append(", tblDiscountGroupTypes.Priority AS Priority ");
        sb.append(" FROM tblDiscounts INNER JOIN tblDiscountGroupTypes ON tblDiscounts.DiscountGroupTypeID=tblDiscountGroupTypes.DiscountGroupTypeID ");
        JoinParameters joinParams = new JoinParameters(4);
        // Slots run 1 to 4 in order so that getDiscountJoin can merge a repeated table into the
        // earlier slot's join.
        for (int i = 1; i < 5; i++) {
            joinParams = getDiscountJoin(i, row, joinParams, queryComponents);
        }
        // Join clauses are appended in slot order; each built clause ends with a space, so the
        // WHERE text can follow directly.
        for (int i = 1; i < 5; i++) {
            sb.append(joinParams.GetItem(i, ""));
        }

        String resultSelect = sb.append("WHERE tblDiscounts.DiscountGroupTypeID=")
                .append(discountGroupTypeID)
                .append(" ")
                .toString();

        queryComponents.setSelectComponent(resultSelect);

        return queryComponents;
    }

    /**
     * Adds to the given list, in place, the index of every item whose special discount type counts
     * as group or document, skipping indexes already present. It then sorts ascending and returns
     * that same list. Example: [3] with items 0 and 3 qualifying becomes [0, 3].
     */
    public static ArrayList<Integer> getGroupDiscAllPositionsToAdd(ArrayList<ProductItemRow> items, ArrayList<Integer> allItemsPositionsToCalculate) {

        for (int i = 0; i < items.size(); i++) {
            if (ProductDiscountsHelper.hasGroupOrDocument(items.get(i).getProductItemSpecialDiscounts().getSpecialDiscountType())) {
                if (!allItemsPositionsToCalculate.contains(i)) {
                    allItemsPositionsToCalculate.add(i);
                }
            }
        }

        Collections.sort(allItemsPositionsToCalculate);
        return allItemsPositionsToCalculate;
    }

    /**
     * Collects the distinct StiDiscGroupId values of the items at the listed positions, in the
     * order the positions list them. Positions at or past the end of items are skipped, and an
     * empty items list gives an empty result.
     */
    public static ArrayList<Integer> getSimpleDiscTempSTIDiscGroupIDs(ArrayList<ProductItemRow> items, ArrayList<Integer> allItemsPositionsToCalculate) {
        ArrayList<Integer> tempSTIDiscGroupIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            for (int pos = 0; pos < allItemsPositionsToCalculate.size(); pos++) {
                if (allItemsPositionsToCalculate.get(pos) < items.size()) {
                    Integer tempSTIDiscGroupID = items.get(allItemsPositionsToCalculate.get(pos))
                                                      .getProductItemSpecialDiscounts()
                                                      .getStiDiscGroupId();
                    if (!tempSTIDiscGroupIds.contains(tempSTIDiscGroupID)) {
                        tempSTIDiscGroupIds.add(tempSTIDiscGroupID);
                    }
                }
            }
        }
        return tempSTIDiscGroupIds;
    }

    /**
     * Maps slots 1 to 4 onto the row's JoinTable getters; any other index throws
     * IndexOutOfBoundsException, which also ends getDiscountJoin.
     */
    private static String getTableValueByIndex(int index, DiscountGroupTypeRow row) {
        switch (index) {
            case 1:
                return row.getJoinTable1();
            case 2:
                return row.getJoinTable2();
            case 3:
                return row.getJoinTable3();
            case 4:
                return row.getJoinTable4();
            default:
                throw new IndexOutOfBoundsException("JoinTable: Only indexes 0 through 4 are allowed");
        }
    }

    /**
     * Same slot mapping as getTableValueByIndex, applied to the JoinField getters.
     */
    private static String getFieldValueByIndex(int index, DiscountGroupTypeRow row) {
        switch (index) {
            case 1:
                return row.getJoinField1();
            case 2:
                return row.getJoinField2();
            case 3:
                return row.getJoinField3();
            case 4:
                return row.getJoinField4();
            default:
                throw new IndexOutOfBoundsException("JoinField: Only indexes 0 through 4 are allowed");
        }
    }


}
