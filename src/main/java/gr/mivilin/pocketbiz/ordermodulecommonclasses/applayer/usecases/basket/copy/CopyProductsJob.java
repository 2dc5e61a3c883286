/*
 * A background queue job that copies product rows recorded under one master id into the basket of
 * another. The constructor reads the shared copy configuration from the application instance,
 * builds a repository over the source master id, and picks a copy process for the target master
 * id. When the job runs, it marks the basket as saving, reads the source values, turns them into
 * rows through the chosen process and adds any rows it gets to the basket. Any throwable cancels
 * the job instead of retrying it, and cancelling sets the basket state back to idle.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ProductItemRow.ProductItemRow;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.BasketManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.model.CopyValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.process.CopyProcessFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.process.ICopyProcess;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.copy.repository.CopyRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketState;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.BasketStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state.RemoveNotificationEvent;

import java.util.ArrayList;

public class CopyProductsJob extends PBJob {

    private final Integer mMasterId;
    private final Integer mCopyFromMasterId;

    private final BasketStateManager mBasketStateManager;

    private final CopyConfiguration mCopyConfiguration;

    private final CopyRepository mCopyRepository;
    private final ICopyProcess mCopyProcess;

    public CopyProductsJob(Integer masterId, Integer copyFromMasterId, BasketStateManager basketStateManager) {
        super(new Params(Priority.HIGH));

        mMasterId = masterId;
        mCopyFromMasterId = copyFromMasterId;

        mBasketStateManager = basketStateManager;
        // The configuration is fetched once, here, so the repository and the process built below
        // both use the same mode, query and mapping.
        mCopyConfiguration = SiebenOrderApplication.getInstance().getAppBundleHolder().getCopyConfiguration();

        mCopyRepository = new CopyRepository(mCopyFromMasterId, mCopyConfiguration);
        mCopyProcess = new CopyProcessFactory(mCopyConfiguration).create(mMasterId);
    }

    @Override
    public void onRun() throws Throwable {
        // This is set before any reading, so the basket reports saving while the copy runs; if the
        // job fails, onCancel sets it back to idle.
        mBasketStateManager.setCurrentState(BasketState.SAVING);

        ArrayList<CopyValues> values = mCopyRepository.getValues();

        ArrayList<ProductItemRow> productItemRows = mCopyProcess.copy(values);

        // An empty result adds nothing to the basket, for example from the process chosen for an
        // unknown mode.
        if (productItemRows.size() > 0) {
            BasketManager.newInstance().addProducts(productItemRows);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        mBasketStateManager.setCurrentState(BasketState.IDLE);

        // The message is shown here only when event posting is enabled; shouldReRunOnThrowable has
        // already shown it once before the job is cancelled.
        if (isPostEventsEnabled()) {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(throwable.getMessage());
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        SiebenOrderApplication.getInstance().getEventBus().post(new RemoveNotificationEvent());
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(throwable.getMessage());

        // Every throwable cancels the job at once, so runCount and maxRunCount are ignored and the
        // job never retries.
        return RetryConstraint.CANCEL;
    }

    @Override
    public void onAdded() {

    }
}
