/*
 * Loads every row of the CTG table and maps each one to a ProductCategory. When the table does not
 * exist, the query is not run at all. A DbResult flagged as an error and carrying the product
 * category message is returned in its place. Missing integer columns are read with a null second
 * argument and missing text columns with an empty string, so a row without iconmediaid still
 * parses.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.content.ContentValues;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

public class ProductCategoryDaoOffline extends CategoriesDaoOffline<ProductCategory> {
    /**
     * Used both by the existence check and the SELECT text, so the two always name the same table.
     */
    private static final String sTableName = "CTG";

    public ProductCategoryDaoOffline() {

    }

    @Override
    public DbResult executeRetrieveQuery(String query, IDbGateway database) {
        // Checking first turns a missing table into an error result the caller can inspect,
        // instead of a query failure.
        if (!DatabaseUtilities.tableExists(sTableName)) {
            DbResult dbResult = new DbResult();
            dbResult.setErrorOccured(true);
            dbResult.setErrorMessage(createErrorMessage());

            return dbResult;
        }

        return super.executeRetrieveQuery(query, database);
    }

    @Override
    protected ProductCategory parseRow(ContentValues row) {
        ProductCategory productCategory = new ProductCategory();
        productCategory.setCtgid(DefaultValueWrapper.getValue(row.getAsInteger("ctgid"), null));
        productCategory.setCtgdescr(DefaultValueWrapper.getValue(row.getAsString("ctgdescr"), ""));
        productCategory.setCtgidparent(DefaultValueWrapper.getValue(row.getAsInteger("ctgidparent"), null));
        productCategory.setCtgoutline(DefaultValueWrapper.getValue(row.getAsString("ctgoutline"), ""));
        productCategory.setCtgparentindex(DefaultValueWrapper.getValue(row.getAsInteger("ctgparentindex"), null));
        productCategory.setIconMediaId(DefaultValueWrapper.getValue(row.getAsString("iconmediaid"), ""));

        return productCategory;
    }

    /**
     * Returns error message in case dao fails to retrieve data
     *
     * @return The error message
     */
    @Override
    protected String createErrorMessage() {
        return AppUtilities.getStringResource(R.string.FatalErrorRetrievingCategory) + " Product";
    }

    /**
     * Returns query text that selects all categories
     *
     * @param args Unused
     * @return The query text
     */
    @Override
    public String constructRetrieveQuery(Object... args) {
        // The args are ignored, and every category row is selected with no filter or ordering.
        return "SELECT * FROM " + sTableName;
    }
}
