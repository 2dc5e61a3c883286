/*
 * Fetches the distinct category ids of the products on one invoice: STI rows are kept when their
 * stiid appears among the tblinvdetail lines of the given InvMasterID.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.ContentValues;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

public class CategoriesInBasketDao extends CategoriesDaoOffline<Integer> {
    private String invMasterId;

    private final static String CTGID = "ctgid";

    public CategoriesInBasketDao(String invMasterId){
        this.invMasterId = invMasterId;
    }

    @Override
    public String constructRetrieveQuery(Object... args) {
        // invMasterId is placed into the SQL text unquoted, as a bare value; the args passed to
        // retrieve are not used.
        return "SELECT DISTINCT STI.ctgid AS " + CTGID + "\n" +
                "  FROM STI\n" +
                " WHERE STI.stiid IN (\n" +
                "           SELECT tblinvdetail.stiid\n" +
                "             FROM tblinvdetail\n" +
                "            WHERE tblinvdetail.InvMasterID = " + invMasterId + "\n" +
                "       );\n";
    }

    @Override
    protected Integer parseRow(ContentValues values) {
        // The ctgid alias set in the query is the key read here.
        return values.getAsInteger(CTGID);
    }

    @Override
    protected String createErrorMessage() {
        return AppUtilities.getStringResource(R.string.FatalErrorRetrievingCategoriesInBasket);
    }

    /**
     * An invoice with no lines gives an empty list instead of an exception.
     */
    @Override
    protected boolean acceptNoResults() {
        return true;
    }
}
