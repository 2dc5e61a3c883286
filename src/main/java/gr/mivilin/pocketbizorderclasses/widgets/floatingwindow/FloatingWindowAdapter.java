/*
 * A list adapter for the floating window shows the children of one tree node, set through setRoot.
 * Each row has a caption, a next arrow for children that have children of their own, and an
 * optional icon. A cached icon file path goes straight to ImageLoader. Otherwise a background
 * query reads the media row by id, then a MediaProcess task fetches the file. Its path is stored
 * on the item so later binds take the direct route.
 */
package gr.mivilin.pocketbizorderclasses.widgets.floatingwindow;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.lazyimages.ImageLoader;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.extras.MediaProcess;

import java.io.File;

class FloatingWindowAdapter<T extends FloatingWindowObject> extends BaseAdapter {

	private Context context;
	private TreeModel<T> root;
	private ImageLoader imageLoader;
	
	private FloatingWindow<T> floatingWindow;

	/**
	 * Leaves floatingWindow null, so next-icon taps need the three-argument constructor.
	 */
	public FloatingWindowAdapter(Context context, TreeModel<T> allItems) {
		this.context = context;
		this.root = allItems;
		this.imageLoader = new ImageLoader(this.context);

	}
	
	public FloatingWindowAdapter(Context context, FloatingWindow<T> floatingWindow, TreeModel<T> allItems) {
		this.context = context;
		this.root = allItems;
		this.floatingWindow = floatingWindow;
		this.imageLoader = new ImageLoader(this.context);

	}

	void setRoot(TreeModel<T> root) {
		this.root = root;
	}

	@Override
	public int getCount() {
		return root.getChildCount();
	}

	@Override
	public Object getItem(int position) {
		return this.root.getChild(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Rows are recycled: a row is inflated only when convertView is null, and its views are
		// kept in a ViewHolder stored as the tag.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.floatingwindow_item_layout, null);

			holder = new ViewHolder();
			holder.txt = ((TextView) convertView
					.findViewById(R.id.FloatingWindowItemText));
			holder.nextIcon = (ImageView) convertView
					.findViewById(R.id.FloatingWindowItemNext);
			holder.iconMedia = ((ImageView) convertView
					.findViewById(R.id.FloatingWindowItemIcon));


			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt.setText(this.root.getChild(position).getObject()
				.getDescription());

		if (this.root.getChild(position).getChildCount() != 0) {
			holder.nextIcon.setVisibility(View.VISIBLE);
			// A new listener is set on each bind, so a recycled row forwards its current position.
			holder.nextIcon.setOnClickListener(new NextIconOnClickListener(
					position));

		} else
			holder.nextIcon.setVisibility(View.INVISIBLE);
		

		// A row without a media id hides the icon, and the view keeps its space as INVISIBLE.
		if (this.root.getChild(position).getObject().getIconMediaId() == null) {
			holder.iconMedia.setVisibility(View.INVISIBLE);
		} else {
			holder.iconMedia.setVisibility(View.VISIBLE);
			if (this.root.getChild(position).getObject().getIconMediaFilePath() == null) {
				// The path stays null until the async chain stores it, so rows bound before then
				// each start their own lookup.
				GetIconMediaDetailsFromId detailsTask = new GetIconMediaDetailsFromId(
						holder.iconMedia, position);
				detailsTask.execute(new String[] { this.root.getChild(position)
						.getObject().getIconMediaId() });
			} else
				imageLoader.DisplayImage(this.root.getChild(position)
						.getObject().getIconMediaFilePath(), holder.iconMedia);

		}
			

		return convertView;
	}

	private class NextIconOnClickListener implements View.OnClickListener {

		private int position;

		public NextIconOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			
			floatingWindow.navigateForward(this.position);
			

		}
	}

	private class GetIconMediaDetailsFromId extends
			AsyncTask<String, Void, JSONArray> {

		private ImageView imageToLoad;
		private int position;
		private T item;

		/**
		 * Reads the row's object at construction time rather than when the query returns.
		 */
		private GetIconMediaDetailsFromId(ImageView imageToLoad, int position) {
			this.imageToLoad = imageToLoad;
			this.position = position;
			this.item = root.getChild(position).getObject();
		}

		@Override
		protected JSONArray doInBackground(String... params) {

			long mediaId;
			try {
				// Parsing to a long means only a number reaches the SQL text. A non-numeric id is
				// logged and yields null, which onPostExecute skips.
				mediaId = Long.parseLong(params[0].trim());
			} catch (NumberFormatException e) {
				Log.w("FloatingWindow", "Invalid media id: " + params[0]);
				return null;
			}

			JSONArray result = InteractingWithDatabaseManager
					.executeQueryWithoutProgressDialog(
					context,
					"select mediaid, isLocalFile, Uri, fileName from tblMedia where mediaid="
							+ mediaId,
					((BaseApp) context.getApplicationContext())
							.getDatabaseProperties());

			return result;
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			super.onPostExecute(result);

			// The result must hold a first element with a boolean success and a data array, whose
			// first row gives mediaid, isLocalFile, Uri and fileName. Any failure, including
			// missing keys, stops after printing the stack trace.
			if (result == null)
				return;

			try {
				JSONObject ob = result.getJSONObject(0);

				if (!ob.getBoolean("success"))
					return;

				JSONArray data = ob.getJSONArray("data");

				if (data == null)
					return;

				if (data.length() == 0)
					return;

				ob = data.getJSONObject(0);

				GetIconFileFromIconMediaId fileTask = new GetIconFileFromIconMediaId(
						context, ob.getInt("isLocalFile"),
						ob.getString("Uri"),
						ob.getString("fileName"),
						((BaseApp) context.getApplicationContext()).getDatabaseProperties());

				fileTask.execute(new Integer[] { ob.getInt("mediaid") });
			} catch (Exception ert) {
				ert.printStackTrace();
				return;
			}

		}

		private class GetIconFileFromIconMediaId extends MediaProcess {

			public GetIconFileFromIconMediaId(Context context,
					int islocalfile, String uri, String fileName, DatabaseCommunicationProperties databaseProperties) {

				super(context, islocalfile, uri, fileName, databaseProperties);

				
			}

			@Override
			protected void onPostExecute(File result) {

				super.onPostExecute(result);

				// On an error the message is logged and no path is stored, so the next bind of
				// that row tries the lookup again.
				if(this.errorOccured)
				{
					Log.w("FloatingWindow", this.errorMessage);
					return;
				}
				
				// The object was captured when the row was bound, so a later root change does not
				// redirect the path.
				item
						.setIconMediaFilePath(result.getAbsolutePath());
				imageLoader.DisplayImage(
						result.getAbsolutePath(), imageToLoad);

				// Rebinds the rows so they now take the cached-path route.
				FloatingWindowAdapter.this.notifyDataSetChanged();
			}

		}
	}

	private class ViewHolder {

		private TextView txt;
		private ImageView nextIcon;
		private ImageView iconMedia;
	}
}
