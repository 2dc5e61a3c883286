/*
 * Background job that parses the fiscal configuration XML and announces the result. onRun parses
 * mSdtConfiguration with FiscalConfigXmlParser and posts a FiscalConfigurationRetrievedEvent on
 * the EventBus it was given. A throw goes to shouldReRunOnThrowable, which retries until the run
 * count reaches the limit and then cancels, and onCancel reports some cancellations as a fatal
 * error.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;

import java.util.ArrayList;

public class ParseFiscalConfigurationJob extends PBJob{

    private String mSdtConfiguration;
    private EventBus mEventBus;
    private boolean mDebug;

    ArrayList<FiscalConfiguration> fiscalConfiguration = new ArrayList<>();

    public ParseFiscalConfigurationJob(Params params) {
        super(params);
    }

    public ParseFiscalConfigurationJob(String sdtConfiguration, EventBus eventBus, boolean debug){
        super(new Params(Priority.HIGH));
        this.mSdtConfiguration = sdtConfiguration;
        this.mEventBus = eventBus;
        this.mDebug = debug;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        this.parseFiscalXml();
    }

    private void parseFiscalXml() throws Exception{
        FiscalConfigXmlParser fiscalConfigXmlParser = new FiscalConfigXmlParser(this.mSdtConfiguration);
        // With null text, parsing is skipped and the event still goes out with the initial empty
        // list; a parse failure throws before the post, so no event is sent.
        if (this.mSdtConfiguration != null) {
            fiscalConfigXmlParser.parse();
            fiscalConfiguration = fiscalConfigXmlParser.getFiscalConfiguration();
        }
        mEventBus.post(new FiscalConfigurationRetrievedEvent(fiscalConfiguration));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // Other cancel reasons, or disabled event posting, end the job without any report.
        if(cancelReason == 2){
            if (isPostEventsEnabled()){
                SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(throwable);
                AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
            }
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // With maxRunCount 3, failures on runs 1 and 2 return RETRY and a failure on run 3 returns
        // CANCEL.
        if(runCount >= maxRunCount) {
            return RetryConstraint.CANCEL;
        }

        return RetryConstraint.RETRY;
    }
}
