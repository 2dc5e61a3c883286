package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager;

import android.os.Bundle;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;

/**
 * Class managing the appBundle variables
 * They are put into and read from the Bundle through the AppBundleHolder class
 *
 * The purpose of this class is clear:
 *
 * It gets the bundle, and the intent from the activity, and in case
 * the bundle is null (only when app created for the first time,
 * or when activities are destroyed), it initializes the bundle
 * from the intent (transfers app variables from the intent to the bundle)
 *
 * It use the AppBundleHolder class, to load necessary variables from the bundle
 *
 * It keeps the AppState insync with the app's state, according to the variables
 * initialized
 */

public class AppBundleManager {

    /**
     * Lazily created process-wide instance; getInstance is synchronized so only one is built.
     */
    protected static AppBundleManager _instance;
    private AppBundleHolder mAppBundleHolder;

    private Bundle mAppBundle;

    private AppBundleManager() {
        // The holder keeps this manager so its setters can write into the containing bundle.
        mAppBundleHolder = new AppBundleHolder(this);
    }

    public static synchronized AppBundleManager getInstance() {
        if (_instance == null) {
            _instance = new AppBundleManager();
        }
        return _instance;
    }


    public void initIfEmptyBundle(Bundle savedInstanceState, Bundle intentExtras) {

        if (savedInstanceState == null) {
            Logger.log().debug("Bundle is null, must be activity's first creation, getting intentextras only");
            // Clearing first drops values from an earlier launch and resets the init state before
            // new ids are read.
            clearHolder();
            // The extras bundle itself becomes the app bundle, so later setter writes go into it.
            // Null extras leave it null until getContainingBundle creates one.
            mAppBundle = mAppBundleHolder.initIdsFromExtras(intentExtras, mAppBundle);

        } else if (mAppBundle == null) {

            // Works on a copy, so later writes do not alter the bundle handed in.
            mAppBundle = new Bundle(savedInstanceState);

            Logger.log().debug("AppBundle is null, activity must have been destroyed, restoring appvariables from bundle");

            mAppBundleHolder.initializeFromBundle(mAppBundle);

            // Must follow the holder restore, since it reads the holder's init state.
            restoreAppStateInManagers();
        } else {

            Logger.log().debug("AppBundle exists, no need to restore anything");
        }

    }

    /**
     * Initializes the app state manager with the
     * app init state restored from the bundle
     */
    private void restoreAppStateInManagers() {

        AppInitializationStateManager.getInstance().initWithState(AppInitializationStateManager.getAppInitState(mAppBundleHolder.getAppInitCurrentState()));
    }


    public void saveAppBundleToActivityOutState(Bundle outState) {

        // Copies every entry; creates an empty bundle first if none exists.
        outState.putAll(getContainingBundle());
    }

    /**
     * Variables are saved here during the initialization process,
     * by default AppBundleHolder uses this getContainingBundle
     *
     * @return the app bundle, created if missing
     */
    public Bundle getContainingBundle() {

        if (mAppBundle == null) {
            mAppBundle = new Bundle();
        }

        return mAppBundle;
    }


    public AppBundleHolder getAppBundleHolder() {

        return mAppBundleHolder;
    }


    public void clearHolder() {
        Logger.log().debug("Clearing app bundle and holder");
        // Set to null so the next getContainingBundle starts with an empty bundle.
        mAppBundle = null;
        mAppBundleHolder = new AppBundleHolder(this);
        AppInitializationStateManager.getInstance().resetState(false);
    }
}
