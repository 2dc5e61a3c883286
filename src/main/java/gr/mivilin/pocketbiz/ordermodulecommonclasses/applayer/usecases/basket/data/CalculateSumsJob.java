/*
 * Recomputes an invoice header's totals from the basket's stored detail rows as a queued job,
 * saves the header through the header manager and, when events are enabled, posts a
 * HeaderDataChangeEvent. The basket state is CALCULATING_SUMS during the run and IDLE at the end,
 * or IDLE from onCancel when the run throws. No retry is attempted.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketState;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline.CalculateInvoiceValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.HeaderDataChangeEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.IPbHeaderDataEntityManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.invoiceheader.PbHeaderDataManagerFactory;

import java.util.ArrayList;

public class CalculateSumsJob extends PBJob {

    private final AbstractHeaderData mHeaderData;
    private final DetailsDaoOffline mDetailsDao;
    /**
     * Read from the application's shared EventBus when the job object is built, so the bus must
     * exist before construction.
     */
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    private IPbHeaderDataEntityManager manager;
    private final BasketStateManager mBasketStateManager;


    protected CalculateSumsJob(AbstractHeaderData headerData, DetailsDaoOffline detailsDao, BasketStateManager mBasketStateManager) {
        super(new Params(Priority.HIGH));
        this.manager = new PbHeaderDataManagerFactory(SiebenOrderApplication.getInstance()).create();
        this.mHeaderData = headerData;
        this.mDetailsDao = detailsDao;
        this.mBasketStateManager = mBasketStateManager;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        mBasketStateManager.setCurrentState(BasketState.CALCULATING_SUMS);


        // Sums use the rows the DAO returns at run time; a change whose own job has not yet
        // written it is not included.
        ArrayList<ProductItemRow> detailsList = mDetailsDao.retrieve().getAsList();
        CalculateInvoiceValues calculateInvoiceValues = new CalculateInvoiceValues();
        // Drops every observer on the header before calculateSumValues writes into it; they are
        // not reattached in this method.
        mHeaderData.deleteObservers();
        calculateInvoiceValues.calculateSumValues(mHeaderData,detailsList);
        manager.updateHeaderData(mHeaderData);

        // The event carries the same header instance that was just saved.
        if (isPostEventsEnabled()) {
            mEventBus.post(new HeaderDataChangeEvent(mHeaderData));
        }
        // Reached only when every step above returned without throwing; otherwise onCancel
        // restores IDLE.
        mBasketStateManager.setCurrentState(BasketState.IDLE);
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
        // Any throwable cancels the job at once, which leads to onCancel.
        return RetryConstraint.CANCEL;
    }
}
