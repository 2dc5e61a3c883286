/*
 * Works out, on a background thread, which special discounts apply to the selected lines of an
 * order document. Discount rows are read from the local database through SQL built from the app's
 * group discount query components. If the configuration enables union mode, one UNION query covers
 * every selected product id; otherwise each selected line gets its own queries. The JSON result is
 * parsed into ItemDiscountRow objects, filtered by join-field matching and by quantity thresholds,
 * and turned into one SpecialDiscountsForLine per processed line. A line index is processed when
 * allpositionstoadd contains it or holds -1 at that index. Every helper reports failure through
 * the shared errorOccured and errorMessage fields.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.database.GeneralDatabaseFunctions;
import gr.mivilin.pocketbizorderclasses.model.ConfigurationObject;
import gr.mivilin.pocketbizorderclasses.model.Customer;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Integer parameters are never read. The result is a list of per-line discount entries, or
 * null when a query, its parsing or any step inside doInBackground fails.
 */
public class CalculateGroupSpecialDiscountProcess extends AsyncTask<Integer, Void, ArrayList<SpecialDiscountsForLine>> {

    /**
     * Always the application context, taken in the constructor, so the task keeps no reference to
     * the caller's own context object.
     */
    private Context context;
    /**
     * Set to true by any helper that gives up. It is never reset, so it reports whether anything
     * failed during this task's run.
     */
    protected boolean errorOccured;
    /**
     * Helpers append one line ending in "\n" per failure, so several problems can pile up.
     * getSqlUnionToRun is the exception: it replaces the text instead of appending.
     */
    protected String errorMessage;
    /**
     * The document lines. A line's index in this list is the position that selection checks and
     * ItemPositionToMakeChange refer to.
     */
    protected ArrayList<? extends ProductItem> allproductsInDetails;
    ArrayList<Integer> allpositionstoadd;

    /**
     * Group data keyed by DiscountID. It is filled only in union mode and only when some row has
     * DiscountKind 3; otherwise it stays null and group thresholds are compared against 0.
     */
    private SparseArray<DiscountGroupData> allDiscountGroupRows;


    /**
     * context must not be null, since getApplicationContext is called on it at once. The two lists
     * are kept as given, not copied, and are read later from the background thread.
     */
    public CalculateGroupSpecialDiscountProcess(Context context,
                                                ArrayList<? extends ProductItem> allproductsInDetails,
                                                ArrayList<Integer> allpositionstoadd) {
        this.context = context.getApplicationContext();
        this.allproductsInDetails = allproductsInDetails;
        this.allpositionstoadd = allpositionstoadd;
        // Starts empty so that the "+=" appends in the helpers build on a real string.
        this.errorMessage = "";
    }


    /**
     * Lets subclasses reach the application context held by this task.
     */
    protected Context getContext() {
        return context;
    }

    /**
     * Union mode yields one result entry per processed line, and an entry can be null when the
     * line has no discount rows left after validation. Per-line mode yields a placeholder entry
     * that carries only the position when a line's queries found no rows. Returns null on any
     * failure, after the error fields are set.
     */
    @Override
    protected ArrayList<SpecialDiscountsForLine> doInBackground(Integer... integers) {
        ArrayList<SpecialDiscountsForLine> allspecialdiscountsforalllines = new ArrayList<>();
        // The configuration decides between the single UNION query and separate queries for each
        // line.
        ConfigurationObject mconf = ((BaseApp) context.getApplicationContext()).getConfigurationObject();

        // Sums the quantity of every line, selected or not. This total is the threshold base for
        // DiscountKind 2 rows.
        float documentTotalQty = calculateTotalDocumentQty(allproductsInDetails);

        try {

            // Both column probes run once per task, and their results are passed down to each
            // line's processing.
            boolean hasPrice = hasPrice();

            boolean discountKindExists = hasDiscountKind();

            Customer customer = ((BaseApp) context.getApplicationContext()).getCustomerObject();

            ArrayList<DiscountSQLQuery> queries = new ArrayList<>();

            // Comma-joined stiid values of the selected lines, or null when no line is selected;
            // used only by the union query.
            String needed_stis = getProductStisToCalculateDiscountsFor(allproductsInDetails, allpositionstoadd);

            // Union mode: one query, one parsed row list, and a working copy of that list for
            // every processed line.
            if (mconf.getUnionInExtendedDiscounts()){

                // null here means the union text was empty, and the error fields are already set
                // by getSqlUnionToRun.
                String sql_to_run = getSqlUnionToRun(customer, needed_stis);
                if (sql_to_run==null)
                    return null;

                DiscountSQLQuery q = new DiscountSQLQuery();
                ArrayList<String> sql_commands = new ArrayList<>();
                sql_commands.add(sql_to_run);
                q.setSQLQuery(sql_commands);

                // fillUnionDiscountGroupData returns null both on a failed query and when the
                // query returned no rows. Either way the check below ends the task with null.
                q.setDiscountRows(
                        fillUnionDiscountGroupData(getDiscountGroupsQuery(sql_to_run))
                );
                queries.add(q);

                // The only query is the one just added, so this check really tests whether it
                // produced rows.
                if (queries.size()==0 || queries.get(0).getDiscountRows()==null)
                    return null;

                ArrayList<ItemDiscountRow> allitemdiscountrows_from_query= queries.get(0).getDiscountRows();
                // Group totals are needed only for DiscountKind 3 rows. They are summed over the
                // selected lines before any line is evaluated, so every line sees the same
                // document-wide group quantity.
                if (checkIfHasGroups(allitemdiscountrows_from_query)) {
                    allDiscountGroupRows = calculateAllDiscountGroups(allitemdiscountrows_from_query);
                    allDiscountGroupRows = calculateAllDocumentGroupsQtys(allDiscountGroupRows);
                }

                for (int counter = 0; counter < allproductsInDetails.size(); counter++) {

                    // only lines listed in allpositionstoadd, or marked with -1, are processed

                    ArrayList<ItemDiscountRow> tmpitemdiscountrows = new ArrayList<>();
                    // Each line gets its own list built from copy() of every row. Sorting and the
                    // toBeUsed and isGroup flags set while one line is evaluated are therefore
                    // applied to that line's list, not to the shared query result.
                    for (int i=0; i<allitemdiscountrows_from_query.size(); i++){
                        tmpitemdiscountrows.add(allitemdiscountrows_from_query.get(i).copy());
                    }

                    // The entry added here can be null, when fillDiscountDataFinallyToUse finds no
                    // rows to use for this line.
                    if (allpositionstoadd.contains(counter)
                            ||
                            (counter<allpositionstoadd.size()
                                    && allpositionstoadd.get(counter)==-1))
                        allspecialdiscountsforalllines.add(
                                fillDiscountDataFinallyToUse(
                                        allproductsInDetails.get(counter), tmpitemdiscountrows, hasPrice, discountKindExists, counter, documentTotalQty, allDiscountGroupRows)
                        );

                }



            } else {

                // Per-line mode. Exactly one DiscountSQLQuery is added per document line, in
                // order, so a query's index in queries equals its line's index.
                for (int counter = 0; counter < allproductsInDetails.size(); counter++) {

                    // lines that are not to be processed get an empty query holding only their position

                    DiscountSQLQuery q = new DiscountSQLQuery();
                    // Unselected lines still get a query object, holding only their own index and
                    // no SQL or rows, so the index alignment described above holds.
                    if (
                            !allpositionstoadd.contains(counter) &&
                            (allpositionstoadd.size()<=counter || allpositionstoadd.get(counter)!=-1)
                    ){

                        q.setItemPositionToMakeChange(counter);
                        queries.add(q);

                    } else {

                        // Collects the rows returned by all queries built for this one line.
                        ArrayList<ItemDiscountRow> allitemdiscountrows_from_query= new ArrayList<>();

                        // One SQL string per configured query component, each filtered on this
                        // line's single stiid plus the customer and session ids.
                        q.setSQLQuery(getDiscountRowsNotUnionQueries(
                                customer.getCusID(),
                                allproductsInDetails.get(counter).getStiid(),
                                customer.getLeeid(),
                                ((BaseApp) context.getApplicationContext()).getCurrentCPMID(),
                                ((BaseApp) context.getApplicationContext()).getSDT().getSdtid()));

                        // Lines selected through a -1 marker keep -1 as their stored position; the
                        // lookup further down matches them by index instead.
                        if (allpositionstoadd.size()>counter && allpositionstoadd.get(counter)==-1) {
                            q.setItemPositionToMakeChange(-1);
                        } else{
                            q.setItemPositionToMakeChange(counter);
                        }

                        // Each result set is appended to the same list. The call returns that list
                        // unchanged when a query has no rows, and null when a query reports
                        // failure.
                        for (int tempcounter=0; tempcounter<q.getSQLQuery().size(); tempcounter++)
                            allitemdiscountrows_from_query = fillNoUnionDiscountGroupData(
                                    allitemdiscountrows_from_query,
                                    getDiscountGroupsQuery(q.getSQLQuery().get(tempcounter)));

                        q.setDiscountRows(allitemdiscountrows_from_query);
                        queries.add(q);
                    }

                }


                // This is empty only when the document has no lines.
                if (queries.size()==0)
                    return null;


                for (int counter = 0; counter < allproductsInDetails.size(); counter++) {

                    // only lines listed in allpositionstoadd, or marked with -1, are processed

                    if (allpositionstoadd.contains(counter)
                            ||
                            (allpositionstoadd.size()>counter && allpositionstoadd.get(counter)==-1)
                            ) {

                        // Finds this line's query: either its stored position equals the line
                        // index, or it holds -1 and sits at the line's own index. With the
                        // one-query-per-line layout, a selected line always matches its own index;
                        // 0 is only a fallback default.
                        int query_o_index = 0;
                        for (int o=0; o<queries.size(); o++){
                            if (queries.get(o).getItemPositionToMakeChange() == counter ||
                                    (queries.get(o).getItemPositionToMakeChange() == -1 && o == counter)) {
                                query_o_index = o;
                                break;
                            }
                        }

                        // No rows for the line produces an entry carrying only the position, which
                        // is -1 for lines selected through the marker.
                        if (queries.get(query_o_index).getDiscountRows()==null
                                || queries.get(query_o_index).getDiscountRows().size()==0) {

                            SpecialDiscountsForLine tmp_sdfl = new SpecialDiscountsForLine();
                            tmp_sdfl.setItemPositionToMakeChange(queries.get(query_o_index).getItemPositionToMakeChange());
                            allspecialdiscountsforalllines.add(tmp_sdfl);

                        } else {
                            // null is passed for the group map, so in this mode a DiscountKind 3
                            // row qualifies only when its FromQty is 0 or less.
                            allspecialdiscountsforalllines.add(
                                    fillDiscountDataFinallyToUse(
                                            allproductsInDetails.get(counter),
                                            queries.get(query_o_index).getDiscountRows(),
                                            hasPrice, discountKindExists, counter, documentTotalQty, null)
                            );
                        }
                    }

                }

            }


            return allspecialdiscountsforalllines;


        } catch (Exception e){
            // Catches everything, including the exception thrown by getJoinFieldMapping for an
            // unknown STI field. The exception's message, or its toString when there is none, is
            // appended to errorMessage.
            e.printStackTrace();
            errorOccured = true;
            if (e.getMessage()==null)
                errorMessage += e.toString() + "\n";
            else
                errorMessage += e.getMessage() + "\n";
            return null;
        }


    }

