/*
 * Shows one product's details as a sectioned list, with a banner image on top that fades as the
 * header scrolls. onCreateView reads the product id from the arguments and the query definitions
 * from the application's product info XML. onActivityCreated then sets up the adapter and starts a
 * loader that runs the details query on the local database and swaps the resulting cursor into the
 * adapter. At the same time an AsyncTask runs the banner media query for the product and parses
 * the first row into a file item, and a MediaProcess task fetches that file and decodes it into
 * the banner. Because the instance is retained, a banner file found once is reused when the view
 * is recreated.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import gr.mivilin.CursorLoader.support.CursorCaseInsensitiveWrapper;
import gr.mivilin.CursorLoader.support.SiebenSQLiteCursorLoader;
import gr.mivilin.StickyListHeaders.StickyListHeadersListView;
import gr.mivilin.StickyListHeaders.StickyListHeadersViewWithParallaxHeader;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.extras.ImageUtils;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.pocketbizorderclasses.extras.MediaProcess;
import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomFragmentWithoutProgress;
import gr.mivilin.sales.StickyListHeaders.StickyListHeadersCursorAdapterWithParallaxHeader;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.parsing.SalesOrderProductInfoXMLParsing;
import gr.mivilin.sales.usageclasses.SalesOrderProductInfoFilesItem;

import java.io.File;

@SuppressWarnings("all")

/**
 * Displays all the information per product.
 * Retrieves the data from a local SQLite database.
 */
