/*
 * Background job that runs the deposit SQL text from the loaded configuration against the offline
 * database and posts the resulting cursor in a CollectionDepositInitEvent. The cursor is not
 * closed here; it is left to whoever receives the event.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.database.Cursor;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution.RawSqlQueryOfflineRepository;

public class CollectionDepositRetrieveDataJob extends PBJob {
  private EventBus mEventBus;

  protected CollectionDepositRetrieveDataJob(EventBus eventBus) {
    super(new Params(Priority.HIGH));
    this.mEventBus = eventBus;
  }

  @Override
  public void onAdded() {

  }

  @Override
  public void onRun() throws Throwable {
    AppBundleHolder appBundleHolder = SiebenOrderApplication.getInstance().getAppBundleHolder();
    String collectionDepositSql = appBundleHolder.getConfiguration().getCollectionDepositSql();

    Cursor cursor = RawSqlQueryOfflineRepository.execute(collectionDepositSql);
    mEventBus.post(new CollectionDepositInitEvent(cursor));
  }

  @Override
  protected void onCancel(int cancelReason, Throwable throwable) {

  }

  @Override
  protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
    // Each failure shows a fatal message, and the job retries until runCount reaches maxRunCount,
    // then cancels.
    SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
    return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
  }
}