    /**
     * Overridable hook for running a query. Its JSONArray is read by the parsers below: the first
     * object holds "success", "description" and "data".
     */
    protected JSONArray getDiscountGroupsQuery(String sql_to_run){
        return GeneralDatabaseFunctions.getDiscountGroupsQuery(sql_to_run, context);
    }

    /**
     * Builds the union text from the configured components. When no components exist the text is
     * empty; the error fields are set and null is returned. Otherwise rows are ordered by
     * Priority, highest first.
     */
    protected String getSqlUnionToRun(Customer customer, String needed_stis) throws Exception{

        StringBuilder sql_to_run = new StringBuilder();
        sql_to_run.append(getDiscountRowsUnionQuery(
                customer.getCusID(),
                needed_stis,
                customer.getLeeid(),
                ((BaseApp) context.getApplicationContext()).getCurrentCPMID(),
                ((BaseApp) context.getApplicationContext()).getSDT().getSdtid()));

        if (sql_to_run.length()==0){
            errorOccured = true;
            // Assigns rather than appends, so any earlier error text is replaced here.
            errorMessage = context.getString(R.string.ProblemSpecialDiscountsCheckRows);
            return null;
        }

        sql_to_run.append(" ORDER BY Priority DESC");
        return sql_to_run.toString();
    }

    /**
     * Joins the stiid values of selected lines with commas, then drops the trailing comma. For
     * example, stiids 10 and 20 give "10,20" and a single stiid 5 gives "5". When nothing is
     * selected the builder is empty and null is returned.
     */
    protected String getProductStisToCalculateDiscountsFor(ArrayList<? extends ProductItem> allproductsInDetails,
                                                           ArrayList<Integer> allpositionstoadd) {
        StringBuilder all_stis_for_searching = new StringBuilder();
        for (int counter = 0; counter<allproductsInDetails.size(); counter++){
            if (
                    allpositionstoadd.contains(counter) ||
                            (counter<allpositionstoadd.size() && allpositionstoadd.get(counter)==-1)
                    ){
                all_stis_for_searching.append(allproductsInDetails.get(counter).getStiid());
                all_stis_for_searching.append(",");
            }
        }
        return all_stis_for_searching.length()>1?
                all_stis_for_searching.substring(0, all_stis_for_searching.length()-1):
                null;
    }

    /**
     * Asks FieldExistsHelper about the DiscountKind column of tblDiscounts. A true result makes
     * fillDiscountDataFinallyToUse sort rows with CompFromQty instead of CompDiscountID.
     */
    protected boolean hasDiscountKind(){
        return GeneralDatabaseFunctions.FieldExistsHelper(context, "tblDiscounts", "DiscountKind", "3", "60", "406", "765");
    }

    /**
     * Asks FieldExistsHelper about the price column of tblDiscounts. Only when it reports true do
     * applied discounts carry a row's price.
     */
    protected boolean hasPrice(){
        return GeneralDatabaseFunctions.FieldExistsHelper(context, "tblDiscounts", "price", "2", "3", "1", "35");
    }


    /**
     * True as soon as any row has DiscountKind 3; false for an empty list.
     */
    private boolean checkIfHasGroups(ArrayList<ItemDiscountRow> allitemdiscountrows){
        for (int counter=0; counter<allitemdiscountrows.size(); counter++)
            if (allitemdiscountrows.get(counter).getDiscountKind()==3)
                return true;

        return false;
    }

    /**
     * Makes one DiscountGroupData per DiscountID of kind 3, taken from the first row of that id
     * that has at least one product join. A product join is a slot whose mapping and value are
     * both set and whose mapping is not "header". Ids whose rows join only on header tables get no
     * entry, so their group quantity later counts as 0.
     */
    private SparseArray<DiscountGroupData> calculateAllDiscountGroups(ArrayList<ItemDiscountRow> allitemdiscountrows){

        SparseArray<DiscountGroupData> allDiscountGroupRows = new SparseArray<>();

        for (int counter=0; counter<allitemdiscountrows.size(); counter++){
            // Once an id has an entry, later rows with the same id are skipped. A row of an id
            // without an entry is still examined, so a later row of that id can still create one.
            if (allDiscountGroupRows.get(allitemdiscountrows.get(counter).getDiscountID()) == null) {

                if (allitemdiscountrows.get(counter).getDiscountKind() == 3) {
                    DiscountGroupData discgrpdata = new DiscountGroupData();

                    boolean join = false;
                    if (allitemdiscountrows.get(counter).getField1Mapping() != null
                            && allitemdiscountrows.get(counter).getField1Value() != null
                            && !allitemdiscountrows.get(counter).getField1Mapping().equalsIgnoreCase("header"))
                        join = true;
                    if (allitemdiscountrows.get(counter).getField2Mapping() != null
                            && allitemdiscountrows.get(counter).getField2Value() != null
                            && !allitemdiscountrows.get(counter).getField2Mapping().equalsIgnoreCase("header"))
                        join = true;
                    if (allitemdiscountrows.get(counter).getField3Mapping() != null
                            && allitemdiscountrows.get(counter).getField3Value() != null
                            && !allitemdiscountrows.get(counter).getField3Mapping().equalsIgnoreCase("header"))
                        join = true;
                    if (allitemdiscountrows.get(counter).getField4Mapping() != null
                            && allitemdiscountrows.get(counter).getField4Value() != null
                            && !allitemdiscountrows.get(counter).getField4Mapping().equalsIgnoreCase("header"))
                        join = true;

                    // All four slots are copied, including header or empty ones.
                    // isRowValidForGroupSTI skips those again when matching lines.
                    if (join){
                        discgrpdata.setField1Mapping(allitemdiscountrows.get(counter).getField1Mapping());
                        discgrpdata.setTable1Mapping(allitemdiscountrows.get(counter).getTable1Mapping());
                        discgrpdata.setField1Value(allitemdiscountrows.get(counter).getField1Value());
                        discgrpdata.setField2Mapping(allitemdiscountrows.get(counter).getField2Mapping());
                        discgrpdata.setTable2Mapping(allitemdiscountrows.get(counter).getTable2Mapping());
                        discgrpdata.setField2Value(allitemdiscountrows.get(counter).getField2Value());
                        discgrpdata.setField3Mapping(allitemdiscountrows.get(counter).getField3Mapping());
                        discgrpdata.setTable3Mapping(allitemdiscountrows.get(counter).getTable3Mapping());
                        discgrpdata.setField3Value(allitemdiscountrows.get(counter).getField3Value());
                        discgrpdata.setField4Mapping(allitemdiscountrows.get(counter).getField4Mapping());
                        discgrpdata.setTable4Mapping(allitemdiscountrows.get(counter).getTable4Mapping());
                        discgrpdata.setField4Value(allitemdiscountrows.get(counter).getField4Value());

                        allDiscountGroupRows.put(allitemdiscountrows.get(counter).getDiscountID(), discgrpdata);
                    }


                }

            }
        }

        return allDiscountGroupRows;
    }

