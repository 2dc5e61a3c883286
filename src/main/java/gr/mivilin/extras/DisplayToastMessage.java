/*
 * Holds a toast's context, text and duration so that another thread can have the UI thread show it
 * by passing this Runnable on.
 */
package gr.mivilin.extras;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast; post it to the UI thread (runOnUiThread).
 */
public class DisplayToastMessage implements Runnable {

    private final Context context;
    private final String message;
    private final int duration;

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public DisplayToastMessage(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Made and shown inside run, so the toast is created on whatever thread runs it.
        Toast.makeText(context, message, duration).show();
    }
}
