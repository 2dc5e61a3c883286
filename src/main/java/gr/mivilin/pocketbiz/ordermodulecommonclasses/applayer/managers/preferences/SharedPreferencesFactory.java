/*
 * Resolves the caller's context once, through AppUtilities, into the main application context and
 * hands that context to every helper it creates.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences;

import android.content.Context;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;

public class SharedPreferencesFactory {

    Context mainAppContext;

    public SharedPreferencesFactory(Context context) {
        mainAppContext = AppUtilities.createMainApplicationContext(context);
    }

    /**
     * @return new helper
     */
    public ISharedPreferencesHelper create() {
        // Each call returns a new helper, but all share the context resolved in the constructor.
        return new SharedPreferencesHelperImpl(mainAppContext);
    }


}
