/*
 * Abstracts how the SharedPreferences store used by the preference classes is obtained.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences;

import android.content.SharedPreferences;

/**
 * public interface for SharedPreference
 */
public interface ISharedPreferencesHelper {
    SharedPreferences getSharedPreferences();
}
