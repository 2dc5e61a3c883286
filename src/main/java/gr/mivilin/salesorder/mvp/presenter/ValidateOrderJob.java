/*
 * Runs order validation as a high-priority background job and posts the OrderValidationResult,
 * wrapped in a ValidateOrderEvent, on the application's event bus. The job keeps a reference to
 * the header it is given, and validation happens only in onRun, so changes made to that header
 * object before the job runs are included. onAdded and onCancel do nothing.
 */
package gr.mivilin.salesorder.mvp.presenter;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.AbstractHeaderData;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ordervalidation.OrderValidationResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.ordertemplate.ordervalidation.OrderValidator;

public class ValidateOrderJob extends PBJob {

    private EventBus mEventBus;
    private AbstractHeaderData mHeaderData;

    public ValidateOrderJob(AbstractHeaderData headerData) {
        super(new Params(Priority.HIGH));
        // The bus comes from the application singleton, so only subscribers registered on that
        // same bus get the result.
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        mHeaderData = headerData;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        OrderValidator validator = new OrderValidator(mHeaderData);
        OrderValidationResult validationResult = validator.isValid();
        ValidateOrderEvent event = new ValidateOrderEvent(validationResult);
        // Posted from the job's thread; subscribers using onEventMainThread receive it on the main
        // thread.
        mEventBus.post(event);

    }

    @Override
    protected void onCancel(int i, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int i, int i1) {
        return null;
    }
}
