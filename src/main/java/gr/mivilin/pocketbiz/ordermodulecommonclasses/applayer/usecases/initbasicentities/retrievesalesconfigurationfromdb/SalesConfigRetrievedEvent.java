package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesalesconfigurationfromdb;

/**
 * Will be used to notify that sales configuration is loaded
 */

public class SalesConfigRetrievedEvent {
 private boolean mLoaded;

    /**
     * EventBus hands the same instance to every subscriber, so a setLoaded call in one subscriber
     * is seen by the others.
     */
    public SalesConfigRetrievedEvent(boolean loaded) {
        mLoaded = loaded;
    }

    public boolean getLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }
}
