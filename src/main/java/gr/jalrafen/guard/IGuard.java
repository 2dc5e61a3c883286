/*
 * Declares a guard's two calls: set the callback that receives permits, then call protect() for
 * each attempt at the action.
 */
package gr.jalrafen.guard;

/**
 * Protects one action: {@link #protect()} asks the authorisation server, and the callback is
 * told only when the action is permitted.
 */
public interface IGuard {

    interface ProtectionCallback {
        /**
         * Called on the main thread when the action may go on.
         */
        void onPermit(String name, ActionParams params);
    }

    void setCallback(ProtectionCallback callback);

    void protect();
}
