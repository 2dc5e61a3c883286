/*
 * Wraps one private Android SharedPreferences file, named by PREFERENCES_NAME, in typed getters
 * that each return the stored value or a fixed default when the key is absent. The few setters
 * write through a fresh editor with apply. The enqueued-file list is kept as a single Gson JSON
 * array under ENQUEUED_FILES. getEnqueuedFiles decodes that array and saveEnqueuedFiles rewrites
 * it whole, so adding or removing one file always means decoding the full list, changing it and
 * storing it again. The class is abstract and keeps only the Context it is given.
 */
package gr.mivilin.pocketbizorderclasses.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.EnqueuedFile;
import gr.mivilin.pocketbizorderclasses.usageclasses.ConnectionTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SharedPreferencesManager 
{
	/**
	 * Every accessor opens this one file name in MODE_PRIVATE, so all keys below share one store.
	 */
	public static final String PREFERENCES_NAME = "PREFERENCES";
	public static final String PREFERENCES_WSURL = "webserviceurl";
	public static final String PREFERENCES_SURVEY_SEARCH_THREASHOLD = "surveysearchthreashold";
	public static final String PREFERENCES_DATEFORMAT = "dateformat";
	public static final String PREFERENCES_DATEENDTIMEFORMAT = "dateandtimeformat";
	public static final String PREFERENCES_SCANNER = "scanner";
	public static final String PREFERENCES_MESSAGE_UV = "messageUv";
	public static final String PREFERENCES_DEBUG_FILE = "debugenabled";
	public static final String PREFERENCES_QTY_A_B = "qtyAorB";
	public static final String PREFERENCES_COPY_INVOICE_ID = "copyinvoiceid"; 
	/**
	 * Passed to getLong, so this int default is widened to a long.
	 */
	public static final int PREFERENCES_MESSAGE_UV_DEFAULT = 0;
	
	public static final String PREFERENCES_SYNC_USERNAME = "syncusername";
	public static final String PREFERENCES_SYNC_PASSWORD = "syncpassword";
	public static final String PREFERENCES_SYNC_COMPANYID = "synccompanyid";
	
	public static final String PREFERENCES_ERROR_LOG_FILE_SIZE = "errorlogfilesize";
	public static final String PREFERENCES_LOCK_SCREEN="lockorientation";
	public static final String PREFERENCES_SALES_CRASHED = "salescrashed";
	public static final String PREFERENCES_SAVE_DATABASE_IN_SD_CARD = "dbinsdcard";
	public static final String PREFERENCES_ENABLE_SAVE_DATABASE_IN_SD_CARD = "locksdcardcheckbox";
	public static final String PREFERENCES_DATABASE_PATH = "databasepath";
	public static final String PREFERENCES_CONNECTION_TYPE = "connectiontype";
	public static final String PREFERENCES_DEVICE_NAME = "deviceName";
	public static final String SCANNER_ADDRESS = "scannerAddress";
	
	/**
	 * Values for PREFERENCES_APPLICATION_MODE; getApplicationMode falls back to 1, which equals
	 * MODE_ONLINE.
	 */
	public static final int MODE_ONLINE = 1;
	public static final int MODE_OFFLINE = 2;
	
	/**
	 * Values for PREFERENCES_SCANNER; getScannerMode returns PREFERENCES_SCANNER_NONE when nothing
	 * is stored.
	 */
	public static final int PREFERENCES_SCANNER_NONE = 0;
	public static final int PREFERENCES_SCANNER_CAMERA = 1;
	public static final int PREFERENCES_SCANNER_OBSARA = 2;
	public static final int PREFERENCES_SCANNER_DATAWEDGE = 3;
	public static final int PREFERENCES_SCANNER_BLUETOOTH_SPP = 4;
	public static final int PREFERENCES_SCANNER_KEYBOARD_EMULATOR = 5;
	public static final String PREFERENCES_APPLICATION_MODE = "applicationmode";
	/**
	 * Private key; within this class only getAllowReturnIgnoreLoading reads it, and nothing here
	 * writes it.
	 */
	private static final String KEY_ALLOWRETURN_IGNORELOADING = "KEY_ALLOWRETURN_IGNORELOADING";
	
	protected SharedPreferences prefs;
	
	//add here all the Strings that are needed in order to be defined (not empty or -1 as integer string)
	public static final String[] NECESSARY_SETTINGS = 
	{
		SharedPreferencesManager.PREFERENCES_SYNC_COMPANYID, 
		SharedPreferencesManager.PREFERENCES_SYNC_USERNAME, 
		SharedPreferencesManager.PREFERENCES_SYNC_PASSWORD, 
		SharedPreferencesManager.PREFERENCES_WSURL, 
		SharedPreferencesManager.PREFERENCES_DATEFORMAT,
	};
	
	/**
	 * Used on every call to open the preferences file, so it must stay valid for the manager's
	 * lifetime.
	 */
	private Context context;
	
	public SharedPreferencesManager(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Each call returns a new editor; its changes are stored only once the caller runs apply or
	 * commit on that same editor.
	 */
	protected SharedPreferences.Editor getSharedPrefsEditor() 
	{
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
	}
	
	/**
	 * Looked up on every call rather than cached in the prefs field, which nothing here assigns.
	 */
	protected SharedPreferences getSharedPreferences()
	{
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
		
	public String getURL()
	{
		// Falls back to a built-in service address when no URL has been stored.
		return getSharedPreferences().getString(PREFERENCES_WSURL, "http://www.sync-host.example/syncservice/sync.asmx/"); 
	}
	
	public int getApplicationMode()
	{
		return getSharedPreferences().getInt(PREFERENCES_APPLICATION_MODE, 1);
	}
	
	public int getSearchThreashold()
	{
		// Defaults to 11 when unset.
		return getSharedPreferences().getInt(PREFERENCES_SURVEY_SEARCH_THREASHOLD, 11);
	}
	
	public String getDateTimeFormat()
	{
		// Reads PREFERENCES_DATEFORMAT, a date-only pattern by default; the combined date and time
		// pattern comes from getDateAndAlsoTimeFormat.
		return getSharedPreferences().getString(PREFERENCES_DATEFORMAT, "dd/MM/yyyy");
	}
	
	public String getDateAndAlsoTimeFormat()
	{
		return getSharedPreferences().getString(PREFERENCES_DATEENDTIMEFORMAT, "dd/MM/yyyy HH:mm:ss");
	}
		
	public int getScannerMode()
	{
		return getSharedPreferences().getInt(PREFERENCES_SCANNER, PREFERENCES_SCANNER_NONE);
	}
	
	public int getSyncCompanyID()
	{
		// Returns -1 when unset, the integer form that NECESSARY_SETTINGS treats as not defined.
		return getSharedPreferences().getInt(PREFERENCES_SYNC_COMPANYID, -1);
	}
	
	public String getSyncUsername()
	{
		return getSharedPreferences().getString(PREFERENCES_SYNC_USERNAME, "");
	}
	
	public String getSyncPassword()
	{
		return getSharedPreferences().getString(PREFERENCES_SYNC_PASSWORD, "");
	}
		
	public int getErrorLogSize()
	{
		// Defaults to 3 when unset.
		return getSharedPreferences().getInt(PREFERENCES_ERROR_LOG_FILE_SIZE, 3);
	}
	
	public boolean getDebugFileEnabled()
	{
		return getSharedPreferences().getBoolean(PREFERENCES_DEBUG_FILE , false);
	}
	
	public long getMessagesUv()
	{
		// SharedPreferences.getLong throws ClassCastException if this key was stored with another
		// type.
		return getSharedPreferences().getLong(PREFERENCES_MESSAGE_UV, PREFERENCES_MESSAGE_UV_DEFAULT);
	}
	
	public boolean getLockScreenOrientation()
    {
        return getSharedPreferences().getBoolean(PREFERENCES_LOCK_SCREEN, false);    
    }
	
	public boolean getSaveDatabaseInSdCard()
	{
		return getSharedPreferences().getBoolean(SharedPreferencesManager.PREFERENCES_SAVE_DATABASE_IN_SD_CARD, false);
	}
	
	public boolean getEnableSaveDatabaseInSdCardCheckbox()
	{
		// Defaults to true, unlike the SD card flag above, which defaults to false.
		return getSharedPreferences().getBoolean(SharedPreferencesManager.PREFERENCES_ENABLE_SAVE_DATABASE_IN_SD_CARD, true);
	}
	
	public String getFullDatabasePath()
	{
		return getSharedPreferences().getString(SharedPreferencesManager.PREFERENCES_DATABASE_PATH, "");
	}
	
	public boolean getQtyAOrB()
	{
		// Defaults to true when the toggle has never been saved.
		return getSharedPreferences().getBoolean(PREFERENCES_QTY_A_B, true);
	} 
	
	public String getObsaraScannerAddress()
	{
		return getSharedPreferences().getString(SCANNER_ADDRESS, "");
	}
	
	public String getBluetoothSppDeviceName()
	{
		return getSharedPreferences().getString(PREFERENCES_DEVICE_NAME, "");
	}
	
	public String getCopiedInvoiceID()
	{
		return getSharedPreferences().getString(SharedPreferencesManager.PREFERENCES_COPY_INVOICE_ID, "");
	}
	
	public void setCopiedInvoiceID(String salID)
	{
		// apply updates the in-memory values at once and writes to disk in the background.
		getSharedPrefsEditor().putString(SharedPreferencesManager.PREFERENCES_COPY_INVOICE_ID, salID).apply();
	}
	
	public int getConnectionType()
	{
		// Defaults to the SQLite connection type when none is stored.
		return getSharedPreferences().getInt(SharedPreferencesManager.PREFERENCES_CONNECTION_TYPE, 
				ConnectionTypes.CONNECTION_TYPE_SQLITE);
	}

	public void setQtyAOrB(boolean toggleQty)
	{
		getSharedPrefsEditor().putBoolean(PREFERENCES_QTY_A_B, toggleQty).apply();
	}
	
	public static final String ENQUEUED_FILES = "EnqueuedFiles";
	
	/**
	 * Replaces any stored list with the JSON form of this one; commit writes synchronously, unlike
	 * the apply calls in the setters.
	 */
	public void saveEnqueuedFiles(List<EnqueuedFile> list)
	{
		SharedPreferences prefs = context.getSharedPreferences(SharedPreferencesManager.PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		editor.putString(ENQUEUED_FILES, json);
		editor.commit();
	}
	
	public void addEnqueuedFile(EnqueuedFile enqueuedFile)
	{
		// A null result means the key was never written, so a new list is started before appending
		// and saving.
		List<EnqueuedFile> enqueuedFilesList = getEnqueuedFiles();
		if(enqueuedFilesList == null)
		{
			enqueuedFilesList = new ArrayList<EnqueuedFile>();
		}
		enqueuedFilesList.add(enqueuedFile);
		saveEnqueuedFiles(enqueuedFilesList);
	}

	public void removeEnqueuedFile(EnqueuedFile enqueuedFile)
	{
		// Removes only the first element that EnqueuedFile's equals matches; if no list was ever
		// stored, nothing is written.
		ArrayList<EnqueuedFile> enqueuedFilesList = getEnqueuedFiles();
		if(enqueuedFilesList != null)
		{
			enqueuedFilesList.remove(enqueuedFile);
			saveEnqueuedFiles(enqueuedFilesList);
		}
	}
	
	public ArrayList<EnqueuedFile> getEnqueuedFiles()
	{
		SharedPreferences appSharedPrefs = context.getSharedPreferences(SharedPreferencesManager.PREFERENCES_NAME, Context.MODE_PRIVATE);
	    
		// An absent key yields null rather than an empty list, which is why every caller here
		// checks for null.
		if(appSharedPrefs.contains(ENQUEUED_FILES))
		{
			String json = appSharedPrefs.getString(ENQUEUED_FILES, null);
			Gson gson = new Gson();
			EnqueuedFile[] enqueuedFiles = gson.fromJson(json, EnqueuedFile[].class);
			// Arrays.asList is fixed-size, so it is copied into an ArrayList that add and remove
			// can change.
			List<EnqueuedFile> enqueuedFilesList = Arrays.asList(enqueuedFiles);
			return new ArrayList<EnqueuedFile>(enqueuedFilesList);
		}

		return null;
	}
	
	public EnqueuedFile getEnqueuedFile(int mediaId)
	{
		List<EnqueuedFile> enqueuedFilesList = getEnqueuedFiles();
		if(enqueuedFilesList == null)
		{
			return null;
		}
		// Linear scan that returns the first file whose media id matches, or null when none does.
		for(EnqueuedFile file : enqueuedFilesList)
		{
			if(file.getMediaId() == mediaId)
			{
				return file;
			}
		}
		return null;
	}
	
	public boolean getAllowReturnIgnoreLoading()
	{
		return getSharedPreferences().getBoolean(KEY_ALLOWRETURN_IGNORELOADING, false);
	} 
}
