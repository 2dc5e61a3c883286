/*
 * Static helpers for start-up and run time. They resolve the main app's package context and the
 * version name, set up the error and database reporters with log sizes from stored preferences,
 * install the default EventBus, build a JobManager whose log output goes through the app Logger,
 * and load formatted string resources. Several helpers cast the given Context to
 * SiebenOrderApplication, so callers must pass the application object itself.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusBuilder;

import gr.mivilin.databasecommunication.CommunicationWithWSReporter;
import gr.mivilin.extras.ErrorReporter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;

/**
 * Generic helper class
 */
public class AppUtilities {


    /**
     * Creates the context of the main application
     *
     * @param from The context from which the new context will be constructed
     * @return The created context or null if unable to create it
     */
    public static Context createMainApplicationContext(@NonNull final Context from) {
        String packageName;
        Context context = null;
        try {
            // "%1s" sets a minimum width of one character, so an empty flavor literal adds one
            // space, which trim() removes. With a flavor of ".demo", the name becomes
            // "gr.mivilin.merchandize.demo". A context that is not SiebenOrderApplication throws
            // ClassCastException, which is caught, and the method then returns null.
            packageName = String.format("%1s%2s", Config.MAIN_APP_PACKAGE, ((SiebenOrderApplication) from).getFlavorLiteralWithDot()).trim();
            // CONTEXT_INCLUDE_CODE loads the target package's code along with the context, so its
            // classes can be reached through this context.
            context = from.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    public static String getApplicationVersion(@NonNull final Context context) {

        // "-1" is returned when the package manager cannot find this package.
        String version = "-1";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0
            );
            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        return version;
    }

    public static void initializeErrorReporter(Context context) {
        // The error log size is read from preferences on each call, so a changed setting takes
        // effect only when this method is called again.
        ErrorReporter.getInstance().Init(context, new SiebenOrdersPreferencesEntity(context).getErrorLogSize());
    }

    public static void initializeDatabaseReporter(Context context) {
        CommunicationWithWSReporter.newInstance(new SiebenOrdersPreferencesEntity(context).getDatabaseLogSize());
    }

    public static void initDefaultBus(boolean raiseExceptions) {
        EventBusBuilder eventBusBuilder = EventBus.builder();
        // When raiseExceptions is true, an exception thrown by a subscriber is raised by EventBus
        // instead of only being logged.
        eventBusBuilder.throwSubscriberException(raiseExceptions);
        // Sets the instance that EventBus.getDefault() returns, so it must run before anything
        // asks for the default bus.
        eventBusBuilder.installDefaultEventBus();
    }

    public static JobManager configureJobManager(final Context context) {
        Configuration.Builder configBuilder = new Configuration.Builder(context);
        // Every JobManager log message is formatted with String.format and written through Logger
        // under the tag "JOB MANAGER".
        configBuilder.customLogger(new CustomLogger() {
            @Override
            public boolean isDebugEnabled() {
                // Debug output is on unless the build configuration disables logs; the cast
                // requires the application context.
                return !((SiebenOrderApplication)context).getBuildConfigDelegate().disableLogs();
            }

            @Override
            public void d(String text, Object... args) {
                Logger.log().debug("JOB MANAGER", String.format(text, args));
            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                Logger.log().error("JOB MANAGER", String.format(text, args), t);
            }

            @Override
            public void e(String text, Object... args) {
                Logger.log().error("JOB MANAGER", String.format(text, args));
            }

            @Override
            public void v(String text, Object... args) {
                Logger.log().error("JOB MANAGER", String.format(text, args));
            }
        });
        Configuration configuration = configBuilder.build();
        return new JobManager(configuration);
    }

    public static String getStringResource(int resId, Object... args) {
        // Formats the resource with the given arguments. TreeModelDaoOffline, for example, passes
        // a column name to ErrorSqlFieldValuesMissingRequiredField.
        return SiebenOrderApplication.getInstance().getResources().getString(resId, args);
    }
}
