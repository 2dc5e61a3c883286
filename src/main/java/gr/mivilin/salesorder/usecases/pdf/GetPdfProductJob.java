/*
 * Looks up one product in the offline product list by a member/value filter and reports it through
 * the application EventBus. The presenter's search builds the job with the inventory master id,
 * product query and customer, and the job is queued at high priority. onRun runs the filtered
 * query and posts a FastEntryResultEvent holding the first matching row or null. Failures show an
 * error and are retried until the queue's run limit is reached.
 */
package gr.mivilin.salesorder.usecases.pdf;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievecustomerfromdb.CustomerEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb.SdtEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts.ProductListDaoOffline;

public class GetPdfProductJob extends PBJob {

    private CustomerEntity mCustomer;
    private Integer mInvMasterId;
    private ProductModelQuery mProductModelQuery;

    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();

    private String mSearchMember;
    private String mSearchValue;

    private SdtEntity mSdt;

    protected GetPdfProductJob(String searchMember, String searchValue, Integer invMasterId,
                                     ProductModelQuery productModelQuery, CustomerEntity customer) {

        super(new Params(Priority.HIGH));
        mInvMasterId = invMasterId;
        mProductModelQuery = productModelQuery;
        mCustomer = customer;
        mSearchValue = searchValue;
        mSearchMember = searchMember;
        // The SDT is read once here at construction, so onRun uses the value held when the job was
        // created, not when it runs.
        mSdt = SiebenOrderApplication.getInstance().getAppBundleHolder().getSdt();
    }

    @Override
    public void onRun() throws Throwable {
        ProductListDaoOffline daoOffline = new ProductListDaoOffline(mInvMasterId, mProductModelQuery, mCustomer, mSdt);

        daoOffline.filter(mSearchMember, mSearchValue);
        RowToModelCursor<ProductItemRow> productRowCursor = daoOffline.retrieve();
        ProductItemRow productItemRow = null;
        // Only the first row is used; with no matches the row stays null and the event is still
        // posted, which the presenter shows as no results.
        if (productRowCursor.getCount() > 0) {
            productItemRow = productRowCursor.getModelFromRow(0);
        }

        mEventBus.post(new FastEntryResultEvent<>(productItemRow));
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(throwable);
        // Every failed run shows the error; for example, with maxRunCount 3, runs 1 and 2 retry
        // and run 3 cancels.
        return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }
}
