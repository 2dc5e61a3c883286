/*
 * Computes special discounts for the lines of an order document and writes them onto those lines.
 * Run reads the configuration and, when special discounts are set to 2, passes the result of
 * doInBackground to execute. doInBackground builds SQL from the application's initial group
 * discount query components, either as one UNION query for all lines or as separate queries per
 * line, and loads ItemDiscountRow results through DiscountGroupsDaoOffline. For each line it keeps
 * the rows whose joined field values match the line and whose from quantity is reached, passes
 * them through DistinctDiscountsRule, and turns them into one SpecialDiscountsForLine entry per
 * line, kept in line order. execute then either shows the collected error text or hands those
 * entries to ProductDiscountsHelper; errorOccured and errorMessage are shared state written by the
 * building methods and read by execute.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import android.util.SparseArray;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemHelper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb.ConfigurationEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

//Calculation of special discounts takes place here.
//Algorithm
// •	From all special discounts needed, do one total Sql query joined with unions (or one set of queries per line) to retrieve all discount rows needed
// •	If any error occurred, a message appears showing the appropriate error message
// •	Otherwise the calculated discounts are set on the item lines of the document

// •	For each product item, a returned discount row applies if it is valid for the joined field values of the line and its quantity condition is fulfilled, as evaluated from the discount kind:
// •	Qty Discount Kind: Uses the quantity of each separate line
// •	Doc Discount Kind: Uses the qty from all lines together
// •	Group Discount Kind: Uses the qty of all lines that belong to the discount group
//Valid rows are then filtered by the DistinctDiscountsRule class before their discounts are applied.

public class CalculateGroupSpecialDiscountProcess {
    /**
     * Document lines the discounts are computed for and written back to. Their list index is the
     * key that ties each line to its SpecialDiscountsForLine entry, and getQuantityA supplies
     * every quantity used in the from-quantity checks.
     */
    protected ArrayList<ProductItemRow> allProductsInDetails;
    /**
     * Set to true by doInBackground, getSqlUnionToRun and getValidDiscountRows, and read only by
     * execute to choose between showing an error and applying discounts. Nothing in this class
     * sets it back to false.
     */
    protected boolean errorOccured;
    /**
     * Starts as an empty string in the constructor. doInBackground and getValidDiscountRows append
     * to it, each piece ending with a newline, while getSqlUnionToRun overwrites it. The whole
     * text is shown by execute.
     */
    protected String errorMessage;
    /**
     * Assigned only in Run. calculateTotalDocumentQty reads it, so doInBackground needs Run to
     * have set it first.
     */
    protected ConfigurationEntity mConfig;
    /**
     * Filled only in union mode, and only when at least one returned row has discount kind 3. In
     * non-union mode the per-line calls receive null instead of this field.
     */
    private SparseArray<DiscountGroupData> allDiscountGroupRows; //Sparse array of all discount groups rows data
    /**
     * Built once in the constructor from the configuration's getDistinctDiscountsBasedOn value. It
     * is applied to each line's valid rows in fillDiscountDataFinallyToUse.
     */
    private DistinctDiscountsRule mDistinctDiscountsRule;

    /**
     * Stores the caller's list reference itself, so execute later changes the caller's line
     * objects in place. The distinct discounts rule is created here from the configuration, but
     * mConfig is left unset until Run.
     */
    public CalculateGroupSpecialDiscountProcess(ArrayList<ProductItemRow> allProductsInDetails) {
        this.allProductsInDetails = allProductsInDetails;
        this.errorMessage = "";
        ConfigurationEntity configurationEntity = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration();
        mDistinctDiscountsRule = new DistinctDiscountsRule(configurationEntity.getDistinctDiscountsBasedOn());
    }

    /**
     * Entry point. It loads the configuration into mConfig, computes the discounts and then shows
     * an error or applies them, all in one synchronous call chain.
     */
    public void Run() {
        mConfig = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration();

        // Only the configuration value 2 turns the calculation on; any other value leaves the
        // lines untouched. getUnionInExtendedDiscounts selects the query mode: 1 means one UNION
        // query, and any other value means separate queries per line.
        if (mConfig.getSpecialDiscounts() == 2) {
            // From all special discounts needed, do one total Sql query joined with unions or many one simple selects to retrieve all discount rows needed
            execute(doInBackground(mConfig.getUnionInExtendedDiscounts()));
        }
    }

    /**
     * Returns one SpecialDiscountsForLine entry per document line, in line order, or null when
     * nothing can be computed. A null return comes from an empty line list, an empty union query,
     * a union query with no rows, or a caught exception; in the last case the error fields are set
     * as well. Entries inside the list may themselves be null when a line has no valid row.
     */
    protected ArrayList<SpecialDiscountsForLine> doInBackground(int union) {

        ArrayList<SpecialDiscountsForLine> specialDiscountsForOrderLines = new ArrayList<SpecialDiscountsForLine>();
        int i, j, k;
        // Computed once per run, outside the try block. It reads mConfig, so calling this method
        // without Run would leave mConfig null here.
        BigDecimal allItemsQty = calculateTotalDocumentQty(allProductsInDetails);
        try {
            //Load the appropriate values for each customized Sdt subcomponent
            boolean priceidExists = ProductDiscountsHelper.hasPrice();
            boolean discountkindExists = ProductDiscountsHelper.hasDiscountKind();
            // The customer's cusid, leeid and cpmid are inserted into the WHERE conditions of
            // every generated query, together with the sdt id from the app bundle.
            CustomerEntity selectedCustomerEntity = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();

            String sqlQueryRow = "";
            //Fill a SQLQueryContainerCursor with row query and item position on which to set the discounts to
            ArrayList<DiscountSQLQuery> sqlQueryContainerCursorList = new ArrayList<DiscountSQLQuery>();
            DiscountSQLQuery sqlQueryContainer;

            //Product sti ids to look for in sdt
            String stiidsToCalculateDiscountsFor = getProductStisToCalculateDiscountsFor(allProductsInDetails);
            // With no document lines the id list is null, so the method returns null without
            // recording an error. execute then sees a null list and changes nothing.
            if (!StringUtilities.isNotEmptyOrNull(stiidsToCalculateDiscountsFor)) {
                return null;
            }


            if (union == 1) {
                // A null result means the union query came out empty. getSqlUnionToRun has already
                // set errorOccured, so execute will show its message.
                sqlQueryRow = getSqlUnionToRun(selectedCustomerEntity, stiidsToCalculateDiscountsFor);
                if (sqlQueryRow == null) return null;
                sqlQueryContainer = new DiscountSQLQuery();
                ArrayList<String> sqlList = new ArrayList<String>();
                sqlList.add(sqlQueryRow);
                sqlQueryContainer.setSqlQuery(sqlList);
                // Runs the single union query once for the whole document. The true flag given to
                // the DAO differs from the false used for the per-line queries below.
                DiscountGroupsDaoOffline discountGroupsDao = new DiscountGroupsDaoOffline(sqlQueryRow, true);
                ArrayList<ItemDiscountRow> allItemDiscountRows = discountGroupsDao.retrieve();
                // An empty result is not treated as an error. Returning null leaves every line
                // unchanged.
                if (allItemDiscountRows.size() == 0) return null;
                sqlQueryContainer.setDiscountRows(allItemDiscountRows);
                sqlQueryContainerCursorList.add(sqlQueryContainer);
                if (sqlQueryContainerCursorList.size() == 0 || sqlQueryContainerCursorList.get(0).getDiscountRows() == null)
                    return null;

                ArrayList<ItemDiscountRow> allDocumentDiscountGroupRows = sqlQueryContainerCursorList.get(0).getDiscountRows();
                // Group totals are only built when some row has discount kind 3. Without such a
                // row the field keeps its earlier value, which is null on a fresh instance.
                if (checkIfHasGroups(allDocumentDiscountGroupRows)) {
                    allDiscountGroupRows = calculateAllDiscountGroups(allDocumentDiscountGroupRows);
                    allDiscountGroupRows = calculateAllDocumentGroupsQtys(allDiscountGroupRows);
                }
                // Each line is evaluated against the full set of document rows. Rows that belong
                // to other products are filtered out later in isRowValidForSTI by the joined field
                // values.
                for (j = 0; j < allProductsInDetails.size(); j++) {
                    ArrayList<ItemDiscountRow> allDocumentDiscountGroupRowsCopy = new ArrayList<ItemDiscountRow>();
                    for (k = 0; k < allDocumentDiscountGroupRows.size(); k++) {
                        // Each line gets its own new list of copy() results. Sorting that list in
                        // fillDiscountDataFinallyToUse therefore does not reorder the shared list,
                        // and the toBeUsed and group marks are written to the objects returned by
                        // copy().
                        allDocumentDiscountGroupRowsCopy.add(allDocumentDiscountGroupRows.get(k).copy());
                    }
                    // The entry may be null when no row is valid for the line. It is still added,
                    // so list index j stays aligned with line index j.
                    SpecialDiscountsForLine discountsForLine = fillDiscountDataFinallyToUse(allProductsInDetails.get(j), allDocumentDiscountGroupRowsCopy, priceidExists, discountkindExists, j, allItemsQty, allDiscountGroupRows);
                    specialDiscountsForOrderLines.add(discountsForLine);
                }
            } else {
                //Retrieve the discount rows of each document line separately
                for (i = 0; i < allProductsInDetails.size(); i++) {
                    // Per-line mode: one container per line, tagged with that line's index, so the
                    // matching loop below finds it at position i.
                    sqlQueryContainer = new DiscountSQLQuery();
                    ArrayList<ItemDiscountRow> allItemDiscountRows = new ArrayList<ItemDiscountRow>();
                    // Only this line's stiid goes into the STI condition, for example "STI.stiid
                    // IN (7)". One query is built per initial group discount combination.
                    sqlQueryContainer.setSqlQuery(getDiscountRowsNotUnionQueries(selectedCustomerEntity.getCusid(), String.valueOf(allProductsInDetails.get(i).getStiid()), selectedCustomerEntity.getLeeid(), selectedCustomerEntity.getCpmid(), SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtid()));
                    sqlQueryContainer.setItemPositionToChange(i);
                    int k1;
                    // The queries are run one after another, and their rows are concatenated in
                    // query order into a single list for the line.
                    for (k1 = 0; k1 < sqlQueryContainer.getSqlQuery().size(); k1++) {
                        DiscountGroupsDaoOffline discountGroupsDao = new DiscountGroupsDaoOffline(sqlQueryContainer.getSqlQuery().get(k1), false);
                        ArrayList<ItemDiscountRow> tempDiscountRows = discountGroupsDao.retrieve();
                        allItemDiscountRows = fillNoUnionDiscountGroupData(allItemDiscountRows, tempDiscountRows);
                    }
                    sqlQueryContainer.setDiscountRows(allItemDiscountRows);
                    sqlQueryContainerCursorList.add(sqlQueryContainer);
                }
                if (sqlQueryContainerCursorList.size() == 0) return null;

                for (i = 0; i < allProductsInDetails.size(); i++) {
                    for (k = 0; k < sqlQueryContainerCursorList.size(); k++) {
                        // Stops at the first container tagged with this line's index or with -1.
                        // Because each line adds exactly one container above, k normally ends
                        // equal to i.
                        if (sqlQueryContainerCursorList.get(k).getItemPositionToChange() == i || sqlQueryContainerCursorList.get(k).getItemPositionToChange() == -1)
                            break;
                    }
                    //Fall back to the first container when none matches the line
                    if (k >= sqlQueryContainerCursorList.size()) k = 0;

                    //Check if not returned any row. In that case add an empty container for the line
                    if (sqlQueryContainerCursorList.get(k).getDiscountRows() == null || sqlQueryContainerCursorList.get(k).getDiscountRows().size() == 0) {
                        // A line with no retrieved rows still gets an entry so that indexes stay
                        // aligned. Its only data is the item position;
                        // setGroupSpecialDiscountToProductsLogic skips it when its discounts to
                        // apply are null.
                        SpecialDiscountsForLine discountsForLine = new SpecialDiscountsForLine();
                        discountsForLine.setItemPositionToMakeChange(sqlQueryContainerCursorList.get(k).getItemPositionToChange());
                        specialDiscountsForOrderLines.add(discountsForLine);
                        continue;
                    }

                    // Null is passed for the group totals, so in this mode a kind 3 row is
                    // compared against a group quantity of zero. Example: a from quantity of 5 is
                    // never reached, so the row is marked not to be used and flagged as a group.
                    SpecialDiscountsForLine discountsForLine = fillDiscountDataFinallyToUse(allProductsInDetails.get(i), sqlQueryContainerCursorList.get(k).getDiscountRows(), priceidExists, discountkindExists, i, allItemsQty, null);
                    specialDiscountsForOrderLines.add(discountsForLine);
                }
            }

        } catch (Exception ex) {
            // Any exception while building queries or evaluating rows ends the whole calculation.
            // No line gets discounts, and the message is queued for execute.
            ex.printStackTrace();
            errorOccured = true;
            // Some exceptions carry no message, so their toString text, which at least names the
            // exception class, is used instead.
            if (ex.getMessage() == null)
                errorMessage += ex.toString() + "\n";
            else
                errorMessage += ex.getMessage() + "\n";
            return null;
        }

        return specialDiscountsForOrderLines;
    }

    //Shows the error if one occurred, otherwise sets the calculated discounts on the lines
    protected void execute(ArrayList<SpecialDiscountsForLine> specialDiscountsForOrderLines) {
        try {
            // This flag also covers failures that threw nothing, such as an empty union query or a
            // discount kind outside 1 to 3. In those cases no discount is applied to any line.
            if (errorOccured) {
                //If any error occurred a message appears showing the appropriate error message"
                SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("A problem occurred in calculating special discounts. Message: " + errorMessage);
            } else {
                // A null or empty list reaches this call when doInBackground found nothing to do,
                // and the method then returns at once.
                setGroupSpecialDiscountToProductsLogic(specialDiscountsForOrderLines);
            }
        } catch (Exception ex) {
            //Any non-transferred error is just reported
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage("A problem occurred in calculating special discounts. Message: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Walks the lines by index and reads the entry with the same index, so it depends on the
     * one-entry-per-line order kept by doInBackground. Each line is first initialized through
     * ProductDiscountsHelper, and then every discount chosen for it is applied in list order.
     */
    private void setGroupSpecialDiscountToProductsLogic(ArrayList<SpecialDiscountsForLine> specialDiscountsForOrderLines) {
        int k;
        if (specialDiscountsForOrderLines == null || specialDiscountsForOrderLines.size() == 0) return;
        for (int i = 0; i < allProductsInDetails.size(); i++) {
            ProductItemRow line = allProductsInDetails.get(i);
            //To continue to the next checks, the line should not have locked discounts and should not belong in a set
            {
                // Lines with locked discount 1, or lines that belong to a set, keep their current
                // discounts, even though entries were computed for them.
                if (line.getLockedDiscount() == 1 || line.getSetId() != null) continue;
            }

            // The index of the entry equals the line's index. A null entry comes from
            // fillDiscountDataFinallyToUse finding no valid row for the line.
            SpecialDiscountsForLine discountsForLine = specialDiscountsForOrderLines.get(i);
            if (discountsForLine == null || discountsForLine.getItemDiscountsToApply() == null)
                continue; //may have been null if no rows retrieved
            ItemDiscountsToInitialize calcLineDocValuesAhead = discountsForLine.getItemDiscountsToInitialize();

            // Initialization runs before the empty check below. A line whose rows were all
            // rejected can still have its flagged discount fields reset. The returned line
            // replaces the local variable that is used by the rest of the loop.
            line = ProductDiscountsHelper.initDocRowDiscountsLogic(calcLineDocValuesAhead, line);
            ArrayList<ItemDiscountsToApply> itemDiscountsToApply = discountsForLine.getItemDiscountsToApply();

            if (itemDiscountsToApply == null || itemDiscountsToApply.size() == 0) continue;
            // Clears the line's debug text before the chosen discounts are applied one by one.
            line.getProductItemSpecialDiscounts().setDebugMessage("");

            //Now, set all the discount each one separately
            for (k = 0; k < itemDiscountsToApply.size(); k++) {
                // Discounts are applied in the order produced by the distinct discounts rule, all
                // with the same initialization object for the line.
                ProductDiscountsHelper.setDiscountsLogic(line, itemDiscountsToApply.get(k), calcLineDocValuesAhead, true);
            }
        }
    }


    //Builds the union query of all discount rows, ordered by priority
    protected String getSqlUnionToRun(CustomerEntity selectedCustomerEntity, String stiidsToCalculateDiscountsFor) throws Exception {
        //Construct the full filters query by adding join in where clauses
        StringBuilder fullQuery = new StringBuilder();
        // Builds the UNION of all combinations, with the customer, lee, cpm and sdt ids and the
        // comma-separated stiids inserted into their WHERE conditions.
        fullQuery.append(getDiscountRowsUnionQuery(selectedCustomerEntity.getCusid(), stiidsToCalculateDiscountsFor, selectedCustomerEntity.getLeeid(), selectedCustomerEntity.getCpmid(), SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt().getSdtid()));
        // An empty string means no initial group discount combinations were available. The error
        // text replaces any earlier message instead of being appended.
        if (fullQuery.length() == 0) {
            errorOccured = true;
            errorMessage = "Problem in defining which rows to check for discounts";
            return null;
        }

        // The ordering applies to the result of the whole UNION, not to one select, so rows come
        // back ordered by Priority from highest to lowest.
        fullQuery.append(" ORDER BY Priority DESC");
        String sqlQueryRow = fullQuery.toString();
        return sqlQueryRow;
    }

    /**
     * Joins the stiids of all lines with commas for use in an IN list. Example: stiids 12, 40 and
     * 12 give "12,40,12", because duplicates are kept. An empty line list returns null.
     */
    protected String getProductStisToCalculateDiscountsFor(ArrayList<ProductItemRow> allProductsInDetails) {
        int i;
        StringBuilder stiidsToCalculateDiscountsFor = new StringBuilder();
        for (i = 0; i < allProductsInDetails.size(); i++) {
            stiidsToCalculateDiscountsFor.append(allProductsInDetails.get(i).getStiid());
            stiidsToCalculateDiscountsFor.append(",");
        }
        // Removes the trailing comma. For a single line with stiid 7 the builder holds "7," and
        // "7" is returned.
        if (stiidsToCalculateDiscountsFor.length() > 1)
            return stiidsToCalculateDiscountsFor.substring(0, stiidsToCalculateDiscountsFor.length() - 1);
        else
            return null;
    }

    //Helper method returns true when finds even one discount row with discount kind set as group
    private boolean checkIfHasGroups(ArrayList<ItemDiscountRow> allDocumentDiscountGroupRows) {
        ItemDiscountRow itemDiscountRow;
        for (int i = 0; i < allDocumentDiscountGroupRows.size(); i++) {
            itemDiscountRow = allDocumentDiscountGroupRows.get(i);
            // Only kind 3 counts as group; kinds 1 and 2 use the line and document quantities and
            // need no group totals.
            if (itemDiscountRow.getDiscountKind() == 3) return true;
        }
        return false;
    }

    //Puts the data of each group discount row on the sparse array, keyed by discount id. A group is kept only when at least one of its joined fields is set on a non header mapping.
    private SparseArray<DiscountGroupData> calculateAllDiscountGroups(ArrayList<ItemDiscountRow> allDocumentDiscountGroupRows) {
        int i;
        DiscountGroupData discountGroupData;
        SparseArray<DiscountGroupData> allDiscountGroups = new SparseArray<DiscountGroupData>();
        //Initialize the sparse array with the proper DiscountGroupData objects inside
        for (i = 0; i < allDocumentDiscountGroupRows.size(); i++) {
            // Only the first kind 3 row of each discount id is examined. Later rows with the same
            // id are skipped even if this first row was not stored.
            if (allDiscountGroups.get(allDocumentDiscountGroupRows.get(i).getDiscountID()) == null && allDocumentDiscountGroupRows.get(i).getDiscountKind() == 3//Discount kind Group
                    ) {
                discountGroupData = new DiscountGroupData();
                boolean errorInGroupData = false;
                //Check conditions for group row data
                {
                    // A field counts when both its mapping and its value are set and its mapping
                    // is not "header". If none of the four fields counts, the group is not stored,
                    // and getValidDiscountRows then uses a group quantity of zero for that
                    // discount id.
                    if ((allDocumentDiscountGroupRows.get(i).getField1Mapping() != null && allDocumentDiscountGroupRows.get(i).getField1Value() != null) && !allDocumentDiscountGroupRows.get(i).getField1Mapping().equalsIgnoreCase("header")) {
                        errorInGroupData = true;
                    }
                    if ((allDocumentDiscountGroupRows.get(i).getField2Mapping() != null && allDocumentDiscountGroupRows.get(i).getField2Value() != null) && !allDocumentDiscountGroupRows.get(i).getField2Mapping().equalsIgnoreCase("header")) {
                        errorInGroupData = true;
                    }
                    if ((allDocumentDiscountGroupRows.get(i).getField3Mapping() != null && allDocumentDiscountGroupRows.get(i).getField3Value() != null) && !allDocumentDiscountGroupRows.get(i).getField3Mapping().equalsIgnoreCase("header")) {
                        errorInGroupData = true;
                    }
                    if ((allDocumentDiscountGroupRows.get(i).getField4Mapping() != null && allDocumentDiscountGroupRows.get(i).getField4Value() != null) && !allDocumentDiscountGroupRows.get(i).getField4Mapping().equalsIgnoreCase("header")) {
                        errorInGroupData = true;
                    }
                    // All four mapping, table and value triples are copied, including the fields
                    // that did not count. isRowValidForGroupSTI then ignores header or null fields
                    // by the same rule.
                    if (errorInGroupData) {
                        discountGroupData.setField1Mapping(allDocumentDiscountGroupRows.get(i).getField1Mapping());
                        discountGroupData.setTable1Mapping(allDocumentDiscountGroupRows.get(i).getTable1Mapping());
                        discountGroupData.setField1Value(allDocumentDiscountGroupRows.get(i).getField1Value());
                        discountGroupData.setField2Mapping(allDocumentDiscountGroupRows.get(i).getField2Mapping());
                        discountGroupData.setTable2Mapping(allDocumentDiscountGroupRows.get(i).getTable2Mapping());
                        discountGroupData.setField2Value(allDocumentDiscountGroupRows.get(i).getField2Value());
                        discountGroupData.setField3Mapping(allDocumentDiscountGroupRows.get(i).getField3Mapping());
                        discountGroupData.setTable3Mapping(allDocumentDiscountGroupRows.get(i).getTable3Mapping());
                        discountGroupData.setField3Value(allDocumentDiscountGroupRows.get(i).getField3Value());
                        discountGroupData.setField4Mapping(allDocumentDiscountGroupRows.get(i).getField4Mapping());
                        discountGroupData.setTable4Mapping(allDocumentDiscountGroupRows.get(i).getTable4Mapping());
                        discountGroupData.setField4Value(allDocumentDiscountGroupRows.get(i).getField4Value());
                        // Keyed by the row's discount id, which is also the key
                        // getValidDiscountRows uses to look up the group total.
                        allDiscountGroups.put(allDocumentDiscountGroupRows.get(i).getDiscountID(), discountGroupData);
                    }
                }
            }
        }
        return allDiscountGroups;
    }

    /**
     * Adds the quantity of every line that matches a group's joined field values to that group's
     * total. The result is the group quantity used for kind 3 rows. Unlike
     * calculateTotalDocumentQty, no locked or set line is left out here.
     */
    private SparseArray<DiscountGroupData> calculateAllDocumentGroupsQtys(SparseArray<DiscountGroupData> allDiscountGroups) {
        int j, k;
        DiscountGroupData actualDiscountGroupData;
        for (k = 0; k < allProductsInDetails.size(); k++) {
            for (j = 0; j < allDiscountGroups.size(); j++) {
                actualDiscountGroupData = allDiscountGroups.valueAt(j);
                // Matching uses the same field comparison as isRowValidForSTI, applied to the
                // stored group data instead of a discount row.
                boolean isValidForGroupSTI = isRowValidForGroupSTI(actualDiscountGroupData, allProductsInDetails.get(k));
                if (isValidForGroupSTI) { //Check row for valid sti group row based only on non locked joined columns of that row with their values in the document detail line
                    // Example: a group whose field value matches lines with quantities 4 and 6
                    // gets 10 added to whatever total the DiscountGroupData started with.
                    actualDiscountGroupData.setDiscountGroupQtyTotal(actualDiscountGroupData.getDiscountGroupQtyTotal().add(allProductsInDetails.get(k).getQuantityA()));
                }
                // Stores the same object back under its own key. The total was already changed in
                // place on the object returned by valueAt.
                allDiscountGroups.put(allDiscountGroups.keyAt(j), actualDiscountGroupData);
            }
        }
        return allDiscountGroups;
    }

    //Total quantity of the document. Lines with locked discounts are excluded unless slm discount is 3, set lines only participate when configured so.
    private BigDecimal calculateTotalDocumentQty(ArrayList<ProductItemRow> allProductsInDetails) {
        // Example: lines with quantities 4 (plain), 6 (locked) and 2 (set), with slm discount 0
        // and set participation 0, give a total of 4. With slm discount 3 and set participation 1
        // they give 12.
        ProductItemRow line;
        BigDecimal allItemsQty = BigDecimal.ZERO;


        for (int k = 0; k < allProductsInDetails.size(); k++) {
            line = allProductsInDetails.get(k);
            {
                // Any nonzero locked value excludes the line here, while getValidDiscountRows only
                // rejects rows for lines with locked value 1.
                if (line.getLockedDiscount() != 0 && mConfig.getSlmDiscount() != 3) //if locked we exclude it totally
                    continue;
                // Set lines count toward the document quantity only when the configuration value
                // is exactly 1.
                if (line.getSetId() != null && mConfig.getSetLinesQuantityParticipatesInDiscount() != 1)
                    continue;
            }
            allItemsQty = allItemsQty.add(line.getQuantityA());
        }
        return allItemsQty;
    }

    //Sorts the discount rows, keeps the valid ones for the line, filters them by the distinct discounts rule and builds the discounts to apply on the line
    private SpecialDiscountsForLine fillDiscountDataFinallyToUse(ProductItemRow line, ArrayList<ItemDiscountRow> itemDiscountRows, boolean priceidExists, boolean discountkindExists, int specailDiscountsLineContainerToApply, BigDecimal allItemsQty, SparseArray<DiscountGroupData> allDiscountGroups) throws Exception {
        // Starts from empty discount and initialization containers. The same object is filled in
        // by getFinalDiscountsToUse.
        SpecialDiscountsForLine discountsForLine = new SpecialDiscountsForLine();
        discountsForLine.setItemDiscountsToInitialize(new ItemDiscountsToInitialize());
        discountsForLine.setItemDiscountsToApply(new ArrayList<ItemDiscountsToApply>());
        // The sort order must place rows with the same joined values and kind next to each other,
        // because getValidDiscountRows opens a new group each time those values change. It also
        // decides which reached row in a group is the last one.
        if (discountkindExists) {
            Collections.sort(itemDiscountRows, new ItemDiscountRow.CompFromQty());
        } else {
            Collections.sort(itemDiscountRows, new ItemDiscountRow.CompDiscountID());
        }
        //Get only items available and valid and set the all the other as not toBeUsed
        ArrayList<ItemDiscountRow> itemDiscountRowsToUse = getValidDiscountRows(itemDiscountRows, line, allItemsQty, allDiscountGroups);
        // Returns null both when no rows came back and when getValidDiscountRows hit an invalid
        // discount kind. The error flag set in the second case is what makes execute report a
        // problem.
        if (itemDiscountRowsToUse == null || itemDiscountRowsToUse.size() == 0) return null;
        {
            // All rows, including those marked not to be used, are passed to the rule.
            // getFinalDiscountsToUse then reads each row's toBeUsed mark from the list the rule
            // returns.
            ArrayList<ItemDiscountRow> returnedallDiscountRowsFinallyToUse = mDistinctDiscountsRule.apply(itemDiscountRowsToUse);
            discountsForLine = getFinalDiscountsToUse(returnedallDiscountRowsFinallyToUse, discountsForLine, priceidExists);
            // Records the line index in the entry: j in union mode and i in per-line mode.
            discountsForLine.setItemPositionToMakeChange(specailDiscountsLineContainerToApply);
        }
        return discountsForLine;
    }

    /*******************************************************************************************************************
     //Build the discounts to apply and the discount fields to initialize for a line
     *******************************************************************************************************************/
    private SpecialDiscountsForLine getFinalDiscountsToUse(ArrayList<ItemDiscountRow> returnedallDiscountRowsFinallyToUse, SpecialDiscountsForLine discountsForLine, boolean priceidExists) throws Exception {
        // Turns each row marked to be used into an ItemDiscountsToApply, and records in one shared
        // ItemDiscountsToInitialize which discount fields must be reset on the line. Rows not used
        // only add reset flags for percentage fields and the group kind.
        ItemDiscountsToApply itemDiscountsToApply;
        ArrayList<ItemDiscountsToApply> itemDiscountsList = discountsForLine.getItemDiscountsToApply();
        ItemDiscountsToInitialize itemDiscountsToInitialize = discountsForLine.getItemDiscountsToInitialize();
        ItemDiscountRow ItemDiscountRow;
        BigDecimal price;
        // Created once per call, so the text stored on each used row also contains the text of
        // every used row before it, with no separator between them.
        StringBuilder debugMessage = new StringBuilder();
        for (int j = 0; j < returnedallDiscountRowsFinallyToUse.size(); j++) {
            itemDiscountsToApply = new ItemDiscountsToApply();
            ItemDiscountRow = returnedallDiscountRowsFinallyToUse.get(j);
            //Apply discounts logic here
            if (ItemDiscountRow.isToBeUsed()) {

                // Each used row produces its own ItemDiscountsToApply; several rows for one line
                // are not merged here.
                itemDiscountsToApply.setStiId(ItemDiscountRow.getStiId());

                price = ItemDiscountRow.getPrice();
                // A price is carried over only when the price column exists and the row's price is
                // positive; otherwise the apply object's price is left unset.
                if (priceidExists && price != null && price.signum() > 0) {
                    itemDiscountsToApply.setPrice(price);
                }

                // All eight targets start at zero with way 1. Targets that neither discount of the
                // row names keep these values.
                itemDiscountsToApply.setItemDiscountValue(BigDecimal.ZERO);
                itemDiscountsToApply.setPricelistDiscountValue(BigDecimal.ZERO);
                itemDiscountsToApply.setDisc1Value(BigDecimal.ZERO);
                itemDiscountsToApply.setDisc2Value(BigDecimal.ZERO);
                itemDiscountsToApply.setItemDiscountPcnt(BigDecimal.ZERO);
                itemDiscountsToApply.setPricelistDiscountPcnt(BigDecimal.ZERO);
                itemDiscountsToApply.setDisc1Pcnt(BigDecimal.ZERO);
                itemDiscountsToApply.setDisc2Pcnt(BigDecimal.ZERO);
                //Set by default some discway. If a discount field is set it is overwritten by its proper value
                itemDiscountsToApply.setItemDiscountDiscWay(1);
                itemDiscountsToApply.setPricelistDiscountDiscWay(1);
                itemDiscountsToApply.setDisc1DiscWay(1);
                itemDiscountsToApply.setDisc2DiscWay(1);

                // The first discount goes either to a value target (itemdisc, prcdisc, disc1,
                // disc2) or to a percentage target (itemdisc, prcdisc, disc1pcnt, disc2pcnt). Any
                // other field name sets nothing.
                if (ItemDiscountRow.isAppliedDiscountValue1()) {
                    if (ItemDiscountRow.getDisc1Field().equalsIgnoreCase("itemdisc")) {
                        itemDiscountsToApply.setItemDiscountValue(ItemDiscountRow.getDiscValue1());
                        itemDiscountsToInitialize.setItemDiscountUnitValue(true);
                        itemDiscountsToApply.setItemDiscountDiscWay(ItemDiscountRow.getDisc1Way());
                    } else if (ItemDiscountRow.getDisc1Field().equalsIgnoreCase("prcdisc")) {
                        itemDiscountsToApply.setPricelistDiscountValue(ItemDiscountRow.getDiscValue1());
                        itemDiscountsToInitialize.setPricelistDiscountUnitValue(true);
                        itemDiscountsToApply.setPricelistDiscountDiscWay(ItemDiscountRow.getDisc1Way());
                    } else if (ItemDiscountRow.getDisc1Field().equalsIgnoreCase("disc1")) {
                        itemDiscountsToApply.setDisc1Value(ItemDiscountRow.getDiscValue1());
                        itemDiscountsToInitialize.setDisc1DiscountUnitValue(true);
                        itemDiscountsToApply.setDisc1DiscWay(ItemDiscountRow.getDisc1Way());
                    } else if (ItemDiscountRow.getDisc1Field().equalsIgnoreCase("disc2")) {
                        itemDiscountsToApply.setDisc2Value(ItemDiscountRow.getDiscValue1());
                        itemDiscountsToInitialize.setDisc2DiscountUnitValue(true);
                        itemDiscountsToApply.setDisc2DiscWay(ItemDiscountRow.getDisc1Way());
                    }
                } else {
                    {
                        // In the percentage branch the field names for the third and fourth
                        // targets are disc1pcnt and disc2pcnt, not disc1 and disc2 as in the value
                        // branch.
                        if (ItemDiscountRow.getDisc1Field().equalsIgnoreCase("itemdisc")) {
                            itemDiscountsToApply.setItemDiscountPcnt(ItemDiscountRow.getDiscPerc1());
                            itemDiscountsToInitialize.setItemDiscountPcnt(true);
                            itemDiscountsToApply.setItemDiscountDiscWay(ItemDiscountRow.getDisc1Way());
                        } else if (ItemDiscountRow.getDisc1Field().equalsIgnoreCase("prcdisc")) {
                            itemDiscountsToApply.setPricelistDiscountPcnt(ItemDiscountRow.getDiscPerc1());
                            itemDiscountsToInitialize.setPricelistDiscountPcnt(true);
                            itemDiscountsToApply.setPricelistDiscountDiscWay(ItemDiscountRow.getDisc1Way());
                        } else if (ItemDiscountRow.getDisc1Field().equalsIgnoreCase("disc1pcnt")) {
                            itemDiscountsToApply.setDisc1Pcnt(ItemDiscountRow.getDiscPerc1());
                            itemDiscountsToInitialize.setDisc1Pcnt(true);
                            itemDiscountsToApply.setDisc1DiscWay(ItemDiscountRow.getDisc1Way());
                        } else if (ItemDiscountRow.getDisc1Field().equalsIgnoreCase("disc2pcnt")) {
                            itemDiscountsToApply.setDisc2Pcnt(ItemDiscountRow.getDiscPerc1());
                            itemDiscountsToInitialize.setDisc2Pcnt(true);
                            itemDiscountsToApply.setDisc2DiscWay(ItemDiscountRow.getDisc1Way());
                        }
                    }
                }
                // Where both discounts name the same target, the second discount is combined with
                // the first. Example: itemdisc value 2.50 from the first discount and itemdisc
                // value 1.00 with way 1 gives 3.50; with way 0 it gives 1.00. The target's way
                // becomes disc2Way.
                if (ItemDiscountRow.isAppliedDiscountValue2()) {
                    if (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("itemdisc")) {
                        // Way 0 replaces what the first discount set, and any other way adds to
                        // it. The percentage branch below follows the same rule.
                        if (ItemDiscountRow.getDisc2Way() == 0) {
                            itemDiscountsToApply.setItemDiscountValue(ItemDiscountRow.getDiscValue2());
                        } else {
                            itemDiscountsToApply.setItemDiscountValue(itemDiscountsToApply.getItemDiscountValue().add(ItemDiscountRow.getDiscValue2()));
                        }
                        itemDiscountsToInitialize.setItemDiscountUnitValue(true);
                        itemDiscountsToApply.setItemDiscountDiscWay(ItemDiscountRow.getDisc2Way());
                    } else if (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("prcdisc")) {
                        if (ItemDiscountRow.getDisc2Way() == 0) {
                            itemDiscountsToApply.setPricelistDiscountValue(ItemDiscountRow.getDiscValue2());
                        } else {
                            itemDiscountsToApply.setPricelistDiscountValue(itemDiscountsToApply.getPricelistDiscountValue().add(ItemDiscountRow.getDiscValue2()));
                        }
                        itemDiscountsToInitialize.setPricelistDiscountUnitValue(true);
                        itemDiscountsToApply.setPricelistDiscountDiscWay(ItemDiscountRow.getDisc2Way());
                    } else if (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("disc1")) {
                        if (ItemDiscountRow.getDisc2Way() == 0) {
                            itemDiscountsToApply.setDisc1Value(ItemDiscountRow.getDiscValue2());
                        } else {
                            itemDiscountsToApply.setDisc1Value(itemDiscountsToApply.getDisc1Value().add(ItemDiscountRow.getDiscValue2()));
                        }
                        itemDiscountsToInitialize.setDisc1DiscountUnitValue(true);
                        itemDiscountsToApply.setDisc1DiscWay(ItemDiscountRow.getDisc2Way());
                    } else if (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("disc2")) {
                        if (ItemDiscountRow.getDisc2Way() == 0) {
                            itemDiscountsToApply.setDisc2Value(ItemDiscountRow.getDiscValue2());
                        } else {
                            itemDiscountsToApply.setDisc2Value(itemDiscountsToApply.getDisc2Value().add(ItemDiscountRow.getDiscValue2()));
                        }
                        itemDiscountsToInitialize.setDisc2DiscountUnitValue(true);
                        itemDiscountsToApply.setDisc2DiscWay(ItemDiscountRow.getDisc2Way());
                    }
                } else {
                    {
                        if (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("itemdisc")) {
                            if (ItemDiscountRow.getDisc2Way() == 0) {
                                itemDiscountsToApply.setItemDiscountPcnt(ItemDiscountRow.getDiscPerc2());
                            } else {
                                itemDiscountsToApply.setItemDiscountPcnt(itemDiscountsToApply.getItemDiscountPcnt().add(ItemDiscountRow.getDiscPerc2()));
                            }
                            itemDiscountsToInitialize.setItemDiscountPcnt(true);
                            itemDiscountsToApply.setItemDiscountDiscWay(ItemDiscountRow.getDisc2Way());
                        } else if (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("prcdisc")) {
                            if (ItemDiscountRow.getDisc2Way() == 0) {
                                itemDiscountsToApply.setPricelistDiscountPcnt(ItemDiscountRow.getDiscPerc2());
                            } else {
                                itemDiscountsToApply.setPricelistDiscountPcnt(itemDiscountsToApply.getPricelistDiscountPcnt().add(ItemDiscountRow.getDiscPerc2()));
                            }
                            itemDiscountsToInitialize.setPricelistDiscountPcnt(true);
                            itemDiscountsToApply.setPricelistDiscountDiscWay(ItemDiscountRow.getDisc2Way());
                        } else if (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("disc1pcnt")) {
                            if (ItemDiscountRow.getDisc2Way() == 0) {
                                itemDiscountsToApply.setDisc1Pcnt(ItemDiscountRow.getDiscPerc2());
                            } else {
                                itemDiscountsToApply.setDisc1Pcnt(itemDiscountsToApply.getDisc1Pcnt().add(ItemDiscountRow.getDiscPerc2()));
                            }
                            itemDiscountsToInitialize.setDisc1Pcnt(true);
                            itemDiscountsToApply.setDisc1DiscWay(ItemDiscountRow.getDisc2Way());
                        } else if (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("disc2pcnt")) {
                            if (ItemDiscountRow.getDisc2Way() == 0) {
                                itemDiscountsToApply.setDisc2Pcnt(ItemDiscountRow.getDiscPerc2());
                            } else {
                                itemDiscountsToApply.setDisc2Pcnt(itemDiscountsToApply.getDisc2Pcnt().add(ItemDiscountRow.getDiscPerc2()));
                            }
                            itemDiscountsToInitialize.setDisc2Pcnt(true);
                            itemDiscountsToApply.setDisc2DiscWay(ItemDiscountRow.getDisc2Way());
                        }
                    }
                }

                // The kind and id are kept so that ProductDiscountsHelper.setDiscountsLogic
                // receives them with the amounts.
                itemDiscountsToApply.setDiscountKind(ItemDiscountRow.getDiscountKind());
                itemDiscountsToApply.setDiscountID(ItemDiscountRow.getDiscountID());

                // A null discount id or group type id is written as the text "null". The other
                // fields are appended as they are.
                debugMessage.append("discounts used: discountid=");
                debugMessage.append(ItemDiscountRow.getDiscountID() == null ? "null" : ItemDiscountRow.getDiscountID());
                debugMessage.append(", discountgrouptypeid=");
                debugMessage.append(ItemDiscountRow.getDiscountGroupTypeID() == null ? "null" : ItemDiscountRow.getDiscountGroupTypeID());
                debugMessage.append(", description=");
                debugMessage.append(ItemDiscountRow.getDescr());
                debugMessage.append(", price=");
                debugMessage.append(ItemDiscountRow.getPrice());
                debugMessage.append(", disc1field=");
                debugMessage.append(ItemDiscountRow.getDisc1Field());
                debugMessage.append(", disc1way=");
                debugMessage.append(ItemDiscountRow.getDisc1Way());
                debugMessage.append(", discountkind=");
                debugMessage.append(ItemDiscountRow.getDiscountKind());
                debugMessage.append(", discperc1=");
                debugMessage.append(ItemDiscountRow.getDiscPerc1());
                debugMessage.append(", discperc2=");
                debugMessage.append(ItemDiscountRow.getDiscPerc2());
                debugMessage.append(", discvalue1=");
                debugMessage.append(ItemDiscountRow.getDiscValue1());
                debugMessage.append(", discvalue2=");
                debugMessage.append(ItemDiscountRow.getDiscValue2());
                debugMessage.append(", fromqty=");
                debugMessage.append(ItemDiscountRow.getFromQty());
                debugMessage.append(", joinfield1value=");
                debugMessage.append(ItemDiscountRow.getField1Value());
                debugMessage.append(", joinfield2value=");
                debugMessage.append(ItemDiscountRow.getField2Value());
                debugMessage.append(", joinfield3value=");
                debugMessage.append(ItemDiscountRow.getField3Value());
                debugMessage.append(", joinfield4value= ");
                debugMessage.append(ItemDiscountRow.getField4Value());
                // Stores the text gathered so far on this apply object, then adds the object to
                // the line's list.
                itemDiscountsToApply.setDebugMessage(debugMessage.toString());
                itemDiscountsList.add(itemDiscountsToApply);

            } else //Rows not used still mark their percentage fields to be initialized, so that stale discounts are reset
            {
                {
                    // Only nonzero percentages of the unused row raise reset flags, for whichever
                    // target either of its two discount fields names. Value targets are never
                    // flagged in this branch.
                    if ((ItemDiscountRow.getDisc1Field().equalsIgnoreCase("itemdisc") && ItemDiscountRow.getDiscPerc1().signum() != 0) || (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("itemdisc") && ItemDiscountRow.getDiscPerc2().signum() != 0))
                        itemDiscountsToInitialize.setItemDiscountPcnt(true);
                    if ((ItemDiscountRow.getDisc1Field().equalsIgnoreCase("prcdisc") && ItemDiscountRow.getDiscPerc1().signum() != 0) || (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("prcdisc") && ItemDiscountRow.getDiscPerc2().signum() != 0))
                        itemDiscountsToInitialize.setPricelistDiscountPcnt(true);
                    if ((ItemDiscountRow.getDisc1Field().equalsIgnoreCase("disc1pcnt") && ItemDiscountRow.getDiscPerc1().signum() != 0) || (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("disc1pcnt") && ItemDiscountRow.getDiscPerc2().signum() != 0))
                        itemDiscountsToInitialize.setDisc1Pcnt(true);
                    if ((ItemDiscountRow.getDisc1Field().equalsIgnoreCase("disc2pcnt") && ItemDiscountRow.getDiscPerc1().signum() != 0) || (ItemDiscountRow.getDisc2Field().equalsIgnoreCase("disc2pcnt") && ItemDiscountRow.getDiscPerc2().signum() != 0))
                        itemDiscountsToInitialize.setDisc2Pcnt(true);
                }
                // Set by getValidDiscountRows when a kind 3 row's from quantity was not reached.
                // This tells the line initialization that a group discount kind is involved.
                if (ItemDiscountRow.isGroup()) {
                    itemDiscountsToInitialize.setDiscountKind(3);
                }
            }
        }

        // Puts the same list and initialization objects back on the entry, which already held
        // them.
        discountsForLine.setItemDiscountsToApply(itemDiscountsList);
        discountsForLine.setItemDiscountsToInitialize(itemDiscountsToInitialize);
        return discountsForLine;
    }

    //Marks as not to be used the discount rows that are not valid for the line. Rows are grouped by their joined field values and discount kind,
    //and inside each group only the last row whose from qty is reached (by line, document or group quantity, depending on the kind) stays to be used.
    private ArrayList<ItemDiscountRow> getValidDiscountRows(ArrayList<ItemDiscountRow> itemDiscountRows, ProductItemRow line, BigDecimal allItemsQty, SparseArray<DiscountGroupData> allDiscountGroups) throws Exception {
        // The list is changed in place and the same reference is returned. The toBeUsed marks are
        // the result, and no rows are removed.
        ArrayList<ItemDiscountRow> returnedItemDiscountRows = itemDiscountRows;
        ItemDiscountRow itemDiscountRow;
        String joinedField1, joinedField2, joinedField3, joinedField4;
        int groupDiscountKind;
        // The group state starts as empty values with kind 0, so the first row with a nonzero kind
        // always opens a new group.
        joinedField1 = joinedField2 = joinedField3 = joinedField4 = "";
        groupDiscountKind = 0;
        int i = 0;
        for (int p = 0; p < itemDiscountRows.size(); p++) {
            itemDiscountRow = itemDiscountRows.get(p);
            {
                // Rows that do not match the line's joined field values, and every row of a line
                // with locked discount 1, are marked not to be used before any quantity check.
                if (!isRowValidForSTI(itemDiscountRow, line) || line.getLockedDiscount() == 1)
                    itemDiscountRow.setToBeUsed(false);
                else {
                    // Rows with kind 0, or with a from quantity of zero or less, skip the quantity
                    // checks and keep whatever toBeUsed value they already carry. They also
                    // neither open nor close a group.
                    if (itemDiscountRow.getDiscountKind() != 0 && itemDiscountRow.getFromQty().signum() > 0) //if discountkind is not set or fromqty is not positive do not pass it
                    {
                        //Start a new group when the joined field values or the discount kind change
                        if (!joinedField1.equalsIgnoreCase(itemDiscountRow.getField1Value() == null ? "" : itemDiscountRow.getField1Value()) || !joinedField2.equalsIgnoreCase(itemDiscountRow.getField2Value() == null ? "" : itemDiscountRow.getField2Value()) || !joinedField3.equalsIgnoreCase(itemDiscountRow.getField3Value() == null ? "" : itemDiscountRow.getField3Value()) || !joinedField4.equalsIgnoreCase(itemDiscountRow.getField4Value() == null ? "" : itemDiscountRow.getField4Value()) || groupDiscountKind != itemDiscountRow.getDiscountKind()) {
                            joinedField1 = (itemDiscountRow.getField1Value() == null ? "" : itemDiscountRow.getField1Value());
                            joinedField2 = (itemDiscountRow.getField2Value() == null ? "" : itemDiscountRow.getField2Value());
                            joinedField3 = (itemDiscountRow.getField3Value() == null ? "" : itemDiscountRow.getField3Value());
                            joinedField4 = (itemDiscountRow.getField4Value() == null ? "" : itemDiscountRow.getField4Value());
                            groupDiscountKind = itemDiscountRow.getDiscountKind();
                            i = p; //start index of current group of discount rows for this joined fields group
                        }
                        // Example for kind 1 with rows whose from quantities are 5, 10 and 20, and
                        // a line quantity of 12. Row 5 is reached first. Row 10 is also reached
                        // and marks row 5 as not used. Row 20 is not reached and marks itself.
                        // Only row 10 is left unmarked.
                        if (groupDiscountKind == 1)//Discount kind Qty
                        {
                            // Equality counts as reached, so a line quantity of exactly 10
                            // qualifies for a from quantity of 10.
                            if (itemDiscountRow.getFromQty().compareTo(line.getQuantityA()) <= 0) {
                                // p > i keeps the unmarking inside the current group, so the last
                                // row of a previous group is never affected.
                                if (p > i) //the preceding row of the same group must be set as not to be used
                                    itemDiscountRows.get(p - 1).setToBeUsed(false);
                            } else {
                                itemDiscountRow.setToBeUsed(false);
                            }
                        } else if (groupDiscountKind == 2)//Discount kind Doc
                        {
                            // Kind 2 compares against the document total from
                            // calculateTotalDocumentQty, which is the same value for every line.
                            if (itemDiscountRow.getFromQty().compareTo(allItemsQty) <= 0) {
                                if (p > i)
                                    itemDiscountRows.get(p - 1).setToBeUsed(false);
                            } else {
                                itemDiscountRow.setToBeUsed(false);
                            }
                        } else if (groupDiscountKind == 3) {
                            //Discount kind Group
                            BigDecimal groupTotalQuantity = BigDecimal.ZERO;
                            DiscountGroupData discountGroupData = null;
                            // With no totals, or no entry for this discount id, the group quantity
                            // stays zero, so any positive from quantity is not reached.
                            if (allDiscountGroups != null) {
                                discountGroupData = allDiscountGroups.get(itemDiscountRow.getDiscountID());
                                if (discountGroupData != null) {
                                    groupTotalQuantity = discountGroupData.getDiscountGroupQtyTotal();
                                }
                            }

                            // Example: a group total of 30 reaches a from quantity of 25, and an
                            // earlier reached row of the same group is then marked as not used.
                            if (itemDiscountRow.getFromQty().compareTo(groupTotalQuantity) <= 0) {
                                if (p > i)
                                    itemDiscountRows.get(p - 1).setToBeUsed(false);
                            } else {
                                // An unreached group row is both rejected and flagged as a group.
                                // getFinalDiscountsToUse turns that flag into discount kind 3 on
                                // the line's initialization.
                                itemDiscountRow.setToBeUsed(false);
                                itemDiscountRow.setGroup(true);
                            }

                        } else {
                            //Add a message for the discount kind out of bounds
                            errorOccured = true;
                            // Any nonzero kind other than 1, 2 or 3 stops evaluation for this
                            // line. The null return makes the line's entry null, while the other
                            // lines are still processed.
                            errorMessage += "Inappropriate value in DiscountKind field\n";
                            return null;
                        }
                    }
                }
            }
        }
        // The toBeUsed and group marks left on each row are the outcome of this method.
        return returnedItemDiscountRows;
    }

    //Actual check for the sti and other joined tables
    private boolean isRowValidForSTI(ItemDiscountRow itemDiscountRow, ProductItemRow line) {
        {
            // A field condition is ignored when its mapping or value is null or its mapping is
            // "header". Otherwise the row value must equal the line's stored value for that
            // mapping, compared without case. A null stored value is compared as the text "null".
            if (!((itemDiscountRow.getField1Mapping() == null || itemDiscountRow.getField1Value() == null) || itemDiscountRow.getField1Mapping().equalsIgnoreCase("header") || itemDiscountRow.getField1Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(line, itemDiscountRow.getField1Mapping()))))) {
                return false;
            }
            if (!((itemDiscountRow.getField2Mapping() == null || itemDiscountRow.getField2Value() == null) || itemDiscountRow.getField2Mapping().equalsIgnoreCase("header") || itemDiscountRow.getField2Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(line, itemDiscountRow.getField2Mapping()))))) {
                return false;
            }
            if (!((itemDiscountRow.getField3Mapping() == null || itemDiscountRow.getField3Value() == null) || itemDiscountRow.getField3Mapping().equalsIgnoreCase("header") || itemDiscountRow.getField3Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(line, itemDiscountRow.getField3Mapping()))))) {
                return false;
            }
            if (!((itemDiscountRow.getField4Mapping() == null || itemDiscountRow.getField4Value() == null) || itemDiscountRow.getField4Mapping().equalsIgnoreCase("header") || itemDiscountRow.getField4Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(line, itemDiscountRow.getField4Mapping()))))) {
                return false;
            }
        }
        return true;
    }

    //Actual check for the sti and other joined tables of a discount group.
    private boolean isRowValidForGroupSTI(DiscountGroupData discountGroupData, ProductItemRow line) {
        {
            // Same four-field rule as isRowValidForSTI, checked against the fields copied into the
            // group data by calculateAllDiscountGroups.
            if (!((discountGroupData.getField1Mapping() == null || discountGroupData.getField1Value() == null) || discountGroupData.getField1Mapping().equalsIgnoreCase("header") || discountGroupData.getField1Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(line, discountGroupData.getField1Mapping()))))) {
                return false;
            }
            if (!((discountGroupData.getField2Mapping() == null || discountGroupData.getField2Value() == null) || discountGroupData.getField2Mapping().equalsIgnoreCase("header") || discountGroupData.getField2Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(line, discountGroupData.getField2Mapping()))))) {
                return false;
            }
            if (!((discountGroupData.getField3Mapping() == null || discountGroupData.getField3Value() == null) || discountGroupData.getField3Mapping().equalsIgnoreCase("header") || discountGroupData.getField3Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(line, discountGroupData.getField3Mapping()))))) {
                return false;
            }
            if (!((discountGroupData.getField4Mapping() == null || discountGroupData.getField4Value() == null) || discountGroupData.getField4Mapping().equalsIgnoreCase("header") || discountGroupData.getField4Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(line, discountGroupData.getField4Mapping()))))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the line's value for a field mapping through ProductItemHelper.getStoreValue. The
     * result may be null, and callers turn null into "null".
     */
    private String getFieldNameForProductItem(ProductItemRow line, String fieldMapping) {
        ProductItemHelper helper = ProductItemHelper.getInstance();
        String value = helper.getStoreValue(fieldMapping, line);
        return value;
    }

    /**
     * Appends one query's rows to the line's accumulated list and returns that same list. An empty
     * result leaves the list as it was.
     */
    private ArrayList<ItemDiscountRow> fillNoUnionDiscountGroupData(ArrayList<ItemDiscountRow> allItemDiscountRows, ArrayList<ItemDiscountRow> tempDiscountRows) throws Exception {
        if (tempDiscountRows.size() == 0) return allItemDiscountRows;
        allItemDiscountRows.addAll(tempDiscountRows);
        return allItemDiscountRows;
    }

    //Builds one query joining with UNION the select components of all initial group discount combinations, each with the join table conditions added in its where clause
    private String getDiscountRowsUnionQuery(String selectedCusId, String stiidsToCalculateDiscountsFor, String handledLeeId, String handledCpmId, String handledSdtId) throws Exception {

        int j;
        int k;
        // Works on the copies returned by getDeepCopyInitialQuery, because the select components
        // are extended with WHERE conditions below.
        ArrayList<GroupDiscountQueryComponents> initialGroupDiscountCombinations = getDeepCopyInitialQuery();

        StringBuilder fullQueryJoinPart = new StringBuilder();
        // No combinations means an empty query. getSqlUnionToRun treats that as an error.
        if (initialGroupDiscountCombinations == null || initialGroupDiscountCombinations.size() <= 0)
            return fullQueryJoinPart.toString();

        for (k = 0; k < initialGroupDiscountCombinations.size(); k++) {
            // The flags are reset for each combination, so each table's key condition is added at
            // most once per select. Example: join tables STI, CUS, STI produce the STI condition
            // and the CUS condition only.
            boolean init_CUS = false, init_LEE = false, init_STI = false, init_CPM = false, init_SDT = false; //True when in the specific query round we had its table previously initialized in a where
            {
                for (j = 0; j < initialGroupDiscountCombinations.get(k).getJoinTableCount(); j++) {
                    // Appends the condition directly after the existing select text. Each
                    // condition begins with AND, so the stored select must already end inside a
                    // WHERE clause.
                    initialGroupDiscountCombinations.get(k).setSelectComponent(initialGroupDiscountCombinations.get(k).getSelectComponent() + addInWhere(initialGroupDiscountCombinations.get(k).getJoinTable(j), selectedCusId, stiidsToCalculateDiscountsFor, handledLeeId, handledCpmId, handledSdtId, init_CUS, init_LEE, init_STI, init_CPM, init_SDT));

                    if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("STI"))
                        init_STI = true;
                    else if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("CUS"))
                        init_CUS = true;
                    else if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("LEE"))
                        init_LEE = true;
                    else if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("CPM"))
                        init_CPM = true;
                    else if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("SDT"))
                        init_SDT = true;
                }
            }
            // Every select after the first is preceded by UNION, which also removes duplicate rows
            // across the selects under standard SQL.
            if (k > 0) {
                fullQueryJoinPart.append(" UNION ");
            }
            fullQueryJoinPart.append(initialGroupDiscountCombinations.get(k).getSelectComponent());
        }

        return fullQueryJoinPart.toString();

    }

    //Instead of running a union, returns the separate queries of each initial group discount combination
    private ArrayList<String> getDiscountRowsNotUnionQueries(String selectedCusId, String stiidsToCalculateDiscountsFor, String handledLeeId, String handledCpmId, String handledSdtId) throws Exception {

        // Same condition building as getDiscountRowsUnionQuery, but each combination stays a
        // separate query. An empty or missing component list yields an empty list, so the line
        // gets no rows.
        ArrayList<String> fullQueries = new ArrayList<String>();
        int j;
        int k;
        ArrayList<GroupDiscountQueryComponents> initialGroupDiscountCombinations = getDeepCopyInitialQuery();
        if (initialGroupDiscountCombinations != null && initialGroupDiscountCombinations.size() > 0) {

            for (k = 0; k < initialGroupDiscountCombinations.size(); k++) {
                boolean init_CUS = false, init_LEE = false, init_STI = false, init_CPM = false, init_SDT = false; //True when in the specific query round we had its table previously initialized in a where
                {
                    for (j = 0; j < initialGroupDiscountCombinations.get(k).getJoinTableCount(); j++) {
                        initialGroupDiscountCombinations.get(k).setSelectComponent(initialGroupDiscountCombinations.get(k).getSelectComponent() + addInWhere(initialGroupDiscountCombinations.get(k).getJoinTable(j), selectedCusId, stiidsToCalculateDiscountsFor, handledLeeId, handledCpmId, handledSdtId, init_CUS, init_LEE, init_STI, init_CPM, init_SDT));

                        if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("STI"))
                            init_STI = true;
                        else if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("CUS"))
                            init_CUS = true;
                        else if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("LEE"))
                            init_LEE = true;
                        else if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("CPM"))
                            init_CPM = true;
                        else if (initialGroupDiscountCombinations.get(k).getJoinTable(j).equalsIgnoreCase("SDT"))
                            init_SDT = true;
                    }
                }
                // The list order follows the combination order, and doInBackground runs the
                // queries in that order.
                fullQueries.add(initialGroupDiscountCombinations.get(k).getSelectComponent());
            }
        }
        return fullQueries;
    }

    /**
     * Returns a new list whose elements are the copyGroupDiscountQueryComponents results of the
     * manager's list. The query builders append conditions to these returned elements, and adding
     * to or removing from the new list does not change the manager's list.
     */
    private ArrayList<GroupDiscountQueryComponents> getDeepCopyInitialQuery() {
        ArrayList<GroupDiscountQueryComponents> initialGroupDiscountC = new ArrayList<GroupDiscountQueryComponents>();
        // A null list from the manager gives an empty result, which the union builder turns into
        // an empty query.
        ArrayList<GroupDiscountQueryComponents> initialGroupDiscountCombinations = SiebenOrderApplication.getInstance().getInitialGroupDiscountQueryManager().getInitialGroupDiscountQuery(); //Get reference to list
        int j;
        if (initialGroupDiscountCombinations != null) {
            for (j = 0; j < initialGroupDiscountCombinations.size(); j++) {
                initialGroupDiscountC.add(initialGroupDiscountCombinations.get(j).copyGroupDiscountQueryComponents());
            }
        }
        return initialGroupDiscountC;
    }

    //Adds the primary key condition of the join table to the where clause, only if that table was not already handled in this query
    private String addInWhere(String joinTable, String selectedCusId, String stiidsToCalculateDiscountsFor, String handledLeeId, String handledCpmId, String handledSdtId, boolean init_CUS, boolean init_LEE, boolean init_STI, boolean init_CPM, boolean init_SDT) {
        // Returns the key condition of a recognised table only when its flag is still false.
        // Unknown tables and tables already handled give an empty string.
        if (joinTable.equalsIgnoreCase("CUS") && !init_CUS)
            return addJoinTablePK(joinTable, selectedCusId, stiidsToCalculateDiscountsFor, handledLeeId, handledCpmId, handledSdtId);
        else if (joinTable.equalsIgnoreCase("LEE") && !init_LEE)
            return addJoinTablePK(joinTable, selectedCusId, stiidsToCalculateDiscountsFor, handledLeeId, handledCpmId, handledSdtId);
        else if (joinTable.equalsIgnoreCase("STI") && !init_STI)
            return addJoinTablePK(joinTable, selectedCusId, stiidsToCalculateDiscountsFor, handledLeeId, handledCpmId, handledSdtId);
        else if (joinTable.equalsIgnoreCase("CPM") && !init_CPM)
            return addJoinTablePK(joinTable, selectedCusId, stiidsToCalculateDiscountsFor, handledLeeId, handledCpmId, handledSdtId);
        else if (joinTable.equalsIgnoreCase("SDT") && !init_SDT)
            return addJoinTablePK(joinTable, selectedCusId, stiidsToCalculateDiscountsFor, handledLeeId, handledCpmId, handledSdtId);
        else
            return "";
    }

    private String addJoinTablePK(String joinTable, String selectedCusId, String stiidsToCalculateDiscountsFor, String handledLeeId, String handledCpmId, String handledSdtId) {
        // Values are inserted as they are, without quotes. A null leeid, cpmid or sdtid becomes
        // the text "null", and Java string concatenation does the same for a null cusid. Under
        // standard SQL, a comparison with null matches no row. STI uses an IN list of the given
        // ids.
        if (joinTable.equalsIgnoreCase("CUS"))
            return "AND CUS.cusid=" + selectedCusId + " ";
        else if (joinTable.equalsIgnoreCase("LEE"))
            return "AND LEE.leeid=" + (handledLeeId == null ? "null" : handledLeeId) + " ";
        else if (joinTable.equalsIgnoreCase("STI"))
            return "AND STI.stiid IN (" + stiidsToCalculateDiscountsFor + ") ";
        else if (joinTable.equalsIgnoreCase("CPM"))
            return "AND CPM.cpmid=" + (handledCpmId == null ? "null" : handledCpmId) + " ";
        else if (joinTable.equalsIgnoreCase("SDT"))
            return "AND SDT.sdtid=" + (handledSdtId == null ? "null" : handledSdtId) + " ";
        else
            return "";
    }

}
