/*
 * Static helpers around downloaded files and the Android DownloadManager: checking whether a path
 * exists, deleting a file, and reading a download's status by its id. They share no state and can
 * be called in any order.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager;

import android.app.DownloadManager;
import android.database.Cursor;

import gr.mivilin.extras.StringUtils;

import java.io.File;

public class DownloadManagerMethods {
    /********************************
     * is file exists
     *******************************/
    public static boolean isFileExists(String filePath) {
        // init
        boolean result = false;

        // check null
        if (StringUtils.isBlank(filePath))
            return result;

        // load file
        File file = new File(filePath);
        result = file.exists();

        // return
        return result;
    }

    /********************************
     * delete file
     *******************************/
    public static boolean deleteMediaFile(String filePath) {
        // init
        boolean ok = true;

        // check null
        if (StringUtils.isBlank(filePath))
            return ok;

        // load file
        File file = new File(filePath);
        // A missing file counts as deleted, so the result is false only when delete() itself
        // fails; a blank path also returns true.
        if (file.exists()) {
            // delete
            ok = file.delete();
        }

        // return
        return ok;
    }

    public static int GetDownloadStatus(DownloadManager downLoadManager, long downloadId) {
        // Stays -1 when no row matches the id or when any exception is thrown; otherwise it holds
        // one of DownloadManager's STATUS_ constants.
        int result = -1;

        try {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor c = downLoadManager.query(q);
            try {
                if (c.moveToFirst()) {
                    result = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                // Closed in finally so the cursor is released even when reading the column throws.
                c.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
