/*
 * Turns product-information media records from the local SQLite database into ProductMediaFile
 * objects and writes or finds the matching files under the working folder's Media directory.
 * Records are fetched with SQL held by the app bundle holder's current ProductInfoItem, and each
 * record is then passed to loadMedia. loadMedia routes on the IsLocal flag: 0 writes the tblMedia
 * blob to disk, 1 with a URI downloads the file or reuses a copy (optionally through the system
 * DownloadManager, tracked in preferences), and 1 without a URI looks up an existing file. The
 * mediaFile field is shared state that most loaders read and then overwrite. Files are named
 * "<mediaId>-<fileName>", and each path this class builds is checked against the Media folder by
 * canonical path.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.productinfo;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.extras.Utils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.helpers.ExtendedDatabaseProperties;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.DownloadManagerMethods;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.downloadmanager.EnqueuedFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.preferences.SiebenOrdersPreferencesEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parseproductinfoxml.ProductInfoItem;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductInfoFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductMediaFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.FileUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Call {@link #downloadMediaFilesIfNeeded(ArrayList parentProductInfoItems, int arrayPosition)} in order to load the media of the product info files starting at the given position.
 * <p/>
 * If the media file should be loaded at some point, call {@link #loadMedia()} in order to load it.
 * <p/>
 * Otherwise, if user only wants a list of the productinfo files associated with a product call {@link #getFilesMediaRecordsFromDB(int parentProductInfoItems)}.
 * <p/>
 * If there is a need for just one (single) product info file call {@link #getSingleFileMediaRecord(int parentProductInfoItemsId, String Type)}
 */
public class ProductInfoManager {

    /**
     * Current media being loaded. loadMedia, getMediaOnline, downloadAndSaveMedia,
     * getMediaAbsoluteLocalPath and checkIfMediaExistsLocally read it. loadMedia replaces it with
     * its result, which can be null. It stays null after the no-argument constructor until a
     * setter or lookup assigns it.
     */
    private ProductMediaFile mediaFile;
    /**
     * Application database properties. getMediaOnline uses them to build its own LocalDbManager,
     * and getMediaFromLocalDb consults them when no blob is found.
     */
    private ExtendedDatabaseProperties prop;

    public ProductInfoManager()
    {
        SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomerid();
        prop = SiebenOrderApplication.getInstance().getDatabaseProperties();
    }

    /**
     * Use this constructor, or setMediaFile, before getBannerMediaRecordFromDB or loadMedia,
     * because both write into or read the field directly.
     */
    public ProductInfoManager(ProductMediaFile mediaFile)
    {
        SiebenOrderApplication.getInstance().getAppBundleHolder().getCustomerid();
        this.mediaFile = mediaFile;
        prop = SiebenOrderApplication.getInstance().getDatabaseProperties();
    }

    public void setMediaFile(ProductMediaFile mediaFile)
    {
        this.mediaFile = mediaFile;
    }

    /**
     * Get the media file record from database that is associated with a productInfoItem and return the media file.
     */
    public ProductMediaFile getBannerMediaRecordFromDB(int productInfoItemId)
    {
        // The banner query comes from productInfoBannerSql on the bundle's ProductInfoItem, so
        // without that item there is nothing to run and the method returns null.
        ProductInfoItem productInfoItem = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductInfoItem();
        if (productInfoItem == null) return null;
        LocalDbManager localDbManager;
        localDbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        localDbManager.openDBWritable();
        localDbManager.beginTransaction();
        String prodID = String.valueOf(productInfoItemId);
        // replaceTokens fills the query's placeholders. The single positional argument is then
        // bound to the item id as text, e.g. id 42 binds "42".
        String query = DatabaseUtilities.replaceTokens(productInfoItem.productInfoBannerSql);
        String[] queryArgs = new String[1];
        queryArgs[0] = prodID;
        List<ContentValues> rows;

        try
        {
            SQLiteDatabase sqLiteDatabase = localDbManager.getSQLiteDatabase();
            rows = DatabaseUtilities.dumpCursorRowsToValues(sqLiteDatabase.rawQuery(query, queryArgs));

            // Only the first row is used. MediaID, FileName, IsLocalFile and URI must all be
            // present, because toString on a missing value throws; the catch below then reports it
            // and returns null.
            if (rows.size() == 0)
            {
                return null;
            } else
            {
                mediaFile.setMediaID(Integer.parseInt(rows.get(0).get("MediaID").toString()));
                mediaFile.setMediaFileName(rows.get(0).get("FileName").toString());
                // The flag starts false here. getMediaOnline re-reads the real Downloaded value
                // from tblMedia before deciding whether to download.
                mediaFile.setIsDownloaded(false);
                mediaFile.setIsLocal(Integer.parseInt(rows.get(0).get("IsLocalFile").toString()));
                mediaFile.setMediaUri(rows.get(0).get("URI").toString());
                // loadMedia swaps the field for the file it produced (blob copy, download or
                // existing file), so the returned object can be null or differ from the one filled
                // above.
                mediaFile = loadMedia();
                return mediaFile;
            }
        } catch (Exception ex)
        {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
            return null;
        } finally
        {
            // Runs on every return path, ending the transaction opened before the query. No commit
            // is made because this method only reads.
            localDbManager.endTransaction();
        }
    }

