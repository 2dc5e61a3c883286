/*
 * Presenter for the basket screen. It recalculates totals through BasketManager when simple
 * discounts are requested, and it queues the online discount calculation for the current invoice
 * on the application's job manager.
 */
package gr.mivilin.salesorder.ui.activity.newGrid;

import com.birbit.android.jobqueue.JobManager;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts.CalculateOnlineDiscountsJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.OrderMode;
import gr.mivilin.salesorder.ui.activity.CalculateSimpleDiscountsEvent;
import gr.mivilin.salesorder.ui.activity.newGrid.base.ProductInputPresenter;

public class BasketPresenter extends ProductInputPresenter<BasketView>
{
    /**
     * The application's job manager, taken once in the constructor.
     */
    private JobManager mJobManager;

    public BasketPresenter(OrderMode mode)
    {
        super(mode);
        mJobManager = SiebenOrderApplication.getInstance().getJobManager();
    }

    /**
     * Any exception from the sum calculation is shown to the user as a friendly error message
     * instead of propagating.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CalculateSimpleDiscountsEvent event)
    {
        BasketManager basketManager = BasketManager.newInstance();
        try
        {
            basketManager.calculateSumValues();
        }
        catch (Exception ex)
        {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(ex.getMessage());
        }
    }

    /**
     * The job runs in the background for the invmasterid held by the application bundle holder,
     * not the one in this presenter's OrderMode.
     */
    public void calculateOnlineDiscounts()
    {
        String invmasterid = SiebenOrderApplication.getInstance().getAppBundleHolder().getInvmasterid();
        CalculateOnlineDiscountsJob job = new CalculateOnlineDiscountsJob(invmasterid);
        mJobManager.addJobInBackground(job);
    }
}
