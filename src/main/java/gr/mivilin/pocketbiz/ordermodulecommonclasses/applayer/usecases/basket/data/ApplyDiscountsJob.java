/*
 * Background job that applies the trader and payment discount percentages to every basket line and
 * writes the recalculated lines back. onRun marks the basket as applying discounts and opens a
 * transaction on its own offline gateway. It then runs the group special discounts over all lines,
 * sets both percentages on each line, recalculates each line, and saves everything in one update.
 * The basket state goes back to IDLE on every exit path. A failure is never retried:
 * shouldReRunOnThrowable reports it and cancels.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.data;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.DetailsDaoOffline;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketState;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RemoveNotificationEvent;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.calculateline.CalculateInvoiceValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts.CalculateGroupSpecialDiscountProcess;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ApplyDiscountsJob extends PBJob {

    private final DetailsDaoOffline mDetailsDao;
    private final BigDecimal mPaymentDiscount;
    private final BigDecimal mTraderDiscount;
    private final BasketStateManager mBasketStateManager;

    /**
     * Runs at high priority. The trader discount comes before the payment discount in the
     * parameter list.
     */
    protected ApplyDiscountsJob(DetailsDaoOffline detailsDao, final BigDecimal traderDiscount, final BigDecimal paymentDiscount, final BasketStateManager basketStateManager) {
        super(new Params(Priority.HIGH));
        mDetailsDao = detailsDao;
        this.mPaymentDiscount = paymentDiscount;
        this.mTraderDiscount = traderDiscount;
        mBasketStateManager = basketStateManager;
    }

    @Override
    public void onRun() throws Throwable {
        mBasketStateManager.setCurrentState(BasketState.APPLYING_DISCOUNTS);

        final IDbGateway dbGateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());

        try {
            // The commit happens only after the update reports no error. Any exception skips it,
            // and endTransaction in finally then ends the transaction without a commit.
            dbGateway.beginTransaction();
            ArrayList<ProductItemRow> rows = mDetailsDao.retrieve().getAsList();

            // Calculate special discounts
            new CalculateGroupSpecialDiscountProcess(rows).Run();
            final CalculateInvoiceValues calculateInvoiceValues = new CalculateInvoiceValues();
            for (int i = 0, len = rows.size(); i < len; ++i) {
                final ProductItemRow detailInfo = rows.get(i);

                detailInfo.getProductItemDiscounts().setCustomerDiscountPercent(mTraderDiscount);
                detailInfo.getProductItemDiscounts().setPaymentDiscountPercent(mPaymentDiscount);

                calculateInvoiceValues.calculateLineValues(detailInfo);
            }

            // All rows are written in one update call. A reported error becomes an exception, so
            // the finally block runs without a commit.
            final DbResult result = mDetailsDao.update(rows);
            if (result.getErrorOccured()) {
                throw new Exception(result.getErrorMessage());
            } else {
                dbGateway.commitTransaction();
            }
        } finally {
            dbGateway.endTransaction();
            // Because this runs in finally, the basket leaves APPLYING_DISCOUNTS even when the job
            // throws.
            mBasketStateManager.setCurrentState(BasketState.IDLE);
        }
    }

    @Override
    public void onAdded() {

    }

    /**
     * Here a cancel follows any throwable, because shouldReRunOnThrowable always cancels. This
     * resets the state to IDLE and shows the message only when isPostEventsEnabled allows it.
     */
    @Override
    protected void onCancel(int i, Throwable throwable) {
        mBasketStateManager.setCurrentState(BasketState.IDLE);
        if (isPostEventsEnabled()) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(throwable.getMessage());
        }
    }

    /**
     * Returning CANCEL turns off retries. Before returning, it removes the notification through
     * RemoveNotificationEvent and shows the error message.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int i, int i1) {
        SiebenOrderApplication.getInstance().getEventBus().post(new RemoveNotificationEvent());
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(throwable.getMessage());
        return RetryConstraint.CANCEL;
    }
}
