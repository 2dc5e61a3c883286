/*
 * Static helpers for the order classes: formatting error messages, deciding whether a media file
 * is downloaded from tblMedia and, when enabled, a tracked DownloadManager request, building a
 * media URL from stored sync settings, showing text as HTML when it looks like markup, copying
 * arrays and lists, and detecting a hardware keyboard.
 */
package gr.mivilin.pocketbizorderclasses.extras;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import gr.mivilin.databasecommunication.CommunicationWithWSReporter;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.DownloadManagerMethods;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.EnqueuedFile;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.database.DatabaseProperties;
import gr.mivilin.pocketbizorderclasses.managers.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class UtilitiesCommon {

    /**
     * Matches an ampersand, exactly one non-whitespace character and a semicolon anywhere, as in
     * "a&b;c"; a longer entity such as "&amp;" on its own does not match.
     */
    private static final Pattern REGEX_HTML_ESCAPE = Pattern.compile(".*&\\S;.*");

	/**Creates a formatted error message */
	public static String getErrorFormatedMessage(Context appContext, String methodFrom, String activityName, String errorMessage){
		// The resource format receives methodFrom, activityName and errorMessage in that order.
		String errorMsg = appContext.getString(R.string.ErrorHandlingGeneralMsg, methodFrom, activityName, errorMessage);
		return errorMsg;
	}

	/**
	 * Throws when the query fails or tblMedia has no row for the id, and Integer.valueOf throws
	 * NumberFormatException for a non-numeric MediaID. A false Downloaded flag still becomes true
	 * when the DownloadManager is used and a tracked request has finished with its file present.
	 */
	public static boolean isFileDownloaded(String MediaID, Context ctx) throws Exception {
        DatabaseProperties pr = ((BaseApp)ctx.getApplicationContext()).getDatabaseProperties();

        LocalDbManager db = new LocalDbManager(pr.getDBContext(), pr.getSLMID(), pr);
        db.openDBReadable();

        DbResult<Cursor> res = db.executeQueryInLocalDB("select Downloaded from tblMedia where MediaID=" + Integer.valueOf(MediaID));
        if(res.getErrorOccured()){
            db.closeDB();
            throw new Exception(res.getErrorMessage());
        }

        Cursor c = res.getResult();
        c.moveToFirst();

        if(c.getCount() == 0) {
            c.close();
            db.closeDB();
            throw new Exception(ctx.getString(R.string.DownloadedForTheMediaIDNotFound));
        }

        boolean isDownloaded = c.getInt(0) == 1;

        c.close();
        db.closeDB();

        boolean isDownloadManagerUsed = ((BaseApp)ctx.getApplicationContext()).getConfigurationObject().isDownloadManagerUsed();
        
        if(!isDownloaded && isDownloadManagerUsed){
        	SharedPreferencesManager prefManager = ((BaseApp)ctx.getApplicationContext()).getSharedPrefsManager();
        	EnqueuedFile enqueuedFile = prefManager.getEnqueuedFile(Integer.valueOf(MediaID));
        	if(enqueuedFile != null){
        		isDownloaded = UpdateDownloadFileStatus(enqueuedFile,ctx, prefManager, pr);
        	}
        }
        
       
		return isDownloaded;
	}
	
	/**
	 * Returns true for a successful request whose file exists, even when setting Downloaded fails;
	 * then the preference entry is kept, so the next call checks the request again. Failed
	 * requests are cancelled, forgotten and their file deleted; any other status returns false.
	 */
	private static boolean UpdateDownloadFileStatus(EnqueuedFile enqueuedFile, Context ctx, SharedPreferencesManager prefManager,  DatabaseProperties pr) {

		boolean success, isDownloaded;
		
		DownloadManager downloadManager;
		isDownloaded = false;
		
		downloadManager = (DownloadManager)ctx.getSystemService(Context.DOWNLOAD_SERVICE);
				
		long enqueuedFileId = enqueuedFile.getId();
	
		int iDownloadStatus = DownloadManagerMethods.GetDownloadStatus(downloadManager, enqueuedFileId);
		String enqueuedFileName = enqueuedFile.getFileName();
		
		switch(iDownloadStatus){
		
			case DownloadManager.STATUS_SUCCESSFUL:
				success = DownloadManagerMethods.isFileExists(enqueuedFileName);
				if(success){
					success = UpdateDownloadedField(pr, enqueuedFile.getMediaId(), 1);
					if(success){
						prefManager.removeEnqueuedFile(enqueuedFile);
					}
					isDownloaded = true;
				}
				break;
			case DownloadManager.STATUS_FAILED:
				downloadManager.remove(enqueuedFileId);
				prefManager.removeEnqueuedFile(enqueuedFile);
				DownloadManagerMethods.deleteMediaFile(enqueuedFileName);
				break;
		}

		
		return isDownloaded;
	}
	
	private static boolean UpdateDownloadedField(DatabaseProperties pr, int mediaId, int newValue){

		LocalDbManager db = new LocalDbManager(pr.getDBContext(), pr.getSLMID(), pr);
		db.openDBWritable();

		ContentValues values = new ContentValues();
		values.put("Downloaded", newValue);
		//database
		DbResult result = db.makeUpdate("tblMedia", values, "MediaID = " + mediaId, null);
		//close the database 
		db.closeDB();
		//check if update was successful
		if(result.getErrorOccured()){
			CommunicationWithWSReporter.writeToFile("UtilitiesCommon -> UpdateDownloadedField Error: " + result.getErrorMessage());
		}
		return (!result.getErrorOccured());
	}

	public static String getMediaURL(Context ctx, String mediaUrlIn){
		//get server,logonsync,password and company id
		SharedPreferencesManager prefsManager = ((BaseApp) ctx.getApplicationContext()).getSharedPrefsManager();
		// Reads the server URL, sync user name, password and company id from shared preferences
		// and passes them with mediaUrlIn to Utils.getMediaURL.
		return Utils.getMediaURL(prefsManager.getURL(), prefsManager.getSyncUsername(), prefsManager.getSyncPassword(), prefsManager.getSyncCompanyID(), mediaUrlIn);
	}

    public static void setTextMaybeHtml(TextView tv, String stringMaybeHtml) {
        // Null and "" both clear the view.
        if (TextUtils.isEmpty(stringMaybeHtml)) {
            tv.setText("");
            return;
        }
        // Brackets anywhere count, so "1 < 2 > 0" is also parsed as HTML; LinkMovementMethod makes
        // links in the parsed text clickable.
        if ((stringMaybeHtml.contains("<") && stringMaybeHtml.contains(">"))
                || REGEX_HTML_ESCAPE.matcher(stringMaybeHtml).find()){
            tv.setText(Html.fromHtml(stringMaybeHtml));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv.setText(stringMaybeHtml);
        }
    }

	public static String[][] copy2DStringArray(String[][] original) {
		if(original == null) return null;

		String[][] copy = new String[original.length][];

        for(int index = 0; index < original.length; index++) {
            // Each row is copied separately, so changing the copy's cells leaves the original
            // untouched; jagged row lengths are kept, and a null row throws NullPointerException.
            copy[index] = Arrays.copyOf(original[index], original[index].length);
        }

        return copy;
	}
	
	/**
	 * Returns a new list holding the same element references, so adding or removing items is
	 * independent but changes to an element object show through both lists.
	 */
	public static <E> ArrayList<E> copyPrimitiveArrayList(ArrayList<E> currentOrderImages){
		if(currentOrderImages == null){ return null;}
		else{return new ArrayList<E>(currentOrderImages);}
	}
	
	
	 /**
     * @return true if hardware keyboard exists false otherwise
     */
    public static boolean hardwareKeyboardExists(Context appCtx) {
        Configuration config = appCtx.getApplicationContext().getResources().getConfiguration();

        // Any value other than KEYBOARD_NOKEYS, including KEYBOARD_UNDEFINED, counts as a
        // keyboard.
        return (config.keyboard != Configuration.KEYBOARD_NOKEYS); //True if & only if a keyboard exists
    }
}
