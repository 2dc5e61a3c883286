/*
 * Tracks app start-up progress as one integer state and posts each accepted change as a sticky
 * AppStateChangeEvent on the application's event bus, so subscribers that register later still
 * receive the latest state. Named events go through resolveAppEvent, which asks the
 * StateResolverDelegate for a target state and then submits it to changeState's transition table.
 * The delegate's flags and mCurrentState are the state shared between them. The forward path runs
 * setup, basic entities, configuration loaded, database, then login, after which login and working
 * can switch back and forth. resetState and initWithState clear the delegate's flags before
 * setting the state directly.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;

public class AppInitializationStateManager {
    /**
     * Created lazily by getInstance and dropped by destroyInstance.
     */
    protected static AppInitializationStateManager _instance;

    /**
     * Codes 0 to 3 are the start-up steps in order. getAppInitState accepts only the seven real
     * state codes.
     */
    public final static int STATE_SETUP = 0;
    public final static int STATE_INIT_BASIC_ENTITIES = 1;
    public final static int STATE_CONFIGURATION_LOADED = 2;
    public final static int STATE_INIT_DATABASE = 3;

    public final static int STATE_LOGIN = 97;
    public final static int STATE_WORKING = 98;
    public final static int STATE_FATAL_ERROR = 99;
    /**
     * Returned by the resolver and by getAppInitState when there is no valid state. changeState
     * rejects it as a target from every state.
     */
    public final static int STATE_INVALID_CHANGE = 999;


    private EventBus mBus;
    private StateResolverDelegate mStateResolver;


    /**
     * The first call reads the bus from SiebenOrderApplication, so that application instance must
     * already exist. The instance keeps that bus until destroyInstance.
     */
    public static synchronized AppInitializationStateManager getInstance() {
        if (_instance == null)
            _instance = new AppInitializationStateManager(SiebenOrderApplication.getInstance().getEventBus(), new StateResolverDelegate());

        return _instance;
    }

    private AppInitializationStateManager(EventBus pBus, StateResolverDelegate pStateResolver) {
        mBus = pBus;
        mStateResolver = pStateResolver;
        init();
    }

    private void init() {
        // Set without posting, so no sticky event exists until the first change or reset.
        mCurrentState = STATE_SETUP;
    }

    private void notifySubscribersForStateChange() {
        // A sticky post replaces the previous sticky AppStateChangeEvent on the bus, so only the
        // latest state is replayed to new subscribers.
        mBus.postSticky(new AppStateChangeEvent(mCurrentState));
    }

    private void clearStickyAppStateEvent() {
        // Newly registering subscribers then receive no state until the next post.
        mBus.removeStickyEvent(AppStateChangeEvent.class);
    }

    private int mCurrentState;

    private void changeStateAndNotify(int pNewState) {
        mCurrentState = pNewState;
        notifySubscribersForStateChange();
    }

    /**
     * Picks the row for the current state, then the column for the target. A target equal to the
     * current state returns true without an event, and a listed next step updates the state and
     * posts it. Anything else returns false and leaves the state unchanged. For example, from 0 a
     * target of 1 posts code 1 and returns true, but a target of 3 returns false.
     */
    public boolean changeState(int pNewState) {
        boolean success = false;
        switch (mCurrentState) {
            case STATE_SETUP:
                switch (pNewState) {
                    case STATE_SETUP:
                        success = true;
                        break;
                    case STATE_INIT_BASIC_ENTITIES:
                        success = true;
                        changeStateAndNotify(pNewState);
                        break;
                    case STATE_FATAL_ERROR:
                        success = true;
                        break;
                    default:
                        success = false;
                }
                break;
            case STATE_INIT_BASIC_ENTITIES:
                switch (pNewState) {
                    case STATE_INIT_BASIC_ENTITIES:
                        success = true;
                        break;
                    case STATE_CONFIGURATION_LOADED:
                        success = true;
                        changeStateAndNotify(pNewState);
                        break;
                    case STATE_FATAL_ERROR:
                        success = true;
                        break;
                    default:
                        success = false;
                }
                break;
            case STATE_CONFIGURATION_LOADED:
                switch (pNewState) {
                    case STATE_CONFIGURATION_LOADED:
                        success = true;
                        break;
                    case STATE_INIT_DATABASE:
                        success = true;
                        changeStateAndNotify(pNewState);
                        break;
                    case STATE_FATAL_ERROR:
                        success = true;
                        break;
                    default:
                        success = false;
                }
                break;
            case STATE_INIT_DATABASE:
                switch (pNewState) {
                    case STATE_INIT_DATABASE:
                        success = true;
                        break;
                    case STATE_LOGIN:
                        success = true;
                        changeStateAndNotify(pNewState);
                        break;
                    case STATE_FATAL_ERROR:
                        success = true;
                        break;
                    default:
                        success = false;
                }
                break;
            // Unlike the earlier states, requesting LOGIN again while already in LOGIN returns
            // false.
            case STATE_LOGIN:
                switch (pNewState) {
                    case STATE_WORKING:
                        success = true;
                        changeStateAndNotify(pNewState);
                        break;
                    case STATE_FATAL_ERROR:
                        success = true;
                        break;
                    default:
                        success = false;
                }
                break;
            case STATE_WORKING:
                switch (pNewState) {
                    case STATE_LOGIN:
                        success = true;
                        changeStateAndNotify(pNewState);
                        break;
                    case STATE_FATAL_ERROR:
                        success = true;
                        break;
                    default:
                        success = false;
                }
                break;
            // Accepts no target but itself. Only resetState or initWithState move the state out of
            // here.
            case STATE_FATAL_ERROR:
                switch (pNewState) {
                    case STATE_FATAL_ERROR:
                        success = true;
                        break;
                    default:
                        success = false;
                }
                break;
            // Reached when the state is outside the table, for example 5 set through
            // initWithState. Every later changeState call then returns false.
            default:
                success = false;
                break;
        }

        return success;
    }

    /**
     * Resets state code to zero (STATE_SETUP) and notifies subscribers
     *
     * @return
     */
    public boolean resetState() {
        return resetState(true);
    }

    /**
     * Resets state code to zero (STATE_SETUP) and optionally notifies subscribers with a sticky AppStateEvent event
     *
     * @param pNotify
     * @return
     */
    public boolean resetState(boolean pNotify) {
        // Clears the delegate's flags first, so the next pass through basic entities needs all
        // three retrieval events again.
        mStateResolver.resetState();

        if (pNotify) {
            // Posts a sticky STATE_SETUP event even when the state is already setup.
            changeStateAndNotify(AppInitializationStateManager.STATE_SETUP);
        } else {
            // Removes the last sticky state so new subscribers get nothing stale. mCurrentState is
            // set to STATE_SETUP without posting in this branch.
            clearStickyAppStateEvent();
            mCurrentState = STATE_SETUP;
        }
        return true;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Bypass state transition logic and forcibly set the state to desired value
     *
     * @param pNewState
     * @return
     */
    public boolean initWithState(int pNewState) {
        // Skips the transition table. resetState(false) clears the flags and the sticky event,
        // then any integer is stored and posted unchecked.
        Logger.log().debug("Hard init state : " + pNewState);
        resetState(false);
        mCurrentState = pNewState;
        notifySubscribersForStateChange();
        return true;
    }

    public void resolveAppEvent(String pEvent) {
        // The resolver may record flags even when it returns STATE_INVALID_CHANGE. The boolean
        // from changeState isn't checked, so a target the table rejects is still logged as
        // determined.
        int newState = mStateResolver.resolveEvent(getCurrentState(), pEvent);
        if (newState != STATE_INVALID_CHANGE) {
            Logger.log().debug("Change state is determined from event: " + pEvent + ", current state = " + mCurrentState + " , resulting state = " + newState);
            changeState(newState);
        } else {
            Logger.log().debug("No state change is determined from event: " + pEvent);
        }
    }


    /**
     * Destroys the only instance of the AppInitializationStateManager singleton class. Next call to getInstance() will construct a new instance.
     */
    public static void destroyInstance() {
        // Not synchronized, and the bus keeps the last sticky event posted by the old instance.
        _instance = null;
    }

    /**
     * Returns the equivalent valid application initialization state for the provided value.
     * If the provided state is a valid one, then it is returned as is,
     * Otherwise integer STATE_INVALID_CHANGE is returned.
     *
     * @param pAppState
     * @return
     */
    public static int getAppInitState(int pAppState) {
        // Example: 2 returns 2, while 4 returns STATE_INVALID_CHANGE.
        switch (pAppState) {
            case STATE_SETUP:
                return STATE_SETUP;
            case STATE_INIT_BASIC_ENTITIES:
                return STATE_INIT_BASIC_ENTITIES;
            case STATE_CONFIGURATION_LOADED:
                return STATE_CONFIGURATION_LOADED;
            case STATE_INIT_DATABASE:
                return STATE_INIT_DATABASE;
            case STATE_LOGIN:
                return STATE_LOGIN;
            case STATE_WORKING:
                return STATE_WORKING;
            case STATE_FATAL_ERROR:
                return STATE_FATAL_ERROR;
            default:
                return STATE_INVALID_CHANGE;
        }
    }

}