    /**
     * get all the media records from database associated with productInfoItemId and return them as ArrayList of ProductInfoFile.
     */
    public ArrayList<ProductInfoFile> getFilesMediaRecordsFromDB(int productInfoItemId)
    {
        ProductInfoItem productInfoItem = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductInfoItem();
        if (productInfoItem == null) return null;

        // Returns null, not an empty list, when there is no ProductInfoItem or no matching row, so
        // callers must check for null.
        ArrayList<ProductInfoFile> mediaList = new ArrayList<>();
        LocalDbManager localDbManager;
        localDbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        localDbManager.openDBWritable();
        String prodID = String.valueOf(productInfoItemId);
        String query = DatabaseUtilities.replaceTokens(productInfoItem.ItemsMediaSQL);
        SQLiteDatabase sqLiteDatabase = localDbManager.getSQLiteDatabase();
        String[] queryArgs = new String[1];
        queryArgs[0] = prodID;
        List<ContentValues> rows = DatabaseUtilities.dumpCursorRowsToValues(sqLiteDatabase.rawQuery(query, queryArgs));
        if (rows.size() == 0) return null;

        // For each file record.
        for (int i = 0; i < rows.size(); i++)
        {
            ContentValues row = rows.get(i);
            ProductInfoFile productInfoFile = new ProductInfoFile();
            // Missing text columns become empty strings. MediaID must still be a number, because
            // the private setMediaFile parses it with Integer.parseInt.
            productInfoFile.setMediaID(row.get("MediaID") != null ? row.get("MediaID").toString() : "");
            productInfoFile.setDocImageId(row.get("DocImageId") != null ? row.get("DocImageId").toString() : "");
            productInfoFile.setDateModified(row.get("DateModified") != null ? row.get("DateModified").toString() : "");
            productInfoFile.setURI(row.get("URI") != null ? row.get("URI").toString() : "");
            productInfoFile.setDescription(row.get("Description") != null ? row.get("Description").toString() : "");
            productInfoFile.setFileType(row.get("filetype") != null ? row.get("filetype").toString() : "");
            productInfoFile.setIsLocalFile(row.get("IsLocalFile") != null ? row.getAsInteger("IsLocalFile") : null);
            productInfoFile.setFileName(row.get("FileName") != null ? row.get("FileName").toString() : "");
            // Each row is loaded right away, so one call can write several blobs or start several
            // downloads. Afterwards the field points at the last row's result.
            setMediaFile(productInfoFile);
            mediaList.add(productInfoFile);
        }

        return mediaList;
    }

