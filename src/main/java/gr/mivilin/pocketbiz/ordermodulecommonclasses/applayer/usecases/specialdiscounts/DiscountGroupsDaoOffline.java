/*
 * Runs a SQL string fixed at construction against the offline SQLite gateway and turns every row
 * of the resulting cursor into an ItemDiscountRow. retrieve ignores its arguments, takes the
 * stored query from constructRetrieveQuery, executes it and hands the DbResult to
 * parseDiscountGroups, which walks the cursor from the first row to the last and closes it. The
 * isUnionMode flag, fixed per instance, decides whether a discount kind of 3 marks a row as a
 * group and whether the discvalue1 and discvalue2 columns are read at all. A failed DbResult is
 * raised as an exception, while a null cursor triggers a fatal user message and still returns an
 * empty list.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import android.content.ContentValues;
import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DiscountGroupsDaoOffline extends RetrieveDao<ArrayList<ItemDiscountRow>> {

    /**
     * Query text returned unchanged by constructRetrieveQuery; nothing is bound into it, so it
     * must be complete SQL when the DAO is built.
     */
    private String sqlUnionToRun;
    private boolean isUnionMode;

    public DiscountGroupsDaoOffline(String sqlUnionToRun, boolean isUnionMode) {

        this.sqlUnionToRun = sqlUnionToRun;
        this.isUnionMode = isUnionMode;
    }

    @Override
    public String constructRetrieveQuery(Object... params) {
        // Any params are ignored, so every call yields the same SQL.
        return sqlUnionToRun;
    }

    @Override
    public ArrayList<ItemDiscountRow> retrieve(Object... params) throws Exception {
        // A new gateway on the application instance is created per call, and any exception from
        // execution or parsing reaches the caller.
        return parseDiscountGroups(executeRetrieveQuery(constructRetrieveQuery(), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())));
    }

    private ArrayList<ItemDiscountRow> parseDiscountGroups(DbResult Result) throws Exception {

        // A database error becomes an Exception carrying its message, so a failed query never
        // returns a partial or empty list silently.
        if (Result.getErrorOccured()) {
            throw new Exception(Result.getErrorMessage());
        }

        ArrayList<ItemDiscountRow> discountRows = new ArrayList<>();

        Cursor cursor = (Cursor) Result.getResult();


        // A null cursor is reported as fatal through showError, yet parsing still returns the
        // empty list, so the caller continues with no discounts.
        if (cursor == null) {
            showError("Read tblDiscounts: Cursor is null");
            return discountRows;
        }


        // moveToFirst returning false means zero rows; the cursor is closed here because the
        // do-while below reads the current row before it ever checks for one.
        if (!cursor.moveToFirst()) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return discountRows;
        }

        do {
            ItemDiscountRow currentDiscountRow = new ItemDiscountRow();

            final ContentValues row = DatabaseUtilities.dumpCursorRowToValues(cursor);

            currentDiscountRow.setDescr(DefaultValueWrapper.getValue(row.getAsString("descr"), "null description"));
            currentDiscountRow.setDiscountID(DefaultValueWrapper.getValue(row.getAsInteger("discountid"), null));
            // The fallback "0" gives BigDecimal zero for a null column, while non-numeric text
            // makes the BigDecimal constructor throw NumberFormatException and ends the whole
            // parse.
            currentDiscountRow.setDiscPerc1(new BigDecimal(DefaultValueWrapper.getValue(row.getAsString("discperc1"), "0")));
            currentDiscountRow.setDiscPerc2(new BigDecimal(DefaultValueWrapper.getValue(row.getAsString("discperc2"), "0")));
            // When the column is null, the row falls back to the names itemdisc and prcdisc for
            // its first and second discount fields.
            currentDiscountRow.setDisc1Field(DefaultValueWrapper.getValue(row.getAsString("disc1field"), "itemdisc"));
            currentDiscountRow.setDisc2Field(DefaultValueWrapper.getValue(row.getAsString("disc2field"), "prcdisc"));
            currentDiscountRow.setFromQty(new BigDecimal(DefaultValueWrapper.getValue(row.getAsString("fromqty"), "0")));
            currentDiscountRow.setPrice(new BigDecimal(DefaultValueWrapper.getValue(row.getAsString("price"), "0")));
            currentDiscountRow.setDiscountGroupTypeID(DefaultValueWrapper.getValue(row.getAsInteger("discountgrouptypeid"), null));
            // A null discountkind is passed as 0 to SpecialDiscountsGlobals.getSpecialDiscountType
            // before being stored.
            currentDiscountRow.setDiscountKind(SpecialDiscountsGlobals.getSpecialDiscountType(DefaultValueWrapper.getValue(row.getAsInteger("discountkind"), 0)));

            if(isUnionMode) {

                // Only union mode checks for kind 3; outside it the group flag is never set by
                // this parser.
                if (currentDiscountRow.getDiscountKind() == 3) {
                    currentDiscountRow.setGroup(true);
                }
            }
            currentDiscountRow.setField1Value(DefaultValueWrapper.getValue(row.getAsString("discountgroupjoinfield1value"), ""));
            currentDiscountRow.setField2Value(DefaultValueWrapper.getValue(row.getAsString("discountgroupjoinfield2value"), ""));
            currentDiscountRow.setField3Value(DefaultValueWrapper.getValue(row.getAsString("discountgroupjoinfield3value"), ""));
            currentDiscountRow.setField4Value(DefaultValueWrapper.getValue(row.getAsString("discountgroupjoinfield4value"), ""));
            currentDiscountRow.setPriority(DefaultValueWrapper.getValue(row.getAsInteger("priority"), 0));
            currentDiscountRow.setStiId(DefaultValueWrapper.getValue(row.getAsString("stiid"), ""));


            currentDiscountRow.setDisc1Way(DefaultValueWrapper.getValue(row.getAsInteger("disc1way"), 0));
            currentDiscountRow.setDisc2Way(DefaultValueWrapper.getValue(row.getAsInteger("disc2way"), 0));

            if(isUnionMode) {

                // The fallback here is null rather than "0", so a missing value leaves discValue1
                // and its applied flag untouched; for example "5" stores BigDecimal 5 and sets
                // applied to true, while null sets neither.
                String discValue1 = DefaultValueWrapper.getValue(row.getAsString("discvalue1"), null);

                if (discValue1 != null) {
                    currentDiscountRow.setDiscValue1(new BigDecimal(discValue1));
                    currentDiscountRow.setAppliedDiscountValue1(true);
                }

                String discValue2 = DefaultValueWrapper.getValue(row.getAsString("discvalue2"), null);

                if (discValue2 != null) {
                    currentDiscountRow.setDiscValue2(new BigDecimal(discValue2));
                    currentDiscountRow.setAppliedDiscountValue2(true);
                }
            }

            String table1 = DefaultValueWrapper.getValue(row.getAsString("jointable1"), "");
            String field1 = DefaultValueWrapper.getValue(row.getAsString("joinfield1"), "");

            // A join slot is mapped only when both its table and its field are non-empty; for
            // example jointable1 "items" with a null joinfield1 leaves slot 1 without a mapping.
            // Slots 2 to 4 below follow the same rule.
            if ((!table1.equalsIgnoreCase("")) && (!field1.equalsIgnoreCase(""))) {
                currentDiscountRow.setField1Mapping(ProductDiscountsHelper.getJoinFieldMapping(table1, field1));
                currentDiscountRow.setTable1Mapping(table1);
            }

            String table2 = DefaultValueWrapper.getValue(row.getAsString("jointable2"), "");
            String field2 = DefaultValueWrapper.getValue(row.getAsString("joinfield2"), "");

            if ((!table2.equalsIgnoreCase("")) && (!field2.equalsIgnoreCase(""))) {
                currentDiscountRow.setField2Mapping(ProductDiscountsHelper.getJoinFieldMapping(table2, field2));
                currentDiscountRow.setTable2Mapping(table2);
            }

            String table3 = DefaultValueWrapper.getValue(row.getAsString("jointable3"), "");
            String field3 = DefaultValueWrapper.getValue(row.getAsString("joinfield3"), "");

            if ((!table3.equalsIgnoreCase("")) && (!field3.equalsIgnoreCase(""))) {
                currentDiscountRow.setField3Mapping(ProductDiscountsHelper.getJoinFieldMapping(table3, field3));
                currentDiscountRow.setTable3Mapping(table3);
            }

            String table4 = DefaultValueWrapper.getValue(row.getAsString("jointable4"), "");
            String field4 = DefaultValueWrapper.getValue(row.getAsString("joinfield4"), "");

            if ((!table4.equalsIgnoreCase("")) && (!field4.equalsIgnoreCase(""))) {
                currentDiscountRow.setField4Mapping(ProductDiscountsHelper.getJoinFieldMapping(table4, field4));
                currentDiscountRow.setTable4Mapping(table4);
            }

            discountRows.add(currentDiscountRow);

        } while (cursor.moveToNext());

        // Closed only after the loop has read the last row.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return discountRows;
    }


    /**
     * Shows the message as a friendly fatal error, then resolves the "fatal error" event on the
     * initialization state manager.
     */
    private void showError(final String errormessage) {
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyFatalMessage(errormessage);

        AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
    }
}
