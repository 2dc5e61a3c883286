/*
 * Starts the order module's process-wide services in a fixed order and hands them out through one
 * static instance that activities and jobs reach with getInstance. Most getters return a library
 * singleton on every call. The job manager is the exception: it is built once in onCreate and kept
 * in a field. The guard provider and the fast-entry presenter factory are made on first request
 * under the object's lock and then reused. getFlavorLiteralWithDot turns the flavor into the
 * suffix of the main application's package, so the flavor decides which preferences the reporters
 * and the guard provider read.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.lanlavio.activitycounter.ActivityCounter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import gr.jalrafen.guard.GuardProvider;
import gr.mivilin.errormanager.ErrorManager;
import gr.mivilin.extras.ErrorReporter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.ExtendedDatabaseProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.IBuildConfigDelegate;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logmanager.LogManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.storage.StorageManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fastEntry.FastEntryPresenterFactory;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts.InitialGroupDiscountQueryManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

/**
 * The application object of an order module and the hub the module reaches everything through:
 * the event bus, the job manager, the error manager, the bundle of the current order and the
 * other singletons. A module's own Application subclass supplies its database properties, its
 * build configuration, its fast-entry presenters and its flavor.
 * <p>
 * The main application (Config.MAIN_APP_PACKAGE plus the flavor literal) owns the preferences and
 * the database that the module works on, so the flavor has to be set before onCreate runs.
 */
public abstract class SiebenOrderApplication extends Application {

    private static final String TAG = "SiebenOrderApplication";

    /**
     * Static, so there is one per process; it is null until the constructor runs.
     */
    private static SiebenOrderApplication sInstance;

    /**
     * Never null, because setFlavor turns null into the empty string and getFlavorLiteralWithDot
     * then adds no suffix.
     */
    private String mFlavor = "";
    /**
     * Stays "-1" until onCreate replaces it with what AppUtilities.getApplicationVersion returns.
     */
    private String mApplicationVersion = "-1";
    /**
     * Assigned only in onCreate, so getJobManager returns null if it is called earlier.
     */
    private JobManager mJobManager;
    /**
     * Both fields stay null until their synchronized getter first runs; after that the same object
     * is returned for the life of the process.
     */
    private GuardProvider mGuardProvider;
    private FastEntryPresenterFactory mFastEntryPresenterFactory;

    public SiebenOrderApplication() {
        // Set this early, so code that runs before onCreate ends (the subclass's onCreate, the
        // logger set up by initializeGlobals) already finds the instance.
        sInstance = this;
    }

    /**
     * The running application. It is a Context and can be cast to the module's subclass.
     */
    public static SiebenOrderApplication getInstance() {
        return sInstance;
    }

    /**
     * The application as a Context, for code that has no other context at hand. It is the
     * application object itself, so code that casts it back to SiebenOrderApplication works.
     */
    public static Context getAppContext() {
        return sInstance;
    }

    /**
     * Order of start-up: globals (the logger), the default event bus, the job manager, the error
     * manager's activity tracking, the activity counter, then the error and database-query
     * reporters, whose log sizes are read from the main application's preferences.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigns the instance again, so sInstance names the object Android is starting even if
        // another object was constructed after it.
        sInstance = this;

        initializeGlobals();
        // Read after initializeGlobals, so the module's logger is set up before anything that may
        // log here.
        mApplicationVersion = AppUtilities.getApplicationVersion(this);

        // Subscriber exceptions are raised while the build keeps its logs, and only logged
        // otherwise.
        try {
            AppUtilities.initDefaultBus(!getBuildConfigDelegate().disableLogs());
        } catch (EventBusException e) {
            // The process already has its default bus (an application object created again in
            // the same process, as under test); it is kept.
            Log.w(TAG, "Default event bus already installed: " + e.getMessage());
        }
        // Kept in a field, so getJobManager always returns this queue and never builds another.
        mJobManager = AppUtilities.configureJobManager(this);

        // Both trackers are given the application at start, before any activity of the module
        // exists.
        ErrorManager.getInstance().register(this);
        ActivityCounter.getInstance().register(this);

        try {
            // Both calls share one try, so if the error reporter fails the database reporter is
            // not set up either.
            AppUtilities.initializeErrorReporter(this);
            AppUtilities.initializeDatabaseReporter(this);
        } catch (Exception e) {
            // Without the main application its preferences cannot be read. The order screens
            // report that when they need the database; the start itself goes on.
            Log.e(TAG, "The error and database reporters could not be set up: " + e.getMessage(), e);
        }
    }

    //region Module hooks

    /**
     * Sets up what the module needs before anything else, such as the logger's prefix.
     */
    public abstract void initializeGlobals();