    /**
     * Get the media record with the specified mediaID and return it as a ProductMediaFile.
     */
    public ProductMediaFile getMediaFileFromDB(String mediaID)
    {
        // A fresh local object shadows the field. The empty path is a placeholder: only the
        // metadata set below matters to callers.
        ProductMediaFile mediaFile = new ProductMediaFile("");
        LocalDbManager localDbManager;
        localDbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        localDbManager.openDBWritable();
        localDbManager.beginTransaction();
        // The %1s specifier has minimum width one, so a non-empty id is inserted unchanged, e.g.
        // "17" gives "SELECT * FROM tblMedia WHERE mediaid = 17". The id must therefore be a
        // numeric literal.
        String query = String.format("SELECT * FROM tblMedia WHERE mediaid = %1s", mediaID);
        List<ContentValues> rows;

        try
        {
            SQLiteDatabase sqLiteDatabase = localDbManager.getSQLiteDatabase();
            rows = DatabaseUtilities.dumpCursorRowsToValues(sqLiteDatabase.rawQuery(query, new String[0]));
            if (rows.size() == 0)
            {
                return null;
            }
            else
            {
                if (rows.size() > 0)
                {
                    ContentValues row = rows.get(0);
                    mediaFile.setMediaID(row.get("MediaID") != null ? Integer.parseInt(row.get("MediaID").toString()) : 0);
                    mediaFile.setMediaFileName(row.get("FileName") != null ? row.get("FileName").toString() : "");
                    // Counts as downloaded only when the column text is exactly "1". A missing
                    // column means false.
                    mediaFile.setIsDownloaded(row.get("Downloaded") != null ? row.get("Downloaded").toString().equals("1") : false);
                    mediaFile.setIsLocal(row.get("IsLocalFile") != null ? Integer.parseInt(row.get("IsLocalFile").toString()) : 0);
                    mediaFile.setMediaUri(row.get("URI") != null ? row.get("URI").toString() : "");
                    // The argument is a ProductMediaFile, so this calls the public setter, not the
                    // ProductInfoFile overload. It only makes this record the current media and
                    // loads nothing.
                    setMediaFile(mediaFile);
                }
                else
                {
                    return mediaFile;
                }
            }
        } catch (Exception ex)
        {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
            return null;
        } finally
        {
            localDbManager.endTransaction();
        }
        return mediaFile;
    }

    /**
     * Get the file record with the media id given in Type and productinfoItemID and return it as a ProductInfoFile.
     */
    public ProductInfoFile getSingleFileMediaRecord(int productInfoItemId, String Type)
    {
        // Uses the same ItemsMediaSQL as getFilesMediaRecordsFromDB and likewise returns null when
        // no ProductInfoItem is set.
        ProductInfoItem productInfoItem = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductInfoItem();
        if (productInfoItem == null) return null;

        LocalDbManager localDbManager;
        localDbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        localDbManager.openDBWritable();

        String prodID = String.valueOf(productInfoItemId);
        String query = DatabaseUtilities.replaceTokens(productInfoItem.ItemsMediaSQL);
        // The item query becomes a subquery filtered by the text of Type, e.g. Type "17" gives
        // "select * from ( ... ) as a where mediaid=17". The inner placeholder still receives the
        // item id.
        String query2 = "select * from ( " + query + " ) as a where mediaid=" + Type;
        SQLiteDatabase sqLiteDatabase = localDbManager.getSQLiteDatabase();
        String[] queryArgs = new String[1];
        queryArgs[0] = prodID;
        Cursor res = sqLiteDatabase.rawQuery(query2, queryArgs);
        localDbManager.endTransaction();
        List<ContentValues> rows = DatabaseUtilities.dumpCursorRowsToValues(res);

        if (rows.size() == 0)
            return null;
        else
        {
            // Only the first match is kept. The ProductInfoFile is built from the whole row and
            // then loaded through the private setMediaFile overload.
            ProductInfoFile productInfoFile = new ProductInfoFile(rows.get(0));
            setMediaFile(productInfoFile);
            return productInfoFile;
        }
    }

    /**
     * Copies the record's id (which must parse as an int), file name, URI and local flag into its
     * embedded ProductMediaFile. It then makes that object the current media, runs loadMedia, and
     * stores the result, possibly null, back on the record.
     */
    private void setMediaFile(ProductInfoFile productInfoFile)
    {
        productInfoFile.getMediaFile().setMediaID(Integer.parseInt(productInfoFile.getMediaID()));
        productInfoFile.getMediaFile().setMediaFileName(productInfoFile.getFileName());
        productInfoFile.getMediaFile().setMediaUri(productInfoFile.getURI());
        productInfoFile.getMediaFile().setIsLocal(productInfoFile.getIsLocalFile());
        mediaFile = productInfoFile.getMediaFile();
        mediaFile = loadMedia();
        productInfoFile.setMediaFile(mediaFile);
    }

    /**
     * Checks if the file at position i is downloaded and, if so, calls loadMedia() for it.
     * Otherwise it moves on to the next file of the list.
     */
    public ArrayList<ProductInfoFile> downloadMediaFilesIfNeeded(ArrayList<ProductInfoFile> mediaFiles, int i)
    {
        boolean isFileDownloaded;

        try
        {
            // A file counts as handled when its MediaID is 0 or FileUtilities reports it
            // downloaded. A non-numeric id or an index out of range lands in the catch, which
            // shows the message and returns null.
            isFileDownloaded = !(Integer.valueOf(mediaFiles.get(i).getMediaID()) != 0) || FileUtilities.isFileDownloaded(mediaFiles.get(i).getMediaID(), SiebenOrderApplication.getAppContext());
        } catch (Exception ex)
        {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex.getMessage());
            return null;
        }

