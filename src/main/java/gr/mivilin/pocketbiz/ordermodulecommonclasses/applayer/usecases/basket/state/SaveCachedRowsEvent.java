package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

public class SaveCachedRowsEvent {
    //Event that causes saving of changes.
    //When the param is configured with true, the saving will pause and pick up again on next call.
    private boolean mPause;

    /**
     * The pause flag is fixed at construction; there is no setter.
     */
    public SaveCachedRowsEvent(boolean pause) {
        this.mPause = pause;
    }

    public boolean getPause() {
        return mPause;
    }
}
