/*
 * Deletes basket detail rows inside a database transaction as a queued job, after dropping rows
 * that have no detail id and attaching fresh stock availability to the rest. The deleted rows are
 * serialized to JSON and handed to StorageManager under the current invmasterid before the commit.
 * A sticky ChangeOccurredEvent follows a successful commit. The finally block ends the transaction
 * and sets the basket state back to IDLE on every path, and any throwable cancels the job without
 * retry.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.storage.StorageManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRowList;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketState;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.IStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.DetailStockAvailability;

import java.util.ArrayList;
import java.util.Iterator;

public class DeleteProductJob extends PBJob {

    private final DetailsDaoOffline mDetailsDao;
    private final IStockManager mStockManager;
    /**
     * Holds the caller's list reference, so the removals in onRun shrink the caller's list too.
     */
    private ArrayList<ProductItemRow> mProductsToDelete;
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    private final BasketStateManager mBasketStateManager;


    protected DeleteProductJob(ArrayList<ProductItemRow> productsToDelete, DetailsDaoOffline detailsDao,
                               IStockManager stockManager,BasketStateManager basketStateManager) {
        super(new Params(Priority.HIGH));
        this.mProductsToDelete = productsToDelete;
        this.mDetailsDao = detailsDao;
        this.mStockManager = stockManager;
        this.mBasketStateManager = basketStateManager;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onRun() throws Throwable {
        mBasketStateManager.setCurrentState(BasketState.SAVING);
        // A new gateway is opened for every run; beginTransaction, commitTransaction and
        // endTransaction are all called on this one instance.
        IDbGateway mDbGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        // Stock lookups for every row use this single warehouse id from the app bundle's getSlm(),
        // not a per-row warehouse.
        String wrhid = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid();

        try {
            mDbGateway.beginTransaction();
            // An explicit Iterator is used because rows are removed while walking the list;
            // removing through the list itself would make the loop throw
            // ConcurrentModificationException.
            for (Iterator<ProductItemRow> iterator = mProductsToDelete.iterator(); iterator.hasNext(); ) {
                final ProductItemRow item = iterator.next();
                //Use case of not synced products is ignored.
                if (item.getInvDetailId() != null) {
                    DetailStockAvailability stockAvailability = mStockManager.getStockAvailability(item, wrhid);
                    item.setDetailStockAvailability(stockAvailability);
                    continue;
                }
                // Example: rows A with a detail id and B with a null id leave [A] in the list, and
                // only A gets a stock availability and is passed to delete.
                iterator.remove();
            }
            DbResult result = mDetailsDao.delete(mProductsToDelete);

            // An error result becomes an exception, so the deleted rows are not stored, commit is
            // skipped and the queue cancels the job.
            if (result.getErrorOccured()) {
                throw new Exception(result.getErrorMessage());
            }

            final String invmasterid = SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid();
            final StorageManager mStorageManager = StorageManager.getInstance();
            // Only the rows that survived the filter are serialized, after the DAO delete but
            // before commit, so a failure here also skips the commit.
            String jsonArrayOfDeletedEntities = mStorageManager.serialize(mProductsToDelete, ProductItemRowList.class);
            mStorageManager.createFileStorage(invmasterid, jsonArrayOfDeletedEntities);
            mDbGateway.commitTransaction();
            // postSticky keeps this event on the bus so subscribers registered later still receive
            // it.
            mEventBus.postSticky(new ChangeOccurredEvent());
        } finally {
            mDbGateway.endTransaction();
            // Runs on success and on exceptions alike, so on a failed run IDLE is set both here
            // and in onCancel.
            mBasketStateManager.setCurrentState(BasketState.IDLE);
        }
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        mBasketStateManager.setCurrentState(BasketState.IDLE);
        if (isPostEventsEnabled()) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(throwable.getMessage());
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int i, int i1) {
        return RetryConstraint.CANCEL;
    }
}