        // If file is not yet downloaded.
        if (!isFileDownloaded)
        {
            // Recurses forward past files not yet downloaded and past id-0 entries, and stops at
            // the first downloaded file with a non-zero id. Example: ids [0, 5 missing, 7 present,
            // 9] from i=0 goes 0→1→2, loads 7 and leaves 9 untouched.
            if (i < mediaFiles.size() - 1)
                downloadMediaFilesIfNeeded(mediaFiles, i + 1);
        }
        else if (Integer.valueOf(mediaFiles.get(i).getMediaID()) != 0)
        {
            // Else load this file.
            mediaFile = mediaFiles.get(i).getMediaFile();
            // The loaded result goes only into the field. The list entry's own media object is not
            // replaced.
            mediaFile = loadMedia();
        }
        else if (i < mediaFiles.size() - 1)
            downloadMediaFilesIfNeeded(mediaFiles, i + 1);

        // Always the list that was passed in, even when a nested call returned null.
        return mediaFiles;
    }

    /**
     * This method: Checks wether the specified (by class field mediaFile) file is local or online.
     * If it it local it gets the file from database, else it gets it online.
     *
     * @return the loaded media file.
     */
    public ProductMediaFile loadMedia()
    {
        try
        {
            // Routes on the IsLocal flag of the current media: 0 reads the blob from the local
            // database, 1 uses the URI or a local file.
            if (mediaFile.getIsLocal() == 0) // Offline.
            {
                mediaFile = getMediaFromLocalDb(mediaFile.getMediaID(), mediaFile.getMediaFileName());
            }
            else if (mediaFile.getIsLocal() == 1 && mediaFile.getMediaUri() != null) // Online.
            {
                mediaFile = getMediaOnline(mediaFile.getMediaID());
            }
            else if (mediaFile.getIsLocal() == 1 && mediaFile.getMediaUri() == null)
            {
                // Without a URI, an existing file named "<id>-<name>" is looked up under Media,
                // e.g. id 12 and "a.png" give "12-a.png".
                String filename = mediaFile.getMediaID() + "-" + mediaFile.getMediaFileName();
                mediaFile = showLocalFile(filename);
            }
            else
            {
                // Any other flag value yields null.
                mediaFile = null;
            }
        } catch (Exception ex)
        {
            // Any exception, including a null field, is reported as fatal, and the field keeps its
            // value from before the failing step.
            SiebenOrderApplication.getInstance().getErrorManager().showFatalMessage(ex);
        }

        return mediaFile;
    }

    /**
     * Get the media on Local Device Database and create a new local file in the internal storage.
     */
    public ProductMediaFile getMediaFromLocalDb(int itemMediaMediaId, String fileName)
    {
        ProductMediaFile tempMedia;
        // Get file binary stream converted as an array Byte.
        byte[] data = getMediaDataAsByteArray(itemMediaMediaId);

        // No blob for this id means no file can be written, so null is returned.
        if (data == null)
        {
            prop.getGeneralErrorMessageInInteractingWithDatabase();
            return null;
        }

        FileOutputStream out;
        tempMedia = null;

        try
        {
            // Get the path to save the file.
            String filePath;
            // Target path under Media, e.g. id 12 and "a.png" give ".../Media/12-a.png".
            filePath = Utils.getWorkingFolderAbsolutePath() + "/Media/" + itemMediaMediaId + "-" + fileName;
            // A name that resolves outside Media, such as one containing "../", is rejected. The
            // catch reports it, and null is returned because tempMedia is still unset.
            if (!isInsideMediaFolder(new File(filePath)))
            {
                throw new IOException("Invalid media file name: " + fileName);
            }
            tempMedia = new ProductMediaFile(filePath);
            File parentDir = tempMedia.getParentFile();

            // Create the folder if need it.
            if (!parentDir.exists())
            {
                // mkdirs also creates missing parent folders, so the first write works on an empty
                // working folder.
                parentDir.mkdirs();
            }

            out = new FileOutputStream(tempMedia.getAbsolutePath());
            out.write(data);
            out.close();
        } catch (Exception ex)
        {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
        }

        return tempMedia;
    }

    /**
     * Getting the media from tblMedia as array byte.
     */
    public byte[] getMediaDataAsByteArray(int itemMediaMediaID)
    {
        LocalDbManager localDbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        Cursor myCursor = null;

        try
        {
            localDbManager.openDBWritable();

            // A null cursor means the blob could not be fetched, and the caller receives null.
            myCursor = localDbManager.getMediaFromTblMediaFiles(itemMediaMediaID);

            if (myCursor == null)
            {
                return null;
            }

            // Takes the first column of the cursor's current row as the raw file bytes.
            byte[] blob = myCursor.getBlob(0);

            myCursor.close();
            localDbManager.closeDB();
            return blob;

        } catch (Exception ex)
        {
            // On failure both the cursor and the database are closed before the error is shown.
            if (myCursor != null)
            {
                myCursor.close();
            }
            if (localDbManager != null)
            {
                localDbManager.closeDB();
            }
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(ex);
            return null;
        }
    }

    /**
     * Get the media File online via a Server and return the path.
     */
    public ProductMediaFile getMediaOnline(int itemMediaMediaId)
    {
        ProductMediaFile resultFile;
        String _Name;
        // Get Downloaded state from tblMedia
        LocalDbManager localDbManager = new LocalDbManager(prop.getDBContext(), prop.getSLMID(), prop);
        localDbManager.openDBReadable();
        DbResult<Cursor> myFileCursor = localDbManager.executeQueryInLocalDB("select Downloaded from tblMedia where MediaID=" + itemMediaMediaId);

        // A failed query returns null, so loadMedia stores null in the field.
        if (myFileCursor.getErrorOccured())
        {
            localDbManager.closeDB();
            myFileCursor.getErrorMessage();
            return null;
        }

        Cursor myCursor = myFileCursor.getResult();
        // Reads Downloaded from the first row into the current media: 1 means a copy was already
        // saved.
        myCursor.moveToFirst();
        myCursor.getCount();
        mediaFile.setIsDownloaded(myCursor.getInt(0) == 1);
        myCursor.close();
        localDbManager.closeDB();

        resultFile = null;
        // The configuration decides whether pending system downloads are checked before a direct
        // fetch.
        boolean isUseDownloadManager = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().isUseDownloadManager();

        if (!mediaFile.getIsDownloaded())
        {
            if (isUseDownloadManager)
            {
                SiebenOrdersPreferencesEntity siebenOrdersPreferencesEntity = new SiebenOrdersPreferencesEntity(SiebenOrderApplication.getAppContext());
                EnqueuedFile enqueuedFile = siebenOrdersPreferencesEntity.getEnqueuedFile(itemMediaMediaId);

                // With no download queued for this id in preferences, the file is fetched
                // directly.
                if (enqueuedFile == null)
                {
                    resultFile = downloadAndSaveMedia(mediaFile.getIsDownloaded(), itemMediaMediaId);
                }
                else
                {
                    ProductMediaFile updatedFile = UpdateDownloadFileStatus(enqueuedFile, siebenOrdersPreferencesEntity);

                    // A null status result means the queued download did not finish with a usable
                    // file, so this falls back to a direct fetch.
                    if (updatedFile == null)
                    {
                        resultFile = downloadAndSaveMedia(mediaFile.getIsDownloaded(), itemMediaMediaId);
                    }
                    else
                    {
                        resultFile = updatedFile;
                    }
                }
            }
            else
            {
                resultFile = downloadAndSaveMedia(mediaFile.getIsDownloaded(), itemMediaMediaId);
            }
        }

        else
        {
            // The database says downloaded, but the file may be gone. It is reused only if
            // "<id>-<name>" still exists under Media; otherwise it is fetched again with the flag
            // true, so tblMedia is not rewritten.
            boolean exists = checkIfMediaExistsLocally(itemMediaMediaId);

            if (exists)
            {
                _Name = itemMediaMediaId + "-" + mediaFile.getMediaFileName();
                resultFile = getMediaAbsoluteLocalPath(_Name);
            }
            else
            {
                resultFile = downloadAndSaveMedia(mediaFile.getIsDownloaded(), itemMediaMediaId);
            }
        }
        return resultFile;
    }

    private ProductMediaFile UpdateDownloadFileStatus(EnqueuedFile enqueuedFile, SiebenOrdersPreferencesEntity siebenOrdersPreferencesEntity)
    {
        Context context = SiebenOrderApplication.getAppContext();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadReference = enqueuedFile.getId();
        // Looks up the system DownloadManager status for the id stored in preferences when the
        // download was queued.
        int downloadStatus = DownloadManagerMethods.GetDownloadStatus(downloadManager, downloadReference);

        String downloadedFilePath = enqueuedFile.getFileName();

        switch (downloadStatus)
        {
            case DownloadManager.STATUS_SUCCESSFUL:

                // A successful status counts only if the file is actually on disk. If it is
                // missing, the method falls through to null and the caller downloads directly.
                boolean exists = DownloadManagerMethods.isFileExists(downloadedFilePath);

                // If status = success but the file does not exist, then file attempt was unsuccessful,
                // so we cant update the local cache and return null.
                if (exists)
                {
                    // The preference entry is dropped and the flag set only when tblMedia was
                    // updated. Otherwise the entry stays, and the returned file carries the old
                    // flag.
                    boolean result = updateTblMediaDownloaded(enqueuedFile.getMediaId(), 1);

                    if (result)
                    {
                        siebenOrdersPreferencesEntity.removeEnqueuedFile(enqueuedFile);
                        this.mediaFile.setIsDownloaded(true);
                    }

                    // If there was a problem updating the local cache status cant be changed.
                    ProductMediaFile productMediaFile = new ProductMediaFile(downloadedFilePath);
                    productMediaFile.setIsDownloaded(this.mediaFile.getIsDownloaded());
                    return productMediaFile;
                }
                break;

            // A failed download is removed from the system queue and from preferences, and its
            // partial file is deleted. Null then makes the caller fetch the file directly.
            case DownloadManager.STATUS_FAILED:

                // Then download failed and we should delete this file as it is no use to us.
                downloadManager.remove(downloadReference);
                siebenOrdersPreferencesEntity.removeEnqueuedFile(enqueuedFile);
                DownloadManagerMethods.deleteMediaFile(downloadedFilePath);
                break;

            // Pending, running or paused downloads keep their entry but still return null, so the
            // caller also starts a direct fetch.
            default:
        }

        return null;
    }

    /**
     * Gets the URL of the needed media file and downloads it into ProductMediaFile newDownloadedFile.
     * Updates tblMedia and returns the finalDownloadedFile.
     */
    public ProductMediaFile downloadAndSaveMedia(boolean Downloaded, int itemMediaMediaID)
    {
        InputStream inputStream = null;
        try
        {
            SiebenOrdersPreferencesEntity siebenOrdersPreferencesEntity = new SiebenOrdersPreferencesEntity(SiebenOrderApplication.getAppContext());

            // The URL is built from the stored sync server, credentials and company id plus the
            // current media's URI.
            String mediapath = Utils.getMediaURL(siebenOrdersPreferencesEntity.getURL(),
                    siebenOrdersPreferencesEntity.getSyncUsername(),
                    siebenOrdersPreferencesEntity.getSyncPassword(),
                    siebenOrdersPreferencesEntity.getSyncCompanyID(), mediaFile.getMediaUri());

            // Any failure here leaves inputStream null. Reading from it later throws, and the
            // method returns null.
            inputStream = Utils.OpenHttpConnection(mediapath);
        } catch (Exception ignored)
        {
        }

        // Defines the path of the new file.
        String filePath = Utils.getWorkingFolderAbsolutePath() + "/Media/" + itemMediaMediaID + "-" + mediaFile.getMediaFileName();
        ProductMediaFile newDownloadedFile = new ProductMediaFile(filePath);
        ProductMediaFile finalDownloadedFile;

        // A path resolving outside Media is refused, and the open stream is closed first.
        if (!isInsideMediaFolder(newDownloadedFile))
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException ignored)
                {
                }
            }
            return null;
        }

        try
        {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            // Copies in 1 KB chunks. read returns -1 at the end of the stream, and only the count
            // actually read is written each time.
            byte[] byteBuffer = new byte[1024];

            if (!newDownloadedFile.getParentFile().exists())
            {
                // mkdir creates only the Media folder itself, so the working folder must already
                // exist.
                newDownloadedFile.getParentFile().mkdir();
            }

            FileOutputStream outputStream = new FileOutputStream(newDownloadedFile);

            int currentByte;
            while ((currentByte = bis.read(byteBuffer)) != -1)
            {
                outputStream.write(byteBuffer, 0, currentByte);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // The database is updated only when the caller reported the media as not yet
            // downloaded. If the update fails, null is returned but the written file stays on
            // disk.
            if (!Downloaded)
            {
                boolean hasError = !updateTblMediaDownloaded(itemMediaMediaID, 1);

                if (hasError)
                {
                    return null;
                }

                this.mediaFile.setIsDownloaded(true);
            }

            finalDownloadedFile = newDownloadedFile;

        } catch (OutOfMemoryError myerr)
        {
            // OutOfMemoryError is not an Exception, so it is caught separately. In both failure
            // cases the partial file is deleted and null returned.
            finalDownloadedFile = null;
            if (newDownloadedFile.exists())
                newDownloadedFile.delete();
        } catch (Exception r)
        {
            finalDownloadedFile = null;
            if (newDownloadedFile.exists())
                newDownloadedFile.delete();
        }

        return finalDownloadedFile;
    }

    /**
     * Change the Download field to true (1) in tblMedia if this media was downloaded successfully and it is not in db.
     */
    public boolean updateTblMediaDownloaded(int RecID, int DownloadNewValue)
    {
        boolean hasError;
        LocalDbManager localDbManager;
        localDbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        localDbManager.openDBWritable();

        try
        {
            // Sets the Downloaded column for one MediaID row, e.g. RecID 12 with value 1 updates
            // "MediaID=12".
            ContentValues values = new ContentValues();
            values.put("Downloaded", DownloadNewValue);
            localDbManager.beginTransaction();

            DbResult result = localDbManager.makeUpdate("tblMedia", values, "MediaID=" + String.valueOf(RecID), null);
            // Commits before the update's own error flag is checked, so that flag alone decides
            // the return value.
            localDbManager.commitTransaction();

            hasError = result.getErrorOccured();
        } catch (Exception ex)
        {
            hasError = true;
        } finally
        {
            // Runs on success and on failure, ending the transaction and closing the database.
            localDbManager.endTransaction();
            localDbManager.closeDB();
        }

        return !hasError;
    }

    /**
     * Creating a ProductMesiaFile from a local file filePath of external storage.
     */
    public ProductMediaFile showLocalFile(String filePath)
    {
        // The name is taken relative to the Media folder. A missing file, or one resolving outside
        // Media, gives null and an error message.
        ProductMediaFile resultFile = getMediaAbsoluteLocalPath(filePath);

        if (resultFile == null)
        {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage("Couldn't find file path");
            resultFile = null;
        }

        return resultFile;
    }

    /**
     * Getting the media's absolute local path from filePath
     */
    public ProductMediaFile getMediaAbsoluteLocalPath(String filePath)
    {
        String ExternalStorage = Utils.getWorkingFolderAbsolutePath();
        // Expects a bare name such as "12-a.png", which becomes ".../Media/12-a.png".
        filePath = ExternalStorage + "/Media/" + filePath;

        ProductMediaFile resultFile = new ProductMediaFile(filePath);
        if (!resultFile.exists() || !isInsideMediaFolder(resultFile))
            return null;

        // Copies id, name, URI and flags from the current media, so the field must be non-null
        // here.
        resultFile.setIsLocal(mediaFile.getIsLocal());
        resultFile.setMediaUri(mediaFile.getMediaUri());
        resultFile.setMediaFileName(mediaFile.getMediaFileName());
        resultFile.setMediaID(mediaFile.getMediaID());
        resultFile.setIsDownloaded(mediaFile.getIsDownloaded());

        return resultFile;
    }

    /**
     * Check the local Storage in order to find the needed file. If found then return with True, otherwise return False.
     */
    public boolean checkIfMediaExistsLocally(int mediaID)
    {
        // Combines the given id with the current media's file name, so the field must already
        // describe the same media.
        String filePath = Utils.getWorkingFolderAbsolutePath() + "/Media/" + mediaID + "-" + mediaFile.getMediaFileName();
        File file = new File(filePath);

        return file.exists() && isInsideMediaFolder(file);
    }

    private static boolean isInsideMediaFolder(File file)
    {
        try
        {
            // The trailing separator stops a sibling folder such as "Media2" from matching.
            // Canonical paths resolve ".." and links before the prefix test, and an IOException
            // counts as outside.
            String mediaFolder = new File(Utils.getWorkingFolderAbsolutePath() + "/Media").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(mediaFolder);
        } catch (IOException ex)
        {
            return false;
        }
    }
}
