/*
 * Runs in the background to produce a File for one media id, picking one of three sources from
 * isLocal and mediaUri: a blob copied out of the local database, a copy downloaded from the server
 * (or finished by the system DownloadManager), or a file already in the Media folder. Every branch
 * uses the path "<working folder>/Media/<id>-<mediaFileName>", so id 42 with "a.jpg" becomes
 * ".../Media/42-a.jpg". Failures set errorOccured and errorMessage instead of throwing, usually
 * returning null. The Downloaded column of tblMedia is read before downloading and set to 1 after
 * a download succeeds.
 */
package gr.mivilin.pocketbizorderclasses.extras;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import gr.mivilin.databasecommunication.CommunicationWithWSReporter;
import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.DownloadManagerMethods;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.EnqueuedFile;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.managers.SharedPreferencesManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Resolves a media file for the given media id:
 * isLocal == 0 and no uri: the media blob is read from the local db and written to the Media folder.
 * isLocal == 1 with uri: the media is taken from the Media folder, downloading it if needed.
 * isLocal == 1 without uri: the media is taken from the Media folder as is.
 */
public class MediaProcess extends AsyncTask<Integer, Void, File> {

	private Context context;
	private int isLocal;
	private String mediaUri, mediaFileName;
	/**
	 * Set by any failing step and never cleared; an AsyncTask instance can execute only once, so
	 * these describe that single run and stay readable by subclasses after doInBackground.
	 */
	protected boolean errorOccured;
	protected String errorMessage;
	private DatabaseCommunicationProperties prop;
	/**
	 * Mirrors the Downloaded flag read in getMediaOnline and becomes true once a download or a
	 * finished DownloadManager request is recorded.
	 */
	private boolean isDownloaded;
	
	public MediaProcess(Context appCtx, int isLocal, String mediaUri, String mediaFileName, DatabaseCommunicationProperties prop){
		// Only the application context is kept; getMediaOnline later casts it to BaseApp.
		this.context = appCtx.getApplicationContext();
		this.isLocal = isLocal;
		this.mediaUri = mediaUri;
		this.prop = prop;
		this.mediaFileName = mediaFileName;
	}
	
	/**
	 * Only params[0], the media id, is read. Example: isLocal 1 with a uri goes online, isLocal 1
	 * with a null uri opens the existing file, while isLocal 0 with a uri, or any other isLocal
	 * value, matches no branch and fails with a resource message.
	 */
	@Override
	protected File doInBackground(Integer... params) {
		if(isLocal == 0 && mediaUri == null){ 
			return getMediaFromLocalDb(params[0]);
		}
		else if (isLocal == 1 && mediaUri != null) { 
				return getMediaOnline(params[0]);
		}
		else if(isLocal == 1 && mediaUri == null){
			return showLocalFile(params[0] + "-" + mediaFileName);
		}
		else{
			errorOccured = true;
			errorMessage = context.getString(R.string.ErrorGettingPDF);
			return null;
		}
	}

	/**
	 * Overwrites any file already at the path. If writing throws, f is still returned together
	 * with the error flag, so callers must check errorOccured and not only null.
	 */
	private File getMediaFromLocalDb(int mediaId){
		//data will contain the blob 
		byte[] data = getMediaDataAsByteArray(mediaId);
		File f = null;
		if(data == null){
			errorOccured = true;
			errorMessage = prop.getGeneralErrorMessageInInteractingWithDatabase();
			return null;
		}
		
		try{
			//create file and store the needed media
			String absolutePath = Utils.getWorkingFolderAbsolutePath() + "/Media/" + mediaId + "-" + this.mediaFileName;
			f = new File(absolutePath);
			//create folder for local media files if it does not exists
			File mediaFolder = f.getParentFile();
			if(!mediaFolder.exists()){
				mediaFolder.mkdirs();
			}
			//save the file
			FileOutputStream out;
			out = new FileOutputStream(f.getAbsolutePath());
			out.write(data);
			out.close();
		}catch(Exception e){
			e.printStackTrace();
			errorOccured = true;
			errorMessage = e.getMessage();
		}
		return f;
	}


	/**
	 * Reads column 0 of the cursor from getMediaFromTblMediaFiles, closing the cursor and database
	 * after reading and again in the catch block when an exception occurs.
	 */
	private byte[] getMediaDataAsByteArray(int mediaId){
		Cursor c = null;
		LocalDbManager db = null;
		try {
			db = new LocalDbManager(prop.getDBContext(), prop.getSLMID(), prop);
			db.openDBWritable();
			c = db.getMediaFromTblMediaFiles(mediaId);
			
			if(c == null){
				errorOccured = true;
				errorMessage = "Couldn't initialize cursor";
				return null;
			}
		
			byte[] mediaData = c.getBlob(0);
			c.close();
			db.closeDB();
			
			return mediaData;
			
		} catch (Exception e) {
			e.printStackTrace();
			if(c != null) {c.close();}
			if(db != null) {db.closeDB();}
			errorOccured = true;
			errorMessage = e.getMessage();
			return null;
		}
	}		

