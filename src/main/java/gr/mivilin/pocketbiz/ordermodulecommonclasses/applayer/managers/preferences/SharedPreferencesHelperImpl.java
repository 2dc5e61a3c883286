/*
 * Supplies the private preferences file named PREFERENCES from the context given at construction.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelperImpl implements ISharedPreferencesHelper {
    Context sharedContext;

    public SharedPreferencesHelperImpl(Context sharedContext) {
        this.sharedContext = sharedContext;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // The file is looked up on every call rather than cached; Android returns the same
        // SharedPreferences instance for the same name within a process.
        return sharedContext.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }
}
