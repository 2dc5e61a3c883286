/*
 * Drives a sales-order screen with a header tab and a detail tab. On a normal start it loads
 * salesman, configuration, customer, media files, discount groups and units from the local
 * database in a chain of AsyncTasks, each started from the previous one's onPostExecute; edit and
 * view launches first run an availability check. The chain ends by parsing the header XML and
 * building the tabs. Order state is written both to the SalesOrderApp application object and to a
 * SalesOrderAppHolder that is saved after changes and dumped to a file in onPause, so a later
 * onCreate can rebuild the screen from it. Added products pass duplicate and stock checks that may
 * pause on dialogs and resume at loopStoppedAt + 1; changed row positions collect in
 * allPositionsToAdd for the sums and special-discount pass, followed by an autosave when autosave
 * is 1.
 */
package gr.mivilin.merchandize.salesorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import gr.mivilin.databasecommunication.DBFieldsLRUCache;
import gr.mivilin.databasecommunication.DbHelper;
import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.extras.DisplayToastMessage;
import gr.mivilin.extras.ObjectSerializeDeserialize;
import gr.mivilin.extras.Utils;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderDetailFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderEditProductFromDetailsDialogFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderEditProductFromDetailsDialogFragment.onPassingParametersFromEditProductFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderHeaderFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderSetsDetailsFragment;
import gr.mivilin.merchandize.salesorder.fragments.SalesOrderSetsHeaderFragment;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueObjectRowCommon;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp.Status;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.CatalogueActivity;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.OrderWithDiscountsActivity;
import gr.mivilin.pocketbizorderclasses.dialogs.DetailsFragmentListener;
import gr.mivilin.pocketbizorderclasses.dialogs.EnterProductDialogFragment;
import gr.mivilin.pocketbizorderclasses.discounts.ActivityDiscountsHelper;
import gr.mivilin.pocketbizorderclasses.discounts.GroupDiscountQueryComponents;
import gr.mivilin.pocketbizorderclasses.editFromDetails.SQLValues;
import gr.mivilin.pocketbizorderclasses.extras.ErrorMessageFactoryOrder;
import gr.mivilin.pocketbizorderclasses.extras.UtilitiesCommon;
import gr.mivilin.pocketbizorderclasses.handlers.DetailHandler;
import gr.mivilin.pocketbizorderclasses.handlers.EditOrderHelper;
import gr.mivilin.pocketbizorderclasses.headlessfragments.TaskCallBacks;
import gr.mivilin.pocketbizorderclasses.model.Customer;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.model.SDT;
import gr.mivilin.pocketbizorderclasses.model.SLM;
import gr.mivilin.pocketbizorderclasses.model.SetObject;
import gr.mivilin.pocketbizorderclasses.model.UNI;
import gr.mivilin.pocketbizorderclasses.superclasses.ActionBarTab;
import gr.mivilin.pocketbizorderclasses.superclasses.CustomViewPagerAdapter;
import gr.mivilin.pocketbizorderclasses.usageclasses.GeneralHeaderListItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;
import gr.mivilin.sales.OnlineDiscounts.OnlineDiscount;
import gr.mivilin.sales.adapters.SalesOrderDetailListViewAdapter;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.applicationlayer.ConfigurationObjectSetting;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.calculatevalues.CalculateDetailValues;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.handlers.SalesOrderDetailHandler;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.parsing.GridXMLParsing;
import gr.mivilin.sales.parsing.SalesOrderHeaderXML;
import gr.mivilin.sales.popupwindow.RemoveProductCommand;
import gr.mivilin.sales.popupwindow.SalesOrderPopUpWindowQuickAction;
import gr.mivilin.sales.salesordersave.SaveProcess;
import gr.mivilin.sales.scripting.SalesOrderScripting;
import gr.mivilin.sales.usageclasses.CatalogueObjectRow;
import gr.mivilin.sales.usageclasses.HeaderListItem;
import gr.mivilin.sales.usageclasses.PDFFile;
import gr.mivilin.sales.usageclasses.ParameterObjectFromEditProductToDetails;
import gr.mivilin.sales.usageclasses.SalesOrderHeaderData;
import gr.mivilin.sales.usageclasses.ShowAdditionalQtys;
import gr.mivilin.usageclasses.FormatFunctions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

/**
 * The activity is its own listener for the edit-product and sets-detail dialogs and for headless
 * task callbacks, so results from those fragments come back through onPassedParamsFromEdit,
 * onPassedParameterFromSetsDetail and the TaskCallBacks methods near the end.
 */