    /**
     * Where and how the module reaches its database.
     */
    public abstract ExtendedDatabaseProperties getDatabaseProperties();

    /**
     * Which log levels the build writes.
     */
    public abstract IBuildConfigDelegate getBuildConfigDelegate();

    /**
     * The factory of the module's fast-entry presenters; it is asked for once.
     */
    public abstract FastEntryPresenterFactory createFastEntryPresenterFactory();

    //endregion

    //region Flavor

    public void setFlavor(String flavor) {
        // Example: setFlavor(null) and setFlavor("") both leave mFlavor empty.
        mFlavor = flavor != null ? flavor : "";
    }

    public String getFlavor() {
        return mFlavor;
    }

    /**
     * The flavor as the suffix of the main application's package: ".flavor", or "" without a
     * flavor.
     */
    public String getFlavorLiteralWithDot() {
        // Example: flavor "demo" gives ".demo", while an empty flavor gives "", so the package is
        // Config.MAIN_APP_PACKAGE alone.
        return mFlavor.isEmpty() ? "" : "." + mFlavor;
    }

    //endregion

    //region Services

    /**
     * The versionName of this application, read at start; "-1" when it cannot be read.
     */
    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    public EventBus getEventBus() {
        // Not cached; each call asks EventBus for its process-wide default, the bus that onCreate
        // set up through initDefaultBus.
        return EventBus.getDefault();
    }

    public JobManager getJobManager() {
        return mJobManager;
    }

    public ErrorManager getErrorManager() {
        return ErrorManager.getInstance();
    }

    public ErrorReporter getErrorReporter() {
        return ErrorReporter.getInstance();
    }

    public AppBundleManager getAppBundleManager() {
        return AppBundleManager.getInstance();
    }

    /**
     * The ids, entities and configuration of the order being worked on.
     */
    public AppBundleHolder getAppBundleHolder() {
        // Goes through the manager on every call, so a holder the manager replaces is picked up on
        // the next call.
        return getAppBundleManager().getAppBundleHolder();
    }

    public StorageManager getStorageManager() {
        return StorageManager.getInstance();
    }

    public LogManager getLogManager() {
        return LogManager.getInstance();
    }

    public InitialGroupDiscountQueryManager getInitialGroupDiscountQueryManager() {
        return InitialGroupDiscountQueryManager.getInstance();
    }

    /**
     * Made on first use. Its guards ask the authorisation server at the web service address of
     * the main application's preferences.
     */
    public synchronized GuardProvider getGuardProvider() {
        // The method is synchronized, so two threads asking at the same time still share one
        // provider.
        if (mGuardProvider == null) {
            // The URL is read from the preferences only here, when the provider is first made.
            mGuardProvider = new GuardProvider(this, new SiebenOrdersPreferencesEntity(this).getURL());
        }
        return mGuardProvider;
    }

    public synchronized FastEntryPresenterFactory getFastEntryPresenterFactory() {
        if (mFastEntryPresenterFactory == null) {
            // A null result is not cached, so the module's factory method is asked again on the
            // next call.
            mFastEntryPresenterFactory = createFastEntryPresenterFactory();
        }
        return mFastEntryPresenterFactory;
    }

    //endregion
}
