/*
 * Holds the basket's current activity state and announces each change on the application's shared
 * EventBus. setCurrentState posts the events for the new value first and only then stores it. A
 * subscriber that runs synchronously during posting and calls getCurrentState therefore still sees
 * the old value.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

import android.content.Context;
import android.util.Log;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;

public class BasketStateManager {

    //Current state
    @BasketState.BasketStateEnum
    private int mCurrentState = BasketState.IDLE;
    private EventBus mEventBus;


    public BasketStateManager() {
        // The bus comes from the application singleton, so that instance must exist before this
        // constructor runs.
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
    }

    @BasketState.BasketStateEnum
    synchronized public int getCurrentState() {
        return mCurrentState;
    }

    synchronized public void setCurrentState(@BasketState.BasketStateEnum int value) {
        onChangeState(value);
        mCurrentState = value;
    }

    private void onChangeState(@BasketState.BasketStateEnum int value) {
        // Logged at error level under the tag STATE, and the old and new values differ here
        // because mCurrentState is not updated until after this method returns.
        Log.e("STATE", "current: " + mCurrentState + ", new: " + value);
        Context appContext = SiebenOrderApplication.getAppContext();
        // IDLE posts an idle event and then removes the notification. SAVING, APPLYING_DISCOUNTS
        // and CALCULATING_SUMS each post a NotifyEvent with a localized message. LOADING,
        // VALIDATING_ORDER and any unlisted value post nothing, and setting the same state again
        // posts its events again.
        switch (value) {
            case BasketState.IDLE:
                mEventBus.post(new BasketBecameIdleEvent());
                mEventBus.post(new RemoveNotificationEvent());
                break;
            case BasketState.SAVING:
                mEventBus.post(new NotifyEvent(appContext.getString(R.string.BasketSaving)));
                break;
            case BasketState.APPLYING_DISCOUNTS:
                mEventBus.post(new NotifyEvent(appContext.getString(R.string.BasketApplyingDiscounts)));
                break;
            case BasketState.CALCULATING_SUMS:
                mEventBus.post(new NotifyEvent(appContext.getString(R.string.BasketCalculatingSums)));
                break;
            case BasketState.LOADING:
            case BasketState.VALIDATING_ORDER:
                break;
        }
    }
}
