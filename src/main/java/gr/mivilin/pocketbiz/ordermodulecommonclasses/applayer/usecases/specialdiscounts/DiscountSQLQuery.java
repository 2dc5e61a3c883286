/*
 * Package-visible holder that carries a list of SQL strings, the discount rows tied to them and an
 * item position between callers.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import java.util.ArrayList;

public class DiscountSQLQuery {

    /**
     * Null until setSqlQuery is called, so readers must handle a missing list.
     */
    ArrayList<String> sqlQuery = null;
    ArrayList<ItemDiscountRow> discountRows;
    /**
     * Starts at -1 until setItemPositionToChange stores a position.
     */
    int itemPositionToChange = -1;

    public ArrayList<String> getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(ArrayList<String> sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    public ArrayList<ItemDiscountRow> getDiscountRows() {
        return discountRows;
    }

    public void setDiscountRows(ArrayList<ItemDiscountRow> discountRows) {
        this.discountRows = discountRows;
    }

    public int getItemPositionToChange() {
        return itemPositionToChange;
    }

    public void setItemPositionToChange(int itemPositionToChange) {
        this.itemPositionToChange = itemPositionToChange;
    }
}
