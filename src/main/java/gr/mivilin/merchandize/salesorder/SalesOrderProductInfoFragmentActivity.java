package gr.mivilin.merchandize.salesorder;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gr.mivilin.merchandize.salesorder.fragments.SalesOrderProductInfoDetailsFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderProductInfoFilesFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderProductInfoFilesGridFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderProductMediaFileViewerDialogFragment;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomFragmentActivity;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.parsing.SalesOrderProductInfoXMLParsing;
import gr.mivilin.sales.usageclasses.SalesOrderProductInfoFilesItem;

import java.util.ArrayList;

/**
 * <code>SalesOrderProductInfoFragmentActivity</code> displays the details of a
 * sales order product, with a list fragment and a media files fragment. The
 * layout is created based on the screen
 */
public class SalesOrderProductInfoFragmentActivity extends
		CustomFragmentActivity {

	/**
	 * Intent extra key holding the stiid of the selected product
	 */
	public static final String CURRENT_STIID = "selectedStiid";

	/**
	 * Object of type {@link FragmentManager} This manager allows the interface
	 * to add, remove and replace fragments dynamically
	 */
	private FragmentManager fragmManager;

	/**
	 * Stiid of the product, read from the intent extras
	 */
	private String stiid;

	/**
	 * boolean value which becomes true when the activity is recreated from a
	 * saved state
	 */
	private boolean mIsStateRestored = false;

	/**
	 * This boolean value helps in getting the right fragment when rotationStage
	 * takes place
	 */
	private boolean mediaFilesPressed = false;

	/**
	 * Boolean value indicating that the layout shows the media container next
	 * to the list
	 */
	private boolean mDualPane;

	/**
	 * Bundle key saving whether the media files screen was shown
	 */
	private static final String MEDIA_PRESSED = "details_portrait_pressed";
	/**
	 * Strings utilized for identifying each fragment
	 */
	private static final String FRAGMENT_DETAIL_INFO_LIST = "salesOrderProductInfo_List";
	private static final String FRAGMENT_DETAIL_INFO_MEDIA = "salesOrderProductInfo_Media";

	/**
	 * Object of type {@link SalesOrderProductInfoXMLParsing} used in order to
	 * store the obtained parsed content
	 */
	private SalesOrderProductInfoXMLParsing xmlForDetailList;
	/**
	 * Object of type String so to store the xml obtained from the app params
	 * regarding media files
	 */
	private String itemsMediaSql;
	/**
	 * This boolean value is true when the xml for productinfo has only media
	 * information. In this case it appears as gridview with different actions
	 * according to the user's choice
	 */
	private boolean hasOnlyMedia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addWatermarkIfNeeded(BuildConfig.DEV_WATERMARK,
				BuildConfig.BUILD_TYPE, BuildConfig.VERSION_CODE,
				BuildConfig.VERSION_NAME);

		// The launching intent must carry extras, otherwise getExtras() is null and this throws.
		stiid = getIntent().getExtras().getString(CURRENT_STIID);
		// Must run before setContentView: it sets hasOnlyMedia, which picks the layout.
		String xmlToUse = getXMLToUseAccordingToViewMode();
		if (hasOnlyMedia) {
			setContentView(R.layout.sales_order_productinfo_onlymedia_activity);
		} else {
			setContentView(R.layout.sales_order_product_info_activity);
		}
		// Dual pane is decided by the inflated layout alone: the media container exists only in
		// the layouts that show both panes.
		if (findViewById(R.id.item_info_detail_media_container) != null) {
			mDualPane = true;
		}
		if (savedInstanceState != null) {
			mIsStateRestored = true;
			mediaFilesPressed = savedInstanceState.getBoolean(MEDIA_PRESSED);
			// In media-only mode a restored activity relies on the fragment manager to bring back
			// the grid, so fragmManager, itemsMediaSql and xmlForDetailList stay unset; the menu
			// is not inflated in this mode, so nothing below that uses them is reached.
			if (hasOnlyMedia) {
				return;
			}
		}
		fragmManager = this.getSupportFragmentManager();
		initializeActivityAttributes(xmlToUse);

	}

	/**
	 * Sets the title, obtains the parsed product info and the media sql and
	 * initializes the fragments
	 */
	private void initializeActivityAttributes(String itemsWebSql) {
		setTitle(getString(R.string.SalesOrderActionBarTitle));
		// The parsed product info is cached on the application, so it is parsed once and reused by
		// later instances and after rotation.
		xmlForDetailList = ((SalesOrderApp) getApplication())
				.getProductInfoXMLparsing();
		if (itemsWebSql == null) {
			showFatalMessage(getString(R.string.ProductInfoMissingXml));
			return;
		}
		if (!hasOnlyMedia) {
			if (xmlForDetailList == null) {
				parseProductInfoXML(itemsWebSql);
				// parseProductInfoXML has already shown a fatal message when parsing failed.
				if (xmlForDetailList == null) {
					return;
				}
			}
			itemsMediaSql = xmlForDetailList.getItemMediaSql();
		} else {
			// Without product info xml the media sql itself is the source for the grid.
			itemsMediaSql = itemsWebSql;
		}

		if (itemsMediaSql == null) {
			showFatalMessage(getString(R.string.ProductInfoMissingXml));
			return;
		}
		initializeFragmentsForLayouts();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// clear menu in the case of dualPane
		if (mDualPane || mediaFilesPressed) {
			menu.clear();
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// hide homeButton on actionbar
		if (mediaFilesPressed) {
			// Cleared before super pops the back stack, so a later save or menu refresh sees the
			// list screen again.
			mediaFilesPressed = false;
			getProductInfoListFragment();
			getActionBar().setDisplayHomeAsUpEnabled(false);
			getActionBar().setHomeButtonEnabled(false);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FragmentTransaction transaction;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Routed through onBackPressed so the flag and the up button are reset the same way as
			// with the back key.
			onBackPressed();
			break;
		case R.id.goToMediaScreen:
			mediaFilesPressed = true;
			SalesOrderProductInfoFilesGridFragment fragm = this
					.getProductInfoMediaGridFragment();
			transaction = fragmManager.beginTransaction();
			// Added to the back stack so Back brings the list back into the single container.
			transaction
					.replace(R.id.item_info_detail_container, fragm,
							FRAGMENT_DETAIL_INFO_MEDIA)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.addToBackStack(null).commit();

			getActionBar().setDisplayHomeAsUpEnabled(true);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!hasOnlyMedia) {
			getMenuInflater().inflate(R.menu.sales_order_product_info_menu,
					menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * This method removes the fragment that is given.It pops out from stack all
	 * fragments that have been added to it and removes the desired fragment.
	 */
	private void removeFragmentFromView(Fragment fragm) {
		if (fragm != null) {
			// remove from stack if exists
			fragmManager.popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			fragmManager.beginTransaction().remove(fragm).commit();
			fragmManager.executePendingTransactions();
		}
	}

	/**
	 * This method takes a string as tag of the fragment,gets it and removes it
	 * from View
	 */
	private Fragment getFragmentIfExistsAndRemoveFromView(String tagFragment) {
		Fragment f = getFragmentIfExists(tagFragment);
		removeFragmentFromView(f);
		return f;
	}

	/**
	 * This method works, If a fragment that has been added/replaced to a
	 * container, is exists then it returns it here. If it doesn't exist it
	 * returns null.
	 */
	private Fragment getFragmentIfExists(String tagFragment) {
		return getSupportFragmentManager().findFragmentByTag(tagFragment);
	}

	/**
	 * This method returns the list fragment if it exists, otherwise it
	 * constructs a new one
	 */
	private SalesOrderProductInfoDetailsFragment getProductInfoListFragment() {
		Fragment fragm = getFragmentIfExists(FRAGMENT_DETAIL_INFO_LIST);
		if (fragm == null) {
			Log.d("SalesOrderProductInfo", FRAGMENT_DETAIL_INFO_LIST + " was created");
			fragm = SalesOrderProductInfoDetailsFragment
					.newInstance(stiid);
		} 
		return (SalesOrderProductInfoDetailsFragment) fragm;
	}

	/**
	 * This method checks if fragment is added/exists and if so, returns it and
	 * removes it immediately from the view, If not, it constructs another and
	 * returns it
	 */
	private SalesOrderProductInfoFilesFragment getProductInfoMediaFragment() {
		// Shares its tag with the grid fragment; the cast assumes whatever is stored under that
		// tag is of this type.
		Fragment fragm = getFragmentIfExistsAndRemoveFromView(FRAGMENT_DETAIL_INFO_MEDIA);
		if (fragm == null) {
			Log.d("SalesOrderProductInfo", FRAGMENT_DETAIL_INFO_MEDIA + " was created");
			fragm = SalesOrderProductInfoFilesFragment.newInstance(
					stiid, itemsMediaSql);
		} 
		return (SalesOrderProductInfoFilesFragment) fragm;
	}

	/**
	 * This method checks if grid fragment is added/exists and if so, returns it
	 * and removes it immediately from the view, If not, it constructs another
	 * and returns it
	 */
	private SalesOrderProductInfoFilesGridFragment getProductInfoMediaGridFragment() {
		// Reusing the existing grid also clears the whole back stack through
		// removeFragmentFromView.
		Fragment fragm = getFragmentIfExistsAndRemoveFromView(FRAGMENT_DETAIL_INFO_MEDIA);
		if (fragm == null) {
			Log.d("SalesOrderProductInfo", FRAGMENT_DETAIL_INFO_MEDIA + " was created");
			fragm = SalesOrderProductInfoFilesGridFragment.newInstance(
					stiid, itemsMediaSql);
		} 
		return (SalesOrderProductInfoFilesGridFragment) fragm;
	}

	/**
	 * This method adds fragments to their corresponding container
	 */
	private void initializeFragmentsForLayouts() {
		FragmentTransaction transaction = fragmManager.beginTransaction();
		if (hasOnlyMedia) {
			transaction.replace(R.id.item_info_detail_onlymedia_container,
					getProductInfoMediaGridFragment(), FRAGMENT_DETAIL_INFO_MEDIA);
		} else if (mDualPane) {
			transaction.replace(R.id.item_info_detail_container,
					getProductInfoListFragment(), FRAGMENT_DETAIL_INFO_LIST);
			transaction.replace(R.id.item_info_detail_media_container,
					getProductInfoMediaGridFragment(),
					FRAGMENT_DETAIL_INFO_MEDIA);
		} else {
			// Restored single-pane state with the media screen open: the grid goes on the back
			// stack again so Back still leads to the list.
			if (mediaFilesPressed) {
				transaction.replace(R.id.item_info_detail_container,
						getProductInfoMediaGridFragment(),
						FRAGMENT_DETAIL_INFO_MEDIA);
				transaction.addToBackStack(null);
				getActionBar().setDisplayHomeAsUpEnabled(true);
			} else {
				transaction.replace(R.id.item_info_detail_container,
						getProductInfoListFragment(), FRAGMENT_DETAIL_INFO_LIST);
			}
		}
		transaction.commit();
	}

	/**
	 * Save whether the media files screen is shown during a rotation stage
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Only true is written; a missing key reads back as false from getBoolean.
		if (mediaFilesPressed == true) {
			outState.putBoolean(MEDIA_PRESSED, true);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * This method checks for fragments and initializes them for layout
	 */
	private void initializeFragments() {
		FragmentTransaction transaction = null;
		if (mDualPane) { // dual pane layout
			if (getFragmentIfExists(FRAGMENT_DETAIL_INFO_LIST) != null
					&& getFragmentIfExists(FRAGMENT_DETAIL_INFO_MEDIA) != null
					&& mediaFilesPressed == true) {
				Log.d("SalesOrderProductInfoActivity",
						"salesOrderProductInfo_List" + " "
						+ "salesOrderProductInfo_Media"
						+ " exists & media is pressed,"
						+ "fragments are replaced");
				transaction = fragmManager.beginTransaction(); 
				transaction.replace(R.id.item_info_detail_media_container,
						getFragmentIfExistsAndRemoveFromView(FRAGMENT_DETAIL_INFO_MEDIA));
				transaction.replace(R.id.item_info_detail_container,
						getFragmentIfExists(FRAGMENT_DETAIL_INFO_LIST));
			}
			if (getFragmentIfExists(FRAGMENT_DETAIL_INFO_LIST) != null) {
				Log.d("SalesOrderProductInfoActivity", FRAGMENT_DETAIL_INFO_LIST
						+ "exists");
			} else {
				Log.d("SalesOrderProductInfoActivity",
						FRAGMENT_DETAIL_INFO_LIST + "is added");
				if (transaction == null)
					transaction = fragmManager.beginTransaction();
				transaction.add(R.id.item_info_detail_container,
						SalesOrderProductInfoDetailsFragment.newInstance(stiid),
						FRAGMENT_DETAIL_INFO_LIST);
			}

			if (getFragmentIfExists(FRAGMENT_DETAIL_INFO_MEDIA) != null) {
				Log.d("SalesOrderProductInfoActivity",
						FRAGMENT_DETAIL_INFO_MEDIA + "exists");
			} else {
				Log.d("SalesOrderProductInfoActivity",
						FRAGMENT_DETAIL_INFO_MEDIA + "is added");
				if (transaction == null)
					transaction = fragmManager.beginTransaction();
				transaction
						.add(R.id.item_info_detail_media_container,
								SalesOrderProductInfoFilesGridFragment.newInstance(stiid,
										itemsMediaSql), FRAGMENT_DETAIL_INFO_MEDIA);
			}
		} else { // in small screens regardless of orientation show one of the 2
					// fragments
			if (getFragmentIfExists(FRAGMENT_DETAIL_INFO_LIST) != null
					&& getFragmentIfExists(FRAGMENT_DETAIL_INFO_MEDIA) != null
					&& mediaFilesPressed == true) {
				Log.d("SalesOrderProductInfoActivity",
						FRAGMENT_DETAIL_INFO_LIST
								+ " "
								+ FRAGMENT_DETAIL_INFO_MEDIA
								+ " exists & media is pressed in"
								+ " portrait mode,"
								+ " fragments are replaced");
				transaction = fragmManager.beginTransaction(); 
				// replace list with media the same way as we do in dual pane
				// layouts
				transaction.replace(R.id.item_info_detail_container,
						getFragmentIfExistsAndRemoveFromView(FRAGMENT_DETAIL_INFO_MEDIA))
						.addToBackStack(null);
			} else if (getFragmentIfExists(FRAGMENT_DETAIL_INFO_LIST) != null) {
				Log.d("SalesOrderProductInfoActivity", FRAGMENT_DETAIL_INFO_LIST
						+ "exists");

			} else {
				Log.d("SalesOrderProductInfoActivity",
						FRAGMENT_DETAIL_INFO_LIST + "is added");
				transaction = fragmManager.beginTransaction();
				transaction.add(R.id.item_info_detail_container,
						SalesOrderProductInfoDetailsFragment.newInstance(stiid),
						FRAGMENT_DETAIL_INFO_LIST);
			}
		}
		if (transaction != null)
			transaction.commit();
	}

	/**
	 * This method checks if xml that has to be used for fragmentList,are
	 * files/media or general info( in case of no sales order product info)
	 * 
	 */
	private String getXMLToUseAccordingToViewMode() {
		String xmlToUse = ((SalesOrderApp) getApplication())
				.getConfigurationObject().getSalesOrderProductInfoXML();
		// in case that app params doesnt contain all available files...uses
		// media files instead
		if (xmlToUse == null) {
			xmlToUse = ((SalesOrderApp) getApplication())
					.getConfigurationObject().getItemsMediaSQL();
			// From here on the screen is media-only: the other layout is used, no menu is inflated
			// and the media sql doubles as the grid source.
			hasOnlyMedia = true;

		}
		return xmlToUse;
	}

	/**
	 * This method should be called in order to parse xml for general info
	 * Fragment and store the result. If parsing fails, a fatal message is
	 * shown
	 */
	private void parseProductInfoXML(String xmlToUse) {

		// Parses only when the application holds no result yet; on failure the field stays null
		// and the caller must stop.
		if (((SalesOrderApp) getApplication()).getProductInfoXMLparsing() == null) {
			try {
				parseXMLForListView(xmlToUse);
			} catch (Exception e) {
				e.printStackTrace();
				showFatalMessage("ProductInfoXMLParsing Error: "
						+ e.getMessage());
				return;
			}
		}
		xmlForDetailList = ((SalesOrderApp) getApplication())
				.getProductInfoXMLparsing();
	}

	/**
	 * This method should be called to parse and store the result, called in
	 * parseProductInfoXML
	 */
	private void parseXMLForListView(String xmlToUse) throws Exception {
		SalesOrderProductInfoXMLParsing xmlParsing = new SalesOrderProductInfoXMLParsing(
				this, xmlToUse);
		// The parser reports errors through a flag instead of throwing, so it is turned into an
		// exception for the caller's single error path.
		if (xmlParsing.hasErrorOccured()) {
			throw new Exception(xmlParsing.getErrorMessage());
		}
		((SalesOrderApp) getApplication()).setProductInfoXMLparsing(xmlParsing);
	}

	/**
	 * This method shows a DialogFragment viewing the media files, starting at
	 * the given position
	 */
	public void showSalesOrderMediaFileViewerAsDialog(
			ArrayList<SalesOrderProductInfoFilesItem> contentArray, int mediaFilesPosition) {
		// Arguments go into a Bundle so the dialog gets them back when the system recreates it.
		Bundle b = new Bundle();
		b.putSerializable("mediaFiles", contentArray);
		b.putInt("selectedFilePosition", mediaFilesPosition);
		DialogFragment deleteFragm = new SalesOrderProductMediaFileViewerDialogFragment();
		deleteFragm.setArguments(b);
		deleteFragm.show(getSupportFragmentManager(),
				"MediaFileViewerFragment");
	}

	
	public String getStiid() {
		return stiid;
	}
	
	public void setStiid(String stiid) {
		this.stiid = stiid;
	}
}
