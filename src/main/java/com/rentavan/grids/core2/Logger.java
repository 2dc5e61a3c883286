/*
 * Sends warning messages to the Android log under one fixed tag, so all of the grid's warnings can
 * be filtered together.
 */
package com.rentavan.grids.core2;

import android.util.Log;

/**
 * Writes the grid's warnings (ignored arguments and the like) to the Android log.
 */
final class Logger {

    private static final String TAG = "ShinobiGrid";

    private Logger() {
    }

    static void logWarning(String message) {
        Log.w(TAG, message);
    }
}
