/*
 * Activity presenter for the product suggestion screen. Attaching a view at once asks it to build
 * its action UI, which places the suggestion fragment, and detaching only defers to the base
 * class.
 */
package gr.mivilin.salesorder.usecases.productSuggestion;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.salesorder.collectionDeposit.XvanActionPresenter;

public class ProductSuggestionActivityPresenter extends XvanActionPresenter<ProductSuggestionActivityView> {
    private JobManager mJobManager = SiebenOrderApplication.getInstance().getJobManager();
    private EventBus mEventBus = SiebenOrderApplication.getInstance().getEventBus();

    @Override
    public void attachView(ProductSuggestionActivityView view) {
        super.attachView(view);
        // Runs after super.attachView, so getView already returns the view just attached.
        getView().initActionUI();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }
}
