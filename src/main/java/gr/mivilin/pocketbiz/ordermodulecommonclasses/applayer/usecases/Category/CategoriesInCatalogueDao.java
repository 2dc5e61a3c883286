/*
 * Reads the category ids from CTG that are listed in the app bundle's categories string, returning
 * an empty list rather than failing when none match.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.ContentValues;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

public class CategoriesInCatalogueDao extends CategoriesDaoOffline<Integer>{

    private static final String CTGID = "ctgid";

    @Override
    protected Integer parseRow(ContentValues values) {
        return values.getAsInteger(CTGID);
    }

    @Override
    public String constructRetrieveQuery(Object... args) {
        // The categories string is spliced directly inside IN (...), so it is read as a
        // comma-separated list of ids; the args passed to retrieve are ignored.
        return "SELECT CTG.ctgid AS " + CTGID + "\n" +
                "  FROM CTG\n" +
                " WHERE CTG.ctgid IN (" + SiebenOrderApplication.getInstance().getAppBundleHolder().getCategoriesString() + ");";
    }

    @Override
    protected String createErrorMessage() {
        return AppUtilities.getStringResource(R.string.FatalErrorRetrievingCategoriesInCatalogue);
    }

    @Override
    protected boolean acceptNoResults() {
        return true;
    }


}
