/*
 * Reads typed settings from the PREFERENCES store, obtained through SharedPreferencesFactory at
 * construction. It also persists two Gson-encoded structures there: the list of enqueued download
 * files and the map of finished onboarding screens. Plain getters return a fixed default when
 * their key is absent. The enqueued-file list is always handled whole: lookup and removal first
 * decode it with getEnqueuedFiles, and removal writes the full list back. Onboarding updates
 * likewise read the whole map, change one entry and store it all again.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gr.mivilin.managers.TapTarget.ITapTargetSharedPreferences;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.EnqueuedFile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SiebenOrdersPreferencesEntity implements ITapTargetSharedPreferences {

    SharedPreferences prefs;

    public SiebenOrdersPreferencesEntity(Context context) {
        prefs = new SharedPreferencesFactory(context).create().getSharedPreferences();
    }

    public String getURL() {
        return prefs.getString("webserviceurl", "http://www.sync-host.example/syncservice/sync.asmx/");
    }

    public int getApplicationMode() {
        // A missing key defaults to mode 2; any stored value other than 1 or 2 comes back as -1.
        return ApplicationMode.getAppMode(prefs.getInt("applicationmode", 2));
    }

    public int getSyncCompanyID() {
        return prefs.getInt("synccompanyid", -1);
    }

    public String getSyncUsername() {
        return prefs.getString("syncusername", "");
    }

    public String getSyncPassword() {
        return prefs.getString("syncpassword", "");
    }

    public boolean getDebugFileEnabled() {
        return prefs.getBoolean("debugenabled", false);
    }

    public String getFullDatabasePath() {
        return prefs.getString("databasepath", "");
    }

    public String getDateFormat() {
        return prefs.getString("dateformat", "");
    }

    public int getErrorLogSize() {
        return prefs.getInt("errorlogfilesize", 100);
    }

    public int getDatabaseLogSize() {
        return prefs.getInt("databasequerieslogfilesize", 100);
    }

    public int getScannerMode() {
        return prefs.getInt("scanner", 0);
    }

    public String getBluetoothSppDeviceName() {
        return prefs.getString("deviceName", "");
    }

    public String getDatabaseName() {
        return prefs.getString("databaseName", "");
    }

    public void saveEnqueuedFiles(List<EnqueuedFile> fileList) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("EnqueuedFiles", new Gson().toJson(fileList));
        // commit writes synchronously, so a following getEnqueuedFiles already sees the new list.
        editor.commit();
    }

    public void removeEnqueuedFile(EnqueuedFile enqueuedFile) {

        ArrayList<EnqueuedFile> enqueuedFileList = getEnqueuedFiles();
        if (enqueuedFileList != null) {
            // Matching uses EnqueuedFile.equals against objects newly decoded from JSON, not the
            // caller's instance; the remaining list is then saved back whole.
            enqueuedFileList.remove(enqueuedFile);
            saveEnqueuedFiles(enqueuedFileList);
        }
    }

    public ArrayList<EnqueuedFile> getEnqueuedFiles() {
        String json;
        EnqueuedFile[] files;
        ArrayList<EnqueuedFile> enqueuedFileList = null;
        List<EnqueuedFile> enqueuedList = null;
        //Δεν περαστηκε αρχειο
        if (!prefs.contains("EnqueuedFiles"))
            return null;

        json = prefs.getString("EnqueuedFiles", null);
        files = new Gson().fromJson(json, EnqueuedFile[].class);

        // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow later removal.
        enqueuedList = Arrays.asList(files);
        enqueuedFileList = new ArrayList<>(enqueuedList);

        return enqueuedFileList;
    }


    public EnqueuedFile getEnqueuedFile(int mediaId) {

        List<EnqueuedFile> list = getEnqueuedFiles();
        if (list == null)
            return null;

        // The loop returns the first entry with the given media id; the method returns null when
        // the list is absent or has no match.
        for (EnqueuedFile enqueued : list) {
            if (enqueued.getMediaId() == mediaId)
                return enqueued;
        }

        return null;
    }




    @Override
    public boolean setOnboardingFinishedScreens(int key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();

        // This is a read-modify-write: the existing map, or a new empty one, gets this key set,
        // replacing any earlier value, and then the whole map is stored.
        ArrayMap<Integer, Boolean> finished_screens = getOnboardingFinishedScreens();
        finished_screens.put(key, value);

        String json = new Gson().toJson(finished_screens);

        editor.putString("OnboardingFinishedNEW", json);
        return editor.commit();
    }


    @Override
    public ArrayMap<Integer, Boolean>getOnboardingFinishedScreens() {
        String json = prefs.getString("OnboardingFinishedNEW", "");

        Type type = new TypeToken<ArrayMap<Integer, Boolean>>() {
        }.getType();

        // When the key is missing, the empty default string makes Gson return null. That null is
        // replaced by an empty map, so callers never receive null.
        ArrayMap<Integer, Boolean> finished_screens = new Gson().fromJson(json, type);

        if (finished_screens == null)
            finished_screens = new ArrayMap<Integer, Boolean>();

        return finished_screens;
    }

    public boolean getAllowReturnIgnoreLoading() {
        return prefs.getBoolean("KEY_ALLOWRETURN_IGNORELOADING",false);
    }


}
