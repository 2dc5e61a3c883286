/*
 * Background job, queued at high priority, that loads the configuration for one SlmEntity and sdt
 * id and posts it on the given EventBus. onRun builds a repository, reads the configuration table,
 * passes that entity through the sdt table read, checks mandatory values and posts a
 * ConfigurationRetrievedEvent. Failed runs are retried until the run count reaches the maximum. A
 * cancel with reason 2 while posting is enabled shows a fatal message and moves the initialization
 * state machine to "fatal error".
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IModuleFactoriesDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.PBJob;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.jobs.Priority;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.IPbEntitiesRepository;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.PbRepositoryFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmEntity;

public class GetConfigurationJob extends PBJob {
    private EventBus bus ;
    private SlmEntity mSlm ;
    private String mSdtId ;
    private IModuleFactoriesDelegate mFactoriesDelegate;

    public GetConfigurationJob(SlmEntity slm, String sdtId, IModuleFactoriesDelegate delegate, EventBus bus) {
        super(new Params(Priority.HIGH));
        this.mSlm = slm;
        this.mSdtId = sdtId;
        this.bus = bus;
        this.mFactoriesDelegate = delegate;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // A fresh repository is built on every run from the application instance and the stored
        // factories delegate.
        IPbEntitiesRepository repository =
                new PbRepositoryFactory(SiebenOrderApplication.getInstance(),mFactoriesDelegate).create();
        ConfigurationEntity entity = repository.getConfigurationFromConfigurationTbl(mSlm);
        // Order matters here: the sdt read receives the entity from the configuration table read,
        // and its return value replaces it.
        entity = repository.getConfigurationFromSdtTbl(mSdtId, entity);

        ConfigurationEntityTransformer.checkMissingMandatoryConfigurationValues(entity, entity.getClass());

        // Reached only if nothing above threw; a throw skips the post, and the job queue then
        // consults shouldReRunOnThrowable.
        bus.post(new ConfigurationRetrievedEvent(entity));
    }


    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        if ( cancelReason == 2 && isPostEventsEnabled()){
            //If we have an exception that isn't fatal , then our state machine cannot recover
            //And since fatal error is the only state that can escape to every other
            //lets get it back there
            SiebenOrderApplication.getInstance().
                    getErrorManager()
                    .showFatalMessage(throwable);

                AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
                return ;


        }

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // With maxRunCount 3, runs 1 and 2 return RETRY and run 3 returns CANCEL, which leads to
        // onCancel.
        return (runCount >= maxRunCount)
                ? RetryConstraint.CANCEL
                : RetryConstraint.RETRY;
    }

}
