/*
 * Holds one process-wide Context and resolves string resources through it. init must run before
 * either get, since mContext is null until then and get would throw NullPointerException.
 */
package gr.jalrafen.guard;

import android.content.Context;

/**
 * Gives this library's messages from the app's resources. {@link GuardProvider} sets the context.
 */
class StringManager {
    private static final StringManager sInstance = new StringManager();
    private Context mContext;

    private StringManager() {
    }

    static StringManager getInstance() {
        return sInstance;
    }

    void init(Context context) {
        // Only the application context is kept, so an Activity passed in is not held for the life
        // of the singleton.
        mContext = context.getApplicationContext();
    }

    String get(int resId) {
        return mContext.getString(resId);
    }

    String get(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }
}