public class SalesOrderProductInfoDetailsFragment extends CustomFragmentWithoutProgress implements
        LoaderManager.LoaderCallbacks<DbResult>, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    /**
     * The single loader id this fragment registers with its LoaderManager.
     */
    private final static int PRODUCT_INFO_DETAILS_LIST_LOADER = 1;
    private static final String CURRENT_STIID = "currentStiid";
    /**
     * Column names the details cursor must supply: the grouping column for section headers, and
     * the title and value shown in each row.
     */
    private static final String LISTITEM_CATEGORY = "Group";
    private static final String LISTITEM_TITLE = "title";
    private static final String LISTITEM_VALUE = "value";

    private SiebenSQLiteCursorLoader loader = null;
    private StickyListHeadersCursorAdapterWithParallaxHeader mAdapter;
    private StickyListHeadersViewWithParallaxHeader stickyList;
    private ImageView bannerImageView;
    /**
     * Set only by loadImage and only for a file that exists; it outlives view recreation because
     * the instance is retained.
     */
    private File mBannerFile;
    private SalesOrderProductInfoXMLParsing xml;
    /**
     * Filled from the arguments in onCreateView and used both to build the details query and to
     * replace $STIID$ in the banner query.
     */
    private String currentStiid;

    /**
     * Used to bind the class to new instances of {@link SalesOrderProductInfoDetailsFragment}.
     *
     * @param currentStiid the currently selected product's id.
     * @return the newly created {@link SalesOrderProductInfoDetailsFragment}.
     */
    public static SalesOrderProductInfoDetailsFragment newInstance(String currentStiid) {
        SalesOrderProductInfoDetailsFragment fragmentInstance = new SalesOrderProductInfoDetailsFragment();
        Bundle args = new Bundle();
        args.putString(CURRENT_STIID, currentStiid);
        fragmentInstance.setArguments(args);
        return fragmentInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object and its fields survive configuration changes while its views are
        // destroyed and rebuilt, which is why destroyViewVariables clears only the view
        // references.
        this.setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView, since it uses stickyList, xml and currentStiid set there.
        prepareAndSetAdapter();
        // When no banner has been found yet, the media query runs in the background; otherwise the
        // cached file is shown without querying again.
        if (mBannerFile == null) {
            new getItemsFromTblMediaUsingItemsMediaSQL(getActivity()).execute(xml.getItemDetailsBannerSql());
        } else {
            loadImage(mBannerFile);
        }
    }

    /**
     * Drops the references to destroyed views, so the retained instance does not hold them; the
     * later callbacks check mAdapter and bannerImageView for null for this reason.
     */
    private void destroyViewVariables() {
        this.bannerImageView = null;
        this.stickyList = null;
        this.mAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyViewVariables();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container nothing is inflated and no fields are read.
        if (container == null) {
            return null;
        }
        // Falls back to an empty id when the argument is absent.
        currentStiid = getArguments().getString(CURRENT_STIID, "");
        xml = ((SalesOrderApp) getActivity().getApplication()).getProductInfoXMLparsing();

        showView(gr.mivilin.merchandize.salesorder.R.layout.product_info_details_list_fragment, inflater, container);
        stickyList = (StickyListHeadersViewWithParallaxHeader)
                layoutView.findViewById(gr.mivilin.merchandize.salesorder.R.id.list);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setupParallaxHeaderView(inflater.inflate(gr.mivilin.merchandize.salesorder.R.layout.list_header_parallax, null));
        bannerImageView = (ImageView) layoutView.findViewById(R.id.header_view);

        return layoutView;
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView list, View header, int offset) {
        // Fades the header with the scroll offset: for a header measured at 100 px, an offset of 0
        // gives alpha 1, 50 gives 0.5 and 100 gives 0.
        header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
    }

    private void prepareAndSetAdapter() {
        // The adapter starts without a cursor; onLoadFinished supplies one.
        mAdapter = new StickyListHeadersCursorAdapterWithParallaxHeader(getActivity(), null);
        mAdapter.setupHeader(gr.mivilin.merchandize.salesorder.R.layout.list_item_header, gr.mivilin.merchandize.salesorder.R.id.listheader, LISTITEM_CATEGORY);
        // The two column names map in order onto the top text and the sub text views.
        mAdapter.setupListItem(gr.mivilin.merchandize.salesorder.R.layout.salesorder_general_listitem, new String[]{LISTITEM_TITLE, LISTITEM_VALUE},
                new int[]{gr.mivilin.merchandize.salesorder.R.id.SalesOrderListViewItemTopText, gr.mivilin.merchandize.salesorder.R.id.SalesOrderListViewItemSubText});
        stickyList.setAdapter(mAdapter);

        Bundle bundle = new Bundle();
        String loaderSelect = prepareLoader();
        // When no query can be built, no loader is started and the list stays empty.
        if (loaderSelect != null) {
            bundle.putString("select", loaderSelect);
            // LoaderManager.initLoader reuses an existing loader with the same id, so after
            // recreation the last result is delivered again instead of being queried anew.
            this.getLoaderManager().initLoader(PRODUCT_INFO_DETAILS_LIST_LOADER, bundle, this);
        }
    }

    private String prepareLoader() {
        // Uses an empty string when the XML or its offline query is missing; DatabaseFunctions
        // combines it with the product id into the final select, and the caller treats a null
        // result as "no query".
        String SQLselect = "";
        if (xml != null && xml.getItemDetailsOfflineSql() != null) {
            SQLselect = xml.getItemDetailsOfflineSql();
        }
        return DatabaseFunctions.getProductInfoDetailsInList(getActivity(), SQLselect, currentStiid);
    }

    @Override
    public Loader<DbResult> onCreateLoader(int id, Bundle args) {
        // The select stored under "select" by prepareAndSetAdapter.
        String SQLselect = args.getString("select");
        SalesOrderDatabaseProperties dbProps = new SalesOrderDatabaseProperties(getActivity().getApplicationContext());
        // Runs the select through the local database helper for the application's slmid and keeps
        // the loader in a field.
        loader = new SiebenSQLiteCursorLoader(getActivity(),
                new LocalDbManager(getActivity().getApplicationContext(), ((SalesOrderApp) getActivity().getApplication()).getSlmid(), dbProps).getDbHelper(),
                SQLselect, null, dbProps);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<DbResult> loader, DbResult data) {

        // On error the message names this class and method, and the adapter keeps whatever cursor
        // it already had.
        if (data.getErrorOccured()) {
            showInformativeMessage(getString(R.string.ErrorInCommunicatingWithDBMsgPlusInfo,
                    UtilitiesCommon.getErrorFormatedMessage(getActivity().getApplicationContext(), "SalesOrderProductInfoDetailsFragment", "onLoadFinished", data.getErrorMessage())));
        } else {
            Cursor c = (Cursor) data.getResult();
            // mAdapter is null once the view has been destroyed, so a result that arrives then is
            // not shown.
            if (mAdapter != null) {
                mAdapter.swapCursor(new CursorCaseInsensitiveWrapper(c));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<DbResult> loader) {
        if (mAdapter != null) {
            // Releases the adapter's cursor when the loader's data is reset.
            mAdapter.swapCursor(null);
        }
    }


    /**
     * Only the first row is read; the media fields are set only when MediaID is not null. A
     * MediaID of 42 becomes the string "42", and downloadMediaFilesIfNeeded parses it back to an
     * int.
     */
    private void parseResponce(JSONArray response) throws Exception {
        SalesOrderProductInfoFilesItem currentFile = new SalesOrderProductInfoFilesItem();
        JSONObject jObj = response.getJSONObject(0);
        if (!jObj.isNull("MediaID")) {
            currentFile.setMediaID(String.valueOf(jObj.optInt("MediaID")));
            currentFile.setIsLocalFile(jObj.optInt("IsLocalFile"));
            currentFile.setFileName(jObj.optString("FileName"));
            currentFile.setURI(jObj.optString("URI"));
        }
        if (!jObj.isNull("DocImageID")) {
            currentFile.setDocImageId(String.valueOf(jObj.optInt("DocImageID")));
            // For a document image the URI is taken as a local file path.
            currentFile.setMediaFile(new File(jObj.optString("URI")));
        }
        // Type, date and description are copied whatever kind of row this is.
        currentFile.setFileType(jObj.optString("Filetype"));
        currentFile.setDateModified(jObj.optString("DateModified"));
        currentFile.setDescription(jObj.optString("Description"));
        downloadMediaFilesIfNeeded(currentFile);
    }

    /*
      Starts retrieving the item's media file, which is then shown as banner.
     */
    private void downloadMediaFilesIfNeeded(SalesOrderProductInfoFilesItem currentItem) {
        // Any exception here, including a media id that cannot be parsed as an int, shows its
        // message and stops before the download task starts.
        try {

            // The downloaded-file check runs only for a media id other than zero.
            if (Integer.valueOf(currentItem.getMediaID()) != 0) {
                UtilitiesCommon.isFileDownloaded(currentItem.getMediaID(), getActivity().getApplicationContext());
            }
        } catch (Exception e) {
            showInformativeMessage(e.getMessage());
            return;
        }
        // The local-file flag, URI and file name configure the MediaProcess, the media id is
        // passed as its execute parameter, and the item is handed over so it can be updated on
        // success.
        new getMediaFilesAsyncTask(getActivity().getApplicationContext(), currentItem.getIsLocalFile(), currentItem.getURI(),
                currentItem.getFileName(), currentItem).execute(Integer.valueOf(currentItem.getMediaID()));
    }

    private void loadImage(File bannerFile) {
        // A missing file is ignored. mBannerFile is cached even when the view is gone, so
        // onActivityCreated can still show it after the view is recreated.
        if (bannerFile.exists()) {
            mBannerFile = bannerFile;
            if (bannerImageView != null) {

                // Decodes the bitmap at the size of the target view rather than at full size.
                Bitmap bitmap = ImageUtils.decodeFileToImageViewSize(bannerFile, bannerImageView);
                bannerImageView.setImageBitmap(bitmap);
            }
        }
    }


    /**
     * An AsyncTask that runs the banner media query offline for the current product and
     * passes the first returned row on to {@link #parseResponce(JSONArray)}.
     */
    private class getItemsFromTblMediaUsingItemsMediaSQL extends AsyncTask<String, Void, JSONArray> {

        /**
         * Holds the application object, not the activity, for the background query.
         */
        SalesOrderApp appContext;

        public getItemsFromTblMediaUsingItemsMediaSQL(Context context) {
            appContext = (SalesOrderApp) context.getApplicationContext();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            String SQL = params[0];
            // A single placeholder–value pair: $STIID$ is replaced by the current product id
            // before the query runs.
            String[][] parameters = new String[1][2];
            parameters[0][0] = "$STIID$";
            parameters[0][1] = currentStiid;
            SQL = SqlUtilities.replaceParameters(SQL, parameters, new SalesOrderDatabaseProperties(appContext));
            return InteractingWithDatabaseManager.executeQueryOffline(appContext, SQL, new SalesOrderDatabaseProperties(appContext));
        }

        @Override
        protected void onPostExecute(JSONArray responce) {
            // A null response means the query produced nothing at all, which is reported as a
            // fatal message.
            if (responce == null) {
                //error message
                showFatalMessage(getString(R.string.ErrorRetrievingDataFromDatabase), getActivity());
                return;
            }

            try {
                // The first element is an envelope holding a success flag, a description on
                // failure and the data rows.
                JSONObject jotb = responce.getJSONObject(0);
                if (!jotb.getBoolean("success")) {
                    showInformativeMessage(jotb.getString("description"), getActivity());
                    return;
                }

                JSONArray dataPart = jotb.getJSONArray("data");
                if (dataPart == null) {
                    showInformativeMessage(getActivity().getString(R.string.ErrorRetrievingDataFromDatabase), getActivity());
                    return;
                }
                // When no media rows are returned, no banner is shown and no message appears.
                if (dataPart.length() == 0) {
                    return;
                }
                parseResponce(dataPart);

            } catch (Exception e) {
                e.printStackTrace();
                showInformativeMessage(e.getMessage(), getActivity());
            }

            return;
        }
    }


    /**
     * A {@link MediaProcess} that retrieves the media file and shows it as banner.
     */
    class getMediaFilesAsyncTask extends MediaProcess {
        @SuppressWarnings("unused")
        ProgressBar MediaFilesFragmentProgressBar;
        private SalesOrderProductInfoFilesItem file;

        public getMediaFilesAsyncTask(Context con, int isLocalFile, String filePath,
                                      String fileName, SalesOrderProductInfoFilesItem file) {
            super(con, isLocalFile, filePath, fileName,
                    new SalesOrderDatabaseProperties(con));
            this.file = file;
        }

        @Override
        protected void onPostExecute(File result) {

            // errorOccured and errorMessage come from MediaProcess. On success the item is marked
            // as downloaded and the file becomes the banner; otherwise the error message is shown.
            if (result != null && !errorOccured) {
                file.setMediaFile(result);
                file.setDownloaded(true);
                SalesOrderProductInfoDetailsFragment.this.loadImage(result);
            } else {
                SalesOrderProductInfoDetailsFragment.this.showInformativeMessage(errorMessage);
            }
        }
    }
}