	/*********************************************************** <online media show> ***********************************************************/
	/** Checks the Downloaded column of tblMedia for the media. <br/>
	 * If the media is downloaded and exists locally, the local file is returned, otherwise it is downloaded again. <br/>
	 * If it is not downloaded, a pending download manager request is checked first (when the download manager is used),
	 * and the media is downloaded and saved if no finished file is available. */
	private File getMediaOnline(int mediaId) {
		//1) Check before Downloading
		LocalDbManager db = new LocalDbManager(prop.getDBContext(), prop.getSLMID(), prop);
		db.openDBReadable();
		File f = null;
		
		DbResult<Cursor> res = db.executeQueryInLocalDB("select Downloaded from tblMedia where MediaID=" + mediaId);
		if(res.getErrorOccured()){
			db.closeDB();
			errorOccured = true;
			errorMessage = res.getErrorMessage();
			return null;
		}
		Cursor c = res.getResult();
		c.moveToFirst();
		
		// No row means tblMedia does not know this id; that is reported instead of attempting a
		// download.
		if(c.getCount() == 0){
			errorOccured = true;
			errorMessage = context.getString(R.string.DownloadedForTheMediaIDNotFound);
			c.close();
			db.closeDB();
			return null;
		}
		
		isDownloaded =  (c.getInt(0) == 1);
	
		c.close();
		db.closeDB();
		
		boolean isDownloadManagerUsed = ((BaseApp)context.getApplicationContext()).getConfigurationObject().isDownloadManagerUsed();
		
		// When not downloaded and the DownloadManager is in use, a tracked request is checked
		// first and a direct download happens only if there is none or it yields no file. When
		// already downloaded, the local copy is used unless it has been deleted, in which case it
		// is fetched again.
		if(!isDownloaded){
			if (isDownloadManagerUsed){
	
				SharedPreferencesManager prefManager = ((BaseApp)context).getSharedPrefsManager();
				EnqueuedFile enqueuedFile = prefManager.getEnqueuedFile(mediaId);
													
				if(enqueuedFile == null){
					f = downloadAndSaveMedia(isDownloaded,mediaId);
				}
				else{
					// Null here covers failed, pending, running or paused requests and a
					// successful one whose file is missing, so each falls through to a direct
					// download.
					f = UpdateDownloadFileStatus(enqueuedFile, prefManager);
					if(f == null){
						f = downloadAndSaveMedia(isDownloaded,mediaId);
					}		
				}
			}
			else{
				f = downloadAndSaveMedia(isDownloaded,mediaId);
			}
		}
		else{
			boolean existsMedia = checkIfMediaExistsLocally(mediaId);
			f = existsMedia? getMediaAbsoluteLocalPath(mediaId + "-" + mediaFileName) : downloadAndSaveMedia(isDownloaded,mediaId);
		}
				
		return f;
	}
	
