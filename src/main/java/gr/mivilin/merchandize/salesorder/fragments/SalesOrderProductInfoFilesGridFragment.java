/*
 * Shows a grid of a product's media files. An async query loads the rows for the current stiid,
 * and the rows become item objects. Files already on the device are then loaded one after another
 * before the grid is filled. The walk is a chain: downloadMediaFilesIfNeeded either skips an item
 * synchronously or starts a getMediaFilesAsyncTask, whose onPostExecute calls back into the walk
 * or starts the next task. populateList runs once the last position is reached, and all steps
 * share the fragment's files field and its view. Tapping a file not yet on the device offers to
 * fetch it, skip it, or fetch every remaining file.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.merchandize.salesorder.SalesOrderProductInfoFragmentActivity;
import gr.mivilin.pocketbizorderclasses.extras.MediaProcess;
import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomFragmentWithoutProgress;
import gr.mivilin.sales.adapters.SalesOrderProductInfoFilesListViewAdapter;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.usageclasses.SalesOrderProductInfoFilesItem;

import java.io.File;
import java.util.ArrayList;

public class SalesOrderProductInfoFilesGridFragment extends CustomFragmentWithoutProgress {

	/**
	 * Item list shared by the query result, the download walk, the async tasks and the grid
	 * adapter. It stays null until the first query result is parsed.
	 */
	private ArrayList<SalesOrderProductInfoFilesItem> files;
	private SalesOrderProductInfoFilesListViewAdapter filesAdapter;

	private String currentStiid;
	/**
	 * Last position the walk reached by skipping an item, and onActivityCreated resumes from here
	 * when the list already exists. Positions reached through a finished async task are not
	 * written here.
	 */
	private int itemPositionForRetainedState = 0;

	private LayoutInflater inflater;

	private static final String CURRENT_STIID = "currentStiid";
	private static final String MEDIA_INFO_XML = "mediaInfoXml";

	public SalesOrderProductInfoFilesGridFragment() {

	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment SalesOrderProductInfoFilesGridFragment.
	 */
	public static SalesOrderProductInfoFilesGridFragment newInstance(
			String currentStiid, String mediaInfoXml) {
		SalesOrderProductInfoFilesGridFragment fragment = new SalesOrderProductInfoFilesGridFragment();
		Bundle args = new Bundle();
		args.putString(CURRENT_STIID, currentStiid);
		args.putString(MEDIA_INFO_XML, mediaInfoXml);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		showView(R.layout.sales_order_productinfo_files_grid_fragment,
				inflater, container);
		// Kept for the adapter built later in populateList, and cleared with the adapter in
		// onDestroyView.
		this.inflater = inflater;
		return layoutView;
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// With the adapter dropped, the next populateList after a view rebuild creates a fresh
		// adapter and binds it to the new GridView instead of only refreshing the old one.
		filesAdapter = null;
		this.inflater = null;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		currentStiid = getArguments().getString(CURRENT_STIID, "");
		// This argument holds the SQL query text, not a URL. It goes to the query task, which
		// fills in the stiid.
		String productUrl = getArguments().getString(MEDIA_INFO_XML, null);

		// The query runs only while the list is still null. When the list survives a view rebuild,
		// the walk resumes at the last recorded position instead of querying again.
		if (productUrl != null && files == null) {

			// initialize the list of files
			new getItemsFromTblMediaUsingItemsMediaSQL(getActivity())
					.execute(productUrl);

		} else {
			downloadMediaFilesIfNeeded(files, itemPositionForRetainedState);
		}

	}

	/** Parse the JSON response */
	private void parseResponce(JSONArray mediaFilesRes) throws Exception {

		files = new ArrayList<SalesOrderProductInfoFilesItem>(
				mediaFilesRes.length());
		SalesOrderProductInfoFilesItem currentItem;

		for (int i = 0; i < mediaFilesRes.length(); i++) {

			currentItem = new SalesOrderProductInfoFilesItem();

			JSONObject o = mediaFilesRes.getJSONObject(i);

			// Only rows with a MediaID get an ID, local flag, name and URI copied. On other rows
			// these fields keep whatever the item object starts with.
			if (!o.isNull("MediaID")) {

				currentItem.setMediaID(String.valueOf(o.optInt("MediaID")));
				currentItem.setIsLocalFile(o.optInt("IsLocalFile"));
				currentItem.setFileName(o.optString("FileName"));
				currentItem.setURI(o.optString("URI"));

			}

			// DocImageID rows point straight at a file: the URI is taken as a local path and set
			// as the item's file, with no fetch.
			if (!o.isNull("DocImageID")) {

				currentItem.setDocImageId(String.valueOf(o.optInt("DocImageID")));

				currentItem.setMediaFile(new File(o.optString("URI")));

			}

			currentItem.setFileType(o.optString("Filetype"));

			currentItem.setDateModified(o.optString("DateModified"));

			currentItem.setDescription(o.optString("Description"));

			files.add(currentItem);

		}

		// The walk starts at the first item. parseResponce is only reached with a non-empty array,
		// so position 0 exists.
		downloadMediaFilesIfNeeded(files, 0);

	}

	/**
	 * Downloads file content starting from position=0 and calls itself in order
	 * to perform all downloads
	 */
	private void downloadMediaFilesIfNeeded(
			final ArrayList<SalesOrderProductInfoFilesItem> files, int position) {

		// Defaults to true so that an item with media ID 0 falls to the second branch, where it is
		// skipped without starting a task.
		boolean isfilePredownloaded = true;

		try {

			// Any exception here, such as an ID that doesn't parse as an integer, shows its
			// message and ends the walk without calling populateList.
			if (Integer.valueOf(files.get(position).getMediaID()) != 0) {

				isfilePredownloaded = UtilitiesCommon.isFileDownloaded(
						files.get(position).getMediaID(), getActivity()
								.getApplicationContext());

			}

		} catch (Exception e) {

			showInformativeMessage(e.getMessage());
			return;

		}

		// A media file not yet on the device is skipped here and is only fetched after a tap in
		// the grid. For example, with three items where item 1 is missing: the task for item 0
		// finishes and calls the walk with 1, which recurses straight to 2.
		if (!isfilePredownloaded) {

			// Skips recurse synchronously, so a run of skipped items adds one stack frame each.
			if (position < files.size() - 1) {

				position++;
				itemPositionForRetainedState = position;
				downloadMediaFilesIfNeeded(files, position);

			} else {

				populateList(files);
			}
		} else {
			// A file that is present starts an async task. The walk then continues from that
			// task's onPostExecute, not from here.
			if (Integer.valueOf(files.get(position).getMediaID()) != 0) {

				new getMediaFilesAsyncTask(

				getActivity().getApplicationContext(), files.get(position)
						.getIsLocalFile(),

				files.get(position).getURI(), files.get(position).getFileName(),
						files, position, false)

				.execute(Integer.valueOf(files.get(position).getMediaID()));

			} else if (position < files.size() - 1) {

				position++;
				itemPositionForRetainedState = position;
				downloadMediaFilesIfNeeded(files, position);

			} else {

				populateList(files);

			}

		}

	}

	/**
	 * Initialize the view in which that media files will be shown
	 * 
	 * @param files
	 *            The array list containing the file contents
	 */
	private void populateList(final ArrayList<SalesOrderProductInfoFilesItem> files) {

		// On a repeat call, the grid, adapter and click listener are already set up, so only a
		// refresh is requested.
		if (filesAdapter != null) {

			filesAdapter.notifyDataSetChanged();

		} else {
			filesAdapter = new SalesOrderProductInfoFilesListViewAdapter(
					activityContext, inflater,
					R.layout.sales_order_product_info_files_griditem, files);
			GridView gridView = (GridView) layoutView
					.findViewById(R.id.media_gridView);
			gridView.setAdapter(filesAdapter);

			// on item click get the uri from the correct object ,find if it
			// exists in the local SDcard, if not download it

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {

					try {

						// Only items whose doc image ID is "0" react to taps. Any exception in the
						// handler is printed and the tap is ignored.
						if (files.get(position).getDocImageId()
								.equalsIgnoreCase("0")) {

							// A file already on the device opens the host activity's viewer at the
							// tapped position. The cast requires
							// SalesOrderProductInfoFragmentActivity as the host.
							if (UtilitiesCommon.isFileDownloaded(files.get(
									position).getMediaID(), getActivity()
									.getApplicationContext())) {

								/**
								 * show popup window
								 */

								((SalesOrderProductInfoFragmentActivity) activityContext)
										.showSalesOrderMediaFileViewerAsDialog(
												files, position);

							} else {

								/** Build and display an alert dialog **/
								AlertDialog.Builder builder = new AlertDialog.Builder(
										activityContext);
								builder.setTitle(activityContext
										.getString(R.string.SalesOrderDetailsMoreButtonAlertTitle));
								// Yes fetches this file and then resumes the walk from the next
								// item. No skips ahead, and All Files fetches this item and every
								// later one in sequence.
								builder.setMessage(
										R.string.SalesOrderProductInfoFilesFragmentDownloadMediaFile)
										.setPositiveButton(
												R.string.SalesOrderDetailsRemoveProductYes,
												new downloadMediaFileClickListner(
														position, "positive",
														files))
										.setNegativeButton(
												R.string.SalesOrderDetailsRemoveProductNo,
												new downloadMediaFileClickListner(
														position, "negative",
														files))
										.setNeutralButton(
												"All Files",
												new downloadMediaFileClickListner(
														position, "neutral",
														files));

								// Get the AlertDialog from create()
								AlertDialog dialog = builder.create();

								dialog.show();

							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					return;

				}
			});
		}

		ProgressBar mediaFilesProgressBar = (ProgressBar) layoutView
				.findViewById(R.id.MediaFilesFragmentProgressBar);

		// Hidden at the end of every populateList, including the error path of a task.
		mediaFilesProgressBar.setVisibility(View.GONE);

	}

	// ***************************************************************************
	// *******************INNER CLASSES*****************************************
	// ***************************************************************************
	class getMediaFilesAsyncTask extends MediaProcess {

		ProgressBar MediaFilesFragmentProgressBar;
		private int position;
		private boolean comesFromListItemClick;

		public getMediaFilesAsyncTask(Context context,
				final int isLocalFile,

				final String URI,

				final String fileNameFromDocs, ArrayList<SalesOrderProductInfoFilesItem> files,
				int position, boolean comesFromListItemClick) {

			super(context, isLocalFile,

			URI,

			fileNameFromDocs,

			new SalesOrderDatabaseProperties(context));
			this.position = position;
			this.comesFromListItemClick = comesFromListItemClick;

		}

		@Override
		protected void onPreExecute() {

			// Shown for each file fetched; populateList hides it once the chain ends.
			MediaFilesFragmentProgressBar = (ProgressBar) layoutView
					.findViewById(R.id.MediaFilesFragmentProgressBar);

			MediaFilesFragmentProgressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(File mediaFile) {

			// The view may be gone when the task ends. Returning here stops the chain, so no
			// further task or populateList runs.
			if (layoutView == null) {
				return;
			}
			
			MediaFilesFragmentProgressBar = (ProgressBar) layoutView
					.findViewById(R.id.MediaFilesFragmentProgressBar);

			if (mediaFile != null && !errorOccured) {

				// files here is the fragment's field, the same list the walk and the grid read.
				files.get(position).setMediaFile(mediaFile);

				files.get(position).setDownloaded(true);

				// Normal walk: the next item goes back through downloadMediaFilesIfNeeded, which
				// may skip it.
				if (position < files.size() - 1
						&& !comesFromListItemClick) {

					position++;

					downloadMediaFilesIfNeeded(files, position);

				} else if (position < files.size() - 1
						&& comesFromListItemClick) {

					// All Files chain: the next item is fetched directly, with no on-device or
					// media ID check. The flag is passed on so the chain runs to the end of the
					// list.
					position++;

					new getMediaFilesAsyncTask(getActivity()
							.getApplicationContext(), files.get(position)
							.getIsLocalFile(),

					files.get(position).getURI(), files.get(position)
							.getFileName(), files, position, true).execute(Integer
							.valueOf(files.get(position).getMediaID()));

				} else if (!(position < files.size() - 1)) {

					populateList(files);

				}

			} else {

				// A null file or the errorOccured flag stops the walk; the list is shown with the
				// remaining files left as they are.
				MediaFilesFragmentProgressBar.setVisibility(View.GONE);
				SalesOrderProductInfoFilesGridFragment.this.showInformativeMessage(errorMessage);
				populateList(files);
			}

		}

	}

	/**
	 * Asynctask that queries the db for the media files of the item with the
	 * selected stiid
	 */
	private class getItemsFromTblMediaUsingItemsMediaSQL extends
			AsyncTask<String, Void, JSONArray> {

		SalesOrderApp appContext;

		public getItemsFromTblMediaUsingItemsMediaSQL(Context context) {

			appContext = (SalesOrderApp) context.getApplicationContext();

		}

		@Override
		protected JSONArray doInBackground(String... params) {

			// The task's only parameter is the SQL text, and $STIID$ is the single placeholder
			// replaced, with the current stiid.
			String productMediaSql = params[0];

			String[][] replacements = new String[1][2];
			replacements[0][0] = "$STIID$";
			replacements[0][1] = currentStiid;

			productMediaSql = SqlUtilities.replaceParameters(productMediaSql,
					replacements,

					new SalesOrderDatabaseProperties(appContext));

			// The query runs against the local database. The result is an array whose first object
			// holds success, description and data.
			return InteractingWithDatabaseManager.executeQueryOffline(
					appContext, productMediaSql,

					new SalesOrderDatabaseProperties(appContext));

		}

		@Override
		protected void onPostExecute(JSONArray result) {
			if (result == null) {
				showFatalMessage(
						getString(R.string.ErrorRetrievingDataFromDatabase),
						getActivity());
				return;
			}

			try {

				// Only the first element of the result array is read.
				JSONObject resultObject = result.getJSONObject(0);

				if (!resultObject.getBoolean("success")) {

					showInformativeMessage(
							resultObject.getString("description"),
							getActivity());

					return;
				}

				JSONArray mediaFilesRes = resultObject.getJSONArray("data");

				if (mediaFilesRes == null) {

					showInformativeMessage(
							activityContext
									.getString(R.string.ErrorRetrievingDataFromDatabase),
							getActivity());

					return;

				} else if (mediaFilesRes.length() == 0) {

					// An empty data array ends quietly: parseResponce isn't called, so no adapter
					// is built and the walk never starts.
					return;
				}

				parseResponce(mediaFilesRes);

			} catch (Exception e) {
				e.printStackTrace();
				showInformativeMessage(e.getMessage(), getActivity());

			}

		}
	}

	/**
	 * A click listener for the AlertDialog that is created and displayed in the
	 * onItemClick method
	 * 
	 */

	private class downloadMediaFileClickListner implements DialogInterface.OnClickListener {

		private int position;
		/**
		 * Each dialog button gets its own listener, and this string selects the action. Any value
		 * other than positive or negative is taken as All Files.
		 */
		private String buttonPressed;
		private ArrayList<SalesOrderProductInfoFilesItem> files;

		public downloadMediaFileClickListner(final int position,
				final String buttonPilled,
				ArrayList<SalesOrderProductInfoFilesItem> files) {

			this.position = position;
			this.buttonPressed = buttonPilled;

			this.files = files;

		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			dialog.dismiss();

			if (buttonPressed.equalsIgnoreCase("positive")) {

				// The clicked file is fetched with the chain flag off. After it finishes, the walk
				// resumes at the next item and again skips files not on the device.
				new getMediaFilesAsyncTask(getActivity()
						.getApplicationContext(), files.get(position)
						.getIsLocalFile(),

				files.get(position).getURI(), files.get(position).getFileName(),
						files, position, false).execute(Integer.valueOf(files
						.get(position).getMediaID()));

			} else if (buttonPressed.equalsIgnoreCase("negative")) {

				// Position is advanced before the bound check. Tapping item 0 of four gives 1 < 3,
				// so the walk resumes at 1. Tapping item 2 gives 3 < 3, which is false, so the
				// grid is refreshed without walking.
				if (++position < files.size() - 1) {

					downloadMediaFilesIfNeeded(files, position);

				} else {

					populateList(files);
				}

			} else {

				// Download All
				new getMediaFilesAsyncTask(getActivity()
						.getApplicationContext(), files.get(position)
						.getIsLocalFile(),

				files.get(position).getURI(), files.get(position).getFileName(),
						files, position, true).execute(Integer.valueOf(files
						.get(position).getMediaID()));

			}

		}

	}

}
