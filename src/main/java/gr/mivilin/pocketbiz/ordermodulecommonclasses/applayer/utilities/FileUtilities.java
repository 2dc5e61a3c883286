/*
 * Reports whether a media file is downloaded. It reads tblMedia.Downloaded from the local database
 * and, when DownloadManager use is configured, checks that flag against a download recorded in
 * preferences. isFileDownloaded opens the database, reads and closes it, and only then may call
 * UpdateDownloadFileStatus. That method asks DownloadManager for the download status and, on
 * success, calls UpdateDownloadedField, which opens its own writable connection to set Downloaded
 * to 1. A failed download is removed from DownloadManager, from preferences and from disk.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import gr.mivilin.databasecommunication.CommunicationWithWSReporter;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.ExtendedDatabaseProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.DownloadManagerMethods;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.EnqueuedFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

public class FileUtilities {

    /**
     * Returns true if file is downloaded.
     *
     * Throws Exception if an error occurs during database operations
     * or if the media id is not found.
     *
     * @param mediaId The media id
     * @param context The context that gave us the id
     */
    public static boolean isFileDownloaded(@NonNull final String mediaId,
                                           @NonNull final Context context) throws Exception {

        ExtendedDatabaseProperties databaseProperties = SiebenOrderApplication.getInstance().getDatabaseProperties();
        LocalDbManager dbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        dbManager.openDBReadable();
        // Integer.valueOf throws NumberFormatException for a non-numeric id before any query runs,
        // and only the parsed number is placed in the SQL text.
        DbResult<Cursor> result = dbManager.executeQueryInLocalDB("select Downloaded from tblMedia where MediaID=" + Integer.valueOf(mediaId));
        // On a query error the database is closed before throwing, so the connection does not stay
        // open.
        if (result.getErrorOccured()) {
            dbManager.closeDB();
            throw new Exception(result.getErrorMessage());
        }

        Cursor rs = result.getResult();
        // The return value of moveToFirst is ignored; the row count below decides between the
        // found and not-found paths.
        rs.moveToFirst();
        if (rs.getCount() != 0) {
            // Only the value 1 counts as downloaded; 0 or any other value gives false.
            boolean downloaded = rs.getInt(0) == 1;
            // Both the cursor and the database are closed before the DownloadManager path, which
            // opens its own writable connection.
            rs.close();
            dbManager.closeDB();

            boolean useDownloadManager = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().isUseDownloadManager();
            // An already downloaded file returns true without any DownloadManager lookup; only a
            // false flag with DownloadManager enabled is checked further.
            if (!downloaded && useDownloadManager) {
                SiebenOrdersPreferencesEntity ps = new SiebenOrdersPreferencesEntity(SiebenOrderApplication.getAppContext());
                EnqueuedFile enqueuedFile = ps.getEnqueuedFile(Integer.valueOf(mediaId));
                // With no enqueued record, the stored false value is returned.
                if (enqueuedFile != null) {
                    return UpdateDownloadFileStatus(enqueuedFile, context, ps, databaseProperties);
                }
            }

            return downloaded;

        } else {
            rs.close();
            dbManager.closeDB();
            // Zero rows for the id raises a localized not-found error, separate from a query
            // error.
            throw new Exception(context.getString(R.string.DownloadedForTheMediaIDNotFound));
        }
    }

    /**
     * Returns true only when the download succeeded and the file exists on disk. Every other
     * status, such as pending, running, paused or failed, returns false.
     */
    private static boolean UpdateDownloadFileStatus(@NonNull EnqueuedFile enqueuedFile,
                                                    @NonNull Context context,
                                                    @NonNull SiebenOrdersPreferencesEntity ps,
                                                    @NonNull ExtendedDatabaseProperties databaseProperties) {

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = enqueuedFile.getId();
        int downloadStatus = DownloadManagerMethods.GetDownloadStatus(dm, id);
        String fileName = enqueuedFile.getFileName();
        switch (downloadStatus) {
            case DownloadManager.STATUS_FAILED:
                // The download is removed from DownloadManager, its preferences record is dropped
                // and the partial file is deleted. A later call then finds no enqueued record and
                // returns the stored flag.
                dm.remove(id);
                ps.removeEnqueuedFile(enqueuedFile);
                DownloadManagerMethods.deleteMediaFile(fileName);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                // A successful download whose file is missing falls through to false, and its
                // preferences record is kept.
                if (DownloadManagerMethods.isFileExists(fileName)) {
                    // True is returned even when the database update fails. In that case the
                    // record stays in preferences, so the next call repeats the update.
                    if (UpdateDownloadedField(databaseProperties, enqueuedFile.getMediaId(), 1)) {
                        ps.removeEnqueuedFile(enqueuedFile);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Sets Downloaded on the tblMedia row whose MediaID matches, and returns true when the update
     * reports no error. Any error message is written to the reporter file.
     */
    private static boolean UpdateDownloadedField(
            @NonNull ExtendedDatabaseProperties databaseProperties,
            int mediaId,
            int downloaded) {
        LocalDbManager dbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        dbManager.openDBWritable();
        ContentValues cv = new ContentValues();
        cv.put("Downloaded", downloaded);
        DbResult dbResult = dbManager.makeUpdate(
                "tblMedia",
                cv,
                "MediaID = " + mediaId,
                null);

        // The database is closed before the result is checked, so the connection is released on
        // both the success and the error path.
        dbManager.closeDB();

        if (dbResult.getErrorOccured()) {
            CommunicationWithWSReporter.writeToFile("FileUtilities -> UpdateDownloadedField Error: "+ dbResult.getErrorMessage());
        }

        return !dbResult.getErrorOccured();
    }
}
