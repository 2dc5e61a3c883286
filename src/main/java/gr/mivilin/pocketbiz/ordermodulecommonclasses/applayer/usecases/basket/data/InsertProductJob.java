/*
 * Stores new basket detail rows inside a database transaction as a queued job, first attaching to
 * each row the stock availability for that row's own warehouse id. A successful insert is
 * committed and followed by a sticky ChangeOccurredEvent. A StockExceedanceException is turned
 * into a sticky StockExceedanceEvent and the job finishes without committing. Other failures
 * cancel the job without retry, and onCancel posts OnInsertDetailFailure and clears the detail id
 * on every row.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.StockExceedanceEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.StockExceedanceException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketState;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.ChangeOccurredEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.IStockManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.stock.managers.DetailStockAvailability;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys.OnInsertDetailFailure;

import java.util.ArrayList;

public class InsertProductJob extends PBJob {

    private final DetailsDaoOffline mDetailsDao;
    /**
     * Keeps the caller's list reference, so the stock availability set in onRun and the id reset
     * in onCancel are visible on the caller's row objects.
     */
    private ArrayList<ProductItemRow> mProductsToAdd;
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    private final IStockManager mStockManager;
    private final BasketStateManager mBasketStateManager;


    protected InsertProductJob(ArrayList<ProductItemRow> detailsToAdd, DetailsDaoOffline dao, IStockManager stockManager,
                               BasketStateManager basketStateManager) {
        super(new Params(Priority.HIGH));
        this.mDetailsDao = dao;
        this. mProductsToAdd = detailsToAdd;
        this.mStockManager = stockManager;
        this.mBasketStateManager = basketStateManager;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        mBasketStateManager.setCurrentState(BasketState.SAVING);
        IDbGateway mDbGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());


        try {
            mDbGateway.beginTransaction();
            // Size is read once before the loop, so the list must not change length while the job
            // runs.
            for (int i = 0, mProductsToAddSize = mProductsToAdd.size(); i < mProductsToAddSize; i++) {
                ProductItemRow item = mProductsToAdd.get(i);
                // Unlike the update and delete jobs, the warehouse id comes from each row, so rows
                // for different warehouses are checked against their own stock.
                final String wrhid = item.getWrhid();
                DetailStockAvailability stockAvailability = mStockManager.getStockAvailability(item, wrhid);
                item.setDetailStockAvailability(stockAvailability);
            }


            // Every row is passed, with no filtering on detail id.
            DbResult result = mDetailsDao.insert(mProductsToAdd);

            if (result.getErrorOccured()){
                throw new Exception(result.getErrorMessage());
            }
            mDbGateway.commitTransaction();
            mEventBus.postSticky(new ChangeOccurredEvent());
            } catch (StockExceedanceException exceedanceException) {
                // This exception does not reach the queue, so the job counts as finished: onCancel
                // is not called, nothing is committed and the failure is reported through the
                // sticky event instead.
                StockExceedanceEvent event = new StockExceedanceEvent(exceedanceException);
                mEventBus.postSticky(event);
            }finally {
                // Ends the transaction whether commit ran or not and resets the state to IDLE,
                // also after a caught StockExceedanceException.
                mDbGateway.endTransaction();
                mBasketStateManager.setCurrentState(BasketState.IDLE);
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        mBasketStateManager.setCurrentState(BasketState.IDLE);
        mEventBus.post(new OnInsertDetailFailure(null));
        for (ProductItemRow productItemRow : mProductsToAdd) {
            // Clearing the ids leaves the rows looking unsaved after a failed insert, the same
            // null-id state the delete job skips.
            productItemRow.setInvDetailId(null);
        }
        if (isPostEventsEnabled()) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(throwable.getMessage());
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int i, int i1) {
        return RetryConstraint.CANCEL;
    }
}