    /**
     * For each selected line, adds its quantity to every group whose product join fields match
     * that line. For example, a group joined on udfchar1 "A" over selected lines A qty 2, B qty 3
     * and A qty 4 is raised by 6.
     */
    private SparseArray<DiscountGroupData> calculateAllDocumentGroupsQtys(SparseArray<DiscountGroupData> allDiscountGroupRows){

        for (int counter=0; counter<allproductsInDetails.size(); counter++){

            if (allpositionstoadd.contains(counter)
                    || (counter<allpositionstoadd.size() && allpositionstoadd.get(counter)==-1)){

                for (int i=0; i<allDiscountGroupRows.size(); i++){
                    DiscountGroupData discgrpdata = allDiscountGroupRows.valueAt(i);
                    if (isRowValidForGroupSTI(discgrpdata, allproductsInDetails.get(counter))) {
                        discgrpdata.setDiscountGroupQtyTotal(discgrpdata.getDiscountGroupQtyTotal() + allproductsInDetails.get(counter).getQuantity());
                    }
                    // Stores the same object back under its own key, which leaves the map's
                    // content unchanged.
                    allDiscountGroupRows.put(allDiscountGroupRows.keyAt(i), discgrpdata);
                }

            }

        }

        return allDiscountGroupRows;
    }

    /**
     * For example, lines with quantities 2, 3 and 4 give 9.
     */
    private float calculateTotalDocumentQty(ArrayList<? extends ProductItem> allproductsInDetails){
        float qtytotal = 0;

        for (int counter=0; counter<allproductsInDetails.size(); counter++){
            qtytotal += allproductsInDetails.get(counter).getQuantity();
        }

        return qtytotal;
    }


    /**
     * Builds the result for one line from its rows, or returns null. Null comes back when there
     * are no rows, or when getValidDiscountRows rejects a row's kind. Rows switched off stay in
     * the list, so any non-empty input reaches getFinalDiscountsToUse.
     */
    private SpecialDiscountsForLine fillDiscountDataFinallyToUse(ProductItem productitem, ArrayList<ItemDiscountRow> allitemdiscountrows,
                                                                 boolean hasPrice, boolean discountKindExists, int itempositiontochange,
                                                                 float documentTotalQty, SparseArray<DiscountGroupData> allDiscountGroupRows)
            throws Exception{

        SpecialDiscountsForLine sdfl = new SpecialDiscountsForLine();
        sdfl.setItemDiscountsToInitialize(new ItemDiscountsToInitialize());
        sdfl.setItemDiscountsToApply(new ArrayList<ItemDiscountsToApply>());

        // The sort happens in place on the list passed in. getValidDiscountRows compares each row
        // with the one before it, so this order decides which row of a run survives.
        if (discountKindExists)
            Collections.sort(allitemdiscountrows, new ItemDiscountRow.CompFromQty());
        else
            Collections.sort(allitemdiscountrows, new ItemDiscountRow.CompDiscountID());

        ArrayList<ItemDiscountRow> allitemdiscountrowsToUse = getValidDiscountRows(allitemdiscountrows, productitem, documentTotalQty, allDiscountGroupRows);
        if (allitemdiscountrowsToUse == null || allitemdiscountrowsToUse.size()==0) {
            return null;

        } else {
            sdfl = getFinalDiscountsToUse(allitemdiscountrowsToUse, sdfl, hasPrice);
            // Set after filling, so the entry reports the line index passed in; that is the loop
            // counter, even for lines selected through -1.
            sdfl.setItemPositionToMakeChange(itempositiontochange);

            return sdfl;
        }
    }

