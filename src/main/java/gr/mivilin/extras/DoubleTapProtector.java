/*
 * Compares taps on elapsedRealtime, which a change of the wall clock does not move.
 */
package gr.mivilin.extras;

import android.os.SystemClock;

/**
 * Tells a second tap that comes too soon after the first, so an action does not run twice.
 */
public class DoubleTapProtector {

    /** Taps closer than this (ms) count as one double tap. */
    private static final long INTERVAL_MS = 1000;

    /**
     * Starts one interval in the past so the very first tap is accepted even just after boot, when
     * elapsedRealtime is below 1000.
     */
    private long lastTap = -INTERVAL_MS;

    /**
     * Records a tap; true when it came within a second of the previous accepted one (the caller
     * then ignores it).
     */
    public synchronized boolean doubleTapDetected() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTap < INTERVAL_MS) {
            return true;
        }
        // Only accepted taps move the mark: taps at 0, 600 and 1100 ms give false, true, false.
        lastTap = now;
        return false;
    }
}
