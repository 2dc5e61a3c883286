/*
 * Finds the category ids of the products in the current catalogue and publishes them as one
 * comma-separated string in a sticky event on the application event bus. onRun first checks that
 * the STI table has a ctgid column; without it, an empty string is posted. Otherwise it runs the
 * product query with CTG.ctgid added to its grouping, turns each product row into its category id,
 * and joins the ids. The ProductModelQuery comes from the shared bundle holder, so the job changes
 * its group-by for the query only and then restores it. Any throwable shows an error message and
 * cancels the job with no retry.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.Category;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.CursorToListWrapper;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.RowToProductConverter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.StringUtilities;

import java.util.ArrayList;

public class GetCategoriesInCatalogueJob extends PBJob {
    /**
     * These fields are read once, when the job is constructed. Integer.parseInt throws
     * NumberFormatException if invmasterid is null or not numeric.
     */
    private Integer invMasterid = Integer.parseInt(SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid());
    private ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
    private CustomerEntity customerEntity = SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomer();
    private SdtEntity sdtEntity = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt();

    public GetCategoriesInCatalogueJob() {
        super(new Params(Priority.HIGH));
    }

    @Override
    public void onRun() throws Throwable {
        // Without a ctgid column in STI there are no categories to collect
        if(!OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "STI",
                "ctgid")) {
            // The event is sticky, so a subscriber that registers after the job ends still
            // receives it. The empty string has the same form an empty category list produces.
            SiebenOrderApplication.getInstance().getEventBus().postSticky(new CategoriesInCatalogueRetrievedEvent(""));
            return;
        }

        // Products are loaded, mapped to ids and joined in that order, and the event is posted
        // only after all three steps succeed.
        ArrayList<ProductItemRow> products = getProductsFromCatalogue();
        ArrayList<Integer> categories = getCategoriesInProducts(products);
        String commaSeparatedCategories = listToCommaSeparatedString(categories);
        SiebenOrderApplication.getInstance().getEventBus().postSticky(new CategoriesInCatalogueRetrievedEvent(commaSeparatedCategories));
    }

    private ArrayList<ProductItemRow> getProductsFromCatalogue() throws Exception {
        String historyGroupBy = productModelQuery.getGroupby();
        String productQueryGroupBy;

        // Example: a group-by of "STI.itemid" becomes "STI.itemid, CTG.ctgid", and an empty or
        // null one becomes "CTG.ctgid", so category rows are kept apart by the grouping.
        if (StringUtilities.isNotEmptyOrNull(historyGroupBy)) {
            productQueryGroupBy = historyGroupBy + ", CTG.ctgid";
        } else {
            productQueryGroupBy = "CTG.ctgid";
        }

        // This mutates the shared query object, so other readers of the bundle holder see the
        // extended grouping until the restore below.
        productModelQuery.setGroupby(productQueryGroupBy);

        ProductListDaoOffline productListDaoOffline = new ProductListDaoOffline(invMasterid, productModelQuery, customerEntity, sdtEntity);
        RowToModelCursor<ProductItemRow> productDbResult = productListDaoOffline.retrieve();
        Cursor productCursor = productDbResult.getWrappedCursor();
        // The original group-by, including null, is put back once retrieve has returned and before
        // the cursor is turned into a list.
        productModelQuery.setGroupby(historyGroupBy);
        CursorToListWrapper<ProductItemRow> wrapper = new CursorToListWrapper<>(productCursor, new RowToProductConverter());

        return wrapper.getAsList();
    }

    /**
     * Adds one id per product row in cursor order, with no deduplication.
     */
    private ArrayList<Integer> getCategoriesInProducts(ArrayList<ProductItemRow> products) {
        ArrayList<Integer> categoryIds = new ArrayList<>();

        for(ProductItemRow product: products) {
            categoryIds.add(product.getCategoryId());
        }

        return categoryIds;
    }

    /**
     * Example: [3, 7] builds "3,7," and then becomes "3,7". An empty list returns "" at once,
     * which also keeps lastIndexOf from returning -1 below.
     */
    private String listToCommaSeparatedString(ArrayList<Integer> list) {
        if(list.isEmpty()) {
            return "";
        }

        StringBuilder commaSeparatedString = new StringBuilder();

        for(Integer i: list) {
            commaSeparatedString.append(i).append(",");
        }

        // Removes only the trailing comma added after the last id.
        commaSeparatedString.deleteCharAt(commaSeparatedString.lastIndexOf(","));

        return commaSeparatedString.toString();
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Returning CANCEL means the job never runs again after a failure, and since onCancel is
        // empty, no event is posted in that case.
        SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        return RetryConstraint.CANCEL;
    }
}
