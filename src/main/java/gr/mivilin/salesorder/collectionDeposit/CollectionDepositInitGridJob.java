/*
 * Background job that turns the deposit grid XML held in the loaded configuration into a GridStyle
 * and posts it on the given bus as a GetGridDesignEvent. It runs at high priority and reads the
 * configuration from the app bundle holder, so that configuration has to be stored before the job
 * runs.
 */
package gr.mivilin.salesorder.collectionDeposit;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.grid.decoration.GridStyle;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsegridxml.GridXmlParser;

public class CollectionDepositInitGridJob extends PBJob {
  private EventBus mEventBus;

  protected CollectionDepositInitGridJob(EventBus eventBus) {
    super(new Params(Priority.HIGH));
    this.mEventBus = eventBus;
  }

  @Override
  public void onAdded() {

  }

  @Override
  public void onRun() throws Throwable {
    AppBundleHolder appBundleHolder = SiebenOrderApplication.getInstance().getAppBundleHolder();
    String collectionDepositXml = appBundleHolder.getConfiguration().getCollectionDepositXml();

    GridXmlParser gridXmlParser = new GridXmlParser();
    GridStyle gridStyle = gridXmlParser.parse(collectionDepositXml, "collection transfer");

    mEventBus.post(new GetGridDesignEvent(gridStyle));
  }

  @Override
  protected void onCancel(int cancelReason, Throwable throwable) {

  }

  @Override
  protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
    // Every failed run shows a fatal message, and the job is retried until runCount reaches
    // maxRunCount. For example, with a maximum of 3, runs 1 and 2 retry and run 3 cancels.
    SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
    return runCount >= maxRunCount ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
  }
}