	/**
	 * Maps the DownloadManager status of a tracked request to a file. Successful with the file
	 * present: Downloaded is set to 1, the preference entry is removed only if that update
	 * succeeds, and the file is returned either way. Failed: the request, its entry and any
	 * partial file are removed. Every other status changes nothing and returns null.
	 */
	private File UpdateDownloadFileStatus(EnqueuedFile enqueuedFile, SharedPreferencesManager prefManager) {

		boolean success;
		
		DownloadManager downloadManager;
		File returnFile = null;
		downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
				
		long enqueuedFileId = enqueuedFile.getId();
	
		int iDownloadStatus = DownloadManagerMethods.GetDownloadStatus(downloadManager, enqueuedFileId);
		String enqueuedFileName = enqueuedFile.getFileName();
		
		switch(iDownloadStatus){
		
			case DownloadManager.STATUS_SUCCESSFUL:
				success = DownloadManagerMethods.isFileExists(enqueuedFileName);
				if(success){
					success = updateTblMediaDownloaded(enqueuedFile.getMediaId(), 1);
					if(success){
						prefManager.removeEnqueuedFile(enqueuedFile);
						isDownloaded = true; 
					}
					returnFile = new File(enqueuedFileName);
				}
				break;
			case DownloadManager.STATUS_FAILED:
				downloadManager.remove(enqueuedFileId);
				prefManager.removeEnqueuedFile(enqueuedFile);
				DownloadManagerMethods.deleteMediaFile(enqueuedFileName);
				break;
		}

		return returnFile;
	}
	

	
	/**
	 * Downloads the media into the Media folder and marks it as downloaded in tblMedia
	 * if it was not marked already. Returns null if the download fails.
	 */
	private File downloadAndSaveMedia(boolean isDownloaded, int mediaId) {
		
		InputStream in;
		
		try{
			in = Utils.OpenHttpConnection(UtilitiesCommon.getMediaURL(prop.getDBContext(), this.mediaUri));
		}catch(Exception e){
			errorOccured = true;
			errorMessage = context.getString(R.string.GettingMediaFilesOpenStreamProblem);
			return null;
		}
		
		if(in == null){
			errorOccured = true;
			errorMessage = context.getString(R.string.GettingMediaFilesOpenStreamProblem);
			return null;
		}
		
		// Same path as the blob branch, so a download replaces whatever file was stored for this
		// id.
		String absolutePath = Utils.getWorkingFolderAbsolutePath() + "/Media/" + mediaId + "-" + this.mediaFileName;		
		File f = new File(absolutePath);
		
		try {
				BufferedInputStream bis = new BufferedInputStream(in);
				int current = 0;
				
				byte[] buffer = new byte[1024];
				
				//create folder for local media files if it does not exists
				if(!f.getParentFile().exists()){
					f.getParentFile().mkdir();
				}
				
				FileOutputStream fos = new FileOutputStream(f);
				
				// Copies in 1024-byte chunks; read returns -1 only at end of stream, and only the
				// bytes actually read are written.
				while ((current = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, current);
				}
				
				fos.flush();
				fos.close();
				in.close();
				
			// The parameter, not the field, decides whether tblMedia needs updating; if the update
			// fails the file stays on disk but null is returned with an error.
			if (!isDownloaded){
				boolean updSuccessful = updateTblMediaDownloaded(mediaId, 1);
				if(!updSuccessful){
					errorOccured = true;
					errorMessage = "Couldn't upload value downloaded in tblMedia";
					return null;
				}
				
				this.isDownloaded = true;
			}
			
			return f;			

			} catch (OutOfMemoryError e) {
				// The partially written file is deleted so checkIfMediaExistsLocally will not
				// later take it for a complete download.
				if (f.exists()) { f.delete(); }
				
				e.printStackTrace();
				errorOccured = true;
				errorMessage = e.getMessage();
				return null;
			} catch (Exception e) { 
				if (f.exists()) { f.delete(); }
				
				e.printStackTrace();
				errorOccured = true;
				errorMessage = e.getMessage();
				return null;
			}	
	}


	/**
	 * Sets Downloaded for the row with this MediaID and returns true when the update reported no
	 * error; errors are also written to the reporter's log file.
	 */
	private boolean updateTblMediaDownloaded(int mediaId, int value){
		DbResult res;
		LocalDbManager localDbManager = new LocalDbManager(prop.getDBContext(), prop.getSLMID(), prop);
		
			localDbManager.openDBWritable();
			ContentValues values = new ContentValues();
				values.put("Downloaded", value);
			//db call
			res = localDbManager.makeUpdate("tblMedia", values, "MediaID=" + mediaId,null);
			localDbManager.closeDB();
	
			if(res.getErrorOccured()){
				CommunicationWithWSReporter.writeToFile("MediaProcess -> updateTblMediaDownloaded Error: " + res.getErrorMessage());
			}
			
			return (!res.getErrorOccured());

	}
	
	/*********************************************************** </online media show> ***********************************************************/
	
	
	
	/*********************************************************** <local media show> ***********************************************************/
	private File showLocalFile(String mediaFileNameForLocalMediaPath){
		// The argument is already "<id>-<name>"; a missing file gives null plus an error message.
		File f = getMediaAbsoluteLocalPath(mediaFileNameForLocalMediaPath);
		if(f == null){
			errorOccured = true;
			errorMessage = "Couldn't find file path";
			return null;
		}		
		
		return f;
	}
	
	private File getMediaAbsoluteLocalPath(String mediaFileName){
		String absolutePath = Utils.getWorkingFolderAbsolutePath() + "/Media/" + mediaFileName;
		File f = new File(absolutePath);
		// A nonexistent path yields null rather than a File, which is how callers detect a missing
		// local copy.
		return f.exists() ? f : null;
	}

	private boolean checkIfMediaExistsLocally(int mediaId){
		String absolutePath = Utils.getWorkingFolderAbsolutePath() + "/Media/" + mediaId + "-" + mediaFileName;
		return new File(absolutePath).exists();
	}
	/*********************************************************** </local media show> ***********************************************************/
	
}