    /**
     * Turns each row still marked for use into one ItemDiscountsToApply. For unused rows it only
     * raises flags in the shared ItemDiscountsToInitialize. Both objects are the ones created in
     * fillDiscountDataFinallyToUse and are filled in place.
     */
    private SpecialDiscountsForLine getFinalDiscountsToUse(ArrayList<ItemDiscountRow> allitemdiscountrowsToUse,
                                                           SpecialDiscountsForLine sdfl, boolean hasPrice) throws Exception{

        ArrayList<ItemDiscountsToApply> allitemdiscounts = sdfl.getItemDiscountsToApply();
        ItemDiscountsToInitialize ditemtoinit =  sdfl.getItemDiscountsToInitialize();

        // Created once for the whole loop and never cleared. The message given to each applied row
        // therefore also contains the text of every applied row before it.
        StringBuilder debugMessage = new StringBuilder();

        for (int counter=0; counter<allitemdiscountrowsToUse.size(); counter++){
            ItemDiscountsToApply item = new ItemDiscountsToApply();
            if (allitemdiscountrowsToUse.get(counter).getToBeUsed()) {
                item.setStiid(allitemdiscountrowsToUse.get(counter).getStiid());
                // The price is copied only when the column probe succeeded and the row's price is
                // present and above 0.
                if (hasPrice) // has configure field or not is already checked
                    if (allitemdiscountrowsToUse.get(counter).getPrice()!=null && allitemdiscountrowsToUse.get(counter).getPrice()>0)
                        item.setPrice(allitemdiscountrowsToUse.get(counter).getPrice());


                // Slot 1: an absolute DiscValue1 wins over DiscPerc1. Disc1Field then picks the
                // target: item, price list, disc1 or disc2. The matching unit-value or percentage
                // flag is raised for initialization.
                if (allitemdiscountrowsToUse.get(counter).isApplieddiscountvalue1()){

                    if (allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("itemdisc")) {
                        item.setItemdiscountvalue(allitemdiscountrowsToUse.get(counter).getDiscValue1());
                        ditemtoinit.setItemdiscountunitvalue(true);
                        item.setItemDiscountDiscWay(allitemdiscountrowsToUse.get(counter).getDisc1Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("prcdisc")) {
                        item.setPricelistdiscountvalue(allitemdiscountrowsToUse.get(counter).getDiscValue1());
                        ditemtoinit.setPricelistdiscountunitvalue(true);
                        item.setPricelistDiscountDiscWay(allitemdiscountrowsToUse.get(counter).getDisc1Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("disc1pcnt")) {
                        item.setDisc1value(allitemdiscountrowsToUse.get(counter).getDiscValue1());
                        ditemtoinit.setDisc1discountunitvalue(true);
                        item.setDisc1DiscWay(allitemdiscountrowsToUse.get(counter).getDisc1Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("disc2pcnt")) {
                        item.setDisc2value(allitemdiscountrowsToUse.get(counter).getDiscValue1());
                        ditemtoinit.setDisc2discountunitvalue(true);
                        item.setDisc2DiscWay(allitemdiscountrowsToUse.get(counter).getDisc1Way());
                    }
                } else if (allitemdiscountrowsToUse.get(counter).getDiscPerc1()!=null) {
                    if (allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("itemdisc")) {
                        item.setItemDiscountPcnt(allitemdiscountrowsToUse.get(counter).getDiscPerc1());
                        ditemtoinit.setItemDiscountPcnt(true);
                        item.setItemDiscountDiscWay(allitemdiscountrowsToUse.get(counter).getDisc1Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("prcdisc")) {
                        item.setPricelistDiscountPcnt(allitemdiscountrowsToUse.get(counter).getDiscPerc1());
                        ditemtoinit.setPricelistDiscountPcnt(true);
                        item.setPricelistDiscountDiscWay(allitemdiscountrowsToUse.get(counter).getDisc1Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("disc1pcnt")) {
                        item.setDisc1Pcnt(allitemdiscountrowsToUse.get(counter).getDiscPerc1());
                        ditemtoinit.setDisc1Pcnt(true);
                        item.setDisc1DiscWay(allitemdiscountrowsToUse.get(counter).getDisc1Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("disc2pcnt")) {
                        item.setDisc2Pcnt(allitemdiscountrowsToUse.get(counter).getDiscPerc1());
                        ditemtoinit.setDisc2Pcnt(true);
                        item.setDisc2DiscWay(allitemdiscountrowsToUse.get(counter).getDisc1Way());
                    }
                }


                // Slot 2 is handled the same way after slot 1. When both slots name the same
                // target field, slot 2's value and way overwrite slot 1's on the item. For
                // example, two "itemdisc" slots leave the item discount from slot 2.
                if (allitemdiscountrowsToUse.get(counter).isApplieddiscountvalue2()){

                    if (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("itemdisc")) {
                        item.setItemdiscountvalue(allitemdiscountrowsToUse.get(counter).getDiscValue2());
                        ditemtoinit.setItemdiscountunitvalue(true);
                        item.setItemDiscountDiscWay(allitemdiscountrowsToUse.get(counter).getDisc2Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("prcdisc")) {
                        item.setPricelistdiscountvalue(allitemdiscountrowsToUse.get(counter).getDiscValue2());
                        ditemtoinit.setPricelistdiscountunitvalue(true);
                        item.setPricelistDiscountDiscWay(allitemdiscountrowsToUse.get(counter).getDisc2Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("disc1pcnt")) {
                        item.setDisc1value(allitemdiscountrowsToUse.get(counter).getDiscValue2());
                        ditemtoinit.setDisc1discountunitvalue(true);
                        item.setDisc1DiscWay(allitemdiscountrowsToUse.get(counter).getDisc2Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("disc2pcnt")) {
                        item.setDisc2value(allitemdiscountrowsToUse.get(counter).getDiscValue2());
                        ditemtoinit.setDisc2discountunitvalue(true);
                        item.setDisc2DiscWay(allitemdiscountrowsToUse.get(counter).getDisc2Way());
                    }

                } else if (allitemdiscountrowsToUse.get(counter).getDiscPerc2()!=null) {
                    if (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("itemdisc")) {
                        item.setItemDiscountPcnt(allitemdiscountrowsToUse.get(counter).getDiscPerc2());
                        ditemtoinit.setItemDiscountPcnt(true);
                        item.setItemDiscountDiscWay(allitemdiscountrowsToUse.get(counter).getDisc2Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("prcdisc")) {
                        item.setPricelistDiscountPcnt(allitemdiscountrowsToUse.get(counter).getDiscPerc2());
                        ditemtoinit.setPricelistDiscountPcnt(true);
                        item.setPricelistDiscountDiscWay(allitemdiscountrowsToUse.get(counter).getDisc2Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("disc1pcnt")) {
                        item.setDisc1Pcnt(allitemdiscountrowsToUse.get(counter).getDiscPerc2());
                        ditemtoinit.setDisc1Pcnt(true);
                        item.setDisc1DiscWay(allitemdiscountrowsToUse.get(counter).getDisc2Way());
                    } else if (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("disc2pcnt")) {
                        item.setDisc2Pcnt(allitemdiscountrowsToUse.get(counter).getDiscPerc2());
                        ditemtoinit.setDisc2Pcnt(true);
                        item.setDisc2DiscWay(allitemdiscountrowsToUse.get(counter).getDisc2Way());
                    }
                }

                // Kind and id go onto every applied item so later steps can tell group, line and
                // document discounts apart.
                item.setDiscountKind(allitemdiscountrowsToUse.get(counter).getDiscountKind());
                item.setDiscountID(allitemdiscountrowsToUse.get(counter).getDiscountID());

                debugMessage.append("discounts used: discountid=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getDiscountID()==null?"null":allitemdiscountrowsToUse.get(counter).getDiscountID());
                debugMessage.append(", discountgrouptypeid=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getDiscountGroupTypeID()==null?"null":allitemdiscountrowsToUse.get(counter).getDiscountGroupTypeID());
                debugMessage.append(", discperc1=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getDiscPerc1());
                debugMessage.append(", discperc2=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getDiscPerc2());
                debugMessage.append(", fromqty=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getFromQty());
                debugMessage.append(", joinfield1value=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getField1Value());
                debugMessage.append(", joinfield2value=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getField2Value());
                debugMessage.append(", joinfield3value=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getField3Value());
                debugMessage.append(", joinfield4value=");
                debugMessage.append(allitemdiscountrowsToUse.get(counter).getField4Value());

                // Taken from the shared builder, so it includes the text of earlier applied rows.
                item.setDebugMessage(debugMessage.toString());

                allitemdiscounts.add(item);
            } else {
                // Unused row: no value is applied, but each percentage target it names in a slot
                // with a non-null percentage is still flagged.
                if ((allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("itemdisc")
                        && allitemdiscountrowsToUse.get(counter).getDiscPerc1()!=null)
                        || (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("itemdisc")
                          && allitemdiscountrowsToUse.get(counter).getDiscPerc2()!=null))
                    ditemtoinit.setItemDiscountPcnt(true);

                if ((allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("prcdisc")
                        && allitemdiscountrowsToUse.get(counter).getDiscPerc1()!=null)
                        || (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("prcdisc")
                        && allitemdiscountrowsToUse.get(counter).getDiscPerc2()!=null))
                    ditemtoinit.setPricelistDiscountPcnt(true);

                if ((allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("disc1pcnt")
                        && allitemdiscountrowsToUse.get(counter).getDiscPerc1()!=null)
                        || (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("disc1pcnt")
                        && allitemdiscountrowsToUse.get(counter).getDiscPerc2()!=null))
                    ditemtoinit.setDisc1Pcnt(true);

                if ((allitemdiscountrowsToUse.get(counter).getDisc1Field().equalsIgnoreCase("disc2pcnt")
                        && allitemdiscountrowsToUse.get(counter).getDiscPerc1()!=null)
                        || (allitemdiscountrowsToUse.get(counter).getDisc2Field().equalsIgnoreCase("disc2pcnt")
                        && allitemdiscountrowsToUse.get(counter).getDiscPerc2()!=null))
                    ditemtoinit.setDisc2Pcnt(true);

                // isGroup is true for kind 3 rows, set either while parsing in union mode or when
                // a group threshold was missed. Such a row sets discountkind 3 for initialization.
                if (allitemdiscountrowsToUse.get(counter).getIsGroup())
                    ditemtoinit.setDiscountkind(3);
            }

        }

        // Sets back the same objects that were filled in place above.
        sdfl.setItemDiscountsToApply(allitemdiscounts);
        sdfl.setItemDiscountsToInitialize(ditemtoinit);

        return sdfl;
    }


    /**
     * Switches rows off in place and returns the same list, or null for a DiscountKind outside 1
     * to 3. A run is a stretch of consecutive rows with equal join values (null read as "",
     * compared ignoring case) and equal kind. Within a run, each row whose threshold is reached
     * switches off the row just before it. A row whose threshold is missed switches itself off.
     */
    private ArrayList<ItemDiscountRow> getValidDiscountRows(ArrayList<ItemDiscountRow> allitemdiscountrows,
                                                            ProductItem productItem, float documentTotalQty,
                                                            SparseArray<DiscountGroupData> allDiscountGroupRows)throws Exception{
        // Starting from empty values and kind 0, the first row with a positive kind always opens a
        // new run.
        String fld1val = "", fld2val = "", fld3val = "", fld4val = "";
        int tmpkind = 0, tmpindex = 0;

        for (int counter=0; counter<allitemdiscountrows.size(); counter++){


            if (isRowValidForSTI(allitemdiscountrows.get(counter), productItem)) {

                // Rows with kind 0 or FromQty of 0 or less are neither switched off nor able to
                // open a run; they keep their current toBeUsed value.
                if (allitemdiscountrows.get(counter).getDiscountKind()>0
                        && allitemdiscountrows.get(counter).getFromQty()>0) {

                    if (!fld1val.equalsIgnoreCase(allitemdiscountrows.get(counter).getField1Value() == null ? "" : allitemdiscountrows.get(counter).getField1Value())
                            || !fld2val.equalsIgnoreCase(allitemdiscountrows.get(counter).getField2Value() == null ? "" : allitemdiscountrows.get(counter).getField2Value())
                            || !fld3val.equalsIgnoreCase(allitemdiscountrows.get(counter).getField3Value() == null ? "" : allitemdiscountrows.get(counter).getField3Value())
                            || !fld4val.equalsIgnoreCase(allitemdiscountrows.get(counter).getField4Value() == null ? "" : allitemdiscountrows.get(counter).getField4Value())
                            || tmpkind != allitemdiscountrows.get(counter).getDiscountKind()) {

                        fld1val = allitemdiscountrows.get(counter).getField1Value() == null ? "" : allitemdiscountrows.get(counter).getField1Value();
                        fld2val = allitemdiscountrows.get(counter).getField2Value() == null ? "" : allitemdiscountrows.get(counter).getField2Value();
                        fld3val = allitemdiscountrows.get(counter).getField3Value() == null ? "" : allitemdiscountrows.get(counter).getField3Value();
                        fld4val = allitemdiscountrows.get(counter).getField4Value() == null ? "" : allitemdiscountrows.get(counter).getField4Value();

                        tmpkind = allitemdiscountrows.get(counter).getDiscountKind();
                        // tmpindex marks the first row of the current run, so the row before a
                        // run's first row is never switched off by it.
                        tmpindex = counter;
                    }


                    // Kind 1 compares against the line's own quantity. Example: a run with FromQty
                    // 5, 10 and 20 and line quantity 12. Row 5 opens the run and stays on. Row 10
                    // is reached and switches off row 5. Row 20 is missed and switches itself off,
                    // so only row 10 stays in use.
                    if (allitemdiscountrows.get(counter).getDiscountKind()==1) {
                        if (allitemdiscountrows.get(counter).getFromQty() <= productItem.getQuantity()) {
                            if (counter > tmpindex) {
                                allitemdiscountrows.get(counter - 1).setToBeUsed(false);
                            }
                        } else {
                            allitemdiscountrows.get(counter).setToBeUsed(false);
                        }

                    } else if (allitemdiscountrows.get(counter).getDiscountKind()==2) {
                        // Kind 2 compares against the document total from
                        // calculateTotalDocumentQty, which counts every line.
                        if (allitemdiscountrows.get(counter).getFromQty() <= documentTotalQty) {
                            if (counter > tmpindex) {
                                allitemdiscountrows.get(counter - 1).setToBeUsed(false);
                            }
                        } else {
                            allitemdiscountrows.get(counter).setToBeUsed(false);
                        }

                    } else if (allitemdiscountrows.get(counter).getDiscountKind()==3) {
                        // Kind 3 compares against the group total for the row's DiscountID. The
                        // total is 0 when the map is null, as in per-line mode, or when the id has
                        // no entry.
                        float discountTotalQty = 0;
                        if (allDiscountGroupRows!=null && allDiscountGroupRows.get(allitemdiscountrows.get(counter).getDiscountID())!=null)
                            discountTotalQty = allDiscountGroupRows.get(allitemdiscountrows.get(counter).getDiscountID()).getDiscountGroupQtyTotal();

                        if (allitemdiscountrows.get(counter).getFromQty() <= discountTotalQty) {
                            if (counter > tmpindex) {
                                allitemdiscountrows.get(counter - 1).setToBeUsed(false);
                            }
                        } else {
                            allitemdiscountrows.get(counter).setToBeUsed(false);
                            // Marks the missed group row so getFinalDiscountsToUse flags
                            // discountkind 3 for initialization.
                            allitemdiscountrows.get(counter).setIsGroup(true);
                        }

                    } else {
                        // Any other kind ends validation at once; the caller then returns null for
                        // this line.
                        errorOccured = true;
                        errorMessage += context.getString(R.string.InappropriateDiscountKind) + "\n";
                        return null;
                    }

                }
            } else {
                // Rows whose join values do not match the product are switched off without
                // affecting the current run.
                allitemdiscountrows.get(counter).setToBeUsed(false);
            }

        }
        return allitemdiscountrows;
    }

    /**
     * A row matches unless some slot has a mapping that is not "header", has a value, and that
     * value differs, ignoring case, from the product's value for the mapping. String.valueOf turns
     * a missing product value into the text "null". Example: mapping udfchar1 on table STI with
     * value "A" matches a product whose stiudfchar1 is "a".
     */
    private boolean isRowValidForSTI(ItemDiscountRow item, ProductItem productItem) {

        if (item.getField1Mapping() != null
                && item.getField1Value() != null
                && !item.getField1Mapping().equalsIgnoreCase("header")
                && !item.getField1Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(productItem, item.getField1Mapping(), item.getTable1Mapping())))
                )
            return false;
        if (item.getField2Mapping() != null
                && item.getField2Value() != null
                && !item.getField2Mapping().equalsIgnoreCase("header")
                && !item.getField2Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(productItem, item.getField2Mapping(), item.getTable2Mapping())))
                )
            return false;
        if (item.getField3Mapping() != null
                && item.getField3Value() != null
                && !item.getField3Mapping().equalsIgnoreCase("header")
                && !item.getField3Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(productItem, item.getField3Mapping(), item.getTable3Mapping())))
                )
            return false;
        if (item.getField4Mapping() != null
                && item.getField4Value() != null
                && !item.getField4Mapping().equalsIgnoreCase("header")
                && !item.getField4Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(productItem, item.getField4Mapping(), item.getTable4Mapping())))
                )
            return false;

        return true;
    }

    /**
     * Same matching rule as isRowValidForSTI, applied to the join slots stored in a
     * DiscountGroupData.
     */
    private boolean isRowValidForGroupSTI(DiscountGroupData item, ProductItem productItem) {

        if (item.getField1Mapping() != null
                && item.getField1Value() != null
                && !item.getField1Mapping().equalsIgnoreCase("header")
                && !item.getField1Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(productItem, item.getField1Mapping(), item.getTable1Mapping())))
                )
            return false;
        if (item.getField2Mapping() != null
                && item.getField2Value() != null
                && !item.getField2Mapping().equalsIgnoreCase("header")
                && !item.getField2Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(productItem, item.getField2Mapping(), item.getTable2Mapping())))
                )
            return false;
        if (item.getField3Mapping() != null
                && item.getField3Value() != null
                && !item.getField3Mapping().equalsIgnoreCase("header")
                && !item.getField3Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(productItem, item.getField3Mapping(), item.getTable3Mapping())))
                )
            return false;
        if (item.getField4Mapping() != null
                && item.getField4Value() != null
                && !item.getField4Mapping().equalsIgnoreCase("header")
                && !item.getField4Value().equalsIgnoreCase(String.valueOf(getFieldNameForProductItem(productItem, item.getField4Mapping(), item.getTable4Mapping())))
                )
            return false;

        return true;
    }

    /**
     * Returns the product's value, not a name. For table "sti", the udf mappings are looked up
     * with an "sti" prefix, so "udfchar1" reads "stiudfchar1". Every other mapping, such as
     * "stiid" or "stidiscgroupid", is used as the member key unchanged. tableMapping must be
     * non-null here; the parsers set it together with each mapping.
     */
    private String getFieldNameForProductItem(ProductItem productItem, String fieldMapping, String tableMapping) {
        if (tableMapping.equalsIgnoreCase("sti") && fieldMapping.equalsIgnoreCase("udfchar1") )
            return  productItem.getOtherItemByMember("stiudfchar1");
        else if (tableMapping.equalsIgnoreCase("sti") && fieldMapping.equalsIgnoreCase("udfchar2") )
            return  productItem.getOtherItemByMember("stiudfchar2");
        else if (tableMapping.equalsIgnoreCase("sti") && fieldMapping.equalsIgnoreCase("udfchar3") )
            return  productItem.getOtherItemByMember("stiudfchar3");
        else if (tableMapping.equalsIgnoreCase("sti") && fieldMapping.equalsIgnoreCase("udfchar4") )
            return  productItem.getOtherItemByMember("stiudfchar4");
        else if (tableMapping.equalsIgnoreCase("sti") && fieldMapping.equalsIgnoreCase("udfchar5") )
            return  productItem.getOtherItemByMember("stiudfchar5");
        else if (tableMapping.equalsIgnoreCase("sti") && fieldMapping.equalsIgnoreCase("udffloat1") )
            return  productItem.getOtherItemByMember("stiudffloat1");
        else if (tableMapping.equalsIgnoreCase("sti") && fieldMapping.equalsIgnoreCase("udfint1") )
            return  productItem.getOtherItemByMember("stiudfint1");
        else if (tableMapping.equalsIgnoreCase("sti") && fieldMapping.equalsIgnoreCase("udfmon1") )
            return  productItem.getOtherItemByMember("stiudfmon1");
        else
            return productItem.getOtherItemByMember(fieldMapping);
    }


    /**
     * Parses union-mode results into a new list. Returns null and sets the error fields when
     * "success" is false or "data" is missing. Returns null without an error when data is empty,
     * and doInBackground treats that as no result.
     */
    private ArrayList<ItemDiscountRow> fillUnionDiscountGroupData(JSONArray JA) throws Exception{
        ArrayList<ItemDiscountRow> allitemdiscountrows= new ArrayList<ItemDiscountRow>();

        JSONObject JO_data = JA.getJSONObject(0);
        if (!JO_data.getBoolean("success")) {
            errorOccured = true;
            errorMessage += JO_data.getString("description") + "\n";
            return null;
        } else {

            JSONArray JA_data = JO_data.getJSONArray("data");
            if (JA_data == null) {
                errorOccured = true;
                errorMessage += context.getString(R.string.ErrorRetrievingDataFromDatabase) + "\n";
                return null;
            }  else {

                if (JA_data.length() == 0) {
                    return null;
                } else {

                    for (int counter = 0; counter < JA_data.length(); counter++) {
                        ItemDiscountRow itemRow = new ItemDiscountRow();
                        JSONObject JO = JA_data.getJSONObject(counter);

                        // Each column is copied only when it is present, not JSON null, and not
                        // the text "null". Absent columns keep ItemDiscountRow's own defaults.
                        if (!JO.isNull("DiscountID") && !JO.getString("DiscountID").equalsIgnoreCase("null"))
                            itemRow.setDiscountID(JO.getInt("DiscountID"));

                        if (!JO.isNull("DiscPerc1") && !JO.getString("DiscPerc1").equalsIgnoreCase("null"))
                            itemRow.setDiscPerc1((float) JO.getDouble("DiscPerc1"));

                        if (!JO.isNull("DiscPerc2") && !JO.getString("DiscPerc2").equalsIgnoreCase("null"))
                            itemRow.setDiscPerc2((float) JO.getDouble("DiscPerc2"));

                        if (!JO.isNull("Disc1Field") && !JO.getString("Disc1Field").equalsIgnoreCase("null"))
                            itemRow.setDisc1Field(JO.getString("Disc1Field"));

                        if (!JO.isNull("Disc2Field") && !JO.getString("Disc2Field").equalsIgnoreCase("null"))
                            itemRow.setDisc2Field(JO.getString("Disc2Field"));

                        if (!JO.isNull("FromQty") && !JO.getString("FromQty").equalsIgnoreCase("null"))
                            itemRow.setFromQty((float) JO.getDouble("FromQty"));

                        if (!JO.isNull("price") && !JO.getString("price").equalsIgnoreCase("null"))
                            itemRow.setPrice((float) JO.getDouble("price"));

                        if (!JO.isNull("DiscountGroupTypeID") && !JO.getString("DiscountGroupTypeID").equalsIgnoreCase("null"))
                            itemRow.setDiscountGroupTypeID(JO.getInt("DiscountGroupTypeID"));

                        // Only this parser marks kind 3 rows as groups while parsing;
                        // fillNoUnionDiscountGroupData does not.
                        if (!JO.isNull("DiscountKind") && !JO.getString("DiscountKind").equalsIgnoreCase("null")) {
                            itemRow.setDiscountKind(JO.getInt("DiscountKind"));
                            if (itemRow.getDiscountKind()==3)
                                itemRow.setIsGroup(true);
                        }

                        if (!JO.isNull("DiscountGroupJoinField1Value") && !JO.getString("DiscountGroupJoinField1Value").equalsIgnoreCase("null"))
                            itemRow.setField1Value(JO.getString("DiscountGroupJoinField1Value"));

                        if (!JO.isNull("DiscountGroupJoinField2Value") && !JO.getString("DiscountGroupJoinField2Value").equalsIgnoreCase("null"))
                            itemRow.setField2Value(JO.getString("DiscountGroupJoinField2Value"));

                        if (!JO.isNull("DiscountGroupJoinField3Value") && !JO.getString("DiscountGroupJoinField3Value").equalsIgnoreCase("null"))
                            itemRow.setField3Value(JO.getString("DiscountGroupJoinField3Value"));

                        if (!JO.isNull("DiscountGroupJoinField4Value") && !JO.getString("DiscountGroupJoinField4Value").equalsIgnoreCase("null"))
                            itemRow.setField4Value(JO.getString("DiscountGroupJoinField4Value"));

                        if (!JO.isNull("Priority") && !JO.getString("Priority").equalsIgnoreCase("null"))
                            itemRow.setPriority(JO.getInt("Priority"));

                        if (!JO.isNull("stiid") && !JO.getString("stiid").equalsIgnoreCase("null"))
                            itemRow.setStiid(JO.getString("stiid"));

                        if (!JO.isNull("Disc1Way") && !JO.getString("Disc1Way").equalsIgnoreCase("null"))
                            itemRow.setDisc1Way(JO.getInt("Disc1Way"));

                        if (!JO.isNull("Disc2Way") && !JO.getString("Disc2Way").equalsIgnoreCase("null"))
                            itemRow.setDisc2Way(JO.getInt("Disc2Way"));

                        // A present DiscValue sets the applied flag, which makes
                        // getFinalDiscountsToUse use the absolute value instead of DiscPerc for
                        // that slot.
                        if (!JO.isNull("DiscValue1") && !JO.getString("DiscValue1").equalsIgnoreCase("null")) {
                            itemRow.setDiscValue1((float)JO.getDouble("DiscValue1"));
                            itemRow.setApplieddiscountvalue1(true);
                        }

                        if (!JO.isNull("DiscValue2") && !JO.getString("DiscValue2").equalsIgnoreCase("null")) {
                            itemRow.setDiscValue2((float)JO.getDouble("DiscValue2"));
                            itemRow.setApplieddiscountvalue2(true);
                        }

                        // A join slot is filled only when both table and field are non-empty.
                        // getJoinFieldMapping can throw here, which aborts the whole task through
                        // the catch in doInBackground.
                        if (!JO.isNull("JoinTable1") && !JO.isNull("JoinField1")
                                && !JO.getString("JoinTable1").equalsIgnoreCase("") && !JO.getString("JoinField1").equalsIgnoreCase("")) {
                            itemRow.setField1Mapping(getJoinFieldMapping(JO.getString("JoinTable1"), JO.getString("JoinField1")));
                            itemRow.setTable1Mapping(JO.getString("JoinTable1"));
                        }

                        if (!JO.isNull("JoinTable2") && !JO.isNull("JoinField2")
                                && !JO.getString("JoinTable2").equalsIgnoreCase("") && !JO.getString("JoinField2").equalsIgnoreCase("")) {
                            itemRow.setField2Mapping(getJoinFieldMapping(JO.getString("JoinTable2"), JO.getString("JoinField2")));
                            itemRow.setTable2Mapping(JO.getString("JoinTable2"));
                        }

                        if (!JO.isNull("JoinTable3") && !JO.isNull("JoinField3")
                                && !JO.getString("JoinTable3").equalsIgnoreCase("") && !JO.getString("JoinField3").equalsIgnoreCase("")) {
                            itemRow.setField3Mapping(getJoinFieldMapping(JO.getString("JoinTable3"), JO.getString("JoinField3")));
                            itemRow.setTable3Mapping(JO.getString("JoinTable3"));
                        }

                        if (!JO.isNull("JoinTable4") && !JO.isNull("JoinField4")
                                && !JO.getString("JoinTable4").equalsIgnoreCase("") && !JO.getString("JoinField4").equalsIgnoreCase("")) {
                            itemRow.setField4Mapping(getJoinFieldMapping(JO.getString("JoinTable4"), JO.getString("JoinField4")));
                            itemRow.setTable4Mapping(JO.getString("JoinTable4"));
                        }


                        allitemdiscountrows.add(itemRow);
                    }
                }
                return allitemdiscountrows;
            }
        }
    }

    /**
     * Tables other than STI map to "header", a mapping the matching methods skip. Known STI fields
     * map to the names getFieldNameForProductItem expects; for example, DiscGroupID becomes
     * "stidiscgroupid". Any other STI field throws.
     */
    private String getJoinFieldMapping(String table, String field) throws Exception{
        if (!table.equalsIgnoreCase("STI"))
            return "header";

        if (field.equalsIgnoreCase("stiid"))
            return "stiid";
        else if (field.equalsIgnoreCase("DiscGroupID"))
            return "stidiscgroupid";
        else if (field.equalsIgnoreCase("udfchar1"))
            return "udfchar1";
        else if (field.equalsIgnoreCase("udfchar2"))
            return "udfchar2";
        else if (field.equalsIgnoreCase("udfint1"))
            return "udfint1";
        else if (field.equalsIgnoreCase("udfchar3"))
            return "udfchar3";
        else if (field.equalsIgnoreCase("udfchar4"))
            return "udfchar4";
        else if (field.equalsIgnoreCase("udfchar5"))
            return "udfchar5";
        else if (field.equalsIgnoreCase("udffloat1"))
            return "udffloat1";
        else if (field.equalsIgnoreCase("udfmon1"))
            return "udfmon1";
        else if (field.equalsIgnoreCase("codcode"))
            return "codcode";
        else
            throw new Exception("Wrong field for STI defined in tblDiscounts");

    }


    /**
     * Parses per-line results by appending them to the list passed in, so several queries for one
     * line collect into one list. Returns that list untouched when data is empty, and null with
     * the error fields set on failure.
     */
    private ArrayList<ItemDiscountRow> fillNoUnionDiscountGroupData(ArrayList<ItemDiscountRow> allitemdiscountrows,
                                                                     JSONArray JA) throws Exception{

        JSONObject JO_data = JA.getJSONObject(0);
        if (!JO_data.getBoolean("success")) {
            errorOccured = true;
            errorMessage += JO_data.getString("description") + "\n";
            return null;
        } else {

            JSONArray JA_data = JO_data.getJSONArray("data");
            if (JA_data == null) {
                errorOccured = true;
                errorMessage += context.getString(R.string.ErrorRetrievingDataFromDatabase) + "\n";
                return null;
            }  else {

                if (JA_data.length() == 0) {
                    return allitemdiscountrows;
                }  else {

                    for (int counter = 0; counter < JA_data.length(); counter++) {
                        ItemDiscountRow itemRow = new ItemDiscountRow();
                        JSONObject JO = JA_data.getJSONObject(counter);

                        if (!JO.isNull("DiscountID") && !JO.getString("DiscountID").equalsIgnoreCase("null"))
                            itemRow.setDiscountID(JO.getInt("DiscountID"));

                        if (!JO.isNull("DiscPerc1") && !JO.getString("DiscPerc1").equalsIgnoreCase("null"))
                            itemRow.setDiscPerc1((float) JO.getDouble("DiscPerc1"));

                        if (!JO.isNull("DiscPerc2") && !JO.getString("DiscPerc2").equalsIgnoreCase("null"))
                            itemRow.setDiscPerc2((float) JO.getDouble("DiscPerc2"));

                        if (!JO.isNull("Disc1Field") && !JO.getString("Disc1Field").equalsIgnoreCase("null"))
                            itemRow.setDisc1Field(JO.getString("Disc1Field"));

                        if (!JO.isNull("Disc2Field") && !JO.getString("Disc2Field").equalsIgnoreCase("null"))
                            itemRow.setDisc2Field(JO.getString("Disc2Field"));

                        if (!JO.isNull("FromQty") && !JO.getString("FromQty").equalsIgnoreCase("null"))
                            itemRow.setFromQty((float) JO.getDouble("FromQty"));

                        if (!JO.isNull("price") && !JO.getString("price").equalsIgnoreCase("null"))
                            itemRow.setPrice((float) JO.getDouble("price"));

                        if (!JO.isNull("DiscountGroupTypeID") && !JO.getString("DiscountGroupTypeID").equalsIgnoreCase("null"))
                            itemRow.setDiscountGroupTypeID(JO.getInt("DiscountGroupTypeID"));

                        // Unlike the union parser, kind 3 rows are not marked as groups here.
                        if (!JO.isNull("DiscountKind") && !JO.getString("DiscountKind").equalsIgnoreCase("null"))
                            itemRow.setDiscountKind(JO.getInt("DiscountKind"));

                        if (!JO.isNull("DiscountGroupJoinField1Value") && !JO.getString("DiscountGroupJoinField1Value").equalsIgnoreCase("null"))
                            itemRow.setField1Value(JO.getString("DiscountGroupJoinField1Value"));

                        if (!JO.isNull("DiscountGroupJoinField2Value") && !JO.getString("DiscountGroupJoinField2Value").equalsIgnoreCase("null"))
                            itemRow.setField2Value(JO.getString("DiscountGroupJoinField2Value"));

                        if (!JO.isNull("DiscountGroupJoinField3Value") && !JO.getString("DiscountGroupJoinField3Value").equalsIgnoreCase("null"))
                            itemRow.setField3Value(JO.getString("DiscountGroupJoinField3Value"));

                        if (!JO.isNull("DiscountGroupJoinField4Value") && !JO.getString("DiscountGroupJoinField4Value").equalsIgnoreCase("null"))
                            itemRow.setField4Value(JO.getString("DiscountGroupJoinField4Value"));

                        if (!JO.isNull("Priority") && !JO.getString("Priority").equalsIgnoreCase("null"))
                            itemRow.setPriority(JO.getInt("Priority"));

                        if (!JO.isNull("stiid") && !JO.getString("stiid").equalsIgnoreCase("null"))
                            itemRow.setStiid(JO.getString("stiid"));

                        if (!JO.isNull("Disc1Way") && !JO.getString("Disc1Way").equalsIgnoreCase("null"))
                            itemRow.setDisc1Way(JO.getInt("Disc1Way"));

                        if (!JO.isNull("Disc2Way") && !JO.getString("Disc2Way").equalsIgnoreCase("null"))
                            itemRow.setDisc2Way(JO.getInt("Disc2Way"));

                        if (!JO.isNull("DiscValue1") && !JO.getString("DiscValue1").equalsIgnoreCase("null")) {
                            itemRow.setDiscValue1((float)JO.getDouble("DiscValue1"));
                            itemRow.setApplieddiscountvalue1(true);
                        }

                        if (!JO.isNull("DiscValue2") && !JO.getString("DiscValue2").equalsIgnoreCase("null")) {
                            itemRow.setDiscValue2((float)JO.getDouble("DiscValue2"));
                            itemRow.setApplieddiscountvalue2(true);
                        }

                        if (!JO.isNull("JoinTable1") && !JO.isNull("JoinField1")
                                && !JO.getString("JoinTable1").equalsIgnoreCase("") && !JO.getString("JoinField1").equalsIgnoreCase("")) {
                            itemRow.setField1Mapping(getJoinFieldMapping(JO.getString("JoinTable1"), JO.getString("JoinField1")));
                            itemRow.setTable1Mapping(JO.getString("JoinTable1"));
                        }

                        if (!JO.isNull("JoinTable2") && !JO.isNull("JoinField2")
                                && !JO.getString("JoinTable2").equalsIgnoreCase("") && !JO.getString("JoinField2").equalsIgnoreCase("")) {
                            itemRow.setField2Mapping(getJoinFieldMapping(JO.getString("JoinTable2"), JO.getString("JoinField2")));
                            itemRow.setTable2Mapping(JO.getString("JoinTable2"));
                        }

                        if (!JO.isNull("JoinTable3") && !JO.isNull("JoinField3")
                                && !JO.getString("JoinTable3").equalsIgnoreCase("") && !JO.getString("JoinField3").equalsIgnoreCase("")) {
                            itemRow.setField3Mapping(getJoinFieldMapping(JO.getString("JoinTable3"), JO.getString("JoinField3")));
                            itemRow.setTable3Mapping(JO.getString("JoinTable3"));
                        }

                        if (!JO.isNull("JoinTable4") && !JO.isNull("JoinField4")
                                && !JO.getString("JoinTable4").equalsIgnoreCase("") && !JO.getString("JoinField4").equalsIgnoreCase("")) {
                            itemRow.setField4Mapping(getJoinFieldMapping(JO.getString("JoinTable4"), JO.getString("JoinField4")));
                            itemRow.setTable4Mapping(JO.getString("JoinTable4"));
                        }

                        allitemdiscountrows.add(itemRow);
                    }
                    return allitemdiscountrows;
                }
            }
        }
    }


    /**
     * Takes copies of the app's query components and, for each one, appends a filter per join
     * table to its select text. The results are joined with " UNION ". Returns "" when there are
     * no components, which getSqlUnionToRun treats as an error.
     */
    private String getDiscountRowsUnionQuery(String CusID, String STIID, Integer LeeID, Integer CpmID, Integer SdtID) throws Exception{
        StringBuilder tmp= new StringBuilder();
        ArrayList<GroupDiscountQueryComponents> GroupDiscountQuery;

        GroupDiscountQuery = getDeepCopyInitialQuery();

        if (GroupDiscountQuery !=null && GroupDiscountQuery.size()>0) {
            for (int QueryCounter = 0; QueryCounter < GroupDiscountQuery.size(); QueryCounter++) {
                // The flags are reset for each component and set after each join table, so a table
                // listed twice in one component is filtered only once. For example, join tables
                // STI, CUS, STI add the STI and CUS conditions a single time each.
                boolean CusJoin = false, LeeJoin = false, StiJoin = false, CpmJoin = false, SdtJoin = false;
                for (int JoinTablesCounter = 0; JoinTablesCounter < GroupDiscountQuery.get(QueryCounter).getJoinTableCount(); JoinTablesCounter++) {
                    GroupDiscountQuery.get(QueryCounter).setSelectComponent(
                            GroupDiscountQuery.get(QueryCounter).getSelectComponent() +
                                    addInWhere(GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter), CusID, STIID, LeeID, CpmID, SdtID, CusJoin, LeeJoin, StiJoin, CpmJoin, SdtJoin)
                    );

                    if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("STI"))
                        StiJoin = true;
                    else if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("CUS"))
                        CusJoin = true;
                    else if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("LEE"))
                        LeeJoin = true;
                    else if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("CPM"))
                        CpmJoin = true;
                    else if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("SDT"))
                        SdtJoin = true;
                }

                // The separator goes before every component except the first, so two components
                // give "A UNION B".
                if (QueryCounter > 0) {
                    tmp.append(" UNION ");
                }

                tmp.append(GroupDiscountQuery.get(QueryCounter).getSelectComponent());

            }
        }
        return  tmp.toString();
    }


    /**
     * Same filtering as the union builder, but each component's SQL is returned as its own string.
     * Here the STI filter holds a single stiid.
     */
    private ArrayList<String> getDiscountRowsNotUnionQueries(String CusID, String STIID, Integer LeeID, Integer CpmID, Integer SdtID) throws Exception{
        ArrayList<String> tmp= new ArrayList<>();
        ArrayList<GroupDiscountQueryComponents> GroupDiscountQuery;

        GroupDiscountQuery = getDeepCopyInitialQuery();

        if (GroupDiscountQuery !=null && GroupDiscountQuery.size()>0) {
            for (int QueryCounter = 0; QueryCounter < GroupDiscountQuery.size(); QueryCounter++) {
                boolean CusJoin = false, LeeJoin = false, StiJoin = false, CpmJoin = false, SdtJoin = false;
                for (int JoinTablesCounter = 0; JoinTablesCounter < GroupDiscountQuery.get(QueryCounter).getJoinTableCount(); JoinTablesCounter++) {
                    GroupDiscountQuery.get(QueryCounter).setSelectComponent(
                            GroupDiscountQuery.get(QueryCounter).getSelectComponent() +
                                    addInWhere(GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter), CusID, STIID, LeeID, CpmID, SdtID, CusJoin, LeeJoin, StiJoin, CpmJoin, SdtJoin)
                    );

                    if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("STI"))
                        StiJoin = true;
                    else if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("CUS"))
                        CusJoin = true;
                    else if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("LEE"))
                        LeeJoin = true;
                    else if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("CPM"))
                        CpmJoin = true;
                    else if (GroupDiscountQuery.get(QueryCounter).getJoinTable(JoinTablesCounter).equalsIgnoreCase("SDT"))
                        SdtJoin = true;
                }

                tmp.add(GroupDiscountQuery.get(QueryCounter).getSelectComponent());

            }
        }
        return  tmp;
    }


    /**
     * setSelectComponent is then called on the objects returned by
     * copyGroupDiscountQueryComponents, not on the list held by BaseApp. Returns an empty list
     * when BaseApp has none.
     */
    private ArrayList<GroupDiscountQueryComponents> getDeepCopyInitialQuery() {
        ArrayList<GroupDiscountQueryComponents> DeepCopyInitialQuery = new ArrayList<>();

        ArrayList<GroupDiscountQueryComponents> OriginalInitialQuery = ((BaseApp) context.getApplicationContext()).getInitialGroupDiscountQuery();

        if (OriginalInitialQuery != null)
            for (int OriginalQueryCounter = 0; OriginalQueryCounter < OriginalInitialQuery.size(); OriginalQueryCounter++)
                DeepCopyInitialQuery.add(OriginalInitialQuery.get(OriginalQueryCounter).copyGroupDiscountQueryComponents());

        return DeepCopyInitialQuery;

    }

    /**
     * Returns "" when the table was already filtered earlier in the same component, or is not one
     * of CUS, LEE, STI, CPM and SDT.
     */
    private String addInWhere(String JoinTable, String CusID, String STIID, Integer LeeID, Integer CpmID, Integer SdtID, boolean CusJoin, boolean LeeJoin, boolean StiJoin, boolean CpmJoin, boolean SdtJoin) {

        String tmp = "";

        if (JoinTable.equalsIgnoreCase("CUS") && !CusJoin)
            tmp = addJoinTablePK(JoinTable, CusID, STIID, LeeID, CpmID, SdtID);

        else if (JoinTable.equalsIgnoreCase("LEE") && !LeeJoin)
            tmp = addJoinTablePK(JoinTable, CusID, STIID, LeeID, CpmID, SdtID);

        else if (JoinTable.equalsIgnoreCase("STI") && !StiJoin)
            tmp = addJoinTablePK(JoinTable, CusID, STIID, LeeID, CpmID, SdtID);

        else if (JoinTable.equalsIgnoreCase("CPM") && !CpmJoin)
            tmp = addJoinTablePK(JoinTable, CusID, STIID, LeeID, CpmID, SdtID);

        else if (JoinTable.equalsIgnoreCase("SDT") && !SdtJoin)
            tmp = addJoinTablePK(JoinTable, CusID, STIID, LeeID, CpmID, SdtID);

        return tmp;

    }

    /**
     * Each condition starts with "AND" and ends with a space, so conditions can be chained onto
     * the select text. Ids are inserted as they are, without quotes, and a null id becomes the
     * word null, giving for example "AND LEE.leeid=null ". STIID goes inside IN ( ), so a comma
     * list such as "10,20" works there.
     */
    private String addJoinTablePK(String JoinTable, String CusID, String STIID, Integer LeeID, Integer CpmID, Integer SdtID){

        String tmp = "";

        if (JoinTable.equalsIgnoreCase("CUS"))
            tmp = "AND CUS.cusid=" + CusID + " ";

        else if (JoinTable.equalsIgnoreCase("LEE"))
            tmp = "AND LEE.leeid=" + (LeeID==null?"null":LeeID) + " ";

        else if (JoinTable.equalsIgnoreCase("STI"))
            tmp = "AND STI.stiid IN (" + STIID + ") ";

        else if (JoinTable.equalsIgnoreCase("CPM"))
            tmp = "AND CPM.cpmid=" + (CpmID==null?"null":CpmID) + " ";

        else if (JoinTable.equalsIgnoreCase("SDT"))
            tmp = "AND SDT.sdtid=" + (SdtID==null?"null":SdtID) + " ";


        return tmp;
    }

}
