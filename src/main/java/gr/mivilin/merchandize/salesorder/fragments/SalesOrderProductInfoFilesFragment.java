/*
 * Shows the media files of one item in a list, loading rows from the local database and then
 * fetching the files one at a time. newInstance stores an id and a query string as arguments.
 * onViewCreated runs that query on a background task, with the id put in for its placeholder, and
 * parseResponce turns the rows into list items. downloadMediaFilesIfNeeded then walks the list
 * from index 0, and each getMediaFilesAsyncTask resumes the walk from its onPostExecute, so only
 * one fetch runs at a time; populateList ends the walk. Tapping a row whose file is not on disk
 * asks whether to fetch it, skip it, or fetch it and every later file.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.merchandize.salesorder.SalesOrderProductInfoFragmentActivity;
import gr.mivilin.pocketbizorderclasses.extras.MediaProcess;
import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomListFragment;
import gr.mivilin.sales.adapters.SalesOrderProductInfoFilesListViewAdapter;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.usageclasses.SalesOrderProductInfoFilesItem;

import java.io.File;
import java.util.ArrayList;

public class SalesOrderProductInfoFilesFragment extends CustomListFragment {

	//basic fragment local parameters
	private LayoutInflater inflater;
	private SalesOrderProductInfoFilesListViewAdapter filesAdapter;
	/**
	 * Argument keys written by newInstance and read back in onViewCreated.
	 */
	private static final String CURRENT_STIID = "currentStiid";
	private static final String MEDIA_INFO_XML = "mediaInfoXml";
	/**
	 * Filled by parseResponce and indexed by list position in onListItemClick, so its order must
	 * match the adapter's rows.
	 */
	private ArrayList<SalesOrderProductInfoFilesItem> files;
	/**
	 * Defaults to an empty string when the argument is absent; it replaces $STIID$ in the query.
	 */
	private String currentStiid;


	//factory constructor
	public static SalesOrderProductInfoFilesFragment newInstance(String currentStiid, String mediaInfoXml){
		SalesOrderProductInfoFilesFragment f = new SalesOrderProductInfoFilesFragment();

		Bundle args = new Bundle();
		args.putString(CURRENT_STIID, currentStiid);
		args.putString(MEDIA_INFO_XML, mediaInfoXml);
		f.setArguments(args);

		return f;
	}


	//Fragment Lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showView(R.layout.sales_order_productinfo_files_fragment, inflater, container);
		// Kept for the adapter that populateList creates later.
		this.inflater = inflater;
		return layoutView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		//get any passed arguments
		Bundle args = getArguments();
		currentStiid = args.getString(CURRENT_STIID,"");
		//assign the xml to a variable from which to read the medias to get and show
		String mediaInfoXml = args.getString(MEDIA_INFO_XML,null);

		//Let's Call the SQL sentences pocess
		if(mediaInfoXml != null){
			// The MEDIA_INFO_XML argument is used as the SQL text of the query task; when it is
			// null nothing is loaded and the list stays empty.
			new getItemsFromTblMediaUsingItemsMediaSQL(activityContext).execute(mediaInfoXml);
		}
	}

	//Synchronous Methods

	private void parseResponce(JSONArray ja)throws Exception{
		// The caller returns early on an empty array, so index 0 exists when the walk starts
		// below.
		files = new ArrayList<SalesOrderProductInfoFilesItem>(ja.length());
		for(int i=0; i < ja.length(); i++){
			SalesOrderProductInfoFilesItem spoit = new SalesOrderProductInfoFilesItem();
			JSONObject jo = ja.getJSONObject(i);
			// A row can carry MediaID fields, DocImageID fields, or both; fields from a missing
			// branch keep the item's defaults.
			if(!jo.isNull("MediaID")){
				// optInt gives 0 for a value it cannot read, and MediaID "0" is later treated as
				// needing no fetch.
				spoit.setMediaID(String.valueOf(jo.optInt("MediaID")));
				spoit.setIsLocalFile(jo.optInt("IsLocalFile"));
				spoit.setFileName(jo.optString("FileName"));
				spoit.setURI(jo.optString("URI"));
			}
			if(!jo.isNull("DocImageID")){
				spoit.setDocImageId(String.valueOf(jo.optInt("DocImageID")));
				spoit.setMediaFile(new File(jo.optString("URI")));
			}
			spoit.setFileType(jo.optString("Filetype"));
			spoit.setDateModified(jo.optString("DateModified"));
			spoit.setDescription(jo.optString("Description"));
			files.add(spoit);
		}
		downloadMediaFilesIfNeeded(files, 0);
	}

	
	//Helper Methods
	
	private void downloadMediaFilesIfNeeded(ArrayList<SalesOrderProductInfoFilesItem> filesList,int index){
		// Either starts one fetch, whose onPostExecute calls back here with the next index, or
		// recurses to the next index; at the last index it calls populateList. For MediaIDs [5, 0,
		// 7]: index 0 starts a fetch if isFileDownloaded returns true, index 1 is passed over
		// because its id is 0, and index 2 ends in populateList unless a fetch starts.
		boolean isDwnl = false;
		try {
			if(Integer.valueOf(filesList.get(index).getMediaID()) != 0)
				isDwnl = UtilitiesCommon.isFileDownloaded(filesList.get(index).getMediaID(), activityContext);
			else
				isDwnl = true; //MediaID 0 is treated as already downloaded
		} catch (Exception e) {
			showInformativeMessage(e.getMessage());
			return;
		}
		// Items for which isFileDownloaded returns false start no fetch and are passed over.
		if(!isDwnl){
			//go to the next item
			if(index < filesList.size()-1)
				downloadMediaFilesIfNeeded(filesList, index+1);
			else
				populateList(filesList);
		}else{
			//start downloading
			if(Integer.valueOf(filesList.get(index).getMediaID()) != 0)
				new getMediaFilesAsyncTask(activityContext,filesList.get(index).getIsLocalFile(),
					filesList.get(index).getURI(),filesList.get(index).getFileName(), filesList, index,false)
					.execute(Integer.valueOf(filesList.get(index).getMediaID()));
			else{
				//go to the next item
				if(index < filesList.size()-1)
					downloadMediaFilesIfNeeded(filesList, index+1);
				else
					populateList(filesList);
			}
		}
	}


	/**
	 * Only the first call builds the adapter, around the list passed then; later calls only
	 * refresh it, so they depend on that same list being changed in place.
	 */
	private void populateList(ArrayList<SalesOrderProductInfoFilesItem> files){
		if(filesAdapter != null){
			filesAdapter.notifyDataSetChanged();
		}else{
			filesAdapter = new SalesOrderProductInfoFilesListViewAdapter(activityContext, inflater,
					R.layout.sales_order_product_info_files_listitem, files);
			setListAdapter(filesAdapter);
		}
		((ProgressBar)layoutView.findViewById(R.id.MediaFilesFragmentProgressBar)).setVisibility(View.GONE);
	}
	
	
	//UI Event Handling Methods

	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		try {
			// Only rows whose DocImageId is "0" react; a null DocImageId throws and is only
			// printed, and the super call still runs.
			if(files.get(position).getDocImageId().equalsIgnoreCase("0")){
				if(UtilitiesCommon.isFileDownloaded(files.get(position).getMediaID(), activityContext)){
					//display the media file
					((SalesOrderProductInfoFragmentActivity)activityContext).showSalesOrderMediaFileViewerAsDialog(files, position);
				}else{
					//create the download media files alert dialog
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(activityContext);
					builder.setTitle(activityContext.getString(R.string.SalesOrderDetailsMoreButtonAlertTitle));
					builder.setMessage(R.string.SalesOrderProductInfoFilesFragmentDownloadMediaFile);
					builder.setPositiveButton(R.string.SalesOrderDetailsRemoveProductYes, new downloadMediaFileClickListner(position,"positive",files));
					builder.setNegativeButton(R.string.SalesOrderDetailsRemoveProductNo, new downloadMediaFileClickListner(position,"negative",files));
					// The neutral "All Files" button fetches this file and then each later one.
					builder.setNeutralButton( "All Files",new downloadMediaFileClickListner(position,"neutral",files));
					builder.create().show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		//call super
		super.onListItemClick(l, v, position, id);
	}
	
	
	/**
	 * Carries the tapped position, which button it serves and the list, so one class handles all
	 * three dialog buttons.
	 */
	private class downloadMediaFileClickListner implements DialogInterface.OnClickListener {

		private String buttonPressed;
		private int i;
		private ArrayList<SalesOrderProductInfoFilesItem> files;
		
		public downloadMediaFileClickListner(int i, String buttonPressed, ArrayList<SalesOrderProductInfoFilesItem> files){
			this.i = i;
			this.buttonPressed = buttonPressed;
			this.files = files;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if(buttonPressed.equalsIgnoreCase("positive")){
				// With the last flag false, the regular walk resumes at the next index once this
				// fetch ends.
				new getMediaFilesAsyncTask(activityContext,files.get(i).getIsLocalFile(),
						files.get(i).getURI(),files.get(i).getFileName(), files, i,false)
						.execute(Integer.valueOf(files.get(i).getMediaID()));
			}else if(buttonPressed.equalsIgnoreCase("negative")){
				//go to the next item
				i++;
				// Skipping moves past the tapped row. With 3 files, skipping at position 0 resumes
				// the walk at 1; skipping at 1 gives i = 2, which is not below 2, so the list is
				// shown without checking index 2.
				if(i < files.size()-1)
					downloadMediaFilesIfNeeded(files, i);
				else
					populateList(files);
			}else{
				// The true flag makes onPostExecute fetch every later file in turn.
				new getMediaFilesAsyncTask(activityContext,files.get(i).getIsLocalFile(),
						files.get(i).getURI(),files.get(i).getFileName(), files, i,true)
						.execute(Integer.valueOf(files.get(i).getMediaID()));
			}
		}

	}
	

	//Worker Class for getting the files
	class getMediaFilesAsyncTask extends MediaProcess{

		private int position;
		/**
		 * Chooses how onPostExecute continues: through the regular walk, or by fetching the next
		 * file directly.
		 */
		private boolean comesFromListItemClick;
		ProgressBar MediaFilesFragmentProgressBar;

		public getMediaFilesAsyncTask(Activity activity, int isLocalFile, String uri, String fileName,
				ArrayList<SalesOrderProductInfoFilesItem> files, int position, boolean comesFromListItemClick) {
			// MediaProcess gets the source details; the MediaID passed to execute names the media
			// to fetch.
			super(activity, isLocalFile, uri, fileName, new SalesOrderDatabaseProperties(activity));
			this.position = position;
			this.comesFromListItemClick = comesFromListItemClick;
		}
		
		@Override
		protected void onPreExecute() {
			// Shown for each fetch; only populateList or the error branch hides it again.
			MediaFilesFragmentProgressBar = (ProgressBar)layoutView.findViewById(R.id.MediaFilesFragmentProgressBar);
			MediaFilesFragmentProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(File result){
			MediaFilesFragmentProgressBar = (ProgressBar)layoutView.findViewById(R.id.MediaFilesFragmentProgressBar);
			// On a null result or errorOccured the chain stops. The progress bar is hidden, the
			// message is shown and the list is shown with the remaining files left as they are.
			if(result == null || errorOccured){
				MediaFilesFragmentProgressBar.setVisibility(View.GONE);
				showInformativeMessage(errorMessage);
				populateList(files);
				return;
			}
			
			// Stores the fetched File on the item and marks it downloaded, so the list and the
			// viewer can use it.
			files.get(position).setMediaFile(result);
			files.get(position).setDownloaded(true);
			// For 3 files, a fetch at position 0 or 1 continues from position + 1, and a fetch at
			// position 2 ends in populateList.
			if(position < (files.size()-1) && !comesFromListItemClick){
				//go to the next file to download
				position++;
				downloadMediaFilesIfNeeded(files, position);
			}else if((position < (files.size()-1) && comesFromListItemClick)){
				position++;
				new getMediaFilesAsyncTask(activityContext,files.get(position).getIsLocalFile(),
						files.get(position).getURI(),files.get(position).getFileName(), files, position,true)
						.execute(Integer.valueOf(files.get(position).getMediaID()));
			}else if(position >= files.size()-1){
				populateList(files);
			}
		}
	}
	

	//Asynchronous Database Methods

	private class getItemsFromTblMediaUsingItemsMediaSQL extends AsyncTask<String, Void,JSONArray>{

		SalesOrderApp appContext;
		
		public getItemsFromTblMediaUsingItemsMediaSQL(Context appContext) {
			// The application context must be a SalesOrderApp, or the cast throws
			// ClassCastException.
			this.appContext = (SalesOrderApp) appContext.getApplicationContext();
		}
		
		@Override
		protected JSONArray doInBackground(String... sql) {
			// One placeholder and value pair: $STIID$ is replaced by currentStiid.
			String[][] paramsToRep = new String[1][2];
			paramsToRep[0][0] = "$STIID$";
			paramsToRep[0][1] = currentStiid;
			String s = SqlUtilities.replaceParameters(sql[0], paramsToRep, new SalesOrderDatabaseProperties(appContext));

			// The query runs against the local database; a null result is treated as fatal in
			// onPostExecute.
			return InteractingWithDatabaseManager.executeQueryOffline(appContext,s, new SalesOrderDatabaseProperties(appContext));
		}

		@Override
		protected void onPostExecute(JSONArray ja){
			// The activity's progress dialog is dismissed before any result is checked, so it
			// closes on every outcome.
			dismissActivitysProgressDialog();
			if(ja == null){
				showFatalMessage(getString(R.string.ErrorRetrievingDataFromDatabase));
				return;
			}
			try{
				JSONObject jObj;
				// The first element holds a success flag, a description when it fails, and the
				// rows under "data".
				jObj = ja.getJSONObject(0);
				boolean success = jObj.getBoolean("success");
				
				if(! success){
					String failedDescription = jObj.getString("description");
					showInformativeMessage(failedDescription);
					return;
				}

				JSONArray j = jObj.getJSONArray("data");

				//check that the JSONArray is not null or has "0" items
				if(j == null){
					showInformativeMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
					return;
				}
				// With no rows nothing is parsed and no adapter is set, so the list stays empty.
				if(j.length() == 0){
					return;
				}
				parseResponce(j);
			}catch(Exception e){
				// Any parsing failure is printed and its message is shown, and the walk never
				// starts.
				e.printStackTrace();
				showInformativeMessage(e.getMessage());
				return;
			}
		}
	}

	
//End of Class
}
