package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveProducts;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.jalrafen.pocketbiz.databaselayer.dao.IRetrieveDao;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logmanager.LogManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketState;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketStateManager;

/**
 * An abstract {@link PBJob} for loading products, managing
 * it's dao as well as an {@link EventBus} for communicating with the background thread.
 * Every job implementation of the products list must provide the fireEvent method.
 *
 */

public abstract class ProductListJob<T extends RowToModelCursor<ProductItemRow>> extends PBJob {

    protected EventBus mEventBus;
    private IRetrieveDao<RowToModelCursor<ProductItemRow>> mProductDao;
    private boolean mBasket = false;
    private StackTraceElement[] mStackTrace;

    /**
     * Constructor.
     *
     * @param productDao A {@link IRetrieveDao} for fetching the products list.
     * @param eventBus  The eventBus for communication between threads using events.
     */
    public ProductListJob(IRetrieveDao<RowToModelCursor<ProductItemRow>> productDao, EventBus eventBus) {
        super(new Params(Priority.HIGH));
        mProductDao = productDao;
        mEventBus = eventBus;
    }
    public ProductListJob(IRetrieveDao<RowToModelCursor<ProductItemRow>> productDao, EventBus eventBus, boolean basket) {
        super(new Params(Priority.HIGH));
        mProductDao = productDao;
        mEventBus = eventBus;
        mBasket = basket;
    }

    public ProductListJob(IRetrieveDao<RowToModelCursor<ProductItemRow>> productDao, EventBus eventBus, boolean basket,StackTraceElement[] st) {
        super(new Params(Priority.HIGH));
        mProductDao = productDao;
        mEventBus = eventBus;
        mBasket = basket;
        mStackTrace = st;
    }

    @Override
    public void onAdded() {

        // When the job is queued, the basket state is set to 4. If there is no state manager, the
        // event is logged with the caller's frame, index 2 of the captured trace, when the trace
        // has more than two frames.
        BasketStateManager mStateManager = BasketManager.newInstance().getBasketStateManager();
        LogManager l = SiebenOrderApplication.getInstance().getLogManager();
        if(mStateManager != null){
            mStateManager.setCurrentState(BasketState.LOADING);
        }else {
            if(mStackTrace != null && mStackTrace.length > 2) {
                l.writeToFile((mBasket? "From Basket" : "From Catalogue") + ": BasketStateManager is null --> " +  mStackTrace[2].toString());
            }else {
                l.writeToFile((mBasket? "From Basket" : "From Catalogue") + ": BasketStateManager is null");
            }
        }
    }

    @Override
    public void onRun() throws Throwable {
        // When the basket is not initialised, the job ends without posting an event or resetting
        // the state.
        if(!BasketManager.isInitialized()){
            return;
        }
        BasketStateManager mStateManager = BasketManager.newInstance().getBasketStateManager();
        RowToModelCursor<ProductItemRow> productItemRows = mProductDao.retrieve();
        // Unchecked cast. The dao must return the subclass's T; for the basket job that is a
        // CursorToListWrapper. Otherwise a ClassCastException occurs when the subclass's fireEvent
        // receives it. The size is the cursor count at this moment.
        fireEvent((T)productItemRows, productItemRows.getCount());
        // The state goes back to 0 only after the event has been posted. If retrieve throws,
        // onCancel does the reset instead.
        mStateManager.setCurrentState(BasketState.IDLE);
    }

    @Override
    protected void onCancel(int reason, Throwable throwable) {
        // The state is reset on every cancel. The error message is shown only when posting events
        // is enabled.
        BasketManager.newInstance().getBasketStateManager().setCurrentState(BasketState.IDLE);
        if (isPostEventsEnabled()) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(throwable.getMessage());
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Never retried: any throwable cancels the job at once and leads to onCancel.
        return RetryConstraint.CANCEL;
    }

    /**
     * Every implementation of the Products list Job must implement this method
     * in order to know how to return the result of the Products list Job to the presentation layer.
     */
    public abstract void fireEvent(T productItemRows, int size);

}