public class SalesOrderActivity extends OrderWithDiscountsActivity implements
        SalesOrderDetailFragment.OnCalculateDiscountOnDemand,
        DetailsFragmentListener, SalesOrderSetsDetailsFragment.onPassingParametersFromSetsDetailFragment,
        SalesOrderEditProductFromDetailsDialogFragment.onPassingParametersFromEditProductFragment, TaskCallBacks{

	// THEME
    private int theme = 0;
    /**
     * Static, so every instance shares it; onCreate switches it to the dark theme name when the
     * theme extra is 0 or missing, and nothing in this class sets it back to the light name.
     */
    public static String mainTheme = "PocketBizLightTheme";

	// XML_GRID_OBJECT
	private GridXMLParsing gridXML;
	/**
	 * Filled by ParseHeaderXMLAsyncTask; its text is the template that updateSummary fills with
	 * totals, so the summary can only be drawn after that task has run.
	 */
	private SalesOrderHeaderXML headerXML;

	/**
	 * Taken from the customerid extra, with an empty string when missing, or from the saved
	 * bundle; used for the customer lookup and for product search by code.
	 */
	private String customerID;
	/**
	 * Collects names of products found without a price; the fallback branch of the discount
	 * methods drops its last two characters and shows it when it is not empty.
	 */
	private String nopricestring = "";
    /**
     * Running totals for net value, VAT and weight; updateSummary stores its arguments here and
     * onPause copies them into the holder.
     */
    private float netvalue;
    private float vatvalue;
    private float weight;
    /**
     * Media entries built by parseResultsFromTblMedia; onPause saves them into the holder through
     * getFiles.
     */
    private ArrayList<PDFFile> files;
    /**
     * Set from the allowdelete value in checkAvailability and mirrored in the holder; read through
     * hasDelete().
     */
    private boolean hasDelete;

    /**
     * Items handed over by the sets-detail dialog, walked by checkIfItemBelongsToSet and read
     * again when a stock dialog resumes that walk.
     */
    private ArrayList<SalesOrderProductItem> tempSetItems;

    /**
     * Points to this activity itself, so updateAllValues pushing rows through it ends up in
     * onPassedParamsFromEdit.
     */
    private SalesOrderEditProductFromDetailsDialogFragment.onPassingParametersFromEditProductFragment passingParametersListener;
    /**
     * Progress dialog for the headless task callbacks, kept apart from activitysProgressDialog
     * that the startup tasks share.
     */
    ProgressDialog progressDialog;
    /**
     * Created once the customer is loaded, or lazily by getScripting if still null.
     */
    private SalesOrderScripting scripting;

	// ON RESTORE DETAIL LIST VARIABLES
	public ArrayList<HeaderListItem> EmptyDetailEditListItems;
	public ArrayList<HeaderListItem> headerListItems;
	public ArrayList<SQLValues> sqlForValuesDetailEdit;
	/**
	 * Starts true and is only read by isNewOrder in this class.
	 */
	private boolean newOrder = true;


	/**
	 * First database step for new documents and second step after CheckIfDocumentIsForEdit: loads
	 * the salesman row for the given slmid and, on success, starts GetConfigurationData. Any
	 * failure ends in showFatalMessage and the chain stops.
	 */
	private class GetSLMBySLMID extends AsyncTask<String, Void, JSONArray>{

		private String slmid;

		@Override
		protected void onPreExecute(){

			// Each startup task opens activitysProgressDialog here and closes it first thing in
			// onPostExecute, so the steps take turns with one dialog.
			activitysProgressDialog = ProgressDialog.show(activityContext,
	                getString(R.string.SalesOrderProgressDialogTitle),
	                getString(R.string.SalesOrderCatalogueActivityGetSalesman));
	    }

		@Override
		protected JSONArray doInBackground(String... params){
			slmid = params[0];

			return DatabaseFunctions.getSLMDetailsByID(activityContext, slmid);
	    }

		@Override
	    protected void onPostExecute(JSONArray result) {

            dismissActivitysProgressDialog();

            if (result == null){
                showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                return;
            }

            try{
                // Element 0 of every query result in this class is an envelope with success,
                // description and data; a false success shows the description as a fatal message.
                JSONObject jsonObject = result.getJSONObject(0);

                if (!jsonObject.getBoolean("success")){
                    showFatalMessage(jsonObject.getString("description"));
                    return;
                }

                JSONArray jsonData = jsonObject.getJSONArray("data");

                if (jsonData == null) {
                    showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                    return;
                }
                // No salesman row for the id is fatal; the message embeds the slmid stored on the
                // application object.
                if (jsonData.length() == 0) {
                    showFatalMessage(activityContext.getString(R.string.SalesOrderActivityNoSalesmanForID1)
                    		+((SalesOrderApp) getApplication()).getSlmid()
                    		+ activityContext.getString(R.string.SalesOrderActivityNoSalesmanForID2));
                    return;
                }

                parseSLMDetails(jsonData);

                // Configuration is loaded only after the salesman is stored, because
                // GetConfigurationData reads the salesman id and type from it.
                new GetConfigurationData().execute();


            }catch(Exception ex){
                showFatalMessage(ex.getMessage());
            }

    	}
	}

	/**
	 * Uses only the first row of the result and hands it to setSLMObject; further rows are
	 * ignored.
	 */
	private void parseSLMDetails(JSONArray result) throws Exception{
		JSONObject slmObj = result.getJSONObject(0);

		setSLMObject(slmObj);
	}

	/**
	 * Builds an SLM from one row, with slmid and slmname required, and stores it both on the
	 * application object and in the saved holder so the two copies agree.
	 */
	private void setSLMObject(JSONObject json) throws Exception{
        SLM slm = new SLM();

        slm.setSlmid(json.getString("slmid"));
        slm.setSlmname(json.getString("slmname"));

        // Optional fields count as missing when they are null or the text "null". vehicleID is
        // read with the same check.
        if (!json.isNull("slmcode")
              && !json.getString("slmcode").equalsIgnoreCase("null")) {
            slm.setSlmcode(json.getString("slmcode"));
        }
        if (!json.isNull("slmtype")
                && !json.getString("slmtype").equalsIgnoreCase("null")) {
            slm.setSlmType(json.getInt("slmtype"));
        }
        if (!json.isNull("defaultSDTID")
        	 && !json.getString("defaultSDTID").equalsIgnoreCase("null")) {
        	slm.setSLMDefaultSDTID(json.getInt("defaultSDTID"));
        }

        if (!json.isNull("vehicleID")
        		&& !json.getString("vehicleID").equalsIgnoreCase("null")) {
        	slm.setSLMVehicleid(json.getInt("vehicleID"));
        }

        if (!json.isNull("plates")
        		&& !json.getString("plates").equalsIgnoreCase("null")) {
        	slm.setSLMPlates(json.getString("plates"));
        }

        ((SalesOrderApp) getApplication()).setSlm(slm);

        // The holder copy is what onPause serialises and what a crash restore reads back, which is
        // why each application-object setter in this class has a matching holder setter.
        SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
		saleHolder.setSlmobj(slm);
		AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
    }

	/**
	 * Rebuilds the four global decimal formats from the current Round*Decimals counts; it must run
	 * again whenever those counts change, as the formats are not derived on the fly.
	 */
	private void SetDecimalFormats() {
		Globals.ValueDecimalFormat = FormatFunctions.GetDecimalFormat(Globals.RoundValueDecimals);
		Globals.QtyDecimalFormat = FormatFunctions.GetDecimalFormat(Globals.RoundQtyDecimals);
		Globals.DiscDecimalFormat = FormatFunctions.GetDecimalFormat(Globals.RoundDiscDecimals);
		Globals.PriceDecimalFormat = FormatFunctions.GetDecimalFormat(Globals.RoundPriceDecimals);
    }

	/**
	 * Copies pstid and wrhid, when present and not the text null, to the application object and
	 * holder, then builds the Customer through setCustomerObject before saving the holder.
	 */
	private void parseCustomerDetails(JSONArray pJsonData) throws Exception {
		SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
		JSONObject cusObj = pJsonData.getJSONObject(0);

		if (!cusObj.isNull("pstid")
				&& !cusObj.getString("pstid").equalsIgnoreCase("null")) {
			((SalesOrderApp) getApplication()).setCurrentPSTID(cusObj.getInt("pstid"));
			saleHolder.setCurrentpstid(cusObj.getInt("pstid"));
		}
		if (!cusObj.isNull("wrhid")
				&& !cusObj.getString("wrhid").equalsIgnoreCase("null")) {
			((SalesOrderApp) getApplication()).setCurrentWRHID(cusObj.getInt("wrhid"));
			saleHolder.setCurrentwrhid(cusObj.getInt("wrhid"));
		}

		setCustomerObject(cusObj);

		AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
	}

	/**
	 * Builds the Customer from one row: cusid and leename are required, the rest are optional with
	 * the same null or "null" check, and cpmid is also copied to the application object and holder
	 * on its own.
	 */
	private void setCustomerObject(JSONObject json) throws Exception {
		SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
		Customer customer = new Customer();

		customer.setCusID(json.getString("cusid"));
		customer.setCustomerName(json.getString("leename"));

		if (!json.isNull("cpmid")
				&& !json.getString("cpmid").equalsIgnoreCase("null")) {
			customer.setCPMID(json.getInt("cpmid"));
			((SalesOrderApp) activityContext.getApplication()).setCurrentCPMID(json.getInt("cpmid"));
			saleHolder.setCPMID(json.getInt("cpmid"));
		}
		if (!json.isNull("pstid")
				&& !json.getString("pstid").equalsIgnoreCase("null")) {
			customer.setPstID(json.getInt("pstid"));
		}
		if (!json.isNull("cusdiscount")
				&& !json.getString("cusdiscount").equalsIgnoreCase("null")) {
			customer.setCusDiscount((float) json.getDouble("cusdiscount"));
		}
		if (!json.isNull("adridmain")
				&& !json.getString("adridmain").equalsIgnoreCase("null")) {
			customer.setCusAdrIDMain(json.getInt("adridmain"));
		}
		if (!json.isNull("adriddest")
				&& !json.getString("adriddest").equalsIgnoreCase("null")) {
			customer.setCusAdrIDDest(json.getInt("adriddest"));
		}
		if (!json.isNull("DiscGroupID")
				&& !json.getString("DiscGroupID").equalsIgnoreCase("null")) {
			customer.setCusDiscGroupID(json.getInt("DiscGroupID"));
		}
		// Only vat statuses 1, 2 and 3 are valid, anything else becomes 0
		if (!json.isNull("cusvatstatus")
				&& !json.getString("cusvatstatus").equalsIgnoreCase("null")
				&& (json.getInt("cusvatstatus") == 1 || json.getInt("cusvatstatus") == 2
				|| json.getInt("cusvatstatus") == 3)) {
			customer.setCusVatStatus(json.getInt("cusvatstatus"));
		} else {
			// GetCustomerByCustomerID rejects vat status 0 with a fatal message, so a customer
			// without status 1, 2 or 3 stops the order at that point.
			customer.setCusVatStatus(0);
		}
		if (!json.isNull("cuspricebase")
				&& !json.getString("cuspricebase").equalsIgnoreCase("null")) {
			customer.setCusPriceBase(json.getInt("cuspricebase"));
		}
		if (!json.isNull("leeid")
				&& !json.getString("leeid").equalsIgnoreCase("null")) {
			customer.setLeeid(json.getInt("leeid"));
		}

		((SalesOrderApp) getApplication()).setCustomerObject(customer);

		saleHolder.setCusobj(customer);
		AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
	}

	/**
	 * Turns every row into a UNI with id, name and short name and stores the list on the
	 * application object and in the holder; an empty array stores an empty list.
	 */
	private void parseResultsAndCache(JSONArray pJsonData) throws Exception {
		ArrayList<UNI> uniList = new ArrayList<UNI>();

		for (int i = 0; i < pJsonData.length(); i++) {
			UNI uni = new UNI();
			JSONObject uniObj = pJsonData.getJSONObject(i);

			uni.setUniid(uniObj.optString("uniid"));
			uni.setUniname(uniObj.getString("uniname"));
			uni.setUnishortname(uniObj.getString("unishortname"));

			uniList.add(uni);
		}

		((SalesOrderApp) getApplication()).setUniResults(uniList);

		SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
		saleHolder.setUniResults(uniList);
		AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
	}

	/**
	 * Two paths. After a recorded crash (salesCrashed, set by onPause) it restores the holder from
	 * preferences and file, reuses fragments by tag and goes straight to header parsing. Otherwise
	 * it reads the launch extras, resets shared order state and starts the database chain. The
	 * pager is created first because fragment tags are built from its id.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

    	addWatermarkIfNeeded(false, "release", 210723113, "9.0.0.210723(1137)-63a5c17");

    	// A theme extra of 0 or a missing one picks the dark theme; any other value keeps the
    	// current theme.
    	theme = getIntent().getIntExtra("theme", 0);
    	if (theme == 0) {
    		mainTheme = "PocketBizDarkTheme";
    		setTheme(R.style.PocketBizDarkTheme);
    	}

    	setContentView(R.layout.salesorder);

        /***** SETTABS *****/
        // Create view pager responsible of displaying tabs
        LinearLayout drawerListElement = (LinearLayout)findViewById(R.id.LinearLayoutForPager);
        // The pager is built in code and given R.id.VIEW_PAGER_ID, so
        // makeFragmentName(pager.getId(), n) gives the same tags fragments were stored under; the
        // crash path and later lookups by tag rely on that.
        pager = new ViewPager(activityContext);
        pager.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setId(R.id.VIEW_PAGER_ID);
        drawerListElement.addView(pager);

        // A saved bundle brings back the detail handler and customer id written by
        // onSaveInstanceState; the normal start path below still sets a fresh handler.
        if (savedInstanceState == null)
			setHandler(new SalesOrderDetailHandler(activityContext));
        else{
			setHandler((DetailHandler) savedInstanceState.getSerializable("detailHandler"));
        	customerID = savedInstanceState.getString("customerID");
        }

		// Indexes of detail rows added or changed since the last sums and discount pass; the add
		// methods append to it and the discount task receives it.
		allPositionsToAdd= new ArrayList<Integer>();
		SalesOrderDatabaseProperties dbprops = new SalesOrderDatabaseProperties(activityContext);

		// onPause sets this flag after writing its snapshot file, so this branch is taken when a
		// previous instance reached that point.
		if (dbprops.getPreferencesManager().isSalesCrashed()){

			AppHolderUtilities.initializeNecessaryObjectsFromPreferencesIfNeeded(activityContext);
			AppHolderUtilities.restoreApplicationPreferencesFromFile(activityContext);

			SalesOrderHeaderFragment headerFragmentListItems =
					(SalesOrderHeaderFragment) getSupportFragmentManager().findFragmentByTag(
							CustomViewPagerAdapter.makeFragmentName(pager.getId(), 0));

			SalesOrderDetailFragment detailFragmentListItems =
					(SalesOrderDetailFragment) getSupportFragmentManager().findFragmentByTag(
							CustomViewPagerAdapter.makeFragmentName(pager.getId(), 1));

			setTitle(getString(R.string.SalesOrderActionBarTitle));

			// Fragments found by tag are reused so the restored pager shows the existing instances
			// rather than new ones.
			fragments = new Fragment[2];
			fragments[0] = headerFragmentListItems;
			fragments[1] = detailFragmentListItems;
			SetDecimalFormats();
			passingParametersListener = (onPassingParametersFromEditProductFragment) activityContext;
			SalesOrderAppHolder holder = AppHolderUtilities.checkApplicationHolder(activityContext);
			initScanning(dbprops.getPreferencesManager().getScannerMode(),true, holder.isCanMakeScan());

			// No database step runs on this path; header parsing relies on the restored
			// configuration and holder.
			new ParseHeaderXMLAsyncTask().execute();

		}else {
			SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
			// This path needs the launch intent to carry extras; a blank slmid stops with a fatal
			// message before anything else is stored.
			customerID = Utils.returnDefaultValueToNullString(getIntent().getExtras().getString("customerid"), "");
			String slmid = Utils.returnDefaultValueToNullString(getIntent().getExtras().getString("slmid"), "");
			if (StringUtils.isBlank(slmid)) {
				showFatalMessage(getString(R.string.SalesOrderActivityNoValidSlmID));
				return;
			}

			((SalesOrderApp) getApplication()).setSlmid(getIntent().getExtras().getString("slmid"));
			saleHolder.setSlmid(slmid);

			((SalesOrderApp) getApplication()).setTaskSdtid(getIntent().getExtras().getInt("sdtid"));
			((SalesOrderApp) getApplication()).setTaskid(getIntent().getExtras().getInt("taskid"));

			((SalesOrderApp) getApplication()).setVisitid(Utils.returnDefaultValueToNullString(getIntent().getExtras().getString("visitid"), ""));
			((SalesOrderApp) getApplication()).setRequestId(getIntent().getExtras().getString("requestid"));

			saleHolder.setTasksdtid(getIntent().getExtras().getInt("sdtid"));
			saleHolder.setTaskid(getIntent().getExtras().getInt("taskid"));
			saleHolder.setVisitid(Utils.returnDefaultValueToNullString(getIntent().getExtras().getString("visitid"), ""));
			saleHolder.setRequestId(getIntent().getExtras().getString("requestid"));

			setTitle(getString(R.string.SalesOrderActionBarTitle));

			// Set Rounding Decimals
			Globals.RoundValueDecimals = 2;
			// These counts of 2 are what SetDecimalFormats turns into the global formats once
			// configuration has arrived.
			Globals.RoundPriceDecimals = 2;
			Globals.RoundQtyDecimals = 2;
			Globals.RoundDiscDecimals = 2;

			SalesOrderHeaderData orderHeaderObj = new SalesOrderHeaderData();
			((SalesOrderApp) getApplication()).setOrderHeaderObj(orderHeaderObj);
			saleHolder.setOrderHeaderObj(orderHeaderObj);

			ShowAdditionalQtys showAdditionalQtys = new ShowAdditionalQtys();
			((SalesOrderApp) getApplication()).setShowAdditionalQtys(showAdditionalQtys);
			saleHolder.setShowAdditionalQtys(showAdditionalQtys);

			// New header and detail fragments; initializeTabs only puts them on the pager after
			// the header XML parsed without error.
			fragments = new Fragment[] {new SalesOrderHeaderFragment(), new SalesOrderDetailFragment()};
			netvalue = 0;
			vatvalue=0;
			weight=0;

			SDT sdtobj = new SDT();
			((SalesOrderApp) getApplication()).setSDT(sdtobj);
			saleHolder.setSDT(sdtobj);
			((SalesOrderApp) getApplication()).initDBFieldsLRUCache();

			passingParametersListener = (onPassingParametersFromEditProductFragment) activityContext;

			boolean fromreports= false;

			// The status extra selects the mode: 0 is new with ASDraft 1, 1 is edit with ASDraft
			// 2, 2 is view with ASDraft 0. ASDraft later steers backButtonLogic. Edit and view
			// need a non-blank invmasterid and read fromreports; any other status throws.
			if (getIntent().getExtras().getInt("status") == 0){

				((SalesOrderApp) getApplication()).setASDraft(1);

				((SalesOrderApp) getApplication()).setCode(Status.NEW_MODE);
				saleHolder.setAsDraft(1);
				saleHolder.setCode(Status.NEW_MODE);

			}else if (getIntent().getExtras().getInt("status") == 1){

				((SalesOrderApp) getApplication()).setASDraft(2);

				((SalesOrderApp) getApplication()).setCode(Status.EDIT_MODE);
				saleHolder.setAsDraft(2);
				saleHolder.setCode(Status.EDIT_MODE);

				String invoiceMasterId = getIntent().getExtras().getString("invmasterid");

				if (StringUtils.isBlank(invoiceMasterId)) {
					showFatalMessage("There is no valid invmasterid although the mode is in edit mode(invmasterid="+invoiceMasterId+")");
					return;
				}

				((SalesOrderApp) getApplication()).setInvmasterid(invoiceMasterId);

				saleHolder.setInvmasterid(invoiceMasterId);
				fromreports = getIntent().getExtras().getBoolean("fromreports");
			}
			else if (getIntent().getExtras().getInt("status") == 2){

				((SalesOrderApp) getApplication()).setCode(Status.VIEW_MODE);
				((SalesOrderApp) getApplication()).setASDraft(0);
				saleHolder.setAsDraft(0);
				saleHolder.setCode(Status.VIEW_MODE);

					String invoiceMasterId = getIntent().getExtras().getString("invmasterid");

				if (StringUtils.isBlank(invoiceMasterId)) {
					showFatalMessage("There is no valid invmasterid although the mode is in view mode(invmasterid="+invoiceMasterId+")");
					return;
				}
				((SalesOrderApp) getApplication()).setInvmasterid(invoiceMasterId);

				saleHolder.setInvmasterid(invoiceMasterId);

				fromreports = getIntent().getExtras().getBoolean("fromreports");

			}else {
				throw new RuntimeException("Unknown specified status mode");
			}

			// New documents go straight to the salesman lookup; edit and view first run
			// CheckIfDocumentIsForEdit, which then starts the same lookup.
			if (getIntent().getExtras().getInt("status") == 0){
				setHandler(new SalesOrderDetailHandler(activityContext));

				initScanning(dbprops.getPreferencesManager().getScannerMode(),false, false);

				//Initializes Document Setting
				new GetSLMBySLMID().execute(((SalesOrderApp) getApplication()).getSlmid());
			}else{
				setHandler(new SalesOrderDetailHandler(activityContext));

				initScanning(dbprops.getPreferencesManager().getScannerMode(),false, false);

				new CheckIfDocumentIsForEdit().execute(fromreports);

				}
				// Saved before any task result is applied, since onPostExecute of the started task
				// runs on the main thread only after onCreate returns.
				AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
			}

		}

	/**
	 * With b true, as on the crash-restore path, the scanner is set up only if the saved holder
	 * allowed scanning and is passed false; otherwise it is set up and passed true.
	 */
	private void initScanning(int i, boolean b, boolean canMakeScan) {
		if (b){
			if (canMakeScan)
				initScanner(i, false);
		}else
			initScanner(i, true);
	}

	/**
	 * Reads a static int field by name through reflection; the instance argument to getInt is
	 * ignored for static fields. Any failure, including an unknown name, prints the trace and
	 * returns -1.
	 */
	static public int getResId(String pVariableName, Class<?> pClass) {
		try {
			Field idField = pClass.getDeclaredField(pVariableName);
				return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
		    return -1;
		}
	}

	/**
	 * Wraps fragments[0] and fragments[1] as header and detail tabs; called from
	 * ParseHeaderXMLAsyncTask once the header XML parsed without error.
	 */
	private void initializeTabs() {
		final ActionBarTab tabs[] = new ActionBarTab[2];

		tabs[0] = new ActionBarTab();
		tabs[0].setFragment(fragments[0]);
        tabs[0].setTitle(getString(R.string.SalesOrderHeaderTabTitle));

        tabs[1] = new ActionBarTab();
        tabs[1].setTitle(getString(R.string.SalesOrderDetailsTabTitle));
        tabs[1].setFragment(fragments[1]);

        setTabs(TABS_PRESSED, tabs);
	}

	/**
	 * Returns false only when an edit with changes raises the leave warning; every other branch
	 * returns true, including those that open a dialog and stay. Plain exits from view mode or an
	 * unchanged edit set result 101.
	 */
	@Override
	public boolean backButtonLogic() {
		if (((SalesOrderApp) getApplication()).getCode() == Status.VIEW_MODE){

			setResult(101);
			super.onBackPressed();

			return true;
		}
		 // ASDraft 0 means view mode or a document whose configuration has autosave 0; view mode
		 // has already returned above.
		 if (((SalesOrderApp) getApplication()).getASDraft() == 0){
			if (((SalesOrderApp) getApplication()).getCode() == Status.EDIT_MODE){
				//setup Warn both when leaving /updating the document
					if (!salesOrderHasChangesForEditMode()) {

					setResult(101);
						super.onBackPressed();
				}else{
					WarnUserLeaveDocument();
					return false;
				}
			}else {
					// Not in edit mode here: a non-empty detail list asks before leaving, while an
					// empty one clears the application state and exits.
					if (getHandler().getItems().size() > 0)
						WarnUserLeaveDocument();
					else {
						((SalesOrderApp) activityContext.getApplication()).CleanSalesOrderApp();
					super.onBackPressed();
                }
			}
					}else if (((SalesOrderApp) getApplication()).getASDraft() == 1){ // Logic for new document

					// ASDraft 1 remains only for new documents whose autosave setting is not 0. An
					// empty list exits, returning result 102 with the invmasterid when autosave is
					// 1.
					if (getHandler().getItems().size() > 0)
					WarnUserLeaveDocument();
				 else {
					 if (((SalesOrderApp) getApplication()).getConfigurationObject().getAutosave()==1){
						 Intent resultintent = new Intent();
						 resultintent.putExtra("invmasterid",
								((SalesOrderApp) getApplication()).getInvmasterid());
						setResult(102, resultintent);
					}
					((SalesOrderApp) activityContext.getApplication()).CleanSalesOrderApp();
						super.onBackPressed();
               }
		} else if (((SalesOrderApp) getApplication()).getASDraft() == 2){ //Logic for view -edit document

				// ASDraft 2 is an edit from status 1 whose autosave is not 0. With autosave 1 a
				// non-empty list blocks leaving and an empty one asks whether to delete the
				// document; other autosave values return true without leaving.
				if (((SalesOrderApp) getApplication()).getConfigurationObject().getAutosave()==1){
			if (getHandler().getItems().size() > 0)
						showInformativeMessage("Cannot exit. You have not saved the document.");
					else
					createDialogForDeletingOrder();
                    }
		}
		return true;
	}

	/**
	 * Confirmation for leaving an emptied document: on OK with autosave 1 it returns 102 with the
	 * invmasterid and asks the header fragment to delete the document, then in either case clears
	 * the application state and finishes.
	 */
	private void createDialogForDeletingOrder(){
		AlertDialog.Builder conformationDialog = new AlertDialog.Builder(this);
		conformationDialog.setTitle(R.string.app_name);

		if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getAutosave()==1){
			conformationDialog.setMessage(getString(R.string.SalesOrderDeleteDocumentDialogWithAutoSave));
		}else
			conformationDialog.setMessage(getString(R.string.SalesOrderLeaveDocumentDialog));


		conformationDialog.setPositiveButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getAutosave()==1){
                	//Return the document id to the caller
                	Intent resultintent = new Intent();
					resultintent.putExtra("invmasterid", ((SalesOrderApp) getApplication()).getInvmasterid());
					setResult(102, resultintent);
					//delete document
					((SalesOrderHeaderFragment) getSupportFragmentManager().findFragmentByTag(
							CustomViewPagerAdapter.makeFragmentName(pager.getId(), 0))).deleteDocument();
                }

                ((SalesOrderApp) getApplication()).CleanSalesOrderApp();
                dialog.dismiss();
                finish();
			}
		});

		conformationDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = conformationDialog.create();
		alert.show();
	}

	/**
	 * Loads the configuration for the salesman id and type and the task's sdtid, stores it,
	 * rebuilds decimal formats and alphabet replacements, then starts the customer lookup.
	 */
	private class GetConfigurationData extends AsyncTask<Object, Void, IResult> {

		@Override
		protected void onPreExecute() {
			activitysProgressDialog = ProgressDialog.show(activityContext,
                    getString(R.string.SalesOrderProgressDialogTitle),
                    getString(R.string.SalesOrderCatalogueActivityGetConfiguration));
		}

		@Override
		protected IResult doInBackground(Object... params) {
		 return ConfigurationObjectSetting.getDefaultConfigurationObject(activityContext,
                 ((SalesOrderApp) getApplication()).getSlm().getSlmid(),
                 ((SalesOrderApp) getApplication()).getSlm().getSlmType(),
                 ((SalesOrderApp) getApplication()).getTaskSdtid(), true);
		}

		@Override
		protected void onPostExecute(IResult result) {

			dismissActivitysProgressDialog();

			// An error result is fatal; the message names this activity and task as its source,
			// and the chain stops.
			if (result.getErrorOccured()){

				ErrorMessageFactoryOrder saleserror = new ErrorMessageFactoryOrder(SalesOrderActivity.this);
				saleserror.setCallingActivity(SalesOrderActivity.class)
				          .setCallingMethod(GetConfigurationData.class);
				showFatalMessage(saleserror.createErrorMessage(result.getErrorMessage()));
				return;
			}

			ConfigObjectSales configObject = (ConfigObjectSales) result.getResult();

			((SalesOrderApp) getApplication()).setConfigurationObject(configObject);

			SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);

			if (((SalesOrderApp) getApplication()).getConfigurationObject().getAutosave()==0){
                //Without autosave the document is not kept as a draft
                ((SalesOrderApp) getApplication()).setASDraft(0);
                saleHolder.setAsDraft(0);
            }

			saleHolder.setConf(configObject);

			SetDecimalFormats();


			((SalesOrderApp) getApplication()).setAlphabetReplacements();
			saleHolder.setAlphabetReplacements(((SalesOrderApp) getApplication()).getAlphabetReplacenents());

			AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
			// The customer lookup comes after configuration because the media step that follows it
			// reads its SQL template from the configuration.
			new GetCustomerByCustomerID().execute(customerID);
		}

	}


	/**
	 * Looks up a product by the code typed in the quick-entry dialog and, when found, hands a
	 * CatalogueObjectRow with ratios and packaging quantity back to the dialog to continue with
	 * the quantity. The dialog's own progress bar is used instead of a progress dialog.
	 */
	private class SearchProductByCode extends AsyncTask<String, Void, JSONArray> {

		private String code;

		@Override
		protected void onPreExecute() {
			enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(true);
			enterProductDialogFragment.updateTextView(getString(R.string.SalesOrderActivitySearchinProduct));
		}

		@Override
		protected JSONArray doInBackground(String... params){
			code = params[0];

			return DatabaseFunctions.searchProductByCode(SalesOrderActivity.this, code, gridXML,customerID);
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(false);

			if (result == null){
				showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
				return;
			}

			try{
				JSONObject jsonObject = result.getJSONObject(0);

				if (!jsonObject.getBoolean("success")){
					showFatalMessage(jsonObject.getString("description"));

					return;
				}

				JSONArray jsonData = jsonObject.getJSONArray("data");

				if (jsonData == null) {
					showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
					return;
				}

				// A missing product is not fatal: the dialog is cleared and shows a not-found text
				// so another code can be entered.
				if (jsonData.length() == 0) {
					enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(false);
					enterProductDialogFragment.clearViews();
					enterProductDialogFragment.updateTextView(getString(R.string.SalesOrderActivityProductNotFound));
				} else {
					// Parse Results From Search and enter quantity
					CatalogueObjectRow col = new CatalogueObjectRow();

					col.setId(jsonData.getJSONObject(0).getString("stiid"));
					col.setRatioFrom((float) jsonData.getJSONObject(0).optDouble("stiratiofrom", 1));

					// A zero ratio is treated as 1
					if (col.getRatioFrom() == 0)
						col.setRatioFrom(1);
					col.setRatioTo((float)jsonData.getJSONObject(0).optDouble("stiratioto", 1));

					if (col.getRatioTo() == 0)
						col.setRatioTo(1);
					col.setPackagingQty((float) jsonData.getJSONObject(0).optDouble("packagingqty", 1));


					// Only the first matching row is used.
					enterProductDialogFragment.setProduct(col);

					if (enterProductDialogFragment != null){

						enterProductDialogFragment.continueWithEnteringQuantity(jsonData.getJSONObject(0).getString("stiname"));
					}
				}
			}catch(Exception ex){
				showFatalMessage(ex.getMessage());
			}

		}
	}


	/**
	 * Loads the customer for customerID, rejects a vat status of 0, picks the document type and
	 * starts the media step.
	 */
	private class GetCustomerByCustomerID extends AsyncTask<String, Void, JSONArray>{

		private String customerId;

		@Override
		protected void onPreExecute(){

			activitysProgressDialog = ProgressDialog.show(activityContext,
	                getString(R.string.SalesOrderProgressDialogTitle),
	                getString(R.string.SalesOrderCatalogueActivityGetCustomer));
	    }

		@Override
		protected JSONArray doInBackground(String... params){
			customerId = params[0];

			return DatabaseFunctions.getCustomerDetailsByID(activityContext, customerId);
	    }

		@Override
	    protected void onPostExecute(JSONArray result) {

            dismissActivitysProgressDialog();

            if (result == null) {
                showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                return;
            }

            try {
                JSONObject jsonObject = result.getJSONObject(0);

                if (!jsonObject.getBoolean("success")){
                    showFatalMessage(jsonObject.getString("description"));

                    return;
                }

                JSONArray jsonData = jsonObject.getJSONArray("data");

                if (jsonData == null) {
                    showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                    return;
                }

                if (jsonData.length() == 0) {
                    showFatalMessage(activityContext.getString(R.string.SalesOrderActivityNoCustomerByThisID)+ customerId);
                    return;
                }

                //Parse and assign results to Customer Object
                parseCustomerDetails(jsonData);


                if (((SalesOrderApp) getApplication()).getCustomerObject().getCusVatStatus() == 0) {
                    showFatalMessage(activityContext.getString(R.string.SalesOrderActivityWrongCusVatStatus));
                    return;
                }
                // A positive sdtid extra wins and locks the document type; otherwise the
                // salesman's default, when set, is used unlocked. With neither, the SDT keeps the
                // id it had.
                SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
                //Get Default SDTID
                if (getIntent().getExtras().getInt("sdtid") > 0){

                	Integer obj = getIntent().getExtras().getInt("sdtid");
                    ((SalesOrderApp) getApplication()).getSDT().setSdtid(obj);
                    ((SalesOrderApp) getApplication()).setSdtLocked(true);
                    saleHolder.getSDT().setSdtid(obj);
                    saleHolder.setSdtlocked(true);
                }else{
                	//Assign only if exists
                	Integer defaultSDTID = ((SalesOrderApp) getApplication()).getSlm().getSLMDefaultSDTID();
                	if (defaultSDTID!=null){
                        ((SalesOrderApp) getApplication()).getSDT().setSdtid(defaultSDTID);
                        ((SalesOrderApp) getApplication()).setSdtLocked(false);
                        saleHolder.getSDT().setSdtid(defaultSDTID);
                        saleHolder.setSdtlocked(false);
                	}
                }
                AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
                scripting = new SalesOrderScripting(activityContext);
                // Scripting is created once the customer is known, before the media step.
                new SelectFromTblMedia().execute();
            }
            catch(Exception ex) {
                showFatalMessage(ex.getMessage());
            }
    	}
	}


	/**
	 * Runs the configured media SQL for the current customer and fills files. Each outcome of
	 * onPostExecute, failures included, only shows a toast and then continues with
	 * GetDiscountGroupsOrNot, so media problems do not stop the startup.
	 */
	private class SelectFromTblMedia extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected void onPreExecute() {

			activitysProgressDialog = ProgressDialog.show(activityContext,
	                getString(R.string.SalesOrderProgressDialogTitle),
	                getString(R.string.SalesOrderActivityDetailsGettingFiles)+"s");
		}

		@Override
		protected JSONArray doInBackground(Void... params){
			// Get the SqlTemplate
			SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);
			// A single token pair: $CUSID$ in the SQL template is to be replaced by the current
			// customer's id.
			String[][] tokens = new String[1][2];
			tokens[0][0] = "$CUSID$";
			tokens[0][1] = String.valueOf(((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCusID());

			String sql = SqlUtilities.replaceParameters(((SalesOrderApp) getApplication()).getConfigurationObject().getSalesOrderMediaSQL(), tokens, dbProperties);

			// Execute SQL statements
			return InteractingWithDatabaseManager.executeQueryOffline(activityContext, sql, dbProperties);
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			dismissActivitysProgressDialog();

			if (result == null){
				runOnUiThread(new DisplayToastMessage(activityContext, activityContext.getString(R.string.SalesOrderActivityErrorInSelectFromTblMedia), Toast.LENGTH_SHORT));
				GetDiscountGroupsOrNot();
				return;
			}

			try{
				JSONObject jsonObject = result.getJSONObject(0);

				if (!jsonObject.getBoolean("success")){
					runOnUiThread(new DisplayToastMessage(activityContext, activityContext.getString(R.string.SalesOrderActivityErrorInMediaFiles)+jsonObject.getString("description"), Toast.LENGTH_SHORT));
					GetDiscountGroupsOrNot();
					return;

				}

				JSONArray jsonData = jsonObject.getJSONArray("data");

				if (jsonData == null) {
					runOnUiThread(new DisplayToastMessage(activityContext, activityContext.getString(R.string.SalesOrderActivityErrorInSelectFromTblMedia), Toast.LENGTH_SHORT));
					GetDiscountGroupsOrNot();
					return;
				}

				// Parse Results From Pdfs
				parseResultsFromTblMedia(jsonData);

				if (files.size() == 0) {
					runOnUiThread(new DisplayToastMessage(activityContext, activityContext.getString(R.string.SalesOrderActivityNoMediaFileSpecified), Toast.LENGTH_SHORT));
					GetDiscountGroupsOrNot();
					return;
				}


			} catch (Exception ex) {
				GetDiscountGroupsOrNot();
				return;
			}
			GetDiscountGroupsOrNot();
		}
	}

	/**
	 * Builds PDFFile entries from the media rows. A row with MediaID 0 and no outline aborts the
	 * whole parse with an exception, which SelectFromTblMedia catches before moving on. A row is
	 * kept only if it has a FileName or an outline, and is skipped when IsLocalFile is missing and
	 * it has no outline.
	 */
	private void parseResultsFromTblMedia(JSONArray pJsonData) throws Exception {
		files = new ArrayList<PDFFile>();
		// Loop through all results
		String outline= null;
		String descr= null;
		String iconMediaId= null;
		for (int i = 0; i < pJsonData.length(); i++) {

			JSONObject sdtObj = pJsonData.getJSONObject(i);
			int mediaId;

			mediaId = sdtObj.optInt("MediaID");
			if (mediaId == 0 && sdtObj.isNull("outline")) {
				throw new Exception(getString(R.string.SalesOrderNoMediaFile));
			}

			if (!(sdtObj.isNull("FileName") ||
					sdtObj.getString("FileName").equalsIgnoreCase("null")) ||
					 !sdtObj.isNull("outline")){

			String fileName = sdtObj.optString("FileName");

			int isLocalFile;
			// Skip entries with neither a local file flag nor an outline
			if  (sdtObj.isNull("IsLocalFile") ||
					sdtObj.getString("IsLocalFile").equalsIgnoreCase("null")) {
				if (sdtObj.isNull("outline"))
					continue;
			}
			isLocalFile = sdtObj.optInt("IsLocalFile");

			String uri;
			// A missing URI, or the text null, is stored as null.
			if (sdtObj.isNull("URI") ||
					sdtObj.getString("URI").equalsIgnoreCase("null")) {
				uri = null;
			} else {
				uri = sdtObj.getString("URI");
			}
			// qtytype defaults to 1 when missing; any present value other than 1 or 2 aborts the
			// parse, for example 3 is mapped to 0 and then rejected.
			int type;
			if (sdtObj.isNull("qtytype")
					|| sdtObj.getString("qtytype").equalsIgnoreCase("null")) {

				type = 1;
			} else {
				type = sdtObj.getInt("qtytype");
				if (type != 1
						&& type != 2)
					type = 0;

				if (type == 0) {

					throw new Exception(getString(R.string.SalesOrderActivityGetPdfInvalidQtyType));
				}
			}


			// Add them to list
				if (!sdtObj.isNull("outline"))
					outline = sdtObj.getString("outline");
				if (!sdtObj.isNull("descr"))
					descr = sdtObj.getString("descr");
				if (!sdtObj.isNull("iconMediaId"))
					iconMediaId = sdtObj.getString("iconMediaId");

				PDFFile pdfFile = new PDFFile(mediaId, fileName, isLocalFile, uri, type);
				pdfFile.setOutline(outline);
				pdfFile.setDescription(descr);
				pdfFile.setIconMediaId(iconMediaId);
					files.add(pdfFile);
				}
			}

	}


	/**
	 * For edit and view launches: checks that the local tables have the needed columns, reads the
	 * document's availability row, adjusts mode and delete flags in checkAvailability, then starts
	 * the salesman lookup.
	 */
	private class CheckIfDocumentIsForEdit extends AsyncTask<Boolean, Void, JSONArray>{

 		boolean fromReports;
 		private boolean necessaryFields;

		@Override
 		protected void onPreExecute(){

	 		activitysProgressDialog = ProgressDialog.show(activityContext,
	                getString(R.string.SalesOrderProgressDialogTitle),
	                getString(R.string.SalesOrderCatalogueActivityGetCustomer));
	    }

	 	@Override
	 	protected JSONArray doInBackground(Boolean... params){
      	 	 fromReports = params[0];

      	 	 DbHelper dbh = new LocalDbManager(activityContext, ((SalesOrderApp)
                     activityContext.getApplicationContext()).getSlmid(), new SalesOrderDatabaseProperties(activityContext)).getDbHelper();
      	 	 DBFieldsLRUCache dbFieldsLRUCache = ((SalesOrderApp) activityContext.getApplicationContext()).getDBFieldsLRUCache();
      	 	 // necessaryFields is true only when all three column checks pass; it is passed to the
      	 	 // availability query and checked again in checkAvailability.
      	 	 necessaryFields =
					// FIELD : isDeleted, TABLE : invmaster
					SqlUtilities.FieldExists(activityContext, dbh, "tblInvMaster", "isDeleted", "5", "121", "1203",
                    "1895", dbFieldsLRUCache)
                    // FIELD : isDeleted , TABLE : invdetail
                    && SqlUtilities.FieldExists(activityContext, dbh, "tblInvDetail", "isDeleted", "5", "121", "1203",
                    "1895", dbFieldsLRUCache)
                    // FIELD : doccreatedondate, TABLE : invmaster
                    && SqlUtilities.FieldExists(activityContext, dbh, "tblInvMaster", "doccreatedondate", "5", "121", "1204",
                    "1895", dbFieldsLRUCache);
      	 	 return DatabaseFunctions.getAvailabilityForDocument(activityContext,
					   ((SalesOrderApp) getApplication()).getInvmasterid(),
					   necessaryFields);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			dismissActivitysProgressDialog();

	        if (result == null) {
	            showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
	            return;
	        }
	        try {
	        	JSONObject jsonObject = result.getJSONObject(0);

	            if (!jsonObject.getBoolean("success")){
	                showFatalMessage(jsonObject.getString("description"));

	                return;
	            }

	            JSONArray jsonData = jsonObject.getJSONArray("data");

	            if (jsonData == null) {
	                showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
	                return;
	            }

	            JSONObject jsonDataObj = jsonData.getJSONObject(0);
	            checkAvailability(jsonDataObj);

	            // The salesman lookup starts only after the availability row was applied, so the
	            // rest of the chain sees the final mode.
	            new GetSLMBySLMID().execute(((SalesOrderApp) getApplication()).getSlmid());

	        	}catch(Exception ex){
	                ex.printStackTrace();
	                showFatalMessage(ex.getMessage());

	        }
		}


		/**
		 * Applies the availability row. Missing columns throw, making the document unavailable. A
		 * non-null REPLID with Blockorder 0 forces view mode. The deleted and updateCreatedOn
		 * flags follow REPLID and whether doccreatedondate equals dockatahorisidate: REPLID null
		 * with equal dates gives false and true; any non-null REPLID, or null with different
		 * dates, gives true and false.
		 */
		private void checkAvailability(JSONObject jsonObject) throws Exception{
			//check if the document is in edit mode,view mode, or is deleted or
			//blocked for editing
            SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
			int blockorder = 0;
			// A missing Blockorder counts as 0.
			if (!jsonObject.isNull("Blockorder"))
	            	blockorder = jsonObject.getInt("Blockorder");

			if (!necessaryFields)
				throw new Exception(getString(R.string.SalesOrderActivityDocumentNotAvailableForEdit));

			if (!jsonObject.isNull("REPLID") && blockorder == 0){
				//go to view mode
				((SalesOrderApp) getApplication()).setCode(BaseApp.Status.VIEW_MODE);
	            saleHolder.setCode(BaseApp.Status.VIEW_MODE);
			}

			if (jsonObject.isNull("REPLID") && necessaryFields
	            	&& (!jsonObject.getString("doccreatedondate")
	            	.equalsIgnoreCase(jsonObject.getString("dockatahorisidate")))) {
				((SalesOrderApp) getApplication()).setDeletedField(true);
				((SalesOrderApp) getApplication()).setUpdateCreatedOn(false);
                saleHolder.setDeletedField(true);
                saleHolder.setUpdateCreatedOn(false);
			}
               else if (!jsonObject.isNull("REPLID") && necessaryFields) {
				((SalesOrderApp) getApplication()).setDeletedField(true);
				((SalesOrderApp) getApplication()).setUpdateCreatedOn(false);
                saleHolder.setDeletedField(true);
                saleHolder.setUpdateCreatedOn(false);
            }
            else if (jsonObject.isNull("REPLID") && necessaryFields
            		&& jsonObject.getString("doccreatedondate")
            		.equalsIgnoreCase(jsonObject.getString("dockatahorisidate"))) {
				((SalesOrderApp) getApplication()).setDeletedField(false);
				((SalesOrderApp) getApplication()).setUpdateCreatedOn(true);
                saleHolder.setDeletedField(false);
                saleHolder.setUpdateCreatedOn(true);
            }

			// Only documents without REPLID, or with Blockorder 1, look at allowdelete: from
			// reports, 0 forces view mode and 3 clears hasDelete; from anywhere, 2 or 4 sets it.
			// Other values leave hasDelete as it was.
			if (jsonObject.isNull("REPLID") || blockorder == 1) {

	        		if (fromReports){
	        			if (jsonObject.getInt("allowdelete") == 0){
	        				//if forbid to edit block mode
	        				((SalesOrderApp) getApplication()).setCode(BaseApp.Status.VIEW_MODE);
	                        saleHolder.setCode(BaseApp.Status.VIEW_MODE);
	        			}
	        		}
	        		if (fromReports && jsonObject.getInt("allowdelete") == 3){

	        			hasDelete=false;
	                    saleHolder.setHasDelete(hasDelete);
	        		}else if (jsonObject.getInt("allowdelete") == 2 ||
	        				  jsonObject.getInt("allowdelete") == 4){

	        			hasDelete=true;
	                    saleHolder.setHasDelete(hasDelete);
	        		}

	        	}
				// Saved once at the end, after all holder changes made by this method.
				AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
			}
		}

	public boolean isNewOrder() {
		return newOrder;
	}

	/**
	 * Starts a fresh initial group discount query, checks whether tblDiscounts has the price and
	 * DiscountKind columns, then adds one sub-query per discount group type row to both the
	 * application object and the holder, reloading and saving the holder per row.
	 */
	private void parseDiscGroupTypesDetails(JSONArray pJsonData) throws Exception {
		SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);

		((SalesOrderApp) getApplication()).createInitialGroupDiscountQuery();

		DbHelper dbh = new LocalDbManager(activityContext,
                ((SalesOrderApp) activityContext.getApplicationContext()).getSlmid(), dbProperties)
				.getDbHelper();
		DBFieldsLRUCache dbFieldsLRUCache =
				((SalesOrderApp) activityContext.getApplicationContext()).getDBFieldsLRUCache();

		boolean hasPrice = SqlUtilities.FieldExists(activityContext, dbh,
				"tblDiscounts",
				"price", "2", "3", "1", "35",
				dbFieldsLRUCache);
		boolean hasDiscountKind = SqlUtilities.FieldExists(activityContext, dbh,
				"tblDiscounts",
				"DiscountKind", "3", "60", "406", "765",
				dbFieldsLRUCache);

		for (int i = 0; i < pJsonData.length(); i++) {
			JSONObject discGroupTypeObj = pJsonData.getJSONObject(i);

			GroupDiscountQueryComponents queryComponents =
					ActivityDiscountsHelper.createSubQuery(discGroupTypeObj, hasPrice, hasDiscountKind);
			((SalesOrderApp) getApplication()).addToInitialGroupDiscountQuery(queryComponents);

			SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
			saleHolder.addToInitialGroupDiscountQuery(queryComponents);
			AppHolderUtilities.saveAppHolder(activityContext, saleHolder);
		}
	}

	/**
	 * Loads discount group type rows when group special discounts are configured (setting 2) and
	 * fills the initial group discount query; the unit step runs next whatever the outcome.
	 */
	private class GetDiscGroupTypeRows extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected void onPreExecute() {

			activitysProgressDialog = ProgressDialog.show(activityContext,
					getString(R.string.SalesOrderProgressDialogTitle),
					getString(R.string.SalesOrderActivityGetDiscountGroups));
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			return DatabaseFunctions.getDiscGroupTypeRowsQuery(activityContext);
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			dismissActivitysProgressDialog();

			// This return comes before the try, so for a null result the unit query is started
			// here before returning.
			if (result == null) {
                new GetUNIAsyncTask().execute();
                return;
            }
            try {
               	JSONObject jsonObject = result.getJSONObject(0);

              	// These early returns are inside the try, so the finally block still starts
              	// GetUNIAsyncTask; only the null case above must start it itself.
              	if (!jsonObject.getBoolean("success")){
                return;
            }

                JSONArray jsonData = jsonObject.getJSONArray("data");

                if (jsonData == null) {

					return;
				}

                if (jsonData.length() == 0) {

					return;
				}

                // fill initial DiscGroupTypeRows query array
				parseDiscGroupTypesDetails(jsonData);
			} catch (Exception ex) {
				// Parsing failures do not stop the chain, because finally still starts the unit
				// step.
				new ErrorMessageFactoryOrder(activityContext).setCallingActivity(SalesOrderActivity.class).setCallingMethod(GetDiscGroupTypeRows.class)
                        .createErrorMessage(ex);
			} finally {
				new GetUNIAsyncTask().execute();
			}
		}
	}


	/**
	 * Saves the document before the detail list is refreshed, only when autosave is 1.
	 */
	public void beforeUpdateDetailsList(){
    	if (((SalesOrderApp)getApplication()).getConfigurationObject().getAutosave()==1){
   			new SaveEditedDocumentProcess(activityContext, activitysProgressDialog,  ((SalesOrderHeaderFragment)fragments[0]).getListXML().getListItems(),
    			getHandler()).execute();
	    	}
    }

   /**
    * Autosave task: the first save of a new document switches the mode to EDIT_MODE on the
    * application object, handler and holder before saving, so later saves take the edit route.
    */
   private class SaveEditedDocumentProcess extends SaveProcess{

	   public SaveEditedDocumentProcess(Activity context,
				ProgressDialog progressDialog,
				ArrayList<HeaderListItem> headerListItems,
				SalesOrderDetailHandler dtHandler) {
					super(context,progressDialog,headerListItems, dtHandler);
				}

		@Override
		protected void onPreExecute(){
			// When the quick-entry dialog is added, its own progress bar is used; otherwise a
			// progress dialog opens. onPostExecute makes the same choice when closing it.
			if (enterProductDialogFragment != null && enterProductDialogFragment.isAdded()){
				enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(true);
				enterProductDialogFragment.updateTextView(getString(R.string.CalculatingSpecialDiscounts));
			} else
				activityProgressDialog = ProgressDialog.show(activityContext,
						getString(R.string.SalesOrderProgressDialogTitle),
						getString(R.string.SalesOrderActivitySavingDocument));
		}

		@Override
		protected JSONArray doInBackground(Object... params){


			JSONArray jsonObj = null;

			BaseApp.Status mode = ((SalesOrderApp) getApplication()).getCode();
			SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(getApplicationContext());
			 try{
				// Only NEW_MODE and EDIT_MODE can be saved; other modes report a not-supported
				// error. Exceptions are kept in errorOccured and errorMessage for onPostExecute.
				if (mode == BaseApp.Status.NEW_MODE){
					((SalesOrderApp) getApplication()).setCode(BaseApp.Status.EDIT_MODE);
					getHandler().setStatus(BaseApp.Status.EDIT_MODE);
					saleHolder.setCode(BaseApp.Status.EDIT_MODE);
					AppHolderUtilities.saveAppHolder(getApplicationContext(), saleHolder);
					jsonObj=OfflineSaveProcessNew();
				}else if (mode == BaseApp.Status.EDIT_MODE)
					jsonObj= OfflineSaveProcessEdit();
				else{
					errorOccured = true;
					errorMessage = activityContext.getString(R.string.SalesOrderSaveModeNotSupported);
				}

			} catch (Exception ex) {
				errorOccured = true;
				errorMessage = ex.getMessage();
			}

			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			 try{
				 if (enterProductDialogFragment != null && enterProductDialogFragment.isAdded()){
						enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(false);
					} else
						activityProgressDialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}

			if (result == null || errorOccured) {
				showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentSaveDocumentNotSaved) + " " +errorMessage);
			} else {
				try {
				// Check for success tag
					JSONObject json = result.getJSONObject(0);
					boolean success = json.getBoolean("success");

					if (!success) {
						// A fixed DataTable prefix is stripped from the description before it is
						// shown.
						String description = json.getString("description")
								.replace("There was a problem creating the Datatable \"DataTable\".\r\n", "");
						showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentSaveDocumentNotSaved)+ " " + description);
						return;
					}
					// Reached only after a successful save.
					setMbKeyDown(true);
				} catch (JSONException e) {
						showInformativeMessage(activityContext.getString(R.string.SalesOrderDocumentSaveDocumentNotSaved)+ " " + e.getMessage());
						}
							}
		}
	}

	/**
	 * Entry point for adding products; needs a selected document type. A grid with offline SQL
	 * opens the catalogue activity, while a grid without it offers sets instead, when they are
	 * allowed.
	 */
	public void showSalesOrderCatalogue() {

		if (!checkIfDocumentTypeIsSelected()) {
			showInformativeMessage(getString(R.string.SelectDocumentBeforeAddingItems));
		return;
	}

		boolean showSets = false;
	// ParseXMLAsyncTask assigns gridXML later, once parsing has finished, and opens product
	// input itself when done. This call then returns.
	if (gridXML == null) {
		new ParseXMLAsyncTask().execute();
		return;
	} else if (gridXML.hasErrorOccured()){
		showInformativeMessage(gridXML.getErrorMessage());
			return;
		}
    	if (gridXML != null && !gridXML.getOfflineSql().equalsIgnoreCase("")) {
             // Start catalogue activity
			startActivityForResult(CatalogueActivity.getStartIntent(this, gridXML,
					theme, SalesOrderCatalogueActivity.class),
                    OPEN_CATALOGUE_REQUEST);
    	}else{
			SDT sdtObj = ((SalesOrderApp) activityContext.getApplication()).getSDT();
			// Sets are offered when there is no SDT or it allows sets, and tblSets has the
			// QuantityLimit1 column; otherwise only a hint about the sets menu is shown.
			if (((sdtObj == null) || (sdtObj.hasAllowSet()))
					&& DatabaseFunctions.FieldExistsHelper(activityContext,
                    "tblSets", "QuantityLimit1", "3", "0", "1206", "680"))
				showSets = true;
			if (!showSets)
				showInformativeMessage(activityContext.
                		getString(R.string.DetailsFragmentAddFromSetsMenu));
			else
				((SalesOrderActivity)activityContext).showSalesOrderSetHeaderFragment();
		}
    }

    /**
     * Any failure while reaching the header fragment's list returns an empty list instead of
     * throwing.
     */
    @Override
	public ArrayList<? extends GeneralHeaderListItem> getHeaderFragmentListItems() {
		try {
			SalesOrderHeaderFragment headerfragment = (SalesOrderHeaderFragment) fragments[0];
			return headerfragment.getListXML().getListItems();
		} catch (Exception e) {
		return new ArrayList<HeaderListItem>();
	}
    }

    /**
     * The dialog edits the given item at index; its result comes back through
     * onPassedParamsFromEdit.
     */
    public void showSalesOrderEditProductAsDialog(SalesOrderProductItem currentItem, int index) throws CloneNotSupportedException {

	DialogFragment editProductFragment = new SalesOrderEditProductFromDetailsDialogFragment(currentItem, index);
		editProductFragment.show(getSupportFragmentManager(), "EditProductDialog");
	}

	/**
	 * Same document-type check as product entry before the sets header dialog opens.
	 */
	public void showSalesOrderSetHeaderFragment() {

		if (!checkIfDocumentTypeIsSelected()) {
			showInformativeMessage(getString(R.string.SelectDocumentBeforeAddingItems));
			return;
		}

		DialogFragment setHeaderFragment = new SalesOrderSetsHeaderFragment();
		setHeaderFragment.show(getSupportFragmentManager(), "SetsHeaderFragment");
	}


	/**
	 * Passes the chosen set under selectedSet; the tag SetsDetailFragment is what updateSetSummary
	 * looks up.
	 */
	public void showSalesOrderSetDetailFragment(SetObject setObj) {
		Bundle bdl = new Bundle();
		bdl.putSerializable("selectedSet", setObj);
		DialogFragment setDetailFragment = new SalesOrderSetsDetailsFragment();
		setDetailFragment.setArguments(bdl);
		setDetailFragment.show(getSupportFragmentManager(), "SetsDetailFragment");
	}

	/**
	 * Only id 1 is handled: the object is a ParameterObjectFromEditProductToDetails and the detail
	 * fragment at pager position 1 updates its row. Other ids are ignored.
	 */
	@Override
	public void onPassedParamsFromEdit(Object obj, int id) {
		ErrorMessageFactoryOrder factory = new ErrorMessageFactoryOrder(getApplicationContext());
        factory.setCallingActivity(SalesOrderActivity.class).setCallingMethod("onPassedParamsFromEdit");

	if (id == 1){
			SalesOrderDetailFragment orderDetailsFragment = (SalesOrderDetailFragment) adapter.getItem(1);
		try {
			orderDetailsFragment.updateItemFromList((ParameterObjectFromEditProductToDetails) obj);
			} catch (Exception e) {
			showInformativeMessage(factory.createErrorMessage(e));
			}
		}
	}

	/**
	 * Saves a full snapshot on every pause: mode, totals, header items, handler, files and scan
	 * flag go into the holder, the whole application holder is written to a file in the working
	 * folder, and salesCrashed is set for onCreate to find. Any failure is only printed.
	 */
	@Override
	protected void onPause() {
		super.onPause();

            try {

        	SalesOrderHeaderFragment fragment1 = (SalesOrderHeaderFragment) getSupportFragmentManager().
        			findFragmentByTag(CustomViewPagerAdapter.makeFragmentName(pager.getId(), 0));
          	SalesOrderAppHolder saleHolder = AppHolderUtilities.checkApplicationHolder(activityContext);

		saleHolder.setCode(((SalesOrderApp) activityContext.getApplication()).getCode());

		saleHolder.setVatvalue(vatvalue);
		saleHolder.setNetvalue(netvalue);
		saleHolder.setSumWeight(weight);

        saleHolder.setHeaderListItems(fragment1.getListXML().getListItems());
        saleHolder.setHandler(getHandler());
		saleHolder.setSqlForValuesDetailEdit(sqlForValuesDetailEdit);

        saleHolder.setFiles(getFiles());
        saleHolder.setCanMakeScan(isCanMakeScan());

        AppHolderUtilities.saveAppHolder(activityContext, saleHolder);

        // The serialised form of the whole application holder; the FileWriter below replaces any
        // earlier file of the same name.
        String jsonObject =
        		ObjectSerializeDeserialize.ObjectSerialization(((SalesOrderApp)
        				activityContext.getApplication()).getSalesOrderAppHolder());

				BufferedWriter fStream = new BufferedWriter
        		(new FileWriter(new File(Utils.getWorkingFolderAbsolutePath()
        				+File.separator+"SalesOrderappHolder")));
      			fStream.write(jsonObject);
            fStream.close();
				Log.w("SALES ON Pause ", "ENTEREDDDDD");
						SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);
						dbProperties.getPreferencesManager().setSalesCrashed(true);
						AppHolderUtilities.saveApplicationPreferencesToFile(activityContext);

           } catch (Exception e) {
 			 e.printStackTrace();
 		}
	}

	/**
	 * Gives the shared catalogue code this app's CatalogueObjectRow type.
	 */
	@Override
	public CatalogueObjectRowCommon getCatalogueObjectRowInstance(){
		return new CatalogueObjectRow();
	}

	/**
	 * Pushes every detail row, with its index, through the edit-product listener with id 1, so the
	 * detail fragment refreshes each row as it does after an edit. An exception stops the loop and
	 * is shown.
	 */
	public void updateAllValues(){
		try{
			// Get incoming details items
			ArrayList<SalesOrderProductItem> items = getHandler().getItems();
     		ParameterObjectFromEditProductToDetails paramOBJ;
     		int idposition;


			//itteration with all detail items and update the fields
			for (int i =0 ;i<items.size();i++){
				idposition = i;
				paramOBJ = new ParameterObjectFromEditProductToDetails(items.get(i) ,idposition);
				passingParametersListener.onPassedParamsFromEdit(paramOBJ,1);
			}

	     	   }catch(Exception ex){
	     	   showInformativeMessage(ex.getMessage());
	     	   }
	     }

    /**
     * Asks before leaving a document with items. On yes with autosave 1 the document is deleted
     * and 102 with invmasterid is returned; otherwise edit mode returns 101 and other modes
     * RESULT_CANCELED. The application state is then cleared and the activity finished.
     */
    public void WarnUserLeaveDocument() {
		AlertDialog.Builder conformationDialog = new AlertDialog.Builder(activityContext);
        conformationDialog.setTitle(R.string.app_name);

		conformationDialog.setMessage(getString(R.string.SalesOrderLeaveDocumentDialog));

			conformationDialog.setPositiveButton(getString(R.string.SalesOrderDetailsRemoveProductYes),
				new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();

                    if (((SalesOrderApp)
                            getApplication()).getConfigurationObject().getAutosave()==1){
                    	//delete cause of autosave
                		Intent resultintent = new Intent();
						resultintent.putExtra("invmasterid", ((SalesOrderApp)
								getApplication()).getInvmasterid());
						setResult(102, resultintent);
						//delete document
						((SalesOrderHeaderFragment) getSupportFragmentManager().findFragmentByTag(
								CustomViewPagerAdapter.makeFragmentName(pager.getId(), 0))).deleteDocument();
						}else{
							if (((SalesOrderApp) getApplication()).getCode() == Status.EDIT_MODE)
                                setResult(101);
                            else
                                setResult(Activity.RESULT_CANCELED);

					}
					((SalesOrderApp) activityContext.getApplication()).CleanSalesOrderApp();
						finish();
                }
                });

			conformationDialog.setNegativeButton(getString(R.string.SalesOrderDetailsRemoveProductNo),
				new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int id) {
	        		dialog.cancel();
	        		}
	            });

			AlertDialog alert = conformationDialog.create();
			alert.show();
	}

	/**
	 * Group special discounts (setting 2) need their group type rows before units; any other
	 * setting goes straight to units.
	 */
	private void GetDiscountGroupsOrNot() {
		if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSpecialDiscounts()==2)
			new GetDiscGroupTypeRows().execute();
		else
			new GetUNIAsyncTask().execute();
	}

    /**
     * Loads unit rows, caches them and then starts header parsing, the last startup step. Failures
     * are fatal.
     */
    private class GetUNIAsyncTask extends AsyncTask<Void, Void, JSONArray> {

		@Override
		protected void onPreExecute(){

			activitysProgressDialog = ProgressDialog.show(activityContext,
	                getString(R.string.SalesOrderProgressDialogTitle),
	                getString(R.string.SalesOrderActivityDetailsGettingFiles)+"s");
		}

		@Override
		protected JSONArray doInBackground(Void... params){
			return DatabaseFunctions.getUniFields(activityContext);
	    }

		@Override
	    protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);

            dismissActivitysProgressDialog();

            if (result == null) {
                showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                return;
            }
            // Parse results
            JSONObject jsonObject;
			try {
				jsonObject = result.getJSONObject(0);

				if (!jsonObject.getBoolean("success")) {
					showFatalMessage(jsonObject.getString("description"));

					return;
                }

				JSONArray jsonData = jsonObject.getJSONArray("data");

                if (jsonData == null) {
                    showFatalMessage(activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
                    return;
                }

                // Loop through all results
				parseResultsAndCache(jsonData);

				new ParseHeaderXMLAsyncTask().execute();
			} catch (Exception e) {
				showFatalMessage(e.getMessage());
			}

    	}
	}


    /**
     * Parses the configured header XML in the background and, on success, draws the summary with
     * the current totals and builds the tabs; a parse error is fatal.
     */
    private class ParseHeaderXMLAsyncTask extends AsyncTask<Void, Void, Void> {

		private boolean errorInXml;
		private String errorMessage;

		@Override
		protected void onPreExecute(){

			errorInXml = false;
			errorMessage = "";

			// A dialog that is already showing is reused instead of opening a second one.
			if (activitysProgressDialog == null || !activitysProgressDialog.isShowing()) {
				activitysProgressDialog = ProgressDialog.show(activityContext,
		                getString(R.string.SalesOrderProgressDialogTitle),
		                getString(R.string.SalesOrderCatalogueProgressDialogParsingXml));
			}
		}

		@Override
		protected Void doInBackground(Void... params){
			ConfigObjectSales config = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject();

			headerXML = new SalesOrderHeaderXML(activityContext, config.getSalesOrderHeaderXML());

			if (headerXML.hasErrorOccured()){
				errorInXml = true;
				errorMessage = headerXML.getErrorMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			dismissActivitysProgressDialog();

			if (errorInXml)
				showFatalMessage(errorMessage);
			else {
				updateSummary(netvalue,vatvalue,weight);
				initializeTabs();
			}
		}

	}

	/**
	 * Stores the three totals, then fills the header XML text's placeholders with values formatted
	 * by the value format, quantities and weight included, and shows it as HTML. $sumvalue$ is net
	 * plus VAT; $sumdiscount$ is gross minus net plus efk, so gross 100, net 85 and efk 2 show 17.
	 * Errors are shown as a message.
	 */
	public void updateSummary(Float netvalue,Float vatvalue, Float sumweight){
		try{
			this.netvalue = netvalue;
			this.vatvalue = vatvalue;
			this.weight = sumweight;
			String html = headerXML.
					getText().
					replace("$netvalue$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(netvalue, Globals.ValueDecimalFormat)).
									toString()).
					replace("$vatvalue$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(vatvalue, Globals.ValueDecimalFormat)).
									toString()).
					replace("$sumvalue$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(netvalue + vatvalue, Globals.ValueDecimalFormat)).
									toString()).
					replace("$sumweight$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(sumweight, Globals.ValueDecimalFormat)).
									toString()).
					replace("$sumqty$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(((SalesOrderApp)getApplication()).getOrderHeaderObj().getSumQtyA(), Globals.ValueDecimalFormat)).
									toString()).
					replace("$sumqtyb$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(((SalesOrderApp)getApplication()).getOrderHeaderObj().getSumQtyB(), Globals.ValueDecimalFormat)).
									toString()).
					replace("$sumgross$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(((SalesOrderApp)getApplication()).getOrderHeaderObj().getSumGrossValue(), Globals.ValueDecimalFormat)).
									toString()).
					replace("$sumdiscount$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(((SalesOrderApp)getApplication()).getOrderHeaderObj().getSumGrossValue() -
											((SalesOrderApp)getApplication()).getOrderHeaderObj().getSumNetValue() +
											((SalesOrderApp)getApplication()).getOrderHeaderObj().getSumefkvalue(), Globals.ValueDecimalFormat)).
									toString()).
					replace("$sumefk$", FormatFunctions.
							FixDecimalSeparator(FormatFunctions.
									FormatDecimal(((SalesOrderApp)getApplication()).getOrderHeaderObj().getSumefkvalue(), Globals.ValueDecimalFormat)).
									toString());

			TextView generalSummary = (TextView)findViewById(R.id.SalesOrderGeneralSummary);
			generalSummary.setText(Html.fromHtml(html));
			}
			catch(Exception ex){
			showInformativeMessage(ex.getMessage());
		}

	}

	/**
	 * Fills the summary line inside the sets-detail dialog with net, VAT and their sum; nothing
	 * happens when that dialog has no view.
	 */
	public void updateSetSummary(Float netvalue, Float vatvalue){
		try{


			SalesOrderSetsDetailsFragment setsDetails = (SalesOrderSetsDetailsFragment)
    				getSupportFragmentManager().findFragmentByTag("SetsDetailFragment");
    		if (setsDetails.getView() != null){
    			String html = "<i>" +
		                          "Net:"+
		                          FormatFunctions.
		                          FixDecimalSeparator(FormatFunctions.
		                          FormatDecimal(netvalue, Globals.ValueDecimalFormat)).
		                          toString()+
					              " Vat:"+
					              FormatFunctions.
					              FixDecimalSeparator(FormatFunctions.
					              FormatDecimal(vatvalue, Globals.ValueDecimalFormat)).
					              toString()+
					              " Sum:"+
					              FormatFunctions.
					              FixDecimalSeparator(FormatFunctions.
					              FormatDecimal(netvalue + vatvalue, Globals.ValueDecimalFormat)).
					              toString()+
					              "</i>";

    			TextView generalSummary = (TextView)setsDetails.getView().
    					findViewById(R.id.SalesOrderSetsGeneralSummary);
    			generalSummary.setText(Html.fromHtml(html));
    		}
			}
			catch(Exception ex){
			showInformativeMessage(ex.getMessage());
    	}
	}

	/**
	 * Returns true when rows were deleted, when any row is not EXISTING_ITEM, or when the header
	 * list reports changes. No deletions, every row EXISTING_ITEM and an unchanged header give
	 * false, so leaving needs no warning.
	 */
	public boolean salesOrderHasChangesForEditMode(){
		boolean haschanges= true;
		//For delete
		if (getHandler().getDeletedItems() == null
				|| getHandler().getDeletedItems().size() == 0){
			haschanges = false;
			for (int i=0;i<getHandler().getItems().size();i++)
				if (getHandler().getItems().get(i).
					getProductStatus() == SalesOrderProductItem.EXISTING_ITEM)
				continue;
				else {
					haschanges= true;
					break;
				}
			}
	return !((SalesOrderHeaderFragment)getFragments()[0]).getListXML().hasChanges()? haschanges:true;
}


    /**
     * Stores the set items from the sets-detail dialog and starts the set walk at position 0;
     * failures, including a wrong object type, are shown as a message.
     */
    public void onPassedParameterFromSetsDetail(Object obj) {
		try {
			((SalesOrderActivity)activityContext).
			setTempSetItems((ArrayList<SalesOrderProductItem>) obj);
			checkIfItemBelongsToSet(0);
		} catch (Exception ex) {
			showInformativeMessage(ex.getMessage());
    }
    }
	/**
	 * Walks tempSetItems from startingPosition. A row with the same setid, stiid and setdetailid
	 * gets the quantities added; anything else becomes a new row. When an add returns false a
	 * stock dialog has taken over and resumes the walk at loopStoppedAt + 1. Past the end, the
	 * discount pass runs on allPositionsToAdd.
	 */
	private void checkIfItemBelongsToSet(int startingPosition) {
		ArrayList<SalesOrderProductItem> setitems =
				((SalesOrderActivity)activityContext).getTempSetItems();
		if (startingPosition > setitems.size() - 1) {
		getCalculateDetailSpecialDiscountTask(getHandler().getItems(), null,
				Globals.UpdateUIOrigin.Detail, allPositionsToAdd, false);
		return;
	}
		for (int i = startingPosition; i < setitems.size(); i++) {
		// Recorded before each add so a stock dialog knows where to resume.
		loopStoppedAt = i;
			int index = findExistingSetProduct(setitems.get(i));
		 if (index != -1) {//setid,stiid and setdetailid exists in the list
			 if (getHandler().getItems().get(index)
					 .getSetid().equalsIgnoreCase(setitems.get(i).getSetid())
					 && getHandler().getItems().get(index)
					 .getStiid().equalsIgnoreCase(setitems.get(i).getStiid())) {
				 if (getHandler().getItems().get(index).getSetDetailId()
						 .equalsIgnoreCase(setitems.get(i).getSetDetailId())) {
				if (!addQtysInItem(setitems.get(i), index))
					return;
				 } else {
					 if (!addNewItem(setitems.get(i)))
						return;
			}
			}
			} else {// setid,stiid or setdetailid does not exist just add to the list a new item
				if (!addNewItem(setitems.get(i)))
				return;
		}
	}
		getCalculateDetailSpecialDiscountTask(getHandler().getItems(), null,
				Globals.UpdateUIOrigin.Detail, allPositionsToAdd, false);

	}

	/**
	 * Walks the temporary product array from startingPosition under the checkItemExistance
	 * setting: 0 adds a new row, 1 asks, 2 reports an existing product and skips it, 3 adds
	 * quantities to a matching row. Set items are not handled here. A dialog stops the walk and
	 * resumes it at loopStoppedAt + 1.
	 */
	public void checkIfItemExistence(int startingPosition) {

		SalesOrderProductItem[] tempProductsArray = (SalesOrderProductItem[]) getTempProductsArray();
		// Past the end, pending positions go to the discount pass; with none, the quick-entry
		// dialog is released and the autosave step runs. A null array skips this block and the
		// loop and only reaches the final check.
		if (tempProductsArray != null && startingPosition > tempProductsArray.length - 1) {
			if (allPositionsToAdd.size() > 0) {
				getCalculateDetailSpecialDiscountTask(getHandler().getItems(), null,
		Globals.UpdateUIOrigin.Detail, allPositionsToAdd, false);
	} else {

				if (isDialogFragmentVisible())
		enterProductDialogFragment.setProgressBarEnabledAndViewsDisabled(false);
				updateFastEntryBeforeUpdateDetailsList(true, false);
		}
		return;
		}
		int checkExistance = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getCheckItemExistance();
		int index;

		//If the products exist
		if (tempProductsArray != null) {
			for (int i = startingPosition; i < tempProductsArray.length; i++) {
				// if the item is null continue
				if (tempProductsArray[i] == null)
			continue;

				// Null entries are skipped without moving loopStoppedAt.
				loopStoppedAt = i;
			if (tempProductsArray[i].getSetid() == null) { //item is not set

				if (checkExistance == 0) { // If the user wants to create duplicated product in a new row.

						if (!addNewItem(tempProductsArray[i])){
							// A failed add means a stock dialog has taken over; with autosave 1
							// this call only clears the quick-entry views rather than saving.
							updateFastEntryBeforeUpdateDetailsList(false, true);
						return;
				}
						}else if (checkExistance == 1) { // If the user wants to show a dialog to ask actions.

						index = findExistingProduct(tempProductsArray[i]);

						if (index != -1){
							// The dialog ends this call; its add-new and add-quantity buttons
							// resume the walk through the listener classes below, but only when
							// their add succeeds.
							new AlertDialog.Builder(activityContext)
							.setMessage(getString(R.string.SalesOrderDetailsExistingProductMessage,
									tempProductsArray[i].getProductName()+"-"+ tempProductsArray[i].getCode()))
								.setPositiveButton(getString(R.string.SalesOrderDetailsAddNewItem),
										new AddNewItemClickListener(tempProductsArray[i]))
								.setNegativeButton(getString(R.string.SalesOrderDetailsAddQtys),
										new AddProductsClickListener(tempProductsArray[i], index))
								.setCancelable(true)
								.setNeutralButton("Discard", new DialogInterface.OnClickListener() {
								// Discard only closes the dialog and does not call
								// checkIfItemExistence again.
								public void onClick(DialogInterface dialogInterface, int i) {
								}})
								.create().show();
				return;
						}else{
							if (!addNewItem(tempProductsArray[i])){
								updateFastEntryBeforeUpdateDetailsList(false, true);
				return;
						}
					}
				}else if (checkExistance == 2){ // If the user does not want to add the item. Other case scenarious.

						index = findExistingProduct(tempProductsArray[i]);

						if (index != -1){
									new AlertDialog.Builder(activityContext)
									.setMessage(getString(R.string.SalesOrderDetailsExistingProductMessage,
											tempProductsArray[i].getProductName()+"-"+ tempProductsArray[i].getCode()))
										.setNeutralButton(getString(R.string.OKAlertBtn), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialogInterface, int i) {
		                                             dialogInterface.dismiss();
		                                            // OK skips the existing product and continues with
		                                            // the next one.
		                                            checkIfItemExistence(loopStoppedAt +1);
				}})
											.setCancelable(false).create().show();
											return;
						}else{
							if (!addNewItem(tempProductsArray[i])){
							updateFastEntryBeforeUpdateDetailsList(false, true);
				return;
						}
					}
				}else if (checkExistance == 3){// If the user wants to add Qtys.

							index = findExistingProduct(tempProductsArray[i]);

							// No matching row becomes a new row; a match gets the quantities
							// added, which removes the row when the total drops to zero or below.
							if (index == -1){
								if (!addNewItem(tempProductsArray[i])){
								updateFastEntryBeforeUpdateDetailsList(false, true);
								return;
								}
							}else{
								if (!addQtysInItem(tempProductsArray[i], index)){
									updateFastEntryBeforeUpdateDetailsList(false, true);
					return;
								}
					}
				}
				}
			} //close for
	}

		// Reached when the loop finishes without a dialog; nothing runs when no position was
		// recorded.
		if (allPositionsToAdd.size() > 0){
			getCalculateDetailSpecialDiscountTask(getHandler().getItems(), null,
					Globals.UpdateUIOrigin.Detail, allPositionsToAdd, false);
				}
			}

		/**
		 * Recalculates after a popup change to one row. With on-demand discounts only sums and the
		 * row UI are updated. Setting 1 runs simple discounts for the row's discount group,
		 * setting 2 runs group discounts on the row's expanded positions, and any other setting
		 * only recalculates sums and reports products without price.
		 */
		public void calculateSpecialDiscValuesFromPopup(int position,
			Globals.UpdateUIOrigin origin, ArrayList<SalesOrderProductItem> items, boolean isEts) throws Exception{

		if (((SalesOrderApp)getApplication()).getConfigurationObject().getCalculateDiscountOnDemand()==1){
			ArrayList<Integer> newPositions = new ArrayList<Integer>();
			newPositions.add(position);
			calculateSums(items, false, false, newPositions);
			updatePopupUI(items.get(position),position);
			updateFastEntryBeforeUpdateDetailsList(false, false);
				return;
			}

			ArrayList<Integer> newPositions = new ArrayList<Integer>();
			newPositions.add(position);

			if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSpecialDiscounts() == 1) {

				ArrayList items_stiDiscGroupId = new ArrayList();

				//get products from groups
				if (items.get(position).getStiDiscGroupID() != null)
					items_stiDiscGroupId.add(items.get(position).getStiDiscGroupID());
				new CalculateSimpleSpecialDiscountTask(activityContext, activitysProgressDialog,
						origin, items, newPositions,
						null, items_stiDiscGroupId).execute();

			}else if (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSpecialDiscounts() == 2) {

				// For an ETS change the position list is emptied before it is expanded.
				if (isEts) //ets calculation
					newPositions.clear();

				ArrayList allNewPositionsToAdd = ActivityDiscountsHelper.getGroupDiscAllPositionsToAdd(
                        items, newPositions);

				new CalculateGroupSpecialDiscountTask(activityContext, activitysProgressDialog,
						origin, items, allNewPositionsToAdd,
						null).execute();

			}else{

				calculateSums(items, false, false, newPositions);
				updatePopupUI(items.get(position),position);
				updateFastEntryBeforeUpdateDetailsList(true, false);
	     		if (!nopricestring.equalsIgnoreCase("")){
	     			nopricestring=nopricestring.substring(0, nopricestring.length() - 2);
	     			showInformativeMessage(getString(R.string.SalesOrderDetailNoPricesForProducts)+nopricestring);
				}
			}
		}

	/**
	 * Adds the duplicate as a new row; the walk resumes only when the add succeeds, since a failed
	 * add hands control to a stock dialog.
	 */
	private class AddNewItemClickListener implements DialogInterface.OnClickListener {

		private SalesOrderProductItem aItem;

		public AddNewItemClickListener(SalesOrderProductItem item) {
			aItem = item;
			}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (addNewItem(aItem)){
				checkIfItemExistence(loopStoppedAt +1);
			}
			}
	}

	/**
	 * Adds the quantities into the row at the given position, with the same resume rule as the
	 * listener above.
	 */
	private class AddProductsClickListener implements DialogInterface.OnClickListener {
		private SalesOrderProductItem aItem;
			private int position;

		public AddProductsClickListener(SalesOrderProductItem item, int annchoorPosition) {
				aItem = item;
				position = annchoorPosition;
			}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (addQtysInItem(aItem, position)){
				checkIfItemExistence(loopStoppedAt +1);
				}
			}
	}

    /**
     * Recalculates net and sum values for the given positions through CalculateDetailValues; the
     * list must hold SalesOrderProductItem. Errors are shown, not thrown.
     */
    public void calculateSums(ArrayList<? extends ProductItem> items, boolean keepExistingPreValues,
								boolean keepOnlineDiscountValues,
								ArrayList<Integer> newPositions){
	     ErrorMessageFactoryOrder factory = new ErrorMessageFactoryOrder(getApplicationContext());
        factory.setCallingActivity(SalesOrderActivity.class).setCallingMethod("calculateSums");

	     try {
				CalculateDetailValues.CalculateNetAndSumValues(activityContext, (ArrayList<SalesOrderProductItem>)items
						, keepExistingPreValues, keepOnlineDiscountValues, newPositions);
		} catch (Exception e) {
	     showInformativeMessage(factory.createErrorMessage(e));
	     }
	}


	/**
	 * With a checkstock setting other than 0 the product is tested against stock first; an
	 * exceedance hands over to checkProductsStock and returns false, which tells the calling walk
	 * to stop. Otherwise the row is appended and true returned.
	 */
	public boolean addNewItem(SalesOrderProductItem newItem) {
		int checkStock = ((SalesOrderApp) activityContext.getApplication()).getCheckstock();
		if (checkStock != 0){
			// We find in our list if there is a product with same stiid (same stiid means same product)
			// which has exceeded the stock on which we sum new product's qty too check with entered qty
			// if we are finally going to exceed it or not
			SalesOrderProductItem productThatExceededStock = findProductsThatExceededStock(newItem);

			if (productThatExceededStock.isProductStockExceedance()) { // If there is a product in our list and the stock has been exceeded
				checkProductsStock(productThatExceededStock, checkStock, true, 0);
				return false;
			} else
			 	addNewItemAtList(newItem);
		}else
		 	addNewItemAtList(newItem);

		return true;
	}

	/**
	 * Rows with a negative quantity are dropped without notice; zero is kept. The new index is
	 * recorded for the discount pass.
	 */
	private void addNewItemAtList(SalesOrderProductItem newItem) {

	    if (newItem.getQuantity() < 0) {
	    	return;
	    }

	    getHandler().getItems().add(newItem);

	    allPositionsToAdd.add(getHandler().getItems().size() - 1);
	}

	/**
	 * Same stock gate as addNewItem, but on success the quantities go into the row at index.
	 */
	private boolean addQtysInItem(SalesOrderProductItem newItem, int index) {
		int checkStock = ((SalesOrderApp) activityContext.getApplication()).getCheckstock();
		if (checkStock != 0){


			SalesOrderProductItem productThatExceededStock = findProductsThatExceededStock(newItem);

			if (productThatExceededStock.isProductStockExceedance()) {
				// If there is a product in our list which stock exceeded
				// the user is informed first
				checkProductsStock(productThatExceededStock, checkStock, false, index);
				return false;
			} else
				addQtyInItemInList(newItem, index);

		}else
			addQtyInItemInList(newItem, index);

		return true;
	}

	/**
	 * Adds quantity and quantityB into the row at index, merges extra editable columns and updates
	 * the row status. If the combined quantity is zero or less the row is removed instead: 3 plus
	 * -3 gives 0, so the row goes.
	 */
	private void addQtyInItemInList(SalesOrderProductItem newItem, int index) {
		if (getHandler().getItems().get(index).getQuantity() + newItem.getQuantity() <= 0) {
			// Remove the product when its total quantity drops to zero or below
			SalesOrderDetailFragment fragmentView_2 = (SalesOrderDetailFragment) fragments[1];
			SalesOrderDetailListViewAdapter parentAdapter = (SalesOrderDetailListViewAdapter) fragmentView_2.getListAdapter();
			// A quick-action object is built only to drive RemoveProductCommand against the detail
			// list view and adapter.
			SalesOrderPopUpWindowQuickAction tempSalesOrderPopUpWncreation = new SalesOrderPopUpWindowQuickAction((SalesOrderActivity)activityContext,
					fragmentView_2.getListView(), index, getHandler(), parentAdapter);

			new RemoveProductCommand(tempSalesOrderPopUpWncreation).execute();
		} else {
			getHandler().getItems().get(index).setQuantity(getHandler().getItems().get(index).getQuantity() + newItem.getQuantity());
			getHandler().getItems().get(index).setQuantityB(getHandler().getItems().get(index).getQuantityB()+ newItem.getQuantityB());
			// Add extra qtys for Editable varchar datamembers.
			if (newItem.getExtraEditableColumns() != null) {
				addExtraEditableFieldsInItemInList(newItem, getHandler().getItems().get(index));
			}
			// The row is replaced by what updateRowStatus returns; salesOrderHasChangesForEditMode
			// later compares row statuses with EXISTING_ITEM.
			getHandler().getItems().set(index, (SalesOrderProductItem) EditOrderHelper.updateRowStatus(getHandler().getItems().get(index)));
			// We check if that position is in our list already
			if (!allPositionsToAdd.contains(index)) {
				allPositionsToAdd.add(index);
			}
		}

	}

	/**
	 * Merges extra editable columns by datamember: unknown ones are appended, known ones combine
	 * values through addValuesByMode. When a matched column has a store value and its datamember
	 * is an alter value, updateAlterValue applies it to the item.
	 */
	private SalesOrderProductItem addExtraEditableFieldsInItemInList (SalesOrderProductItem newItem, SalesOrderProductItem existingItem) {
		if (existingItem.getExtraEditableColumns() == null)
			existingItem.setExtraEditableColumns(newItem.getExtraEditableColumns());
		else {
			for (CatalogueExtraEditableField currentNewItem : newItem.getExtraEditableColumns()) {
				CatalogueExtraEditableField currentExistingItem = CatalogueExtraEditableField.
									findExtraFieldTypeByDatamember(existingItem.getExtraEditableColumns(),
										currentNewItem.getDatamember());

				if (currentExistingItem == null)
					existingItem.getExtraEditableColumns().add(currentNewItem);
				else
					currentExistingItem.addValuesByMode(currentNewItem);

				if (currentExistingItem != null && currentExistingItem.getStorevalue()!= null)
					if (CatalogueExtraEditableField.isAlterValue(currentExistingItem.getDatamember()))
						existingItem = (SalesOrderProductItem) CatalogueExtraEditableField.updateAlterValue(currentExistingItem.getDatamember(), currentExistingItem.getStorevalue(), existingItem);
			}
		}

		return existingItem;
	}

	/**
	 * Cases 1 to 3 share one dialog whose OK button acts by case; case 4 uses the quantity-cut
	 * dialog; other values do nothing and the walk stays stopped.
	 */
	public void checkProductsStock(SalesOrderProductItem productThatExceededStock, int checkStock, boolean addAsNewItem, int index) {
		switch (checkStock) {
			case 1: // checkStock = show that stock is exceeded, the item is added anyway.
				informUserAboutStockExceedance(productThatExceededStock, checkStock, addAsNewItem, index);
				break;
			case 2: // checkStock = show that stock is exceeded, the item is added anyway.
				informUserAboutStockExceedance(productThatExceededStock, checkStock, addAsNewItem, index);
				break;
			case 3: // checkStock = show that stock is exceeded, the item is not added.
				informUserAboutStockExceedance(productThatExceededStock, checkStock, addAsNewItem, index);
				break;
			case 4: // checkStock = show that stock is exceeded, quantity will be cut to stock level.
				informUserAboutStockExceedanceAndChangeQuantityToStock(productThatExceededStock, addAsNewItem, index);
				break;
			default:
				break;
		}
	}

	/**
	 * Adds the new quantity to every existing row with the same stiid, compared ignoring case, and
	 * flags the new item when the total passes its stock. Stock 10 with rows of 4 and 2 and a new
	 * 5 gives 11, so the flag is set. The same item is returned.
	 */
	private SalesOrderProductItem findProductsThatExceededStock(SalesOrderProductItem newItem) {
		float totalQuantity = newItem.getQuantity();

		for (int j = 0; j < getHandler().getItems().size(); j++) {
			if (StringUtils.equalsIgnoreCase(newItem.getStiid(), getHandler().getItems().get(j).getStiid())) {
				totalQuantity += getHandler().getItems().get(j).getQuantity();
			}
		}

		if (totalQuantity > newItem.getProductStock()) {
			newItem.setProductStockExceedance(true);
		}

		return newItem;
	}

	/**
	 * Posted to a Handler on the current thread, so the dialog is built in a later message. After
	 * OK, cases 1 and 2 add the item and case 3 drops it; in each case the interrupted walk then
	 * resumes at loopStoppedAt + 1, for sets or plain products.
	 */
	private void informUserAboutStockExceedance(final SalesOrderProductItem productThatExceededStock, final int checkStock, final boolean addAsNewItem, final int index) {
			new Handler().post(new Runnable(){
				public void run(){

					// Create Choices Dialog
					CharSequence[] items = new CharSequence[1];

					// A stock of -1 is shown as 0.
					items[0] = productThatExceededStock.getProductName() +
							" Stock:" + (productThatExceededStock.getProductStock() == -1 ? 0 : productThatExceededStock.getProductStock());


					AlertDialog.Builder choicesDialog = new AlertDialog.Builder(activityContext);
					choicesDialog.setTitle(R.string.SalesOrderStockExceedanceDialogTitle);
					choicesDialog.setItems(items, null);
					choicesDialog.setNeutralButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface choicesDialog, int which) {
							switch (checkStock) {
								case 1:
									choicesDialog.dismiss();

									if (addAsNewItem) {
										addNewItemAtList(productThatExceededStock);
									} else {
										addQtyInItemInList(productThatExceededStock, index);
									}

									if (productThatExceededStock.getSetid() != null) {
										checkIfItemBelongsToSet(loopStoppedAt + 1);
									} else {
										checkIfItemExistence(loopStoppedAt + 1);
									}

									break;
								case 2:
									choicesDialog.dismiss();

									if (addAsNewItem) {
										addNewItemAtList(productThatExceededStock);
									} else {
										addQtyInItemInList(productThatExceededStock, index);
									}

									if (productThatExceededStock.getSetid() != null) {
										checkIfItemBelongsToSet(loopStoppedAt + 1);
									} else {
										checkIfItemExistence(loopStoppedAt + 1);
									}

									break;
								case 3:
									choicesDialog.dismiss();
									if (productThatExceededStock.getSetid() != null) {
										checkIfItemBelongsToSet(loopStoppedAt + 1);
									} else {
										checkIfItemExistence(loopStoppedAt + 1);
									}
									break;
								case 4:
									break;
								default:
									break;
							}
						}
					});

					AlertDialog displayChoicesDialog = choicesDialog.create();
					displayChoicesDialog.setCancelable(false);
					displayChoicesDialog.setOwnerActivity(activityContext);
					displayChoicesDialog.show();
				}
			});
	}

	/**
	 * For checkstock 4: shows the stock and, on OK, cuts the quantity to what is left when stock
	 * is positive; zero or negative stock adds nothing. The walk then resumes at loopStoppedAt +
	 * 1.
	 */
	private void informUserAboutStockExceedanceAndChangeQuantityToStock(final SalesOrderProductItem productThatExceededStock,
																		final boolean addAsNewItem, final int index) {

		AlertDialog.Builder choicesDialog = new AlertDialog.Builder(activityContext);
		choicesDialog.setTitle(R.string.SalesOrderStockExceedanceAndQuantityChangeDialogTitle);

		// Create Choices Dialog
		CharSequence[] items = new CharSequence[1];
		items[0] = productThatExceededStock.getProductName() + " Stock:" + productThatExceededStock.getProductStock();

		// Negative stock sets no message, so only the title shows.
		if (productThatExceededStock.getProductStock() > 0) {
			choicesDialog.setMessage(items[0]);
		} else {
			if (productThatExceededStock.getProductStock() == 0) {
				choicesDialog.setMessage(activityContext.getString(R.string.SalesOrderStockExceedanceAndQuantityCorrectionDialogMessageWithProductName,
						productThatExceededStock.getProductName()));
			}
		}

		choicesDialog.setNeutralButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface choicesDialog, int which) {
				choicesDialog.dismiss();

				// If there stock is negative
				// then quantity will stay the same.
				if (productThatExceededStock.getProductStock() > 0) {
					changeProductQuantityToStock(productThatExceededStock, addAsNewItem, index);
				}

				if (productThatExceededStock.getSetid() != null) {
					checkIfItemBelongsToSet(loopStoppedAt + 1);
				} else {
					checkIfItemExistence(loopStoppedAt + 1);
				}
			}
		});

		AlertDialog displayChoicesDialog = choicesDialog.create();
		displayChoicesDialog.setCancelable(false);
		displayChoicesDialog.setOwnerActivity(activityContext);
		displayChoicesDialog.show();
	}

	/**
	 * Sets the new item's quantity to stock minus what existing rows with the same stiid already
	 * hold, recalculates quantityB from the ratios and adds it. Stock 10 with rows totalling 6
	 * turns a new 5 into 4; when the rows already hold 10 or more, nothing is added.
	 */
	private void changeProductQuantityToStock(SalesOrderProductItem productThatExceededStock, boolean addAsNewItem, int index) {
		try {
			SalesOrderDetailHandler detailHandler = ((SalesOrderActivity)activityContext).getHandler();
			float totalQuantity = 0;

			for (int a = 0; a < detailHandler.getItems().size(); a++) {
				if (StringUtils.equalsIgnoreCase(detailHandler.getItems().get(a).getStiid(), productThatExceededStock.getStiid())) {
					totalQuantity += detailHandler.getItems().get(a).getQuantity();
				}
			}

			float stock = productThatExceededStock.getProductStock();
			float ratioFrom = productThatExceededStock.getStiratiofrom();
			float ratioTo = productThatExceededStock.getStiratioto();

			if ((productThatExceededStock.getQuantity() + totalQuantity) > stock) {

				float newQuantity = productThatExceededStock.getProductStock() - totalQuantity;

				if (newQuantity > 0) {
					productThatExceededStock.setQuantity(RoundingFunctions.RoundQty(newQuantity));
					productThatExceededStock.setQuantityB(CalculateQtys.CalculateOtherQty(true,
							productThatExceededStock.getQuantity(), ratioFrom, ratioTo));
					if (addAsNewItem) {
						addNewItemAtList(productThatExceededStock);
					} else {
						addQtyInItemInList(productThatExceededStock, index);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the first row with the same stiid that is not part of a set, or -1.
	 */
	private int findExistingProduct(SalesOrderProductItem newItem) {
		for (int a = 0; a < getHandler().getItems().size(); a++) {
			if (StringUtils.equalsIgnoreCase(newItem.getStiid(), getHandler().getItems().get(a).getStiid())) {
				if (getHandler().getItems().get(a).getSetid() == null) {
					return a;
				}
			}
		}
		return -1;
	}

	/**
	 * Matches setid, stiid and setdetailid ignoring case; the new item must have all three set.
	 */
	private int findExistingSetProduct(SalesOrderProductItem newItem) {
		for (int a = 0; a < getHandler().getItems().size(); a++) {
			if (newItem.getSetid().equalsIgnoreCase(getHandler().getItems().get(a).getSetid())) {
				if (newItem.getStiid().equalsIgnoreCase(getHandler().getItems().get(a).getStiid())) {
					if (newItem.getSetDetailId().equalsIgnoreCase(getHandler().getItems().get(a).getSetDetailId())) {
						return a;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Commands from the quick-entry dialog. Showing it needs a document type and a parsed gridXML
	 * for its fast-entry settings. A search starts SearchProductByCode, an insert hands the row to
	 * the detail fragment found by tag, and an update clears the dialog's views.
	 */
	@Override
	public void SendCommand(COMMAND command, Object... params) {
		if (command == COMMAND.SHOW_ENTER_PRODUCT_DIALOG){

			if (!checkIfDocumentTypeIsSelected()) {
				showInformativeMessage(getString(R.string.SelectDocumentBeforeAddingItems));
				return;
			}

			FragmentManager fm = getSupportFragmentManager();

			enterProductDialogFragment = EnterProductDialogFragment.newInstance(gridXML.getFastEntry());
			enterProductDialogFragment.setCancelable(false);
			enterProductDialogFragment.show(fm, "enter_product_fragment");

		} else if (command == COMMAND.SEARCH_PRODUCT) {
			// Search for the entered product code
			String code = (String) params[0];
			new SearchProductByCode().execute(code);
		} else if (command == COMMAND.INSERT_PRODUCT_DETAILS) {

			SalesOrderDetailFragment detailFragmentListItems =
					(SalesOrderDetailFragment) getSupportFragmentManager().findFragmentByTag(
							CustomViewPagerAdapter.makeFragmentName(pager.getId(), 1));

			ArrayList<CatalogueObjectRow> temp = new ArrayList<CatalogueObjectRow>();
			temp.add((CatalogueObjectRow) params[0]);
			enterProductDialogFragment.clearViews();

			detailFragmentListItems.addNewObjectInListView(temp);
        } else if (command == COMMAND.UPDATE_PROGRESSBAR) {

    	} else if (command == COMMAND.UPDATE_PRODUCT_DIALOG) {
    		enterProductDialogFragment.clearViews();
    	}
    }

    /**
     * Scanner results are only reported in a toast; no product is added here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Scanner result codes: -9999 success, -1000 failure
    	if (resultCode == -9999) {

    		String contents = data.getStringExtra("barcode_data");
    		int format = data.getIntExtra("barcode_format", 0);

    		Toast.makeText(activityContext, "barcode_data: " +
            contents + "\r\n" + "barcode_format: " + format, Toast.LENGTH_SHORT).show();
    	} else if (resultCode == -1000) {
    		Toast.makeText(activityContext, "failed", Toast.LENGTH_SHORT).show();
    	}
    }

    @Override
    public String getOrderProgressDialogString() {
        return getString(R.string.SalesOrderProgressDialogTitle);
    }

	/**
	 * Saves the handler and customer id that onCreate reads back from the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("detailHandler", getHandler());
    	outState.putString("customerID", customerID);
    }

	public float getNetValue() {
		return this.netvalue;
    }

	public void setNetValue(float netvalue) {
	   this.netvalue = netvalue;
   }
	public ArrayList<PDFFile> getFiles() {
		return files;
   }
	public void setFiles(ArrayList<PDFFile> files) {
		this.files = files;
}

	public float getVatValue() {
		return this.vatvalue;
    }

   public void setVatValue(float vatvalue) {
	   this.vatvalue = vatvalue;
   }

	public float getSummaryWeight() {
		return weight;
	}

	public void setSummaryWeight(float weight) {
		this.weight = weight;
	}

	public GridXMLParsing getXMLGridObject() {
		return gridXML;
	}

	public void setXMLGridObject(GridXMLParsing gridXML) {
		this.gridXML = gridXML;
	}

	@Override
	public SalesOrderDetailHandler getHandler() {
		return (SalesOrderDetailHandler) super.getHandler();
	}

	@Override
	public <K extends ProductItem> void updateDetailHandler(K item, int position) {
		updateDetailHandler((SalesOrderProductItem) item, position);
	}

	/**
	 * Writes the item at position into the handler and sets the handler again; does nothing when
	 * no handler is set.
	 */
	private void updateDetailHandler(SalesOrderProductItem type, int position){
        SalesOrderDetailHandler dtHandler = getHandler();
        if (dtHandler != null){
            dtHandler.getItems().set(position, type);
            setHandler(dtHandler);
        }
           }
    public Fragment[] getFragments(){
		return fragments;
		}
	public String getCustomerID() {
	   	return customerID;
	   }

	public ArrayList<SalesOrderProductItem> getTempSetItems() {
		return tempSetItems;
}

	public void setTempSetItems(ArrayList<SalesOrderProductItem> tempSetItems) {
		this.tempSetItems = tempSetItems;
		}



	public String getNopricestring() {
		return nopricestring;
	}

	public void setNopricestring(String nopricestring) {
		this.nopricestring = nopricestring;
	}

	/**
	 * Starts the grid XML parse; ParseXMLAsyncTask opens product input when it succeeds.
	 */
	public void parseCatalogueXML() {
		new ParseXMLAsyncTask().execute();
	}


	/**
	 * Parses the products grid XML, preferring the SDT's own products XML over the configuration
	 * default.
	 */
	private class ParseXMLAsyncTask extends AsyncTask<Void, Void, Void>{

		private GridXMLParsing parsedGrid;
		private boolean errorInXml;
		private String errorMessage;

		@Override
		protected void onPreExecute(){

			errorInXml = false;
			errorMessage = "";

			if (activitysProgressDialog == null || !activitysProgressDialog.isShowing()) {
				activitysProgressDialog = ProgressDialog.show(activityContext,
		                getString(R.string.SalesOrderProgressDialogTitle),
		                getString(R.string.SalesOrderCatalogueProgressDialogParsingXml));
			}
		}

		@Override
		protected Void doInBackground(Void... params){
			ConfigObjectSales config = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject();
		      String gridXMLFile = (((SalesOrderApp) activityContext.getApplication()).getSDT()!= null
		    		  && ((SalesOrderApp) activityContext.getApplication()).getSDT().
		    		  getSdtProductsXml()!= null) ? ((SalesOrderApp) activityContext.getApplication()).
		    				  getSDT().getSdtProductsXml() : config.getSalesOrderProductsXml();
			parsedGrid = new GridXMLParsing();
			parsedGrid.parseXml(activityContext, gridXMLFile);

			if (parsedGrid.hasErrorOccured()){
				errorInXml = true;

				errorMessage = "ProductsXML Parsing error : "+parsedGrid.getErrorMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			dismissActivitysProgressDialog();
			// gridXML is assigned even after a parse error, so showSalesOrderCatalogue later shows
			// the stored error rather than parsing again.
			gridXML = parsedGrid;
			setDefaultQtyInDetailsFragment();
			if (errorInXml)
				showInformativeMessage(UtilitiesCommon.
                        getErrorFormatedMessage(getApplicationContext(),
                SalesOrderActivity.class.getSimpleName(),
                ParseXMLAsyncTask.class.getSimpleName(), errorMessage));
			else
				openProductInputOnStart();
        }
    }

	public void setDefaultQtyInDetailsFragment() {
		((SalesOrderDetailFragment)  fragments[1]).setDefaultQtyFromCatalogueXML();
    	 }


	/**
	 * Headless task callbacks use progressDialog; onCancelled and onPostExecute close it when it
	 * is showing.
	 */
	@Override
	public void onPreExecute(FRAGMENT_ID callerID) {
		progressDialog = ProgressDialog.show(activityContext,
                getString(R.string.app_name),
                getString(R.string.SalesOrderWaitForResponse));
	}


	@Override
	public void onProgressUpdate(int progress, FRAGMENT_ID callerID) {
		//Not Used
	}


	@Override
	public void onCancelled(FRAGMENT_ID callerID) {
		  if (progressDialog != null && progressDialog.isShowing()) {
			  progressDialog.dismiss();
		  }
	}


	/**
	 * Only the online discount task is handled. On error a warning is shown; otherwise its
	 * fragment is removed, each detail whose line number has an entry takes the returned price and
	 * discounts and its adapter row is refreshed, sums are recalculated for those positions, and
	 * the autosave step and catalogue helper cleanup follow.
	 */
	@Override
	public void onPostExecute(IResult result, FRAGMENT_ID callerID) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

        if (callerID == FRAGMENT_ID.CALCULATE_ONLINE_DISCOUNTS_TASK_FRAGMENT_ID){

             SalesOrderDetailFragment detailsFragment = (SalesOrderDetailFragment)adapter.getItem(1);
             detailsFragment.removeCalculateOnlineDiscountsTaskFragment();

             if (result.getErrorOccured()) {

            	 showWarning(result.getErrorMessage());
             } else {
            	 SparseArray<OnlineDiscount> detailsArray =
                         (SparseArray<OnlineDiscount>) result.getResult();
                 ArrayList<SalesOrderProductItem> details =
                		 this.getHandler().getItems();
                 int index = 0;
                 // Store int array of indexes that refer to position in details list and update them IN UI
                 ArrayList<Integer> toUpdate = new ArrayList<Integer> ();

                 for (SalesOrderProductItem detail : details) {

                     // The SparseArray is keyed by line number, while index counts list positions.
                     OnlineDiscount onlineDiscount = detailsArray.get(detail.getLineNumber());

                     if (onlineDiscount != null) {
                     // Update detail
                         if (onlineDiscount.getGrossValue()!= null) {
                             // A gross value sets price to gross over quantity, rounded: 50 over 4
                             // gives 12.5. An explicit price below replaces it.
                             Float grossV = Float.parseFloat(onlineDiscount.getGrossValue());
                            Float quantity = detail.getQuantity();
                            Float price = RoundingFunctions.RoundValue(grossV/quantity);
     						detail.setPrice(price);
                         }

                         	if (onlineDiscount.getPrice() != null) {
                         		detail.setPrice(Float.parseFloat(onlineDiscount.getPrice()));
                         	}
                         	if (onlineDiscount.getDisc1Value() != null) {
                                 detail.setDisc1Value(Float.parseFloat(onlineDiscount.getDisc1Value()));
                                 detail.setApplieddisc1value(true);
                           }
                          if (onlineDiscount.getDisc2Value() != null) {
                                 detail.setDisc2Value(Float.parseFloat(onlineDiscount.getDisc2Value()));
                                 detail.setApplieddisc2value(true);
                           }
                         	if (onlineDiscount.getDisc1Pcnt() != null) {
                                 detail.setDisc1pcnt(Float.parseFloat(onlineDiscount.getDisc1Pcnt()));
                           }
                         	if (onlineDiscount.getDisc2Pcnt() != null) {
                                 detail.setDisc2pcnt(Float.parseFloat(onlineDiscount.getDisc2Pcnt()));
                         	}

                        	if (onlineDiscount.getItemDiscountPcnt() != null) {
                                 detail.setItemDiscount(Float.parseFloat(onlineDiscount.getItemDiscountPcnt()));
                          }
                        	if (onlineDiscount.getItemDiscountUnitValue() != null) {
                                 detail.setItemdiscountunitvalue(Float.parseFloat(onlineDiscount.getItemDiscountUnitValue()));
                                 detail.setApplieditemdiscountvalue(true);
                         	}
                          if (onlineDiscount.getPricelistDiscountPcnt() != null) {
                                 detail.setPricelistDiscount(Float.parseFloat(onlineDiscount.getPricelistDiscountPcnt()));
                         	}
                          if (onlineDiscount.getPricelistDiscountUnitValue() != null) {
                                 detail.setPricelistdiscountunitvalue(Float.parseFloat(onlineDiscount.getPricelistDiscountUnitValue()));
                                 detail.setAppliedpricelistdiscountvalue(true);
                         	}

                         	//add detail index to list and update it in the UI
                         	toUpdate.add(index);
                            try{
                               ((SalesOrderDetailListViewAdapter)detailsFragment.getListAdapter()).updateCurrentItem(index, detail);
                             }catch (Exception e) {
                                e.printStackTrace();
                            }

                          }
                     index++;
                     }
                     	// Sums run even when no detail matched; the UI update then uses the last
                     	// changed position.
                     	calculateSums(this.getHandler().getItems(), false, false, toUpdate);

                     	if (toUpdate.size()>0){
                     		updateDetailUI(toUpdate.get(toUpdate.size() -1));
                     	}

			updateFastEntryBeforeUpdateDetailsList(false, false);

                     clearAddFromCatalogueHelpers();
             	}
		}
	}


	/**
	 * Runs the pending discount pass; isEts true makes getCalculateDetailSpecialDiscountTask skip
	 * its on-demand shortcut so discounts are computed.
	 */
	@Override
	public void calulateDiscountsOnDemand() {
		if (!allPositionsToAdd.isEmpty()) {
		//incoming details items
		getCalculateDetailSpecialDiscountTask(getHandler().getItems(), null,
                    Globals.UpdateUIOrigin.Detail, allPositionsToAdd, true);
		}
	}

	/**
	 * Recalculates sums for the given positions, then refreshes every row through updateAllValues.
	 */
	@Override
	public void applyTotalChanges(ArrayList<Integer> positions) {
		calculateSums(getHandler().getItems(), false, false, positions);
		//Update Products/Set fields in detail list
		updateAllValues();
	}

	public boolean hasDelete() {
		return hasDelete;
	}

	public SalesOrderScripting getScripting() {
		if (scripting == null)
			scripting = new SalesOrderScripting(activityContext);
		return scripting;
	}

	/**
	 * Central discount step after rows change. With on-demand discounts and no ETS only sums and
	 * the last changed row are updated. Setting 1 runs the simple special discount task with the
	 * rows' discount group ids; 2 expands positions and runs the group task; anything else
	 * recalculates sums, updates the UI, runs the autosave step and reports products without
	 * price.
	 */
	public void getCalculateDetailSpecialDiscountTask(ArrayList<SalesOrderProductItem> items,
                                                      HeaderListItem ets,
                                                      Globals.UpdateUIOrigin origin,
                                                      ArrayList<Integer> newPositions,
                                                      boolean isEts) {

		if (((SalesOrderApp)activityContext.
                getApplication()).getConfigurationObject().
                getCalculateDiscountOnDemand() == 1
                && (isEts != true)) {
			calculateSums(items, false, false, newPositions);
			if (!newPositions.isEmpty())
				updateDetailUI(newPositions.get(newPositions.size() - 1));
			updateFastEntryBeforeUpdateDetailsList(false, false);
				return;
			}

		if (((SalesOrderApp) activityContext.getApplication()).
                getConfigurationObject().
                getSpecialDiscounts() == 1) {
			ArrayList items_stiDiscGroupId =
					ActivityDiscountsHelper.getSimpleDiscTempSTIDiscGroupIDs(items, newPositions);

			new CalculateSimpleSpecialDiscountTask(activityContext, activitysProgressDialog,
					origin, items, newPositions, ets, items_stiDiscGroupId).execute();

		}else if (((SalesOrderApp) activityContext.getApplication()).
                getConfigurationObject().
                getSpecialDiscounts() == 2) { // Calculate Group Special Discounts

			ArrayList allNewPositionsToAdd =
					ActivityDiscountsHelper.getGroupDiscAllPositionsToAdd(items, newPositions);

			new CalculateGroupSpecialDiscountTask(activityContext,
            activitysProgressDialog, origin, items, allNewPositionsToAdd, ets).execute();

		} else {
			calculateSums(items, false, false, newPositions);
			if (!newPositions.isEmpty())
				updateDetailUI(newPositions.get(newPositions.size() - 1));
			updateFastEntryBeforeUpdateDetailsList(true,false);

     		// nopricestring loses its last two characters before it is shown; it is not cleared
     		// here.
     		if (!nopricestring.equalsIgnoreCase("")){
     			nopricestring=nopricestring.substring(0, nopricestring.length() - 2);
     			showInformativeMessage(getString(R.string.SalesOrderDetailNoPricesForProducts)+nopricestring);
			}
		}
	}


	/**
	 * Acts only when autosave is 1: without a pending dialog it saves the document, with one it
	 * just clears the quick-entry views when that dialog is visible.
	 */
	@Override
	public void updateFastEntryBeforeUpdateDetailsList(boolean aDialogCanBeShown, boolean dialogCanBeShown) {

		if (((SalesOrderApp)getApplication()).getConfigurationObject().getAutosave()==1){
			if (!dialogCanBeShown){
       			new SaveEditedDocumentProcess(activityContext, activitysProgressDialog,
					  ((SalesOrderHeaderFragment)fragments[0]).getListXML().getListItems(),
			  		  getHandler()).execute();
			}else{
					if (isDialogFragmentVisible())
						enterProductDialogFragment.clearViews();
			}
		}
	}

}
