/*
 * Forwards clicks to a wrapped listener. Each click is first checked by a DoubleTapProtector owned
 * by this wrapper, and the wrapped listener never sees a click that the protector reports as a
 * double tap.
 */
package gr.mivilin.extras;

import android.view.View;

/**
 * Passes clicks to the wrapped listener, except a click that comes too soon after the previous
 * one (a double tap).
 */
public class OnClickListenerWrapper implements View.OnClickListener {

    private final View.OnClickListener listener;
    /**
     * Each wrapper owns its own protector, so timing is kept per wrapper and not shared between
     * views.
     */
    private final DoubleTapProtector protector = new DoubleTapProtector();

    public OnClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null listener makes the wrapper do nothing, and the protector is then not consulted at
        // all.
        if (listener == null || protector.doubleTapDetected()) {
            return;
        }
        listener.onClick(v);
    }
}
