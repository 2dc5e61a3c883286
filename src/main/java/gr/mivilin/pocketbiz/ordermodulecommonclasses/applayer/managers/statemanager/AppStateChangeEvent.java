/*
 * Carries a single state code. The state manager posts it sticky so that subscribers can read the
 * current start-up state.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager;

public class AppStateChangeEvent {
    private int stateCode;

    public AppStateChangeEvent(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
