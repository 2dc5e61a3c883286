/*
 * Bundles a list of SQL statements, a list of item discount rows and the index of the order line
 * whose rows should change.
 */
package gr.mivilin.pocketbizorderclasses.discounts;

import java.util.ArrayList;

public class DiscountSQLQuery {
    /**
     * Both lists start null and are stored as given, not copied.
     */
    ArrayList<String> sqlquery = null;
    ArrayList<ItemDiscountRow> discountrows;
    int itemPositionToChange = -1; // holds the item position that should have changed rows

    public ArrayList<String> getSQLQuery() {
        return sqlquery;
    }

    public void setSQLQuery(ArrayList<String> sqlquery) {
        this.sqlquery = sqlquery;
    }

    public ArrayList<ItemDiscountRow> getDiscountRows() {
        return discountrows;
    }

    public void setDiscountRows(ArrayList<ItemDiscountRow> discountrows) {
        this.discountrows = discountrows;
    }

    /**
     * Reads itemPositionToChange, which stays -1 until a position is set.
     */
    public int getItemPositionToMakeChange() {
        return itemPositionToChange;
    }

    public void setItemPositionToMakeChange(int itemPositionToMakeChange) {
        this.itemPositionToChange = itemPositionToMakeChange;
    }
}
