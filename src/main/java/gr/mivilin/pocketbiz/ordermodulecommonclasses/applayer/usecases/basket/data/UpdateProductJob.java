/*
 * Writes changed basket detail rows inside a database transaction as a queued job, after attaching
 * fresh stock availability to each row. A successful update is committed and followed by a sticky
 * ChangeOccurredEvent. A StockExceedanceException becomes a sticky StockExceedanceEvent and ends
 * the job without a commit. The state is SAVING during the run and IDLE after it, and any other
 * throwable cancels the job without retry and, when events are enabled, shows a friendly error
 * message.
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

import java.util.ArrayList;

public class UpdateProductJob extends PBJob {

    private final DetailsDaoOffline mDetailsDao;
    private final IStockManager mStockManager;
    /**
     * Same list reference the caller passed, so the availability set in onRun lands on the
     * caller's row objects.
     */
    private ArrayList<ProductItemRow> mProductsToUpdate;
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    private final BasketStateManager mBasketStateManager;


    protected UpdateProductJob(ArrayList<ProductItemRow> detailsToUpdate, DetailsDaoOffline detailsDao,
                               IStockManager stockManager, BasketStateManager basketStateManager) {
        super(new Params(Priority.HIGH ));
        this.mProductsToUpdate = detailsToUpdate;
        this.mDetailsDao = detailsDao;
        this.mStockManager = stockManager;
        this. mBasketStateManager = basketStateManager;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        mBasketStateManager.setCurrentState(BasketState.SAVING);
        IDbGateway mDbGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());

        // One warehouse id from the app bundle's getSlm() is used for every row, unlike the insert
        // job, which reads each row's own id.
        String wrhid = SiebenOrderApplication.getInstance().getAppBundleHolder().getSlm().getWrhid();

        try {
            mDbGateway.beginTransaction();
            // Size is read once, so the list must keep its length while the loop runs; no row is
            // filtered out, even one without a detail id.
            for (int i = 0, mProductsToUpdateSize = mProductsToUpdate.size(); i < mProductsToUpdateSize; i++) {
                ProductItemRow updatedItem = mProductsToUpdate.get(i);
                DetailStockAvailability stockAvailability = mStockManager.getStockAvailability(updatedItem, wrhid);
                updatedItem.setDetailStockAvailability(stockAvailability);
            }


            DbResult result = mDetailsDao.update(mProductsToUpdate);
            // An error result is thrown as a plain Exception, which the catch below does not
            // match, so it reaches the queue and leads to onCancel.
            if (result.getErrorOccured()){
                throw new Exception(result.getErrorMessage());
            }
            mDbGateway.commitTransaction();
            mEventBus.postSticky(new ChangeOccurredEvent());
        } catch (StockExceedanceException exceedanceException) {
            final StockExceedanceEvent event = new StockExceedanceEvent(exceedanceException);
            // Sticky, so a screen that subscribes after the job has finished still receives the
            // exceedance.
            mEventBus.postSticky(event);
        } finally {
            // Ends the transaction on every path; without a prior commitTransaction the changes of
            // this run are not committed.
            mDbGateway.endTransaction();
            mBasketStateManager.setCurrentState(BasketState.IDLE);
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        mBasketStateManager.setCurrentState(BasketState.IDLE);
        if (isPostEventsEnabled()){
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(throwable.getMessage());
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int i, int i1) {
        return RetryConstraint.CANCEL;
    }
}
