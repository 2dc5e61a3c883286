/*
 * Base presenter for a grid that owns the data adapter and handles the cell actions the view
 * reports: taking a picture, showing a picture and opening an intent. On attach it hands the view
 * an ActionCallback that routes those actions to private handlers, which resolve file URIs through
 * the view's IFileSystem and pass them on to a replaceable Callback. Taking a picture is a
 * two-step flow: takePicture creates the file and records its column, row, path and name, and
 * finalizePhoto later either stores the file name in the adapter or deletes the file. The adapter
 * and that record survive parceling; the Callback and MediaHandler do not.
 */
package gr.mivilin.grid.mvpGridImp;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import gr.mivilin.grid.fileSystem.IFileSystem;
import gr.mivilin.grid.fileSystem.PhotoMetadata;
import gr.mivilin.grid.mvpGridImp.adapter.IGridDataAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class GridPresenterImp<V extends GridView, A extends IGridDataAdapter> extends

        MvpBasePresenter<V> implements GridPresenter, Parcelable {

    /**
     * Pending photo between takePicture and finalizePhoto; reset to an empty instance once
     * finalized.
     */
    private PhotoMetadata mPhotoMetadata;
    private A mAdapter;
    /**
     * Receives gallery, camera and intent requests; the default instance only logs them.
     */
    private Callback mCallback;
    private MediaHandler mMediaHandler;

    //region GETTERS-SETTERS, Others
    //*************************//
    // GETTERS-SETTERS, Others //
    //*************************//

    public GridPresenterImp() {
        mPhotoMetadata = new PhotoMetadata.Builder().build();
        mCallback = new Callback();
        mMediaHandler = new MediaHandler();
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        ((GridView) getView()).setActionCallback(mAction);
    }

    @Override
    public void detachView(boolean retainInstance) {
    }

    @Override
    public void onSetValue(String columnName, int rowId, String newValue) {
        getAdapter().setChange(columnName, rowId, newValue);
    }

    public final void setAdapter(A adapter) {
        mAdapter = adapter;
        // The adapter reaches the view only when one is attached now; attachView does not send it
        // later.
        if (isViewAttached()) {
            ((GridView) getView()).setData(mAdapter);
        }
    }

    public final A getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    protected GridPresenterImp(Parcel in) {
        mCallback = new Callback();
        mMediaHandler = new MediaHandler();
        // Reads in the same order writeToParcel writes: adapter, then photo metadata. Callback and
        // MediaHandler are not parceled, so after a restore they are defaults again.
        mAdapter = (A) in.readParcelable(getClass().getClassLoader());
        mPhotoMetadata = in.readParcelable(PhotoMetadata.class.getClassLoader());
    }

    @Override
    public abstract void onRestoreAfterKill();

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAdapter, flags);
        dest.writeParcelable(mPhotoMetadata, flags);
    }

    public void setCallback(Callback callback){
        // Null puts back the logging default, so mCallback is never null.
        mCallback = (callback==null) ? new Callback() : callback;
    }

    public void setMediaHandler(MediaHandler mediaHandler){
        mMediaHandler = (mediaHandler==null) ? new MediaHandler() : mediaHandler;
    }

    //endregion

    private void showPhoto(String columnName, int rowIndex){
        IFileSystem fs = ((GridView) getView()).getFileSystem();
        Uri uri = fs.getUri(columnName, mAdapter.getCellValue(columnName, rowIndex));
        mCallback.openGallery(uri);
    }

    private void takePicture(String columnName, int rowIndex){
        IFileSystem fs = ((GridView) getView()).getFileSystem();
        String photoName = mMediaHandler.newPhotoName(columnName);
        Uri uri = fs.getUri(columnName, photoName);

        // Skips the whole flow when the file system gives Uri.EMPTY or no name was produced,
        // leaving the previous metadata in place.
        if(uri!= Uri.EMPTY && !TextUtils.isEmpty(photoName)) {
            File photo = new File(uri.getPath());
            try {
                // The empty file exists before the camera opens, and its path is recorded so
                // finalizePhoto can delete it if no photo is taken.
                photo.createNewFile();

                PhotoMetadata.Builder builder = new PhotoMetadata.Builder();
                builder.columnName(columnName);
                builder.rowIndex(rowIndex);
                builder.path(uri.getPath());
                builder.filename(photoName);
                mPhotoMetadata = builder.build();

                mCallback.openCamera(photo);

            } catch (IOException e) {
                // On failure the metadata is left unchanged and the camera is not opened.
                e.printStackTrace();
            }
        }
    }

    private void openIntent(String columnName, int rowIndex){
        mCallback.openIntent(mAdapter.getCellValue(columnName, rowIndex));
    }

    public void finalizePhoto(boolean hasTakenPhoto){
        if(hasTakenPhoto){
            // Stores the file name, not the full path, in the cell through onSetValue, then
            // redraws that row.
            onSetValue(mPhotoMetadata.getColumnName(), mPhotoMetadata.getRowIndex(), mPhotoMetadata.getFilename());
            ((GridView) getView()).refreshRow(mPhotoMetadata.getRowIndex());
        }
        else {
            // not taken photo, discard the file
            new File(mPhotoMetadata.getPath()).delete();
        }

        mPhotoMetadata = new PhotoMetadata.Builder().build();
    }


    public static class Callback{

        private static final String TAG = Callback.class.getName();

        public void openGallery(Uri uri){
            Log.d(TAG, "openGallery() called with: uri = [" + uri + "]");
        }

        public void openIntent(String cellValue){
            Log.d(TAG, "openIntent() called with: primary key = [" + cellValue + "]");
        }

        public void openCamera(File file) {
            Log.d(TAG, "openCamera() called with: file = [" + file + "]");
        }
    }


    public static class MediaHandler {
        /**
         * Two-digit year, month and day, then hour, minute and second; the US locale keeps the
         * digits the same on every device.
         */
        private static final SimpleDateFormat sFormatter = new SimpleDateFormat("yyMMdd_HHmmss", Locale.US);

        public String newPhotoName(String columnName){
            // Produces Grid_<column>_<yyMMdd_HHmmss>.jpg, so two calls for one column within the
            // same second give the same name.
            return "Grid_" + columnName + "_" + sFormatter.format(new Date()) + ".jpg";
        }
    }

    @Override
    public void onFilter(String columnName, String filterValue) {

    }

    @Override
    public void onSort(String columnName, int sortType) {

    }

    @Override
    public void onSelectRow(int rowId, int rowSelectionMode) {

    }

    @Override
    public void onDeselectRow(int rowId) {

    }


    @Override
    public void selectAllRows() {

    }

    @Override
    public void clearSelections() {

    }

    @Override
    public void onChangeRow(int fromRowId) {

    }

    @Override
    public void onHighlightRow(int row, boolean isAdded) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void onClickInfo(int rowId, Context context) {

    }

    private GridView.ActionCallback mAction = new GridView.ActionCallback() {
        @Override
        public void takeAction(int actionId, String columnName, int rowIndex) {
            // super only logs; ids other than the three handled below do nothing more.
            super.takeAction(actionId, columnName, rowIndex);
            switch (actionId) {
                case ACTION_TAKE_PICTURE:
                    takePicture(columnName, rowIndex);
                    break;
                case ACTION_SHOW_PICTURE:
                    showPhoto(columnName, rowIndex);
                    break;
                case ACTION_OPEN_INTENT:
                    openIntent(columnName, rowIndex);
                    break;
            }
        }
    };
}
