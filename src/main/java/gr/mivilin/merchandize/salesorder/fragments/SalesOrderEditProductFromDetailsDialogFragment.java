/*
 * Lets the user edit one line of a sales order in a full-screen dialog, working on a copy of the
 * line's product item until the changes are applied back to the activity's detail handler. The
 * editable fields are rows grouped by category. A fixed set built from the item is merged with a
 * definition returned by configured SQL (the SQL can come from an XML layout), optional extra
 * values are fetched by a second query, and the rows are shown through a merge adapter with one
 * section per group. Tapping a row opens a dialog chosen by its datamember and field type; an
 * accepted edit is written into the item, net values are recalculated, special discounts and stock
 * limits are applied, and the rows are refreshed from the item. OK stores the copy in the handler
 * and closes, while the seek bar stores it and moves to the previous or next line, guarded by
 * isChangingLine.
 */
package gr.mivilin.merchandize.salesorder.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import gr.mivilin.databasecommunication.ConversionResult;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.extras.ObjectSerializeDeserialize;
import gr.mivilin.merchandize.salesorder.R;
import gr.mivilin.merchandize.salesorder.SalesOrderActivity;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQtys;
import gr.mivilin.pocketbizorderclasses.calculatevalues.CalculateQuantityInPackages;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.fragments.EditProductFromDetailsDialogFragment;
import gr.mivilin.pocketbizorderclasses.discounts.ProductDiscountsHelper;
import gr.mivilin.pocketbizorderclasses.editFromDetails.SQLValues;
import gr.mivilin.pocketbizorderclasses.model.ProductItem;
import gr.mivilin.pocketbizorderclasses.model.UNI;
import gr.mivilin.pocketbizorderclasses.parsing.NodeXMLParser;
import gr.mivilin.pocketbizorderclasses.usageclasses.GeneralHeaderListItem;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.pocketbizorderclasses.usageclasses.ListItemResponceValues;
import gr.mivilin.pocketbizorderclasses.usageclasses.RoundingFunctions;
import gr.mivilin.sales.adapters.SalesOrderHeaderListViewAdapter;
import gr.mivilin.sales.adapters.SalesOrderHeaderMergeAdapter;
import gr.mivilin.sales.applicationlayer.ConfigObjectSales;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.calculatevalues.CalculateDetailValues;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.handlers.SalesOrderDetailHandler;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.usageclasses.HeaderListItem;
import gr.mivilin.sales.usageclasses.ShowAdditionalQtys;
import gr.mivilin.usageclasses.FormatFunctions;

import icepick.Icepick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Node;

/**
 * Relies on members it does not declare, and so inherits from
 * EditProductFromDetailsDialogFragment: activityContext, layoutView, dialog, progressDialog,
 * callbacks, showView and the message helpers. The three fields item, position and
 * detailEditCurrListItems carry the line being edited from one step to the next.
 */
public class SalesOrderEditProductFromDetailsDialogFragment extends EditProductFromDetailsDialogFragment
{
	
	/**
	 * The list that shows the rows. getListAdapter reads its adapter, so click handlers work only
	 * after populateList has set one.
	 */
	ListView dialogListView = null;
	/**
	 * Kept from onCreateView because addListAdapter builds one row adapter per group with it.
	 */
	private LayoutInflater inflater;
	
	

	/**
	 * Bundle key under which onSaveInstanceState stores the serialized row list.
	 */
	private static final String DETAILEDIT_INFO = "detaileditinfo";
	
	public static final int UPDATE_LIST = 1;
	
	/**
	 * Query that returns the row definitions. GetXMLData fills it from the configuration or the
	 * XML layout. A null value makes the loading task build the default rows only.
	 */
	String sqlListString = "";
	/**
	 * Set together with hasError when XML reading fails, or when a line change finds no row
	 * template before loading has finished. onViewCreated shows it in a dialog.
	 */
	String sErrorMessage = "";
	boolean hasError = false;
	/**
	 * False while onCreateView runs and true once onViewCreated is done. showNewLine uses it to
	 * choose between showing an error at once and storing it in hasError for later.
	 */
	boolean hasFinishedLoading = false;
	
	
    /**
     * Rows shown in the dialog. Each HeaderListItem holds a datamember, a store value, a display
     * value, a group and a position. They are built by parseDetailEditInfo or taken from the
     * item's own field list, and applyChangesToLine writes them back into the item.
     */
    private ArrayList<HeaderListItem> detailEditCurrListItems;
	
	

	/**
	 * Rows keyed by datamember while the definition is being merged. A HashMap keeps no order, so
	 * the rows are sorted by position after they leave it.
	 */
	private HashMap<String, HeaderListItem> HeaderListItemsMap;
   
    
    
    /**
     * Working copy of the line. Edits change only this object until applyChangesToLine puts it
     * into the handler at position.
     */
    protected SalesOrderProductItem item;
    /**
     * Index of the edited line in the handler's item list. It is used for the "n/total" label, for
     * copying, for storing back and for skipping the line itself in the same-product sums.
     */
    protected int position;
    
    
	public static final String SALESORDER_EDITPRODUCT_FRAGMENT = "salesordereditproductfragment";

    /**
     * Leaves item null and position 0. onViewCreated then copies the line at position from the
     * handler, and onCreate restores a saved position.
     */
    public SalesOrderEditProductFromDetailsDialogFragment() 
    {
    }
    
    /**
     * Copies the item so that edits in the dialog do not touch the handler's object before they
     * are applied.
     */
    public SalesOrderEditProductFromDetailsDialogFragment(SalesOrderProductItem item, int position) throws CloneNotSupportedException
    {
        this.item=item.copy();
        this.position=position;
    }

    /**
     * Callback contract for passing an edited item and its index to a listener.
     */
    public interface onPassingParametersFromEditProductFragment{
    	
    	void onPassedParamsFromEdit(Object item, int position);
    }
    
   

	/**
	 * Resolves the dialog theme by name at run time and restores the position saved by
	 * onSaveInstanceState.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style name is the activity's main theme name plus "_NoActionBar_Fullscreen"; a main
		// theme named Dark would look up Dark_NoActionBar_Fullscreen in R.style.
		int theme = SalesOrderActivity.getResId(SalesOrderActivity.mainTheme + "_NoActionBar_Fullscreen", R.style.class);
		// 0 is the normal dialog style
		setStyle(0,	theme);
		
		Icepick.restoreInstanceState(this,savedInstanceState);
		if (savedInstanceState != null)
			position = savedInstanceState.getInt("detaileditposition", position);
		
	}
	
	/**
	 * Inflates the layout, sets the line counter, reads the XML definition and wires the row, OK
	 * and seek bar listeners. The rows themselves are loaded later, in onViewCreated or onResume.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        showView(R.layout.salesorder_detail_edit,inflater,container);
        this.inflater=inflater;
        
        // Reset so that errors raised before onViewCreated ends are stored for later and not shown
        // at once.
        hasFinishedLoading=false;
        
        // Kept non-null from here on, because the click handlers and addNewItem walk this list.
        if (detailEditCurrListItems==null)
        	detailEditCurrListItems=new ArrayList<HeaderListItem>();
        
        ((TextView)layoutView.findViewById(R.id.line_text)).setText(Integer.toString(position+1)+"/"+Integer.toString(((SalesOrderActivity)activityContext).getHandler().getItems().size()));
        
        
        // Must run after showView, since it writes the title into layoutView. It must also run
        // before any loading task, since it sets sqlListString.
        GetXMLData();
        dialogListView = (ListView) layoutView.findViewById(R.id.detaileditlist);
        

        
        // Every row tap passes several guards in order: view mode, lines inside a set, the product
        // row, header-level discounts, and then a choice of editor by datamember and field type.
        dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
				// In view mode no row can be edited.
				if(((SalesOrderApp) activityContext.getApplication()).getCode() == BaseApp.Status.VIEW_MODE) {
                    return;
                }

				// When getSetsAsOne() returns 1, lines that belong to a set are view-only.
				final int sets = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSetsAsOne();
				/*
				 * If the selected product is part of a set the edit is not allowed at all ( only for showing the data)
				 * if the configuration is for set as one. If not it is allowed to be edited.
				 */
				if(item.getSetid() != null && sets == 1) {

					showInformativeMessage(getString(R.string.SalesOrderNoEditAllowedProductIsPartOfSet));
					return;
				}

				// The product row is never edited. It only shows the line's debug message, and
				// only when the debug file preference is on and the message is not empty.
				if (((HeaderListItem)getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("stiid")) {

					SalesOrderDatabaseProperties databaseProperties = new SalesOrderDatabaseProperties(activityContext);
					if (databaseProperties.getPreferencesManager().getDebugFileEnabled()) {
						if (item.getDebugMessage() != null && !item.getDebugMessage().equalsIgnoreCase(""))
							showWarning(item.getDebugMessage());
					}

				} else if (((HeaderListItem)getListAdapter().getItem(position)).isEditable() &&
						(((HeaderListItem)getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("ssdtraderdiscpcnt") ||
								((HeaderListItem)getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("ssdpaymentdiscpcnt")))
                	showInformativeMessage(getString(R.string.SalesOrderChangeHeaderDiscount));
				else if (((HeaderListItem)getListAdapter().getItem(position)).isEditable()){

					// The first matching branch wins. Quantities A and B are locked for lines with
					// fresh, free, other or block quantities. An SQL row whose options are not
					// loaded yet fetches them first. cusstock uses the plain editor when the
					// configuration records it. fresh, other and cusstock use the multi-quantity
					// dialog. freeqty uses the single-quantity dialog when fresh is allowed. Any
					// other row uses createDialogForList.
					HeaderListItem tempItem = ((HeaderListItem)getListAdapter().getItem(position));

					if ((tempItem.getDatamember().equalsIgnoreCase("stdqtya") ||
							tempItem.getDatamember().equalsIgnoreCase("stdqtyb")) &&
							(item.getAllowFresh() || item.getAllowFree() ||
									item.getAllowOther() || item.hasStiblock())) {
						// Do nothing, because qty is not editable
					} else if (tempItem.getFieldType().equalsIgnoreCase("SQL") && tempItem.getShownList() == null)
						new GetOptionsForListItemAsyncTask(tempItem).execute();
					else if (((HeaderListItem)getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("cusstock") &&
							((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getRecordCusStock()) {
						
						// even if the catalogue has set allow_cusstock = 0
						// if the configuration wants to track the cusstock for a single product
						// then this function is called.
						
						createDialogForList(tempItem);

					} else if (((HeaderListItem)getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("freshqty") ||
							((HeaderListItem)getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("otherqty") ||
							((HeaderListItem)getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("cusstock")) {
						
						// The dialog builders throw when a unit id of the product is not valid;
						// the message is shown as a warning and no dialog opens.
						try {
							
							// if the additional qtys are displayed, create a new dialog
							// in order for the user to select the appropriate additional qty
							
							createDialogForListOtherQtys(tempItem);
						} catch (Exception e) {

							showWarning(e.getMessage());

						}
					} else if (item.getAllowFresh() && ((HeaderListItem)getListAdapter().getItem(position)).getDatamember().equalsIgnoreCase("freeqty")) {

						try {

							createDialogForListSingleItem(tempItem);

						} catch (Exception e) {
							
							showWarning(e.getMessage());	
						}
					} else
						createDialogForList(tempItem);
				}
			}
        });
        
        ((Button) layoutView.findViewById(R.id.btnOK)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// true stores the copy without moving to another line.
				applyChangesToLine(true, false);
												
				
				dialog.dismiss();
			}
		});
        
       
        
        
        ((SeekBar) layoutView.findViewById(R.id.SalesOrderEditLineSeekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				
				// The seek bar rests at 1. Releasing it at 0 moves to the previous line, and any
				// other value moves to the next, so a drag to 2 calls changeItemFromLine(true) and
				// position grows by one.
				int progr = seekBar.getProgress();
				if (progr==1)
					return;
				else if (progr==0)
				{
					try {
						changeItemFromLine(false);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						changeItemFromLine(true);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				
				// Snaps back to the middle so that the next drag can go either way.
				seekBar.setProgress(1);
				

			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{ 
				
			}
		});
        
        
        
    	return layoutView;
    }
	
	/**
	 * Blocks a second line change while one is still running. populateList, the end of
	 * GetValuesAsyncTask, the failure branch of showNewLine and the out-of-range case in
	 * changeItemFromLine clear it.
	 */
	boolean isChangingLine = false;
	
	/**
	 * Moves only when a neighbour exists. With 5 lines and position 4, increase has nowhere to go,
	 * so the flag is cleared and nothing is applied.
	 */
	private void changeItemFromLine(boolean increase) throws CloneNotSupportedException 
	{
		
		if(isChangingLine) {
			return;
		}
		
		ArrayList<SalesOrderProductItem> items = ((SalesOrderActivity)activityContext).getHandler().getItems();
	
		isChangingLine= true;
				
		// The current line is stored before the move, so edits are not lost when the user steps to
		// another line.
		if ((increase && position<items.size()-1) || (!increase && position>0))
			applyChangesToLine(false, increase);
		else
			isChangingLine = false;
		
		
		
	}

	/**
	 * Entry point used through the base class. It narrows the generic list to sales-order items.
	 */
	@Override
	public void changeItemLineAfterApplyInFragment(boolean increase,ArrayList<? extends ProductItem> tempItems) throws Exception {
		changeItemLineAfterApply(increase, (ArrayList<SalesOrderProductItem>) tempItems);
	}

	/**
	 * Steps position by one and takes a fresh copy of the new line from the list passed in. The
	 * list must already hold the stored edits of the previous line.
	 */
	private void changeItemLineAfterApply(boolean increase, ArrayList<SalesOrderProductItem> tempItems) throws Exception 
	{
		
		if (increase)
			position++;
		else
			position--;
		// a new instance of the product item is created
		item = tempItems.get(position).copy();
		// May be null for a line that was never opened; showNewLine then builds the rows from the
		// activity's empty template.
		detailEditCurrListItems = item.getProductListFields();
		
		((TextView)layoutView.findViewById(R.id.line_text)).setText(Integer.toString(position+1)+"/"+Integer.toString(tempItems.size()));
		
		showNewLine();
	}
	
	

	/**
	 * Shows an error from GetXMLData if there was one. Otherwise, on a fresh start or when the
	 * copy was lost, it copies the line again, reuses the line's saved rows refreshed from the
	 * item, or starts loading the definition when there are none.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		if (hasError)
		{
			 // Posted to the main thread's queue so the alert is built after this callback has
			 // returned.
			 new Handler().post(new Runnable() {
		        @Override
		        public void run() {
		            showErrorDialog();
		        }
		    });
			
		}
		else
		{ 
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// A fresh start, or a recreation that lost the copy, takes a new copy from the
			// handler.
			if(savedInstanceState == null || item == null) {
			
				// Copied so the dialog never edits the handler's object directly.
				item = (((SalesOrderActivity)activityContext).getHandler()).getItems().get(position).copy();
				
				if (item.getProductListFields()!=null)
				{
					detailEditCurrListItems=  item.getProductListFields();
					
					// Saved rows may hold stale computed values, so they are refreshed from the
					// item before they are shown.
					UpdateHeaderListAccordingToProductItem(item);
				}
				
				
				// An empty list means the definition has not been loaded for this line; the task
				// builds and merges it and ends in populateList.
				if (detailEditCurrListItems == null || detailEditCurrListItems.size()==0)
		        	new GetSalesOrderDetailEditListAyncTask().execute();
				else
					populateList(true);	
			}
	        hasFinishedLoading=true;
		}
		
		
	}
    
	/**
	 * Clears the error state after showing it, so a later onViewCreated does not show it again.
	 */
	private void showErrorDialog() 
	{
		getErrorDialog();
		hasError=false;
		sErrorMessage="";
	}
	
	private void getErrorDialog() {
		new AlertDialog.Builder(activityContext)
		.setTitle(getString(R.string.SalesOrderProgressDialogTitle))
		.setMessage(sErrorMessage)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		}).create().show();
	}
	
	
	
    
	/**
	 * Picks the SQL that returns the row definitions: the offline or the online configuration
	 * query by connection mode, which the XML layout can override. It also sets the dialog title
	 * and replaces $CUSID$. A parse failure sets hasError and leaves the query as chosen before
	 * parsing.
	 */
	private void GetXMLData()
	{
		ConfigObjectSales configurationObject = (((SalesOrderApp)activityContext.getApplication()).getConfigurationObject());
		SalesOrderDatabaseProperties dbProperties = new SalesOrderDatabaseProperties(activityContext);

		String sXML = configurationObject.getSalesOrderDetailsEditXML();
		
		// Mode 2 is the offline mode, as the branch below states.
		if (dbProperties.getOfflineOnlineMode() == 2) {
			
			// the sql stored locally is used if the device is working offline
			sqlListString = configurationObject.getsqlOffGetSalesOrderDetailEditInfo();
			
		} else {

			// the online sql is used if the device is working online.
			sqlListString = configurationObject.getsqlOnGetSalesOrderDetailEditInfo();
		}
		
		// With no XML, the query comes from the configuration alone.
		if (sXML != null && !sXML.equalsIgnoreCase(""))
		{
			try {
				NodeXMLParser parser = new NodeXMLParser(sXML);
				ConversionResult result = parser.parseXML();
				if (result.getErrorOccured())
				{
					hasError=true;
					sErrorMessage = getString(R.string.SalesOrderProblemReadXMLDetail) + result.getErrorMessage();
					return;
				}
				else
				{
					// When the first node is named androidlayout, the parser's current node list
					// is reset from it before its nodes are walked.
					parser.setCurrentNode(0);
					if (parser.getCurrentNode().getNodeName().equalsIgnoreCase("androidlayout"))
						parser.setCurrentNodeList();
					for (int i=0;i<parser.getCurrentNodeList().getLength();i++)
					{
						parser.setCurrentNode(i);
						
						Node node=parser.getCurrentNode();
						// Only the first child's text is used as the title, trimmed.
						if (node.getNodeName().equalsIgnoreCase("title"))
						{
							if (node.hasChildNodes())
							{
								node=node.getFirstChild();
								if (node!=null)
									((TextView)layoutView.findViewById(R.id.title_text)).setText(node.getNodeValue().trim());
							}
						}
						else if(dbProperties.getOfflineOnlineMode() == 2) {
							
							// In offline mode every node other than the title enters this branch,
							// so an sqlon node is not read; in online mode an sqloff node is not
							// read.
							if (node.getNodeName().equalsIgnoreCase("sqloff") && node.hasChildNodes())
							{
								node=node.getFirstChild();
								if (node!=null)
									sqlListString = node.getNodeValue();
							}
						}
						else if (node.getNodeName().equalsIgnoreCase("sqlon") && node.hasChildNodes())
						{
							node=node.getFirstChild();
							if (node!=null)
								sqlListString = node.getNodeValue();
						}
					}
				}
			} catch (Exception e) {
				// Any exception while parsing is reported the same way as a parse error the parser
				// returns.
				hasError=true;
				sErrorMessage = getString(R.string.SalesOrderProblemReadXMLDetail) + e.getMessage();
			}
		}
		
		
		// The replacement is skipped for an empty or null query, which keeps the null that sends
		// the loading task to its no-definition path.
		if(sqlListString != null && !sqlListString.equalsIgnoreCase("")) {

			// the placeholder $CUSID$ of the sql command
			// is replaced by the actual cusid of the customer
			// if there is any
			
	    	String[][] paramsSQL = new String[1][2];
	 	    // One placeholder and value pair; SqlUtilities.replaceParameters takes it as a
	 	    // two-column array.
	 	    int pos = 0;
	 	    paramsSQL[pos][0] = "$CUSID$";
	 	    paramsSQL[pos][1] = String.valueOf(((SalesOrderApp)activityContext.getApplication()).getCustomerObject().getCusID());
	    		
	    	this.sqlListString = SqlUtilities.replaceParameters(sqlListString, paramsSQL, dbProperties);
	    
		}
	}

	
    /**
     * Mirrors a row's store and display values into the item's extra editable column with the same
     * datamember, compared without case. Only the first match is updated. An item with no extra
     * columns is returned unchanged.
     */
    private SalesOrderProductItem UpdateExtraEditableFields(HeaderListItem listItem,SalesOrderProductItem item) 
    {
    	
    	ArrayList<CatalogueExtraEditableField> extraFields =item.getExtraEditableColumns();
    	if (extraFields==null)
    		return item;
    	else
    	{
	    	for (int i=0;i<extraFields.size();i++)
			{
				if (extraFields.get(i).getDatamember().equalsIgnoreCase(listItem.getDatamember()))
				{
					extraFields.get(i).setStorevalue(listItem.getStoreValue());
					extraFields.get(i).setDisplayvalue(listItem.getDisplayValue());
					break;
				}
			}
	    	
	    	item.setExtraEditableColumns(extraFields);
	    	
	    	return item;
    	}
    	
    	
	}

	
	/**
	 * Recalculates special discounts after a quantity or field edit, according to the configured
	 * policy. When discounts are calculated on demand it returns without refreshing the rows at
	 * all. Policy 1 runs the simple task, policy 2 the group task unless the order already has a
	 * group or document, and every other case only refreshes the rows from the edited row.
	 */
	private void RunCalculateEditSpecialDiscount(HeaderListItem listItem) {
		
		// First check if the special discount calculation policy allows for calculating the individual lines edit discount
		// If not leave the function
		
		if (((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getCalculateDiscountOnDemand() == 1)
			return;
		
		
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		
		// The tasks get a one-element list holding the working copy, not the handler's list.
		ArrayList<SalesOrderProductItem> items = new ArrayList<SalesOrderProductItem>();
		items.add(item);

		int policy = ((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getSpecialDiscounts();
		
		if (policy == 1) {
			
			ArrayList<Integer> discountTypes = new ArrayList<Integer>();
			
			// With no discount group id the simple task gets an empty type list.
			if (item.getStiDiscGroupID() != null)
				discountTypes.add(item.getStiDiscGroupID());
			
			// -1 is passed as the index instead of a position in the handler list.
			indexes.add(-1);
			
			callbacks.calculateEditSimpleSpecialDiscountTask(progressDialog, items, indexes,listItem, discountTypes);
			
		} else if (policy == 2) {
			
			
			if (!((SalesOrderActivity)activityContext).getHasGroupOrDocument()) {
				
				indexes.add(-1);
				
				// Edit origin, with false and false, marks a recalculation inside the dialog that
				// neither closes it nor changes line.
				callbacks.calculateEditGroupSpecialDiscountTask(progressDialog,items,indexes,listItem,Globals.UpdateUIOrigin.Edit,false, false);
				
			} 
			else 
				
				// there is a group or document, so only the values of the line are updated
				updateEditUI(listItem);
			
			

		} else {
			
			// The general values are updated to reflect the change.
			updateEditUI(listItem);
		}
	}
	
	/**
	 * Builds the dialog for fresh, other and customer stock quantities with a unit spinner per
	 * section. Only FLOAT rows open it. Each section is shown only when the configuration and the
	 * item allow it. The row's datamember picks the edit box that receives the row's value and the
	 * focus, and OK turns the boxes into quantities A and B through
	 * updateInsertedQuantityForAlertWithAdditionalQty.
	 */
	private void createDialogForListOtherQtys(HeaderListItem tempItem) throws Exception {

		
		if (tempItem.getFieldType().equalsIgnoreCase("FLOAT")) {
			
			
			// Built on activityContext and not tracked by the fragment, so it closes only through
			// its own buttons or the back key; outside touches do not cancel it.
			final Dialog currdialog = new Dialog(activityContext);

			currdialog.setContentView(R.layout.salesorder_catalogue_additional_qty_grid_alert);
			currdialog.setCancelable(true);
			currdialog.setCanceledOnTouchOutside(false);
			
			currdialog.setTitle(item.getProductName());
			
			EditText dialogEdt = null;

			// Any datamember other than these three returns before anything is shown.
			if (tempItem.getDatamember().equalsIgnoreCase("freshqty")) {

				dialogEdt = (EditText) currdialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtyEdt);

			} else if (tempItem.getDatamember().equalsIgnoreCase("otherqty")) {

				dialogEdt = (EditText) currdialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtyEdt);

			} else if (tempItem.getDatamember().equalsIgnoreCase("cusstock")) {

				dialogEdt = (EditText) currdialog.findViewById(R.id.SalesOrderCatalogueAlertCusStockEdt);

			} else
				return;
			
			// Unit list order matters: index 0 is uniida and index 1, when present, uniidb; the OK
			// path maps spinner index 0 to uniida and any other index to uniidb.
			ArrayList<String> uniItems = new ArrayList<String>();

			UNI newuni = UNI.getUniObjectByUniid(activityContext, item.getUniida());

			// A product without a valid uniida cannot be edited here; the exception reaches the
			// row click handler, which shows it.
			if (newuni == null)
				throw new Exception("The product with stiid=" + item.getStiid() + " has no valid uniida value");
			else
				uniItems.add(newuni.getUnishortname());

			if (StringUtils.isNotBlank(item.getUniidb())) {
				newuni = UNI.getUniObjectByUniid(activityContext,item.getUniidb());
				if (newuni == null)
					throw new Exception("The product with stiid=" + item.getStiid() + " has no valid uniidb value");
				else
					uniItems.add(newuni.getUnishortname());
			}

			// The default unit is only checked here; it is not added to the list.
			if (StringUtils.isNotBlank(item.getDefaultUniid())) {

				newuni = UNI.getUniObjectByUniid(activityContext,item.getDefaultUniid());
				if (newuni == null)
					throw new Exception("The product with stiid=" + item.getStiid() + " has no valid defaultuniid value");

			}


			/*
			 * If the quantity of an item belongs to the "Fresh" category the dialog needs to display two
			 * spinners with two UNI options and two edittext boxes.
			 *
			 * The uniida and the uniidb contain the options of the unis to be displayed and the active uni of the selected item
			 * is the one which is highlited in the item and the selecteditem of the spinner object
			 */

			if (((SalesOrderApp) activityContext.getApplication()).getShowAdditionalQtys().getShowFreshQty() && item.getAllowFresh()) {

				// Each section gets its own adapter over the same unit names.
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activityContext,
						android.R.layout.simple_spinner_item,
						uniItems);

				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner normalQtyspinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtySpn);
				normalQtyspinner.setAdapter(spinnerArrayAdapter);

				// The spinner starts on the unit stored for fresh, or on the default unit; when no
				// name matches, it stays on index 0.
				if (StringUtils.isNotBlank(item.getFreshUniid())) {

					UNI freshUni = UNI.getUniObjectByUniid(activityContext, item.getFreshUniid());

					for (int i = 0; i < normalQtyspinner.getCount(); i++) {

						if (freshUni != null &&
								normalQtyspinner.getAdapter().getItem(i).toString().equalsIgnoreCase(freshUni.getUnishortname())) {

							normalQtyspinner.setSelection(i);
							break;
						}
					}

				} else {

					UNI freshUni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

					for (int i = 0; i < normalQtyspinner.getCount(); i++) {

						if (freshUni != null &&
								normalQtyspinner.getAdapter().getItem(i).toString().equalsIgnoreCase(freshUni.getUnishortname())) {

							normalQtyspinner.setSelection(i);
							break;
						}
					}
				}

				// A negative quantity, such as -1, leaves the box empty.
				if (item.getFreshQty() >= 0)
					((EditText) currdialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtyEdt)).setText(String.valueOf(item.getFreshQty()));

			} else

				currdialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtyLyt).setVisibility(View.GONE);

			/*
			 * If the quantity of an item belongs to the "Other" category the dialog needs to display two
			 * spinners with two UNI options and two edittext boxes.
			 */

			if (((SalesOrderApp) activityContext.getApplication()).getShowAdditionalQtys().getShowOtherQty() && item.getAllowOther()) {


				// Same setup as the fresh section, using the other quantity's unit.
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activityContext,
						android.R.layout.simple_spinner_item,
						uniItems);

				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner otherQtyspinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtySpn);
				otherQtyspinner.setAdapter(spinnerArrayAdapter);


				if (StringUtils.isNotBlank(item.getOtherUniid())) {

					UNI otherUni = UNI.getUniObjectByUniid(activityContext, item.getOtherUniid());

					for (int i = 0; i < otherQtyspinner.getCount(); i++) {

						if (otherUni != null &&
								otherQtyspinner.getAdapter().getItem(i).toString().equalsIgnoreCase(otherUni.getUnishortname())) {

							otherQtyspinner.setSelection(i);
							break;
						}
					}

				} else {

					UNI otherUni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

					for (int i = 0; i < otherQtyspinner.getCount(); i++) {

						if (otherUni != null &&
								otherQtyspinner.getAdapter().getItem(i).toString().equalsIgnoreCase(otherUni.getUnishortname())) {

							otherQtyspinner.setSelection(i);
							break;
						}
					}

				}

				if (item.getOtherQty() >= 0)
					((EditText) currdialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtyEdt)).setText(String.valueOf(item.getOtherQty()));

			} else

				currdialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtyLyt).setVisibility(View.GONE);


			// The customer stock section depends on getShowCusStock and the item's allow flag, not
			// on ShowAdditionalQtys.
			if (((SalesOrderApp) activityContext.getApplication()).getShowCusStock() && item.getAllowCusStock()) {

				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activityContext,
						android.R.layout.simple_spinner_item,
						uniItems);

				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner cusstockSpinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertCusStockSpn);
				cusstockSpinner.setAdapter(spinnerArrayAdapter);

				if (StringUtils.isNotBlank(item.getCusStockUniid())) {

					UNI cusStockUni = UNI.getUniObjectByUniid(activityContext, item.getCusStockUniid());

					for (int i = 0; i < cusstockSpinner.getCount(); i++) {

						if (cusStockUni != null &&
								cusstockSpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(cusStockUni.getUnishortname())) {

							cusstockSpinner.setSelection(i);
							break;
						}
					}

				} else {
					UNI cusStockUni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

					for (int i = 0; i < cusstockSpinner.getCount(); i++) {

						if (cusStockUni != null &&
								cusstockSpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(cusStockUni.getUnishortname())) {

							cusstockSpinner.setSelection(i);
							break;
						}
					}
				}

				if (item.getCusStock() >= 0)
					((EditText) currdialog.findViewById(R.id.SalesOrderCatalogueAlertCusStockEdt)).setText(String.valueOf(item.getCusStock()));

			} else
				currdialog.findViewById(R.id.SalesOrderCatalogueAlertCusStockLyt).setVisibility(View.GONE);


			/*
			 * The following spinnerSelectionListener is used to select the same spinner item
			 */

			AdapterView.OnItemSelectedListener spinnersItemListener = new AdapterView.OnItemSelectedListener() {

				// Keeps the fresh and other spinners on the same unit, so the quantities added up
				// on OK share one unit.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int chosenPosition, long id) {

					// Both spinners are looked up on every change, because the listener is shared
					// by the two of them.
					Spinner otherQtySpinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtySpn);
					Spinner normalQtySpinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtySpn);

					otherQtySpinner.setSelection(chosenPosition);
					normalQtySpinner.setSelection(chosenPosition);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			};

			

			// If the quantities must be bounded and both the normal and the other
			// qtys are displayed then apply the listener to the spinners
			
			if ((tempItem.getDatamember().equalsIgnoreCase("freshqty") || tempItem.getDatamember().equalsIgnoreCase("otherqty")) &&
					((SalesOrderApp) activityContext.getApplication()).getShowAdditionalQtys().getBindQty() &&
					((SalesOrderApp) activityContext.getApplication()).getShowAdditionalQtys().getShowFreshQty() &&
					((SalesOrderApp) activityContext.getApplication()).getShowAdditionalQtys().getShowOtherQty()) {

				// Bound only when both sections are shown and the bind option is on, and only for
				// the fresh and other rows.
				Spinner normalQtySpinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtySpn);
				normalQtySpinner.setOnItemSelectedListener(spinnersItemListener);

				Spinner otherQtySpinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtySpn);
				otherQtySpinner.setOnItemSelectedListener(spinnersItemListener);
			}


			/*
			 * If the parameter extraInfo is not null,
			 * display it on the TextView extraInfoTxt
			 */
			
			if(StringUtils.isNotBlank(item.getExtraInfo())) {
				
				// Shows the product's extra text, or hides its layout when blank.
				TextView extraInfoTxt = (TextView) currdialog.findViewById(R.id.SalesOrderCatalogueAlertExraInfoText);
				extraInfoTxt.setText(item.getExtraInfo());
				
			} else {

				LinearLayout extraInfo = (LinearLayout) currdialog.findViewById(R.id.SalesOrderCatalogueAlertExraInfoLayout);
				extraInfo.setVisibility(View.GONE);
				
			}

			// The chosen box gets decimal input and the row's stored value, which replaces the
			// item value written into it above.
			if (tempItem.getFieldType().equalsIgnoreCase("FLOAT")) {
				
				final EditText ed = dialogEdt;

				dialogEdt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ed.selectAll();
					}
				});

				dialogEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				dialogEdt.setText(tempItem.getStoreValue());

			}

			/*
			 * OK button that kicks in the updateInsertedQuantityForAlertWithAdditionalQty(currdialog).
			 */

			Button okButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertOKButton);
			// Order matters: the boxes are copied into the item, the stock check runs, the rows
			// are refreshed from the item and the adapter is rebuilt before discounts are
			// recalculated. Any exception keeps the dialog open and shows a generic message.
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						// Sets fresh, other and customer stock, derives quantities A and B and
						// recalculates net values on the working copy.
						updateInsertedQuantityForAlertWithAdditionalQty(currdialog);

						// Stock check takes place here
						int checkStockWarning = ((SalesOrderApp) activityContext.getApplication()).getCheckstock();

						// With stock checking off, the field is blanked before the list is rebuilt
						// from the item. With it on, the new quantity A is checked through a
						// quantity row, so an exceedance corrects the quantity and not this field.
						if(checkStockWarning != 0)
							handleStockCheck(checkStockWarning, getQuantityItem(), String.valueOf(item.getQuantity()));
						else {
							tempItem.setStoreValue("");
							tempItem.setDisplayValue("");
						}


						// Refreshes every computed row from the item before the list is rebuilt.
						UpdateHeaderListAccordingToProductItem(item);
						populateList(false);
						((SalesOrderHeaderMergeAdapter) getListAdapter()).notifyDataSetChanged();

						// Run last, so the discount task reads the quantities already in the item.
						RunCalculateEditSpecialDiscount(tempItem);

						currdialog.dismiss();

					} catch (Exception e) {

						showInformativeMessage(getString(R.string.SalesOrderProblemDetailItemsChange));
					}

				}
			});

			/*
			 * Cancel button that closes the dialog
			 */

			Button cancelButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertCancelButton);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currdialog.dismiss();
				}
			});

			/*
			 * The navigation buttons are hidden
			 */

			Button backButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertBackButton);
			// The catalogue layout has navigation buttons that make no sense for a single line, so
			// all four are hidden.
			backButton.setVisibility(View.GONE);

			Button nextButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertNextButton);
			nextButton.setVisibility(View.GONE);

			Button next3Button = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertUpButton);
			next3Button.setVisibility(View.GONE);

			Button backCButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertDownButton);
			backCButton.setVisibility(View.GONE);

			// Focus is requested after show so that it lands in the box that matches the tapped
			// row.
			currdialog.show();

			// Request focus for the appropriate edittext
			if (tempItem.getDatamember().equalsIgnoreCase("freshqty"))
				currdialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtyEdt).requestFocus();
			else if (tempItem.getDatamember().equalsIgnoreCase("otherqty"))
				currdialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtyEdt).requestFocus();
			else if (tempItem.getDatamember().equalsIgnoreCase("cusstock"))
				currdialog.findViewById(R.id.SalesOrderCatalogueAlertCusStockEdt).requestFocus();

		}
	}

	/**
	 * Single-quantity dialog for the free quantity or the customer stock: one box and one unit
	 * spinner. Only FLOAT rows open it; freeqty needs the item to allow free quantities, and any
	 * datamember other than freeqty or cusstock returns without showing anything.
	 */
	private void createDialogForListSingleItem(HeaderListItem tempItem) throws Exception {

		if (tempItem.getFieldType().equalsIgnoreCase("FLOAT")) {
			
			final Dialog currdialog = new Dialog(activityContext);

			currdialog.setContentView(R.layout.salesorder_catalogue_additional_single_grid_alert);
			currdialog.setCancelable(true);
			// Unlike the multi-quantity dialog, an outside touch closes this one.
			currdialog.setCanceledOnTouchOutside(true);

			// The one edit box is shared by both modes; the label above it says which quantity it
			// holds.
			final EditText fedt = (EditText) currdialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtyEdt);
			TextView title = (TextView) currdialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtyText);


			currdialog.setTitle(item.getProductName());

			if (tempItem.getDatamember().equalsIgnoreCase("cusstock")) {

				title.setText(activityContext.getString(R.string.SalesOrderDetailEditListViewCusStock));

			} else if (tempItem.getDatamember().equalsIgnoreCase("freeqty")) {

				title.setText(activityContext.getString(R.string.SalesOrderDetailEditListViewFreeQuantity));

			}
			// Same unit list as the multi-quantity dialog: index 0 is uniida and index 1 uniidb.
			ArrayList<String> uniItems = new ArrayList<String>();

			UNI newuni = UNI.getUniObjectByUniid(activityContext, item.getUniida());


			if (newuni == null)
				throw new Exception("The product with stiid=" + item.getStiid() + " has no valid uniida value");
			else
				uniItems.add(newuni.getUnishortname());

			if (StringUtils.isNotBlank(item.getUniidb())) {
				newuni = UNI.getUniObjectByUniid(activityContext, item.getUniidb());
				if (newuni == null)
					throw new Exception("The product with stiid=" + item.getStiid() + " has no valid uniidb value");
				else
					uniItems.add(newuni.getUnishortname());
			}

			if (StringUtils.isNotBlank(item.getDefaultUniid())) {

				newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());
				if (newuni == null)
					throw new Exception("The product with stiid=" + item.getStiid() + " has no valid defaultuniid value");
			}

			/*
			 * The free quantity is expressed as a single quantity.
			 * In that case a spinner must be present with two options and the text edit box
			 */

			if (tempItem.getDatamember().equalsIgnoreCase("freeqty") && item.getAllowFree()) {

				// Free-quantity mode: starts on the free unit or the default unit and shows the
				// current free quantity when it is not negative.
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activityContext,
						android.R.layout.simple_spinner_item,
						uniItems);

				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner freeQtySpinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtySpn);
				freeQtySpinner.setAdapter(spinnerArrayAdapter);

				if (StringUtils.isNotBlank(item.getFreeUniid())) {

					UNI freeUni = UNI.getUniObjectByUniid(activityContext, item.getFreeUniid());

					for (int i = 0; i < freeQtySpinner.getCount(); i++) {

						if (freeUni != null &&
									freeQtySpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(freeUni.getUnishortname())) {

							freeQtySpinner.setSelection(i);
							break;
						}
					}

				} else {

					UNI freeUni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

					for (int i = 0; i < freeQtySpinner.getCount(); i++) {

						if (freeUni != null &&
								freeQtySpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(freeUni.getUnishortname())) {

							freeQtySpinner.setSelection(i);
							break;
						}
					}
				}


				if (item.getFreeQty() >= 0)
					fedt.setText(String.valueOf(item.getFreeQty()));

			} else if (!tempItem.getDatamember().equalsIgnoreCase("cusstock"))
				return;
			else {

				// Customer-stock mode: starts on the customer stock unit or the default unit.
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activityContext,
						android.R.layout.simple_spinner_item,
						uniItems);

				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner cusStockQtySpinner = (Spinner) currdialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtySpn);
				cusStockQtySpinner.setAdapter(spinnerArrayAdapter);

				if (StringUtils.isNotBlank(item.getCusStockUniid())) {

					UNI cusStockUni = UNI.getUniObjectByUniid(activityContext, item.getCusStockUniid());

					for (int i = 0; i < cusStockQtySpinner.getCount(); i++) {

						if (cusStockUni != null &&
								cusStockQtySpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(cusStockUni.getUnishortname())) {

							cusStockQtySpinner.setSelection(i);
							break;
						}
					}

				} else {


					UNI cusStockUni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

					for (int i = 0; i < cusStockQtySpinner.getCount(); i++) {

						if (cusStockUni != null &&
								cusStockQtySpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(cusStockUni.getUnishortname())) {

							cusStockQtySpinner.setSelection(i);
							break;
						}
					}


				}

				if (item.getCusStock() >= 0)
					fedt.setText(String.valueOf(item.getCusStock()));

			}

			if (StringUtils.isNotBlank(item.getExtraInfo())) {

				TextView extraInfoTxt = (TextView) currdialog.findViewById(R.id.SalesOrderCatalogueAlertExraInfoText);
				extraInfoTxt.setText(item.getExtraInfo());

			} else {

				LinearLayout extraInfo = (LinearLayout) currdialog.findViewById(R.id.SalesOrderCatalogueAlertExraInfoLayout);
				extraInfo.setVisibility(View.GONE);

			}


			// The row's stored value replaces the value from the item set above.
			if (tempItem.getFieldType().equalsIgnoreCase("FLOAT")) {

				fedt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						((EditText) currdialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtyEdt)).selectAll();
					}
				});

				fedt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				fedt.setText(tempItem.getStoreValue());

			}

			Button okButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertOKButton);
			// Writes the box into the item and refreshes the rows. Unlike the multi-quantity
			// dialog, it runs no stock check and no special discount recalculation. An exception
			// keeps the dialog open and shows a generic message.
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						// true selects the free quantity and false the customer stock.
						if (tempItem.getDatamember().equalsIgnoreCase("freeqty"))
							updateInsertedQuantityForAlertWithSingleQty(currdialog, true);
						else if (tempItem.getDatamember().equalsIgnoreCase("cusstock"))
							updateInsertedQuantityForAlertWithSingleQty(currdialog, false);

						UpdateHeaderListAccordingToProductItem(item);
						populateList(false);
						((SalesOrderHeaderMergeAdapter) getListAdapter()).notifyDataSetChanged();

						currdialog.dismiss();


					} catch (Exception e) {


						showInformativeMessage(getString(R.string.SalesOrderProblemDetailItemsChange));
					}

				}
			});

			Button cancelButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertCancelButton);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currdialog.dismiss();
				}
			});

			Button backButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertBackButton);
			backButton.setVisibility(View.GONE);

			Button nextButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertNextButton);
			nextButton.setVisibility(View.GONE);

			Button next3Button = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertUpButton);
			next3Button.setVisibility(View.GONE);

			Button backCButton = (Button) currdialog.findViewById(R.id.SalesOrderCatalogueAlertDownButton);
			backCButton.setVisibility(View.GONE);

			currdialog.show();
			currdialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtyEdt).requestFocus();

		}
	}

	
	/**
	 * Reads the single box and spinner into the item. The text is normalised before parsing: empty
	 * stays empty and counts as 0, "." becomes "0", "5." becomes "5" and ".5" becomes "0.5". A
	 * value such as "1.2.3" makes parseFloat throw, and the OK handler reports it.
	 */
	private void updateInsertedQuantityForAlertWithSingleQty(Dialog dialog, boolean freeQty) throws Exception
	{
		
		
		String sQty = ((EditText) dialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtyEdt)).getText().toString().trim();

		float qty = 0;
		
		if (sQty.equalsIgnoreCase(""))
			sQty = "";
		else if (sQty.equalsIgnoreCase("."))
			sQty="0";
		else if (sQty.endsWith(".")) 
			sQty = sQty.substring(0, sQty.length() - 1);
		else if (sQty.startsWith("."))
			sQty="0"+sQty;
		

		if (!sQty.equalsIgnoreCase(""))	
			qty = RoundingFunctions.RoundQty(Float.parseFloat(sQty));
		
		// Spinner index 0 means uniida and any other index uniidb, matching the order in which the
		// unit list was built.
		if (freeQty) {

			Spinner spinner = ((Spinner) dialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtySpn));
			if (spinner.getSelectedItemPosition() == 0)
				item.setFreeUniid(item.getUniida());
			else
				item.setFreeUniid(item.getUniidb());
			
		} else {

			Spinner spinner = ((Spinner) dialog.findViewById(R.id.SalesOrderCatalogueAlertSingleQtySpn));
			if (spinner.getSelectedItemPosition() == 0)
				item.setCusStockUniid(item.getUniida());
			else
				item.setCusStockUniid(item.getUniidb());

		}
		
		// A negative result leaves the quantities untouched; the unit chosen above is kept either
		// way.
		if(qty >= 0) {

			if (freeQty) {

				item.setFreeQty(qty);

				// The free quantity is kept in both units. When it was typed in uniidb, B is the
				// typed value and A is derived with false: 6 in uniidb gives B = 6 and A =
				// CalculateOtherQty(false, 6, ratio from, ratio to). Otherwise A is typed and B is
				// derived with true.
				if (item.getFreeUniid() != null && item.getFreeUniid().equalsIgnoreCase(item.getUniidb())) {

					item.setFreeQtyB(item.getFreeQty());
					item.setFreeQtyA(CalculateQtys.CalculateOtherQty(false, item.getFreeQtyB(),
							item.getStiratiofrom(), item.getStiratioto()));
				} else {

					item.setFreeQtyA(item.getFreeQty());
					item.setFreeQtyB(CalculateQtys.CalculateOtherQty(true, item.getFreeQtyA(),
							item.getStiratiofrom(), item.getStiratioto()));
				}

				// Net values depend on the free quantity, so they are recalculated on the working
				// copy.
				item = CalculateDetailValues.CalculateNetValuesInObject(activityContext, item);

			} else
				item.setCusStock(qty);
		}
		
	}

	/**
	 * Reads the multi-quantity dialog into the item. The fresh and other boxes are read only when
	 * their sections are configured to show, the customer stock box is always read, and each uses
	 * the same text normalisation as the single-quantity dialog. Fresh plus other becomes quantity
	 * A or B depending on the unit chosen, the other one is derived from the ratio, and net values
	 * are recalculated.
	 */
	private void updateInsertedQuantityForAlertWithAdditionalQty(Dialog dialog) throws Exception
	{

		// Flag, 0 or 1: becomes 1 as soon as any box holds text, so that all-empty input gives
		// quantities of 0.
		int sum = 0;
		float qtyA = 0;
		float qtyB = 0;

		float normalQty = 0;
		float otherQty = 0;
		float cusStockQty = 0;


		if (((SalesOrderApp) activityContext.getApplication()).getShowAdditionalQtys().getShowFreshQty()) {

			String sNorQty = ((EditText) dialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtyEdt)).getText().toString().trim();

			if (sNorQty.equalsIgnoreCase(""))
				sNorQty = "";
			else if (sNorQty.equalsIgnoreCase("."))
				sNorQty = "0";
			else if (sNorQty.endsWith("."))
				sNorQty = sNorQty.substring(0, sNorQty.length() - 1);
			else if (sNorQty.startsWith("."))
				sNorQty = "0" + sNorQty;


			// An empty box leaves the quantity at 0, so clearing the box sets fresh to 0.
			if (!sNorQty.equalsIgnoreCase("")) {

				sum = 1;
				normalQty = RoundingFunctions.RoundQty(Float.parseFloat(sNorQty));
			}

			if (normalQty >= 0)
				item.setFreshQty(normalQty);


			Spinner spinner = ((Spinner) dialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtySpn));
			if (spinner.getSelectedItemPosition() == 0)
				item.setFreshUniid(item.getUniida());
			else
				item.setFreshUniid(item.getUniidb());

		}

		if (((SalesOrderApp) activityContext.getApplication()).getShowAdditionalQtys().getShowOtherQty()) {

			String sOthQty = ((EditText) dialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtyEdt)).getText().toString().trim();

			if (sOthQty.equalsIgnoreCase(""))
				sOthQty = "";
			else if (sOthQty.equalsIgnoreCase("."))
				sOthQty = "0";
			else if (sOthQty.endsWith("."))
				sOthQty = sOthQty.substring(0, sOthQty.length() - 1);
			else if (sOthQty.startsWith("."))
				sOthQty = "0" + sOthQty;

			if (!sOthQty.equalsIgnoreCase("")) {

				sum = 1;
				otherQty = RoundingFunctions.RoundQty(Float.parseFloat(sOthQty));
			}

			if (otherQty >= 0)
				item.setOtherQty(otherQty);

			Spinner spinner = ((Spinner) dialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtySpn));
			if (spinner.getSelectedItemPosition() == 0)
				item.setOtherUniid(item.getUniida());
			else
				item.setOtherUniid(item.getUniidb());


		}

			// Read whether or not the customer stock section was shown.
			String sCusStockQty = ((EditText) dialog.findViewById(R.id.SalesOrderCatalogueAlertCusStockEdt)).getText().toString().trim();

			if (sCusStockQty.equalsIgnoreCase(""))
				sCusStockQty = "";
			else if (sCusStockQty.equalsIgnoreCase("."))
				sCusStockQty = "0";
			else if (sCusStockQty.endsWith("."))
				sCusStockQty = sCusStockQty.substring(0, sCusStockQty.length() - 1);
			else if (sCusStockQty.startsWith("."))
				sCusStockQty = "0" + sCusStockQty;

			if (!sCusStockQty.equalsIgnoreCase("")) {

				sum = 1;
				cusStockQty = RoundingFunctions.RoundQty(Float.parseFloat(sCusStockQty));
			}

			if (cusStockQty >= 0)
				item.setCusStock(cusStockQty);

			Spinner spinner = ((Spinner) dialog.findViewById(R.id.SalesOrderCatalogueAlertCusStockSpn));
			if (spinner.getSelectedItemPosition() == 0)
				item.setCusStockUniid(item.getUniida());
			else
				item.setCusStockUniid(item.getUniidb());


		// Nothing typed in any box: quantity A keeps its initial 0 and B is 0.
		if (sum == 0) {

			qtyB=0;
		}
			
		else
		{

			// The total of fresh plus other is taken in the unit of the other spinner, or of the
			// fresh spinner when the other is not shown. Index 0
			// means it is quantity A and B is derived; any other index means it is B and A is
			// derived. Example: fresh 2 and other 3 with index 0 give A = 5 and B =
			// CalculateOtherQty(true, 5, ratio from, ratio to).
			int totalUniPos = ((Spinner)dialog.findViewById(R.id.SalesOrderCatalogueAlertOtherQtySpn)).getSelectedItemPosition();
			// A spinner whose section stayed hidden never got an adapter and reports
			// INVALID_POSITION (-1), so the fresh spinner decides instead.
			if (totalUniPos < 0)
				totalUniPos = ((Spinner)dialog.findViewById(R.id.SalesOrderCatalogueAlertNormalQtySpn)).getSelectedItemPosition();
			if (totalUniPos == 0) {
				qtyA = (item.getFreshQty() + item.getOtherQty());
				qtyB = CalculateQtys.CalculateOtherQty(true, 
						(item.getFreshQty() + item.getOtherQty()), 
						item.getStiratiofrom(), 
						item.getStiratioto()); 
			} else {
				qtyA = CalculateQtys.CalculateOtherQty(false, 
						(item.getFreshQty() + item.getOtherQty()), 
						item.getStiratiofrom(), 
						item.getStiratioto());
				qtyB = (item.getFreshQty() + item.getOtherQty());  
			}


		}
		
		// Both quantities are always overwritten, including with 0 when every box was empty.
		item.setQuantity(qtyA);
		item.setQuantityB(qtyB);
		
		item = CalculateDetailValues.CalculateNetValuesInObject(activityContext, item);
		
	}
	
	/**
	 * Stores the working copy and its rows in the handler at position. With discount policy 2 and
	 * a group or document, it runs the group discount task over the edited line and every line
	 * that has a group or document type. Otherwise, when navigating, it first moves to the
	 * neighbouring line, then refreshes totals for the stored line and tells the activity to
	 * update its list. Any exception is shown with a message.
	 */
	private void applyChangesToLine(boolean onOkClick, boolean increase)
	{
		try
		{
			// Rows are saved into the item so that returning to this line shows the same rows and
			// values.
			item.setProductListFields(detailEditCurrListItems);
			((SalesOrderActivity)activityContext).getHandler().setProductItem(position,item);
			ArrayList<SalesOrderProductItem> tempItems = ((SalesOrderActivity)activityContext).getHandler().getItems();

			if (((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getSpecialDiscounts() == 2 && ((SalesOrderActivity)activityContext).getHasGroupOrDocument()) {

				ArrayList<Integer> indexes = new ArrayList<Integer>();
				indexes.add(position);

				for (int i=0 ; i<tempItems.size();i++){
					if (ProductDiscountsHelper.hasGroupOrDocument(tempItems.get(i).getSpecialDiscountType()) && 
							!indexes.contains(i)){

						indexes.add(i);
					}
				}

				Collections.sort(indexes);

				// onOkClick and increase are passed along so the task's completion knows whether
				// to close or to change line.
				callbacks.calculateEditGroupSpecialDiscountTask(progressDialog, tempItems, indexes, null,Globals.UpdateUIOrigin.Detail, onOkClick, increase);

			} else {

				ArrayList<Integer> AllSDITypePositions = new ArrayList<Integer>();

				// Taken before the line change below, so the totals use the stored line's index
				// even though position moves.
				AllSDITypePositions.add(position);

				if(!onOkClick) {
					try {
						changeItemLineAfterApplyInFragment(increase, tempItems);

					} catch (Exception e) {

						showInformativeMessage("Error in running discounts. " + e.getMessage());
					}
				}
				
				applyTotalChanges(AllSDITypePositions);
				
				((SalesOrderActivity)activityContext).beforeUpdateDetailsList();
				
			}
		}
		catch (Exception e)
		{
			
			showInformativeMessage(getString(R.string.SalesOrderDetailEditErrorApplyChangesLine) + e.getMessage());
		}
	}

	@Override
	public void applyTotalChanges(ArrayList<Integer> indexes) {
		
		// Totals are handled by the host through callbacks.
		callbacks.applyTotalChanges(indexes);
	}
	
	/**
	 * Prepares the rows for the line just moved to. When the new item has no rows of its own, they
	 * are cloned from the activity's empty template. The values are refreshed from the item,
	 * template rows the item cannot fill are cleared, and then extra SQL values are fetched or the
	 * list is rebuilt. Without a template it reports an error and clears isChangingLine.
	 */
	private void showNewLine()  
	{

		if (((SalesOrderActivity) activityContext).EmptyDetailEditListItems != null) {
			// Marks rows cloned from the template, so that rows with no item value are blanked
			// instead of showing template leftovers.
			boolean useEmpty=false;
			if (detailEditCurrListItems==null)
			{
				detailEditCurrListItems=new ArrayList<HeaderListItem>();
				for (HeaderListItem detlistItem:((SalesOrderActivity) activityContext).EmptyDetailEditListItems)
					detailEditCurrListItems.add(detlistItem.clone(true));
				useEmpty=true;
			}
			else
			{
				detailEditCurrListItems =  item.getProductListFields();
			}

			// Branch order matters: cusstock is handled first, so it never reaches the quantity
			// branch further down.
			for (int i=0;i<detailEditCurrListItems.size();i++)
			{

				if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("cusstock")) {

					detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getCusStock()));
					detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getCusStock()));

					// Its title gets a unit suffix only when cusstock is not being recorded per
					// product.
					if(!((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getRecordCusStock()) {

						UNI newuni;
						if (StringUtils.isNotBlank(item.getCusStockUniid()))
							newuni = UNI.getUniObjectByUniid(activityContext, item.getCusStockUniid());
						else
							newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

						if (newuni == null)
							detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewCusStock));
						else
							detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewCusStock) +
									" (" + newuni.getUnishortname() + ")");
					}
				} else if (detailEditCurrListItems.get(i).isAlterValue(detailEditCurrListItems.get(i).getDatamember()))
				{
					
					// Header-level discounts come from the customer and from the app's payment
					// discount; every other value-type member is read from the item by datamember.
					String value;

					if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdtraderdiscpcnt"))
						value = Float.toString(((SalesOrderApp) activityContext.getApplication()).getCustomerObject().getCusDiscount());
					else if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdpaymentdiscpcnt"))
						value = Float.toString(((SalesOrderApp) activityContext.getApplication()).getCPMDiscountPcnt());
					else
						value = Float.toString(item.getValueItemByMember(detailEditCurrListItems.get(i).getDatamember()));
					
					detailEditCurrListItems.get(i).setStoreValue(value);
					detailEditCurrListItems.get(i).setDisplayValue(value);
				}
				else if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("stiid"))
				{
					// Stores the product id and shows the name and code, the same format
					// getProductItem uses.
					detailEditCurrListItems.get(i).setStoreValue(item.getStiid());
					detailEditCurrListItems.get(i).setDisplayValue(item.getProductName()+ " - " +item.getCode());
				} else if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("freshqty") ||
						detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("otherqty") ||
						detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("freeqty") ||
						detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("cusstock") ||
						detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdweight"))
				{
					// Unit suffixes in titles appear only when getSiebenKeyboard() returns 0; the
					// values are refreshed either way.
					boolean showUni = (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSiebenKeyboard() == 0);

					if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("freshqty")) {

						detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getFreshQty()));
						detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getFreshQty()));

						UNI newuni = null;

						if (StringUtils.isNotBlank(item.getFreshUniid()))
							newuni = UNI.getUniObjectByUniid(activityContext, item.getFreshUniid());
						else
							newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

						if (showUni) {

							if (newuni == null)
								detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreshQuantity));
							else
								detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreshQuantity) +
										" (" + newuni.getUnishortname() + ")");
						}

					} else if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("otherqty")) {

						detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getOtherQty()));
						detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getOtherQty()));

						UNI newuni = null;

						if (StringUtils.isNotBlank(item.getOtherUniid()))
							newuni = UNI.getUniObjectByUniid(activityContext, item.getOtherUniid());
						else
							newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

						if (showUni) {

							if (newuni == null)
								detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewOtherQuantity));
							else
								detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewOtherQuantity) +
										" (" + newuni.getUnishortname() + ")");
						}

					} else if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("freeqty")) {

						detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getFreeQty()));
						detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getFreeQty()));

						UNI newuni = null;

						if (StringUtils.isNotBlank(item.getFreeUniid()))
							newuni = UNI.getUniObjectByUniid(activityContext, item.getFreeUniid());
						else
							newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

						if (showUni) {

							if (newuni == null)
								detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreeQuantity));
							else
								detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreeQuantity) +
										" (" + newuni.getUnishortname() + ")");
						}

					} else if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdweight")) {

						// Weight is display-only, so its store value stays as it was.
						detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getLineWeight()));
					}
				}
				else if (useEmpty)
				{
					detailEditCurrListItems.get(i).setStoreValue("");
					detailEditCurrListItems.get(i).setDisplayValue("");
				}
				
			}
			
			// Extra values go through GetValuesAsyncTask, whose finally block ends in
			// populateList; otherwise the list is rebuilt here, extras included.
			if ((((SalesOrderActivity)activityContext).sqlForValuesDetailEdit).size()>0) 
				new GetValuesAsyncTask().execute();
			else
				populateList(true);

		}
		else
		{
			// After loading, the message is shown at once; before that, it is stored for
			// onViewCreated to show.
			if (hasFinishedLoading)
				showInformativeMessage(getString(R.string.SalesOrderProblemDetailItems) + getString(R.string.SalesOrderNoItemsFound));
			else
			{
				hasError=true;
				sErrorMessage= getString(R.string.SalesOrderProblemDetailItems) + getString(R.string.SalesOrderNoItemsFound);
			}
			
			isChangingLine = false;
			
		}	

	}
	
	/**
	 * Copies each extra editable column of the item into the first row with the same datamember,
	 * so values kept in the item show up after a rebuild. Does nothing when the item has no extra
	 * columns.
	 */
	private void showNewLineExtras()
	{
		ArrayList<CatalogueExtraEditableField> extraFields = item.getExtraEditableColumns();
		if (extraFields==null)
			return;
		for (int i=0;i<extraFields.size();i++)
		{
			for (HeaderListItem detlistItem:detailEditCurrListItems)
			{
				if (detlistItem.getDatamember().equalsIgnoreCase(extraFields.get(i).getDatamember()))
				{
					detlistItem.setDisplayValue(extraFields.get(i).getDisplayvalue());
					detlistItem.setStoreValue(extraFields.get(i).getStorevalue());
					break;
				}
			}
		}
	}
	
	/**
	 * Opens the editor that fits the row's field type: a text alert for FLOAT, INT and NVARCHAR, a
	 * choice list for SQL, and a date picker for DATE. Any other field type opens nothing. The OK
	 * handlers write into the row and, for value-changing members, into the item, then refresh the
	 * rows.
	 */
	private void createDialogForList(final HeaderListItem listItem)
	{
		if (listItem.getFieldType().equalsIgnoreCase("FLOAT") || 
				listItem.getFieldType().equalsIgnoreCase("INT") || 
				listItem.getFieldType().equalsIgnoreCase("NVARCHAR"))
		{
		    final View alertDialogView = activityContext.getLayoutInflater().inflate(R.layout.salesorder_header_alert_edit_listitems,null);
		    

		    // The alert is built on getActivity() while the view is inflated from activityContext.
		    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setView(alertDialogView);
			alert.setTitle(listItem.getTitle());
			alert.setCancelable(true);
			
			final EditText ed=(EditText)alertDialogView.findViewById(R.id.SalesOrderHeaderAlertDialogEditText);
			// Numeric types get a tap-to-select-all box so a new number replaces the old one.
			if (listItem.getFieldType().equalsIgnoreCase("FLOAT"))
			{
				
				ed.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						ed.selectAll();
					}
				});
				
				
				ed.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				ed.setText(listItem.getStoreValue());
			}
			else if (listItem.getFieldType().equalsIgnoreCase("INT"))
			{
				ed.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						ed.selectAll();
					}
				});

				ed.setInputType(InputType.TYPE_CLASS_NUMBER);									
				// INT shows only the part before the first '.', so a stored 12.0 appears as 12.
				// A stored value without a '.' is shown as it is.
				String sIntVal = listItem.getStoreValue();
				ed.setText(sIntVal.indexOf(".") >= 0 ? sIntVal.substring(0, sIntVal.indexOf(".")) : sIntVal);

			} else
			{
				// NVARCHAR: five visible lines, the cursor at the end on focus, and at most the
				// row's length in characters.
				ed.setLines(5);
				
				ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (hasFocus) {
							try {
								ed.setSelection(ed.getText().length(), ed.getText().length());
								
							} catch (Exception e) {
								
								showInformativeMessage(getString(R.string.SalesOrderDetailEditErrorChangingItem,
										listItem.getTitle()) + e.getMessage());
							}
						}
					}
				});

				
				// Example: a row length of 0 or less keeps the limit at 200 characters; a length
				// of 50 limits input to 50.
				int length = 200;
				
				if (listItem.getLength()>0)
					length = listItem.getLength();
				
				ed.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
				// Text rows edit the display value, while numeric rows edit the store value.
				ed.setText(listItem.getDisplayValue());
			}
			
			// Validates and stores the typed value. The row, and for value-changing members the
			// item, are then updated and the list rebuilt; quantity edits also recalculate special
			// discounts. Builder buttons close the alert after the handler returns, so a rejected
			// value leaves the row unchanged.
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try
					{
						String strVal=ed.getText().toString().trim();
						// Percentages: empty or "." become 0, a trailing or leading dot is fixed,
						// anything above 100 is rejected, and the rest is rounded with RoundDisc.
						// Example: ".5" becomes "0.5" and is then rounded.
						if (listItem.getDatamember().equalsIgnoreCase("ssditemdiscpcnt") ||
								listItem.getDatamember().equalsIgnoreCase("ssdpricelistdiscpcnt") ||
								listItem.getDatamember().equalsIgnoreCase("disc1pcnt") ||
								listItem.getDatamember().equalsIgnoreCase("disc2pcnt")) {
							
							if (strVal.equalsIgnoreCase(""))
								strVal="0";
							else if (strVal.equalsIgnoreCase("."))
								strVal="0";
							else if (strVal.endsWith("."))
								strVal=strVal.substring(0, strVal.length() - 1);
							else if (strVal.startsWith("."))
								strVal="0" + strVal;
							if (Float.parseFloat(strVal) > 100) {

								showInformativeMessage(getString(R.string.SalesOrderNoValidPercent));
								return;
							}
							
							strVal=Float.valueOf(RoundingFunctions.RoundDisc( Float.parseFloat(strVal))).toString();
							listItem.setStoreValue(strVal);
							listItem.setDisplayValue(strVal);

							
						} else if (listItem.getDatamember().equalsIgnoreCase("stdqtya") ||
								listItem.getDatamember().equalsIgnoreCase("stdqtyb") ||
								listItem.getFieldType().equalsIgnoreCase("FLOAT") || 
								listItem.getFieldType().equalsIgnoreCase("INT")) {

							// Numeric rows treat empty input as 0, unlike percentages, which
							// reject values above 100.
							if (strVal.equalsIgnoreCase(""))
								strVal="0";
							else if (strVal.equalsIgnoreCase("."))
								strVal="0";
							else if (strVal.endsWith("."))
								strVal=strVal.substring(0, strVal.length() - 1);
							else if (strVal.startsWith("."))
								strVal="0" + strVal;
							
							// Only quantities are rounded with RoundQty; other FLOAT and INT
							// values keep the typed text.
							if ((listItem.getDatamember().equalsIgnoreCase("stdqtya")) || 
									(listItem.getDatamember().equalsIgnoreCase("stdqtyb")) || 
									(listItem.getDatamember().equalsIgnoreCase("cusstock"))) 
								strVal = Float.valueOf(RoundingFunctions.RoundQty(Float.parseFloat(strVal))).toString();
								
							
							// Stock check takes place here
							int checkStockWarning = ((SalesOrderApp) activityContext.getApplication()).getCheckstock();

							// Stock checking applies only to quantity A and B edits; the row is
							// written by handleStockCheck or by the exceedance dialog, not here.
							if((checkStockWarning != 0) && (listItem.getDatamember().equalsIgnoreCase("stdqtya") ||
									listItem.getDatamember().equalsIgnoreCase("stdqtyb"))) {


								HeaderListItem tempItem = listItem;
								// With packaging larger than 1, package rounding on and quantity B
								// typed, the stock check is run against the quantity A row found
								// in the adapter, not against the typed row.
								if ((item.getPackagingQty() > 1) && listItem.getDatamember().equalsIgnoreCase("stdqtyb") &&
										((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getPackagingRoundQty() > 0) {

									for (int i = 0; i < getListAdapter().getCount(); i++) {

										// The class test skips adapter entries that are not plain
										// HeaderListItem rows.
										if ((getListAdapter().getItem(i).getClass() == HeaderListItem.class)) {

											if (((HeaderListItem) getListAdapter().getItem(i)).getDatamember().equalsIgnoreCase("stdqtya")) {

												tempItem = (HeaderListItem) getListAdapter().getItem(i);
												break;
											}
										}
									}


								}
								// Rounds the typed value to whole packages when the product has a
								// packaging quantity above 1; otherwise the value is returned
								// unchanged.
								strVal = calculatePackagingQuantity(strVal, listItem.getDatamember().equalsIgnoreCase("stdqtya"));
								handleStockCheck(checkStockWarning,tempItem, strVal);

							} else {

								listItem.setStoreValue(strVal);
								listItem.setDisplayValue(strVal);
							}
							
						}
						else 
						{
							// Text rows are stored as typed, untrimmed, and copied into the row
							// with the same datamember in the current list.
							listItem.setDisplayValue(ed.getText().toString());
							listItem.setStoreValue(ed.getText().toString());
							UpdateFieldInHeaderListObject(listItem);
						}
							
						
						// These members change the line's values, so the item is updated from the
						// row, recalculated and mirrored back into every row before the list is
						// rebuilt.
						if ((listItem.getDatamember().equalsIgnoreCase("ssditemdiscpcnt") || 
								listItem.getDatamember().equalsIgnoreCase("ssdpricelistdiscpcnt") || 
								listItem.getDatamember().equalsIgnoreCase("disc1pcnt") ||
								listItem.getDatamember().equalsIgnoreCase("disc2pcnt") ||
								listItem.getDatamember().equalsIgnoreCase("stdqtya") ||
								listItem.getDatamember().equalsIgnoreCase("stdqtyb") ||
								listItem.getDatamember().equalsIgnoreCase("cusstock") ||
								listItem.getDatamember().equalsIgnoreCase("ssdunitprice")))
						{

							// The same redirection as for the stock check: in the packaged case with
							// stock checking on, a typed B is applied through the A row.
							HeaderListItem tempItem = listItem;
							// The same redirection as for the stock check. Here it also requires
							// stock checking to be on, so a typed B is applied through the A row.
							if ((item.getPackagingQty() > 1) && listItem.getDatamember().equalsIgnoreCase("stdqtyb") &&
									((SalesOrderApp) activityContext.getApplication()).getCheckstock() != 0 &&
									((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getPackagingRoundQty() > 0){

								for (int i=0;i<getListAdapter().getCount();i++){

									if (getListAdapter().getItem(i).getClass() == HeaderListItem.class){

										if (((HeaderListItem)getListAdapter().getItem(i)).getDatamember().equalsIgnoreCase("stdqtya")){

											tempItem = ((HeaderListItem)getListAdapter().getItem(i));
											break;
										}
									}
								}
							}

							UpdateProductItemFieldAndValues(tempItem);
							UpdateHeaderListAccordingToProductItem(item);
							
							// Extra editable columns are kept in step with the edited row.
							if (item.getExtraEditableColumns() != null)
								item = UpdateExtraEditableFields(tempItem,item);	
							populateList(false);
						} 
						else if (item.getExtraEditableColumns() != null)
							item = UpdateExtraEditableFields(listItem, item);

						((SalesOrderHeaderMergeAdapter)getListAdapter()).notifyDataSetChanged();
						
						// Quantity edits recalculate special discounts; the third redirection
						// repeats the packaging condition without the stock check test.
						if ((listItem.getDatamember().equalsIgnoreCase("stdqtya") ||
								listItem.getDatamember().equalsIgnoreCase("stdqtyb"))) {

							HeaderListItem tempItem = listItem;
							if ((item.getPackagingQty() > 1) && listItem.getDatamember().equalsIgnoreCase("stdqtyb") &&
									((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getPackagingRoundQty() > 0){

								for (int i=0;i<getListAdapter().getCount();i++){

									if (getListAdapter().getItem(i).getClass() == HeaderListItem.class){

										if (((HeaderListItem)getListAdapter().getItem(i)).getDatamember().equalsIgnoreCase("stdqtya")){

											tempItem = ((HeaderListItem)getListAdapter().getItem(i));
											break;
										}
									}
								}
							}

							RunCalculateEditSpecialDiscount(tempItem);
						}

						dialog.dismiss();
					}
					catch (Exception e)
					{

						// A parse error, for example "1.2.3" in a numeric row, lands here and
						// leaves the item as it was before the failing step.
						showInformativeMessage(getString(R.string.SalesOrderProblemDetailItemsChange));
					}
				}

			});
			
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			alert.show();
			
		}
		else if (listItem.getFieldType().equalsIgnoreCase("SQL"))
		{
			// Options were loaded by GetOptionsForListItemAsyncTask. Their display values fill the
			// list, and the tapped index picks the matching display and store values.
			ListItemResponceValues linkedValues = listItem.getShownList() ;
			int kk=linkedValues.size();
			
			String[] items=new String[kk];
			for (int i=0;i<kk;i++)
			{
				items[i]=linkedValues.getShownValue(i);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
			builder.setTitle(String.format(getString(R.string.SalesOrderHeaderSelectOptionFromList), listItem.getTitle()));
			// The click parameter named item hides the field, so the field is reached through the
			// outer class name.
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) 
			    {
			        listItem.setDisplayValue(listItem.getShownList().getShownValue(item));
			        listItem.setStoreValue(listItem.getShownList().getStoredValue(item));
			        
			        ((SalesOrderHeaderMergeAdapter)getListAdapter()).notifyDataSetChanged();
			        
					// Choice rows update the row and the extra editable columns only; the item's
					// other values are not recalculated.
					if (SalesOrderEditProductFromDetailsDialogFragment.this.item.getExtraEditableColumns()!=null)
						SalesOrderEditProductFromDetailsDialogFragment.this.item = UpdateExtraEditableFields(listItem,SalesOrderEditProductFromDetailsDialogFragment.this.item);
					
					dialog.dismiss();
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();

			
		}
		else if (listItem.getFieldType().equalsIgnoreCase("DATE"))
		{
			// The current display value is parsed with the database date format to preset the
			// picker; when it does not parse, the picker opens on today.
			final Calendar c=Calendar.getInstance();

			SalesOrderDatabaseProperties mDbHelper = new SalesOrderDatabaseProperties(activityContext);
			SimpleDateFormat dateFormat = new SimpleDateFormat(mDbHelper.getDateFormat());
			Date date = null;
			try {
				// The current display value must parse with the database date format; if it does
				// not, the picker opens on the current date.
				date = dateFormat.parse(listItem.getDisplayValue());
			} catch (ParseException e) {
				e.printStackTrace();
				date = c.getTime();
			}
			
			c.setTime(date);
	    	
	    	int year  = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day   = c.get(Calendar.DAY_OF_MONTH);
	    	
			// The row shows the date in the database format but stores it as yyyy-MM-dd. The
			// picker's month is zero-based like Calendar's, so it is passed to GregorianCalendar
			// unchanged.
			DatePickerDialog.OnDateSetListener mDateSetListener =  new DatePickerDialog.OnDateSetListener() 
			{
				 public void onDateSet(DatePicker view, int yearSel,int monthOfYearSel, int dayOfMonthSel) 
				 {
					GregorianCalendar selected = new GregorianCalendar(yearSel, monthOfYearSel, dayOfMonthSel);
					
					SalesOrderDatabaseProperties mDbHelperProp = new SalesOrderDatabaseProperties(activityContext);
					SimpleDateFormat dateFormat = new SimpleDateFormat(mDbHelperProp.getDateFormat());
					dateFormat.setTimeZone(TimeZone.getDefault());
					String sDate = dateFormat.format(selected.getTime());
					
					SalesOrderHeaderMergeAdapter mergeAdapter = (SalesOrderHeaderMergeAdapter)getListAdapter();
					
					listItem.setDisplayValue(sDate);
					
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
					dateFormat2.setTimeZone(TimeZone.getDefault());
					
					String sDate2 = dateFormat2.format(selected.getTime());
					
					listItem.setStoreValue(sDate2);
			        mergeAdapter.notifyDataSetChanged();
				 }
			};
			DatePickerDialog datePickerDialog = new DatePickerDialog(activityContext, mDateSetListener, year, month, day);
			datePickerDialog.show();
		}
		
	}

	/**
	 * Copies a row's values into the first row in the current list with the same datamember,
	 * compared without case.
	 */
	private void UpdateFieldInHeaderListObject(HeaderListItem listItem) {
		
		for (int i=0;i<detailEditCurrListItems.size();i++)
		{
			if (listItem.getDatamember().equalsIgnoreCase(detailEditCurrListItems.get(i).getDatamember()))
			{
				detailEditCurrListItems.get(i).setStoreValue(listItem.getStoreValue());
				detailEditCurrListItems.get(i).setDisplayValue(listItem.getDisplayValue());
				break;
			}
			
		}
	}

	/**
	 * Moves an edited row's value into the matching item field, then recalculates the item's net
	 * values. For a null row it only recalculates. A parse failure shows a message and skips the
	 * recalculation.
	 */
	private void UpdateProductItemFieldAndValues(HeaderListItem listItem)
	{
		try
		{
			if (listItem!=null)
			{

				if (listItem.getDatamember().equalsIgnoreCase("ssditemdiscpcnt")) {
					item.setItemDiscount(Float.parseFloat(listItem.getStoreValue()));
				} else if (listItem.getDatamember().equalsIgnoreCase("ssdpricelistdiscpcnt")) {
					item.setPricelistDiscount(Float.parseFloat(listItem.getStoreValue()));
				} else if (listItem.getDatamember().equalsIgnoreCase("disc1pcnt")) {
					item.setDisc1pcnt(Float.parseFloat(listItem.getStoreValue()));
				} else if (listItem.getDatamember().equalsIgnoreCase("disc2pcnt")) {
					item.setDisc2pcnt(Float.parseFloat(listItem.getStoreValue()));
				} else if (listItem.getDatamember().equalsIgnoreCase("stdqtya")) {
					// Typing A derives B with true; typing B derives A with false. Example:
					// stdqtyb "4" sets B = 4 and A = CalculateOtherQty(false, 4, ratio from, ratio
					// to).
					item.setQuantity(Float.parseFloat(listItem.getStoreValue()));
					item.setQuantityB(CalculateQtys.CalculateOtherQty(true,
								Float.parseFloat(listItem.getStoreValue()),
								item.getStiratiofrom(),
								item.getStiratioto()));
				} else if (listItem.getDatamember().equalsIgnoreCase("stdqtyb")) {

					item.setQuantityB(Float.parseFloat(listItem.getStoreValue()));

					item.setQuantity(CalculateQtys.CalculateOtherQty(false,
								Float.parseFloat(listItem.getStoreValue()),
								item.getStiratiofrom(),
								item.getStiratioto()));
				} else if (listItem.getDatamember().equalsIgnoreCase("cusstock")) {

					item.setCusStock(Float.parseFloat(listItem.getStoreValue()));

				} else if (listItem.getDatamember().equalsIgnoreCase("freeqty")) {

					// Free quantity and unit price are read from the display value, the other
					// members from the store value.
					item.setFreeQty(Float.parseFloat(listItem.getDisplayValue()));

				} else if (listItem.getDatamember().equalsIgnoreCase("ssdunitprice"))
					item.setPrice(Float.parseFloat(listItem.getDisplayValue()));
			}
			
			item = CalculateDetailValues.CalculateNetValuesInObject(activityContext, item);
		}
		catch (Exception e)
		{
			showInformativeMessage(getString(R.string.SalesOrderProblemDetailItemsChange) + e.getMessage());
		}
	}
	
	private void handleStockCheck(int checkStockWarning, HeaderListItem listItem, String storeval) {

		try {
			
			float otherSameProductItemsQuantities = checkSameProductExistenceAndCalculateTheirQuantity(listItem);

			float stock = item.getProductStock();
			if (listItem.getDatamember().equalsIgnoreCase("stdqtyb"))
				stock = CalculateQtys.CalculateOtherQty(true, stock, item.getStiratiofrom(), item.getStiratioto());

			if (checkStockWarning != 0 && stock < otherSameProductItemsQuantities + Float.parseFloat(storeval))
				informUserAboutStockExceedance(checkStockWarning, listItem, storeval);
			else {

				listItem.setStoreValue(storeval);
				listItem.setDisplayValue(storeval);
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		}
	}

	/**
	 * Converts a typed quantity into whole packages with the configured rounding, using the A or B
	 * converter; for products with a packaging quantity of 1 or less it returns the value
	 * unchanged.
	 */
	private String calculatePackagingQuantity(String value, boolean qtyA) {

		int qd = ((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getPackagingRoundQty();

		if (item.getPackagingQty() > 1){

			if (qtyA)
				value = Float.toString(CalculateQuantityInPackages.convertQtyAToQuantityInPackages(Float.parseFloat(value), item.getPackagingQty(), qd));
			else
				value = Float.toString(CalculateQuantityInPackages.convertQtyBToQuantityInPackages(Float.parseFloat(value), item.getPackagingQty(), qd, item.getStiratiofrom(), item.getStiratioto()));
		}

		return value;
	}

	private void informUserAboutStockExceedance(int checkStockWarning, final HeaderListItem listItem, String storeValue) throws Exception 
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(R.string.SalesOrderStockExceedanceDialogTitle);

		float sumQuantities;

		// Modes 3 and 4 compute the corrected value before the alert is shown, so the button
		// applies a fixed number.
		if (checkStockWarning == 3 || checkStockWarning == 4) {

			sumQuantities = item.getProductStock();

			if (listItem.getDatamember().equalsIgnoreCase("stdqtyb"))
				sumQuantities = CalculateQtys.CalculateOtherQty(true,sumQuantities,item.getStiratiofrom(),item.getStiratioto());

			float samePrForCorrection = checkSameProductExistenceAndCalculateTheirQuantity(listItem);

			if (samePrForCorrection > 0){

				if ((Float.parseFloat(storeValue) + samePrForCorrection) >  sumQuantities)
					storeValue = String.valueOf(sumQuantities - samePrForCorrection);

			} else
				storeValue = String.valueOf(sumQuantities);

			builder.setMessage(R.string.SalesOrderStockExceedanceDialogMessage);
		} else
			builder.setMessage(R.string.SalesOrderStockExceedanceAndQuantityCorrectionDialogMessage);
		
		final int checkStockWarn2 = checkStockWarning;
		final String finalValue = storeValue;

		builder.setNeutralButton(R.string.OKAlertBtn, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int id) 
			{
				

				try {
					// Any mode other than 1 to 4 closes nothing and changes nothing.
					if ((checkStockWarn2 == 1) || (checkStockWarn2 == 2)) {
						
						updateItemsAfterCheckStock(listItem, finalValue);

						dialog.dismiss();

					} else if ((checkStockWarn2 == 3) || (checkStockWarn2 == 4)) {

						dialog.dismiss();

						updateItemsAndChangeQuantityToStockAfterCheckStock(listItem, finalValue);					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.setCancelable(false);
		alert.setOwnerActivity(activityContext);
		alert.show();

	}

	private float checkSameProductExistenceAndCalculateTheirQuantity(HeaderListItem listItem) {

		float sumOfSameProductQuantities = 0;

		SalesOrderDetailHandler handler = ((SalesOrderActivity)activityContext).getHandler();

		for (int i = 0;i<handler.getItems().size();i++){

			if (StringUtils.equalsIgnoreCase(handler.getItems().get(i).getStiid(), item.getStiid())) {

				// The edited line is skipped because its new value is added separately by the
				// callers.
				if (i != position)
					sumOfSameProductQuantities = sumOfSameProductQuantities + (listItem.getDatamember().equalsIgnoreCase("stdqtya") ? 
								handler.getItems().get(i).getQuantity():
								handler.getItems().get(i).getQuantityB());
			}
		}

		return sumOfSameProductQuantities;
	}
	
	
	/**
	 * Keeps the exceeding value: it is written into the row and as quantity A, with B derived from
	 * it, and the line is flagged as exceeding stock. Quantity rows then recalculate special
	 * discounts and other rows refresh the list.
	 */
	private void updateItemsAfterCheckStock(HeaderListItem listItem, String storeValue) throws Exception {
		
		listItem.setStoreValue(storeValue);
		listItem.setDisplayValue(storeValue);
		item.setQuantity(Float.parseFloat(storeValue));
		item.setQuantityB(CalculateQtys.CalculateOtherQty(true, item.getQuantity(),
				item.getStiratiofrom(),
				item.getStiratioto()));
		item.setProductStockExceedance(true);

		if (listItem.getDatamember().equalsIgnoreCase("stdqtya") ||
				listItem.getDatamember().equalsIgnoreCase("stdqtyb")) 
			RunCalculateEditSpecialDiscount(listItem);
		 else
			updateEditUI(listItem);

	}

	/**
	 * Entry point used through the base class, for example by discount tasks that finish.
	 */
	@Override
    public void updateEditUIInFragment(GeneralHeaderListItem item) {

        updateEditUI((HeaderListItem)item);
    }

    /**
     * The usual refresh order: item from row, rows from item, then a rebuilt list.
     */
    private void updateEditUI(HeaderListItem listItem) {


		UpdateProductItemFieldAndValues(listItem);
		UpdateHeaderListAccordingToProductItem(item);

		populateList(false);
		((SalesOrderHeaderMergeAdapter)getListAdapter()).notifyDataSetChanged();
	}

	/**
	 * Applies the value lowered to fit the stock. It is set as quantity A, then
	 * UpdateProductItemFieldAndValues parses the row again, so for a B row the final B is the
	 * value and A is derived from it. The list is rebuilt before discounts run.
	 */
	private void updateItemsAndChangeQuantityToStockAfterCheckStock(HeaderListItem listItem, String storeValue) throws Exception {

		item.setQuantity(Float.parseFloat(storeValue));
		item.setQuantityB(CalculateQtys.CalculateOtherQty(true, item.getQuantity(),
				item.getStiratiofrom(),
				item.getStiratioto()));
		listItem.setStoreValue(storeValue);
		listItem.setDisplayValue(storeValue);

		UpdateProductItemFieldAndValues(listItem);
		UpdateHeaderListAccordingToProductItem(item);

		populateList(false);
		((SalesOrderHeaderMergeAdapter)getListAdapter()).notifyDataSetChanged();

		if (listItem.getDatamember().equalsIgnoreCase("stdqtya") ||
				listItem.getDatamember().equalsIgnoreCase("stdqtyb")) 
			RunCalculateEditSpecialDiscount(listItem);
		 else
			updateEditUI(listItem);
	}

	/**
	 * Pushes the item's current values into every row with a known datamember. Each test is
	 * separate, so a row gets every value whose member it matches. Unit price and net unit price
	 * both show the price, the sum row shows net plus VAT rounded with RoundValue, and weight and
	 * gross value are display-only.
	 */
	private void UpdateHeaderListAccordingToProductItem(SalesOrderProductItem item) {
		
		for (int i=0;i<detailEditCurrListItems.size();i++)
		{

			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssditemdiscpcnt"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getItemDiscount()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getItemDiscount()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdpricelistdiscpcnt"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getPricelistDiscount()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getPricelistDiscount()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("disc1pcnt"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getDisc1pcnt()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getDisc1pcnt()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("disc2pcnt"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getDisc2pcnt()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getDisc2pcnt()));

			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdunitprice") || detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdnetunitprice"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getPrice()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getPrice()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssditemdisc"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getItemDiscountValue()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getItemDiscountValue()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdpricelistdisc"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getPricelistDiscountValue()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getPricelistDiscountValue()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdtraderdiscpcnt"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getCustomerDiscount()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getCustomerDiscount()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdpaymentdiscpcnt"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getPaymentDiscount()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getPaymentDiscount()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdtraderdisc"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getCustomerDiscountValue()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getCustomerDiscountValue()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdpaymentdisc"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getPaymentDiscountValue()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getPaymentDiscountValue()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("disc1"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getDisc1Value()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getDisc1Value()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("disc2"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getDisc2Value()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getDisc2Value()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdnetvalue"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getNetValue()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getNetValue()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdvatvalue"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getVatValue()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getVatValue()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("stdqtya"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getQuantity()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getQuantity()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("stdqtyb"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getQuantityB()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getQuantityB()));
			}
			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdsumvalue"))
			{
				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(RoundingFunctions.RoundValue((item.getNetValue()+item.getVatValue()))));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(RoundingFunctions.RoundValue((item.getNetValue()+item.getVatValue()))));

			}


			// Fresh, free and other rows are refreshed only when getSiebenKeyboard() returns 0;
			// customer stock is refreshed either way.
			boolean showUni = (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSiebenKeyboard() == 0);

			if (showUni && detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("freshqty")) {

				UNI newuni;
				if(StringUtils.isNotBlank(this.item.getFreshUniid()))
					newuni = UNI.getUniObjectByUniid(activityContext, this.item.getFreshUniid());
				else
					newuni = UNI.getUniObjectByUniid(activityContext, this.item.getDefaultUniid());

				if (newuni == null)
					detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreshQuantity));
				else
					detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreshQuantity) +
							" (" + newuni.getUnishortname() + ")");

				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getFreshQty()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getFreshQty()));

			}

			if (showUni && detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("freeqty")){

				UNI newuni;

				if(StringUtils.isNotBlank(this.item.getFreeUniid()))
					newuni = UNI.getUniObjectByUniid(activityContext, this.item.getFreeUniid());
				 else
					newuni = UNI.getUniObjectByUniid(activityContext, this.item.getDefaultUniid());

				if (newuni == null)
					detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreeQuantity));
				else
					detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreeQuantity) +
							" (" + newuni.getUnishortname() + ")");

				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getFreeQty()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getFreeQty()));

			}

			if (showUni && detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("otherqty")) {

				UNI newuni;

				if(StringUtils.isNotBlank(this.item.getOtherUniid()))
					newuni = UNI.getUniObjectByUniid(activityContext, this.item.getOtherUniid());
				else
					newuni = UNI.getUniObjectByUniid(activityContext, this.item.getDefaultUniid());

				if (newuni == null)
					detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewOtherQuantity));
				else
					detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewOtherQuantity) +
							" (" + newuni.getUnishortname() + ")");

				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getOtherQty()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getOtherQty()));

			}

			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("cusstock")) {

				UNI newuni;

				if(StringUtils.isNotBlank(this.item.getCusStockUniid()))
					newuni = UNI.getUniObjectByUniid(activityContext, this.item.getCusStockUniid());
				else
					newuni = UNI.getUniObjectByUniid(activityContext, this.item.getDefaultUniid());

				if (newuni == null)
					detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewCusStock));
				else
					detailEditCurrListItems.get(i).setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewCusStock) +
							" (" + newuni.getUnishortname() + ")");

				detailEditCurrListItems.get(i).setStoreValue(String.valueOf(item.getCusStock()));
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getCusStock()));

			}

			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdweight"))
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getLineWeight()));

			if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase("ssdgrossvalue"))
				detailEditCurrListItems.get(i).setDisplayValue(String.valueOf(item.getLineGrossValue()));

		}
	}

	
	/**
	 * Saves the serialized rows, the loading flag and the position; onCreate reads the position
	 * back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		// The field list is stored as a serialized string under DETAILEDIT_INFO, together with the
		// loading flag and the line position.
		outState.putString(DETAILEDIT_INFO, ObjectSerializeDeserialize.ObjectSerialization(detailEditCurrListItems));
		outState.putBoolean("hasloaded", hasFinishedLoading);
		outState.putInt("detaileditposition", position);

		Icepick.saveInstanceState(this,outState);
	}
	
	/**
	 * Stores clones of the rows, made with clone(false), as the activity's template for lines that
	 * have no rows yet; showNewLine later clones them with clone(true).
	 */
	private void setEmptyDetailListItem()
	{
		((SalesOrderActivity)activityContext).EmptyDetailEditListItems=new ArrayList<HeaderListItem>();
		
		for (HeaderListItem listItem:detailEditCurrListItems)
		{
			((SalesOrderActivity)activityContext).EmptyDetailEditListItems.add(listItem.clone(false));
		}
	}
	
	
	
	/**
	 * Groups the rows by their group name, compared without case, in order of first appearance,
	 * and adds one section title and one row adapter per group. Example: rows in groups Main,
	 * Extra, Main give a Main section with rows 1 and 3, then an Extra section with row 2. It also
	 * ends a line change and saves the activity's templates.
	 */
	private void populateList(boolean bExtras) 
	{
		
		ArrayList<ArrayList<HeaderListItem>> mainGroups=new ArrayList<ArrayList<HeaderListItem>>();
		

		for (int i=0;i<detailEditCurrListItems.size();i++) 
		{
			
			HeaderListItem listItem1=detailEditCurrListItems.get(i);
			
			boolean bCreate=true;
			for (int m=0;m<mainGroups.size();m++)
			{
				if (listItem1.getGroup().equalsIgnoreCase(mainGroups.get(m).get(0).getGroup()))
				{
					bCreate=false;
					mainGroups.get(m).add(listItem1);
					break;
				}
			}
			
			if (bCreate)
			{
				ArrayList<HeaderListItem> newlist=new ArrayList<HeaderListItem>();
				newlist.add(listItem1);
				mainGroups.add(newlist);
			}
		}
		
		SalesOrderHeaderMergeAdapter adapter = new SalesOrderHeaderMergeAdapter();
		


		try
		{
			// If one group fails, the groups added so far are still shown.
			for (int i=0;i<mainGroups.size();i++) 
			{
				
				adapter.addView(addTitleTextView(mainGroups.get(i).get(0).getGroup()));
				adapter.addAdapter(addListAdapter(mainGroups.get(i),adapter)); 	
			}

		} 
		catch (Exception e) { e.printStackTrace(); }
		
		setListAdapter(adapter);

		// Building a list ends a line change, so the seek bar works again.
		isChangingLine = false;

		// The template data is kept in the app holder, so it can be read back after the process is
		// recreated.
		SalesOrderAppHolder appHolder = AppHolderUtilities.checkApplicationHolder(activityContext);
		appHolder.setSqlForValuesDetailEdit(((SalesOrderActivity)activityContext).sqlForValuesDetailEdit);
		appHolder.setHeaderListItems(((SalesOrderActivity)activityContext).headerListItems);
		appHolder.setEmptyDetailEditListItems(((SalesOrderActivity)activityContext).EmptyDetailEditListItems);
		AppHolderUtilities.saveAppHolder(activityContext, appHolder);
		
		if (bExtras)
			showNewLineExtras();
	}
	

	/**
	 * Returns the list adapter associated with the dialog's ListView.
	 */
	private ListAdapter getListAdapter()
	{
		// Null until populateList has run once.
		return dialogListView.getAdapter();
	}

	/**
	 *  Sets the list adapter for the ListView data 
	 */
	private void setListAdapter(SalesOrderHeaderMergeAdapter adapter)
	{
		dialogListView.setAdapter(adapter);
	}
	
	private ListAdapter addListAdapter(ArrayList<HeaderListItem> headerItems,SalesOrderHeaderMergeAdapter mergeAdapter) 
	{
		// Each group gets its own adapter, linked back to the merge adapter.
		SalesOrderHeaderListViewAdapter adapter = new SalesOrderHeaderListViewAdapter(inflater);
		adapter.setSalesOrderHeaderData(headerItems);
        adapter.setAdapter(mergeAdapter);
        adapter.notifyDataSetChanged();
		return adapter;
	}
	
	/**
	 * @return a reference to a TextView containing the passed string.  Primarily used as a section header view.
	 */
	private TextView addTitleTextView(String sTitle)
	{	
		final TextView titleTextView = new TextView(activityContext);
		titleTextView.setText(sTitle);
		titleTextView.setTextSize(18);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setBackgroundColor(Color.rgb(150, 150, 150));
		titleTextView.setPadding(7, 4, 7, 4);
		
		return titleTextView;
	}
	
	/*
	 * Create the Header List Items from scratch
	 */
	
	private void createBasicDetailEditListItems() throws Exception 
	{

		//Get the Additional Quantities' configuration from the SalesOrderApp
		ShowAdditionalQtys showAdditionalQtys = ((SalesOrderApp)activityContext.getApplication()).getShowAdditionalQtys();

		// Default rows keyed by datamember. The twelve always present are product, both
		// quantities, unit price, four discount percentages, gross, net, VAT and sum. Customer
		// stock and weight are added when stock is shown, customer stock alone when it is
		// recorded, and fresh, other and free quantities when the configuration shows them and the
		// item allows them.
		HeaderListItemsMap = new HashMap<String, HeaderListItem>();
    	
    	HeaderListItemsMap.put("stiid",getProductItem());
    	HeaderListItemsMap.put("stdqtya",getQuantityItem());
		HeaderListItemsMap.put("stdqtyb",getQuantityBItem());
    	HeaderListItemsMap.put("ssdunitprice",getPriceItem());
    	HeaderListItemsMap.put("ssditemdiscpcnt",getItemDiscountItem());
		HeaderListItemsMap.put("ssdpricelistdiscpcnt",getPricelistDiscountItem());
		HeaderListItemsMap.put("ssdtraderdiscpcnt",getCustomerDiscountItem());
		HeaderListItemsMap.put("ssdpaymentdiscpcnt",getPaymentDiscountItem());
		HeaderListItemsMap.put("ssdgrossvalue",getGrossValueItem());
		HeaderListItemsMap.put("ssdnetvalue",getNetValueItem());
		HeaderListItemsMap.put("ssdvatvalue",getVatValueItem());
		HeaderListItemsMap.put("ssdsumvalue",getSumValueItem());

		/*
		 * if the configuration demands for cusstock to be shown or
		 * in order to track the cusstock of a single product
		 * the cusstock is added as a headerlistitem
		 */

		if (((SalesOrderApp) activityContext.getApplication()).getShowCusStock()) {

			HeaderListItemsMap.put("cusstock", getCusStockItem());
			HeaderListItemsMap.put("ssdweight", getWeightItem());
		} else if (((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getRecordCusStock())
			HeaderListItemsMap.put("cusstock",getCusStockItem());

		if (showAdditionalQtys.getShowFreshQty() && item.getAllowFresh()) {

			HeaderListItemsMap.put("freshqty", getFreshQtyItem());
		}

		if (showAdditionalQtys.getShowOtherQty() && item.getAllowOther()) {

			HeaderListItemsMap.put("otherqty", getOtherQtyItem());
		}
		
		if (showAdditionalQtys.getShowFreeQty() && item.getAllowFree()) {
			
			HeaderListItemsMap.put("freeqty", getFreeQtyItem());
		}
	}

   
	/**
	 * Positions give the default order: product 1, quantities 2 and 3, price 4, discounts 5 to 8,
	 * gross 9, net 10, VAT 11, sum 12, customer stock 13, weight 14, fresh 15, other 16 and free
	 * 17.
	 */
	private HeaderListItem getProductItem() throws Exception 
	{   
    	
    	HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewProduct));
		detlistItem.setDisplayValue(item.getProductName()+" - "+item.getCode());
		detlistItem.setDatamember("stiid");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(item.getStiid());
		detlistItem.setEditable(false);
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(1);
		
		return detlistItem;
		
    }
    
	private HeaderListItem getQuantityItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewQuantity));
		// Formatted with the quantity format and the decimal separator fix; the same string
		// becomes the store value.
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getQuantity(), Globals.QtyDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("stdqtya");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(str);
		detlistItem.setEditable(true);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(2);
		return detlistItem;
	}
	
	private HeaderListItem getQuantityBItem() throws Exception
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewQuantityB));
		String str = FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getQuantityB(), Globals.QtyDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("stdqtyb");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(str);
		detlistItem.setEditable(true);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(3);
		return detlistItem;
	}
	
	private HeaderListItem getPriceItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewPrice));
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getPrice(),Globals.PriceDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdunitprice");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(str);
		// Price is read-only by default; the definition query can make it editable.
		detlistItem.setEditable(false);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(4);
		return detlistItem;
	}

	private HeaderListItem getItemDiscountItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewItemDiscount)+"%");
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getItemDiscount(),Globals.DiscDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssditemdiscpcnt");
		detlistItem.setMandatory(0);
		detlistItem.setStoreValue(str);
		detlistItem.setEditable(true);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(5);
		return detlistItem;
	}

	private HeaderListItem getPricelistDiscountItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewPricelistDiscount)+"%");
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getPricelistDiscount(),Globals.DiscDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdpricelistdiscpcnt");
		detlistItem.setMandatory(0);
		detlistItem.setStoreValue(str);
		detlistItem.setEditable(true);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(6);
		return detlistItem;
	}
	
	private HeaderListItem getCustomerDiscountItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewCustomerDiscount)+"%");
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getCustomerDiscount(),Globals.DiscDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdtraderdiscpcnt");
		detlistItem.setMandatory(0);
		// Customer and payment discounts keep a null store value; their rows only display the
		// header values.
		detlistItem.setStoreValue(null);
		detlistItem.setEditable(false);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(7);
		return detlistItem;
	}
	
	private HeaderListItem getPaymentDiscountItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewPaymentDiscount)+"%");
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getPaymentDiscount(),Globals.DiscDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdpaymentdiscpcnt");
		detlistItem.setMandatory(0);
		detlistItem.setStoreValue(null);
		detlistItem.setEditable(false);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(8);
		return detlistItem;
	}
	
	private HeaderListItem getGrossValueItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewGrossValue));
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getLineGrossValue(), Globals.ValueDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdgrossvalue");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(null);
		detlistItem.setEditable(false);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(9);
		return detlistItem;
	}

	private HeaderListItem getWeightItem() throws Exception
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewWeight));
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getLineWeight(), Globals.ValueDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdweight");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(null);
		detlistItem.setEditable(false);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(14);
		return detlistItem;
	}

	private HeaderListItem getNetValueItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewNetValue));
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getNetValue(), Globals.ValueDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdnetvalue");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(str);
		detlistItem.setEditable(false);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(10);
		return detlistItem;
	}

	private HeaderListItem getVatValueItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewVatValue));
		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getVatValue(), Globals.ValueDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdvatvalue");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(str);
		detlistItem.setEditable(false);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(11);
		return detlistItem;
	}

	private HeaderListItem getSumValueItem() throws Exception 
	{
		HeaderListItem detlistItem=new HeaderListItem();
		detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewSumValue));
		String str = FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(
				(item.getNetValue()+item.getVatValue()),Globals.ValueDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("ssdsumvalue");
		detlistItem.setMandatory(1);
		detlistItem.setStoreValue(null);
		detlistItem.setEditable(false);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(12);
		return detlistItem;
	}

	private HeaderListItem getFreshQtyItem() throws Exception
	{
		HeaderListItem listItem = new HeaderListItem();

			UNI newuni;

			if (StringUtils.isNotBlank(item.getFreshUniid()))
				newuni = UNI.getUniObjectByUniid(activityContext, item.getFreshUniid());
			else
				newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

			if (newuni == null)
				listItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreshQuantity));
			else
				listItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreshQuantity) + " (" + newuni.getUnishortname() + ")");

			// A fresh quantity of -1 is shown as 0.
			String str = FormatFunctions.FixDecimalSeparator(
				FormatFunctions.FormatDecimal((item.getFreshQty()==-1?0:item.getFreshQty()), Globals.QtyDecimalFormat)).toString();
		listItem.setDisplayValue(str);
		listItem.setDatamember("freshqty");
		listItem.setMandatory(0);
		listItem.setStoreValue(str);

		// A row the item does not allow is hidden, and parseDetailEditInfo then drops it.
		if (item.getAllowFresh())
			listItem.setEditable(true);
		else
			listItem.setVisible(false);

		listItem.setFieldType("FLOAT");
		listItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		listItem.setPosition(15);
		return listItem;
	}

	private HeaderListItem getFreeQtyItem() throws Exception 
	{
		HeaderListItem listItem = new HeaderListItem();

		UNI newuni;

		if(StringUtils.isNotBlank(item.getFreeUniid()))
			newuni = UNI.getUniObjectByUniid(activityContext, item.getFreeUniid());
		else
			newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

		if (newuni == null)
			listItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreeQuantity));
		else
			listItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewFreeQuantity) +
					" (" + newuni.getUnishortname() + ")");

		String str=FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal(item.getFreeQty(), Globals.QtyDecimalFormat)).toString();
		listItem.setDisplayValue(str);
		listItem.setDatamember("freeqty");
		listItem.setMandatory(0);
		listItem.setStoreValue(str);

		if (item.getAllowFree())
			listItem.setEditable(true);
		else
			listItem.setVisible(false);

		listItem.setFieldType("FLOAT");
		listItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		listItem.setPosition(17);
		return listItem;
	}
			
	private HeaderListItem getOtherQtyItem() throws Exception 
	{
		HeaderListItem listItem = new HeaderListItem();

		UNI newuni;

		if (StringUtils.isNotBlank(item.getOtherUniid()))
			newuni = UNI.getUniObjectByUniid(activityContext, item.getOtherUniid());
		else
			newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

		if (newuni == null)
			listItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewOtherQuantity));
		else
			listItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewOtherQuantity) +
					" (" + newuni.getUnishortname() + ")");

		String str = FormatFunctions.FixDecimalSeparator(
				FormatFunctions.FormatDecimal((item.getOtherQty()==-1?0:item.getOtherQty()), Globals.QtyDecimalFormat)).toString();

		listItem.setDisplayValue(str);
		listItem.setDatamember("otherqty");
		listItem.setMandatory(0);
		listItem.setStoreValue(str);

		if (item.getAllowOther())
			listItem.setEditable(true);
		else
			listItem.setVisible(false);

		listItem.setFieldType("FLOAT");
		listItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		listItem.setPosition(16);
		return listItem;
	}

	private HeaderListItem getCusStockItem() throws Exception
	{
		HeaderListItem detlistItem=new HeaderListItem();
		// When customer stock is recorded per product, the title has no unit suffix.
		if(((SalesOrderApp)activityContext.getApplication()).getConfigurationObject().getRecordCusStock()) {

			detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewCusStock));

		} else {

			UNI newuni;

			if (StringUtils.isNotBlank(item.getCusStockUniid()))
				newuni = UNI.getUniObjectByUniid(activityContext, item.getCusStockUniid());
			else
				newuni = UNI.getUniObjectByUniid(activityContext, item.getDefaultUniid());

			if (newuni == null)
				detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewCusStock));
			else
				detlistItem.setTitle(activityContext.getString(R.string.SalesOrderDetailEditListViewCusStock) +
						" (" + newuni.getUnishortname() + ")");

		}
		String str = FormatFunctions.FixDecimalSeparator(FormatFunctions.FormatDecimal((item.getCusStock()== -1?0:item.getCusStock()),Globals.QtyDecimalFormat)).toString();
		detlistItem.setDisplayValue(str);
		detlistItem.setDatamember("cusstock");
		detlistItem.setMandatory(0);
		detlistItem.setStoreValue(str);
		detlistItem.setEditable(true);
		detlistItem.setFieldType("FLOAT");
		detlistItem.setGroup(activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping));
		detlistItem.setPosition(13);
		return detlistItem;
	}
	
	/*
	 * Parsing of the detail edit list definition
	 */
	private void parseDetailEditInfo(JSONArray array) throws Exception 
	{
		
		((SalesOrderActivity)activityContext).sqlForValuesDetailEdit=new ArrayList<SQLValues>();

		// Merges the definition into the defaults. Every entry needs a datamember, or the whole
		// merge fails. Known datamembers update the default row, and unknown ones become new rows.
		// When unit titles are on, new fresh, other and free rows are added only if the item
		// allows them.
		for (int i=0, kk = array.length(); i<kk; i++)
		{
			JSONObject obj=array.getJSONObject(i);
			
			if (obj.isNull("datamember"))
				throw new Exception(activityContext.getString(R.string.SalesOrderHeaderNecessaryDatamemberNotFound));

			String bb=obj.getString("datamember");

			if (HeaderListItemsMap.containsKey(bb)) {
				
				HeaderListItem listItem=replaceExisitingDetailEditListItem(HeaderListItemsMap.get(bb),bb,obj);
				
				// Remove then put leaves the map with the updated object under the same key.
				HeaderListItemsMap.remove(bb);
				HeaderListItemsMap.put(bb, listItem);
			}
			else
			{
				boolean showUni = (((SalesOrderApp) activityContext.getApplication()).getConfigurationObject().getSiebenKeyboard() == 0);

				if (showUni && bb.equalsIgnoreCase("freshqty")) {

					if(item.getAllowFresh())
						HeaderListItemsMap.put(bb, addNewItem(bb, obj));

				} else if (showUni && bb.equalsIgnoreCase("otherqty")) {

					if(item.getAllowOther())
						HeaderListItemsMap.put(bb, addNewItem(bb, obj));

				} else if (showUni && bb.equalsIgnoreCase("freeqty")) {
					
					if(item.getAllowFree())
						HeaderListItemsMap.put(bb, addNewItem(bb, obj));
					
				} else
					HeaderListItemsMap.put(bb, addNewItem(bb, obj));
			}
		}
		
		// Map values come out unordered; the sort below restores the intended order.
		detailEditCurrListItems=new ArrayList<HeaderListItem>(HeaderListItemsMap.values());

		// Stepping back after a removal keeps the next row from being skipped, for example when
		// rows 2 and 3 are both hidden.
		for(int i = 0; i < detailEditCurrListItems.size(); i++)
			if(detailEditCurrListItems.get(i) != null && !detailEditCurrListItems.get(i).isVisible()) {

				detailEditCurrListItems.remove(i);
				i--;
			}

		Collections.sort(detailEditCurrListItems,new GeneralHeaderListItem.positionComparator());
		
		// The template is taken before extra values are merged, so it holds the definition without
		// line-specific values.
		setEmptyDetailListItem();

		
		// Extra values go through GetValuesAsyncTask, whose finally block rebuilds the list;
		// otherwise it is rebuilt here.
		if ((((SalesOrderActivity)activityContext).sqlForValuesDetailEdit).size()>0) 
			new GetValuesAsyncTask().execute();
		else
		populateList(true);
		
	}
    
	/**
	 * Used when there is no definition query: the defaults become the rows, sorted by position,
	 * with no extra SQL values. The caller rebuilds the list.
	 */
	private void parseDetailEditInfoNoXML() throws Exception 
	{
		
		((SalesOrderActivity)activityContext).sqlForValuesDetailEdit=new ArrayList<SQLValues>();
		
		detailEditCurrListItems=new ArrayList<HeaderListItem>(HeaderListItemsMap.values());
		
		Collections.sort(detailEditCurrListItems,new GeneralHeaderListItem.positionComparator());

		setEmptyDetailListItem();
		
	}

    /**
     * Overrides the default row with each field the definition supplies. A blank title hides the
     * row and returns at once, so no SQL value is registered for it. The category changes the
     * group only when it is not empty.
     */
    private HeaderListItem replaceExisitingDetailEditListItem(HeaderListItem existingItem,String bb,JSONObject obj) throws Exception
    {
    	String storevalue = null;
    	String displayvalue = " ";
    	if (!obj.isNull("storevalue"))
    		storevalue=obj.getString("storevalue");

    	if (!obj.isNull("title"))
    		{
    		String title = obj.getString("title");
    		if (title.trim().equalsIgnoreCase(""))	{
    			existingItem.setVisible(false);
    			return existingItem;
    		} else
				existingItem.setTitle(title);
    		}

    	if (!obj.isNull("displayvalue"))
    		displayvalue=obj.getString("displayvalue");
    	if (!obj.isNull("editable"))
			existingItem.setEditable((obj.getInt("editable") == 1?true:false));
    	if (!obj.isNull("fieldtype"))
			existingItem.setFieldType(obj.getString("fieldtype"));
    	if (!obj.isNull("mandatory"))
			existingItem.setMandatory(obj.getInt("mandatory"));
    	if (!obj.isNull("category"))
    	{
			String star = obj.getString("category");
			if (!star.equalsIgnoreCase(""))
				existingItem.setGroup(obj.getString("category"));
    	}
    	if (!obj.isNull("SQL"))
			existingItem.setSql(obj.getString("SQL"));
    	if (!obj.isNull("length"))
			existingItem.setLength(obj.getInt("length"));
    	if (!obj.isNull("position"))
    		existingItem.setPosition(obj.getInt("position"));

    	// Non-empty display or store expressions are registered so that GetValuesAsyncTask can
    	// query their values for this datamember.
    	SQLValues sqlVal=new SQLValues();
    	sqlVal.setDatamember(bb);
    	boolean blValid=false; 
    	if (displayvalue!=null && !displayvalue.equalsIgnoreCase(""))  
    	{
    		blValid=true;  
    		sqlVal.setDisplayvalue(displayvalue);
    	}
    	if (storevalue!=null && !storevalue.equalsIgnoreCase("")) 
    	{
    		sqlVal.setStorevalue(storevalue);
    		blValid=true;
    	}
    	
    	if (blValid)
    		((SalesOrderActivity)activityContext).sqlForValuesDetailEdit.add(sqlVal);
    
    	return existingItem;
    	
    }

	/**
	 * Builds a row the defaults do not cover. Title and category are required, and so are
	 * fieldtype for editable rows and SQL for SQL rows; missing ones throw with the element's
	 * name. The first value is the item's discount value when positive, or else an editable row's
	 * existing value from the current list, or else the item's other value by member, the last
	 * only for items that are not new. A blank title hides the row.
	 */
	private HeaderListItem addNewItem(String bb, JSONObject obj) throws Exception
    {
    	String storevalue = null; 
    	String displayvalue = ""; 
    	boolean editable = false;
    	int length = 0;
    	int mandatory = 0;
    	int position = 0;
    	String category;
    	String fieldType = null; 
    	String sql = null;
    	
    	if (!obj.isNull("storevalue"))
    		storevalue=obj.getString("storevalue");
    	String title;
    	if (!obj.isNull("title"))
    		title=obj.getString("title");
    	else
    		throw new Exception(String.format(activityContext.getString(R.string.SalesOrderHeaderNecessaryElementNotFound),"title", bb));
    	if (!obj.isNull("category"))
    		category=obj.getString("category");
    	else
    		throw new Exception(String.format(activityContext.getString(R.string.SalesOrderHeaderNecessaryElementNotFound),"category", bb));
    	// An empty category falls back to the main group.
    	if (category.equalsIgnoreCase(""))
    		category = activityContext.getString(R.string.SalesOrderHeaderMainDataGrouping);
    	if (!obj.isNull("displayvalue"))
    		displayvalue=obj.getString("displayvalue");
    	if (!obj.isNull("editable") && obj.getInt("editable") == 1)
    		editable = true;
    	if (!obj.isNull("mandatory"))
    		mandatory=obj.getInt("mandatory");
    	if (!obj.isNull("position"))
    		position=obj.getInt("position");
    	if (editable) {
    		
    		if (!obj.isNull("fieldtype"))
    			fieldType=obj.getString("fieldtype");
    		else
    			throw new Exception(String.format(activityContext.getString(R.string.SalesOrderHeaderNecessaryElementNotFound),"fieldtype", bb));
    		
    		if (fieldType.equalsIgnoreCase("SQL"))
    		{
	    		if (!obj.isNull("SQL"))
	    			sql=obj.getString("SQL");
	    		else
	    			throw new Exception(String.format(activityContext.getString(R.string.SalesOrderHeaderNecessaryElementNotFound),"sql", bb));
    		}
    	}
    	
    	if (!obj.isNull("length"))
    		length=obj.getInt("length");
    	
    	SQLValues sqlVal=new SQLValues();
    	sqlVal.setDatamember(bb);
    	boolean blValid=false; 
    	if (displayvalue!=null && !displayvalue.equalsIgnoreCase(""))  
    	{
    		blValid=true;  
    		sqlVal.setDisplayvalue(displayvalue);
    	}
    	if (storevalue!=null && !storevalue.equalsIgnoreCase("")) 
    	{
    		sqlVal.setStorevalue(storevalue);
    		blValid=true;
    	}
    	
    	if (blValid)
    		((SalesOrderActivity)activityContext).sqlForValuesDetailEdit.add(sqlVal);
    	
    	float value = 0;
    	String linkedCodeValue = "";
        
    	// Discount members read their value from the item, and it is used only when greater than
    	// 0.
    	if ((bb.equalsIgnoreCase("ssditemdisc") || bb.equalsIgnoreCase("ssdpricelistdisc") ||
				bb.equalsIgnoreCase("ssdtraderdisc") || bb.equalsIgnoreCase("ssdpaymentdisc") ||
				bb.equalsIgnoreCase("disc1") || bb.equalsIgnoreCase("disc2") ||
				bb.equalsIgnoreCase("disc1pcnt") || bb.equalsIgnoreCase("disc2pcnt") ))
        	value=item.getValueItemByMember(bb);
        else
        {
	        // Copies the store value of a row with the same datamember already in the current
	        // list; an empty list yields nothing.
	        for (int i=0;i<detailEditCurrListItems.size();i++)
			{
				if (detailEditCurrListItems.get(i).getDatamember().equalsIgnoreCase(bb))
				{
					linkedCodeValue=detailEditCurrListItems.get(i).getStoreValue();
					break;
				}
			}
        }

        HeaderListItem listItem=new HeaderListItem();
        listItem.setDatamember(bb);
        listItem.setTitle(title);
        listItem.setEditable(editable);
        listItem.setFieldType(fieldType);
        listItem.setGroup(category);
        listItem.setMandatory(mandatory);
        listItem.setSql(sql);
        if (value>0)
        {
        	listItem.setDisplayValue(Float.toString(value));
        	listItem.setStoreValue(Float.toString(value));
        }
        else if (editable && linkedCodeValue!=null && !linkedCodeValue.equalsIgnoreCase(""))
        {
        	listItem.setDisplayValue(linkedCodeValue);
        	listItem.setStoreValue(linkedCodeValue);
        }
        else
        {
	        if (displayvalue!=null && displayvalue.equalsIgnoreCase("")) 
	        	listItem.setDisplayValue("");
	        if (storevalue!=null && storevalue.equalsIgnoreCase("")) 
	        	listItem.setStoreValue("");
	    	// For items that are not new, the item's stored value for the member takes priority
	    	// over the definition's values.
	    	if (item.getProductStatus()!=SalesOrderProductItem.NEW_ITEM)
	    	{
		        listItem.setDisplayValue(item.getOtherItemByMember(bb));
		        listItem.setStoreValue(String.valueOf(item.getOtherItemByMember(bb)));	
	    	}
        }
        listItem.setLength(length);
        listItem.setPosition(position);

		if (title.trim().equalsIgnoreCase(""))
			listItem.setVisible(false);

		return listItem;
    }

	/**
	 * Fetches values for every registered datamember in one query, merges them into rows that are
	 * still empty and rebuilds the list. The list is rebuilt even when the query fails.
	 */
	private class GetValuesAsyncTask extends AsyncTask<Void, Void, JSONArray>
	{
        
		@Override
		protected void onPreExecute() 
		{
			// progressDialog is a base-class field, closed by dismissActivitysProgressDialog in
			// onPostExecute.
			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle),
					getString(R.string.SalesOrderDetailEditGetValuesForListItems));
		}
		
		@Override
		protected JSONArray doInBackground(Void... params) 
    	{
			StringBuilder sqlValues = new StringBuilder();
			
			// Each entry adds one SELECT of the form SELECT 'member' AS datamember, (display
			// expression) AS displayvalue, (store expression) AS storevalue, and UNION joins the
			// entries, so two entries give one query with two result rows.
			for(int i = 0; i < ((SalesOrderActivity)activityContext).sqlForValuesDetailEdit.size(); i++)
			{
				if(i > 0)
					sqlValues.append(" UNION ");
				sqlValues.append("SELECT '");
				sqlValues.append(((SalesOrderActivity)activityContext).sqlForValuesDetailEdit.get(i).getDatamember());
				sqlValues.append("' AS datamember, "); 
				sqlValues.append("(");
				sqlValues.append(((SalesOrderActivity)activityContext).sqlForValuesDetailEdit.get(i).getDisplayvalue());
				sqlValues.append(") AS displayvalue, ");
				sqlValues.append("(");
				sqlValues.append(((SalesOrderActivity)activityContext).sqlForValuesDetailEdit.get(i).getStorevalue());
				sqlValues.append(") AS storevalue ");
			}

	    	// $STIID$ is replaced with the product id and $CUSID$ with the customer id.
	    	String[][] paramsSQL = new String[2][2];
	 	    int pos = 0;
	 	    paramsSQL[pos][0] = "$STIID$";
	 	    paramsSQL[pos][1] = String.valueOf(item.getStiid());
	 	    pos++;
	 	    paramsSQL[pos][0] = "$CUSID$";
	 	    paramsSQL[pos][1] = String.valueOf(((SalesOrderApp)activityContext.getApplication()).getCustomerObject().getCusID());
	    		
	    	sqlValues = new StringBuilder(SqlUtilities.replaceParameters(sqlValues.toString(), paramsSQL, new SalesOrderDatabaseProperties(activityContext)));
    	
	    	// Runs through executeQueryOffline whatever the connection mode.
	    	return (InteractingWithDatabaseManager.executeQueryOffline(activityContext, sqlValues.toString(), new SalesOrderDatabaseProperties(activityContext)));
    	}
    	
		@Override
		protected void onPostExecute(JSONArray array) 
		{
			
			dismissActivitysProgressDialog();
			
			try
			{
				// The first element of the response carries success, description and data.
				if (array==null)
				{
					showInformativeMessage(activityContext.getString(R.string.SalesOrderDetailEditErrorGettingValuesForListItems)+
							activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
					return;
				}
				else
				{
					JSONObject obj=array.getJSONObject(0);
					if (!obj.getBoolean("success"))
					{
						showInformativeMessage(activityContext.getString(R.string.SalesOrderDetailEditErrorGettingValuesForListItems)+
								obj.getString("description"));
						return;
					}

					JSONArray arr=obj.getJSONArray("data");
					
					if (arr==null)
					{
						showInformativeMessage(activityContext.getString(R.string.SalesOrderDetailEditErrorGettingValuesForListItems)+
								activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
						return;
					}
					else
					{
						if (arr.length()==0)
						{
							showInformativeMessage(activityContext.getString(R.string.SalesOrderDetailEditErrorGettingValuesForListItems)+
									activityContext.getString(R.string.SalesOrderNoItemsFound));
							return;
						}
						
						updateWithValuesFromSQL(arr);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showInformativeMessage(activityContext.getString(R.string.SalesOrderDetailEditErrorGettingValuesForListItems)+
						e.getMessage());
			}
			finally
			{
				// Runs after the early returns too, so the list is always rebuilt and the line
				// change ended.
				populateList(true);
				((SalesOrderHeaderMergeAdapter)getListAdapter()).notifyDataSetChanged();
				isChangingLine=false;	
			}
		}
		
    	
    	/**
    	 * Fills only values that are still null or empty, so values already taken from the item
    	 * are kept; each result row updates the first row with its datamember.
    	 */
    	private void updateWithValuesFromSQL(JSONArray arr) throws Exception
    	{
    		for (int i=0,kk=arr.length();i<kk;i++)
			{
				JSONObject obj=arr.getJSONObject(i);
				for (int j=0;j<detailEditCurrListItems.size();j++)
				{
					if (obj.isNull("datamember") ||
					!obj.getString("datamember").equalsIgnoreCase(detailEditCurrListItems.get(j).getDatamember()))
						continue;
					if (!obj.isNull("storevalue"))
					{
						if (detailEditCurrListItems.get(j).getStoreValue()==null ||
						detailEditCurrListItems.get(j).getStoreValue().equalsIgnoreCase(""))
							detailEditCurrListItems.get(j).setStoreValue(obj.getString("storevalue"));
					}
					if (!obj.isNull("displayvalue"))
					{
						if (detailEditCurrListItems.get(j).getDisplayValue()==null ||
						(detailEditCurrListItems.get(j).getDisplayValue().equalsIgnoreCase("")))
						{
							String star=obj.getString("displayvalue");
							detailEditCurrListItems.get(j).setDisplayValue(star);
						}
					}
					break;
				}
			}
    	}
    	
		
		
	}

	/**
	 * Reloads the definition whenever the rows are empty, first closing any progress dialog that
	 * is still shown.
	 */
	@Override
	public void onResume() {

		super.onResume();

		if(detailEditCurrListItems == null || detailEditCurrListItems.size() == 0){

			dismissActivitysProgressDialog();
			new GetSalesOrderDetailEditListAyncTask().execute();
		}
	}

	/**
	 * Builds the default rows off the main thread, fetches the definition with sqlListString and
	 * merges it. A null query skips the fetch and shows the defaults. Errors are shown as fatal
	 * messages.
	 */
	private class GetSalesOrderDetailEditListAyncTask extends AsyncTask<Void, Void, JSONArray> 
	{

		private boolean errorInBasicDetailEditData;
		private String errorMessage;
		/**
		 * Set when there is no definition query, so onPostExecute shows the defaults instead of
		 * parsing.
		 */
		private boolean noParameter;



		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderActionBarTitle),
					getString(R.string.SalesOrderGetDetailLineListItems));

			noParameter = false;
		}

		@Override
		protected JSONArray doInBackground(Void... params) 
		{

			errorInBasicDetailEditData = false;

			try {

				// A failure here stops loading; onPostExecute reports it as fatal.
				createBasicDetailEditListItems();

			} catch (Exception e) {

				errorInBasicDetailEditData = true;
				errorMessage = e.getMessage();
				e.printStackTrace();
				return null;
			}


			// A null query means neither the configuration nor the XML supplied one.
			if(sqlListString == null) {

				try {

					parseDetailEditInfoNoXML();
				} catch (Exception e) {

					e.printStackTrace();
				}
				noParameter = true;
				return null;
			}


			// A null result is reported in onPostExecute as a database error.
			return (DatabaseFunctions.getHeaderListItems(activityContext, sqlListString));

		}

		@Override
		protected void onPostExecute(JSONArray arr) 
		{

			dismissActivitysProgressDialog();
			
			try
			{
				if(errorInBasicDetailEditData) {

					showFatalMessage(getString(R.string.SalesOrderProblemDetailItems) + errorMessage);

					return;
				}

				if(noParameter) {

					populateList(true);
					return;
				}

				if (arr == null)
				{
					showFatalMessage(getString(R.string.SalesOrderProblemDetailItems) +
							getString(R.string.ErrorRetrievingDataFromDatabase));
					return;
				}
				
				JSONObject obj = arr.getJSONObject(0);
				if (!obj.getBoolean("success"))
				{
					showFatalMessage(getString(R.string.SalesOrderProblemDetailItems) + obj.getString("description"));
					return;
				}
				
				JSONArray arrconv=obj.getJSONArray("data");
				
				if (arrconv==null)
				{
					showFatalMessage(getString(R.string.SalesOrderProblemDetailItems) + getString(R.string.ErrorRetrievingDataFromDatabase));
					return;
				}
				
				// Parsing may start GetValuesAsyncTask or build the list directly.
				parseDetailEditInfo(arrconv);
				
			}
			catch (Exception e)
			{
				showFatalMessage(getString(R.string.SalesOrderProblemDetailItems) + e.getMessage());
			}
		}
		
		
	}
	
	/*
	 * Asynctask to get the options of a list item with an SQL definition
	 */
	
	private class GetOptionsForListItemAsyncTask extends AsyncTask<Void, Void, JSONArray>
	{
        
		/**
		 * The SQL row whose options are loaded; the row click fetches options only while its shown
		 * list is null.
		 */
		HeaderListItem tempItem;
		
		public GetOptionsForListItemAsyncTask(HeaderListItem item )
		{
			super();
			tempItem = item;
		}
		
		@Override
		protected void onPreExecute() 
		{
			
			progressDialog = ProgressDialog.show(activityContext, getString(R.string.SalesOrderProgressDialogTitle),
					String.format(getString(R.string.SalesOrderHeaderInfoGetOptionsForSelectedListItem), tempItem.getTitle()));

		}
		
		@Override
		protected JSONArray doInBackground(Void... params) 
    	{
			
			String sql;
			// A row with no SQL returns null, which onPostExecute reports as missing SQL.
			if (tempItem.getSql()==null || tempItem.getSql().equalsIgnoreCase(""))
				return null;
			else 
			{
				// $STIID$ and $CUSID$ are replaced before the query runs.
				String[][] paramsSQL = new String[2][2];
		 	    int pos = 0;
		 	    paramsSQL[pos][0] = "$STIID$";
		 	    paramsSQL[pos][1] = String.valueOf(item.getStiid());
		 	    pos++;
		 	    paramsSQL[pos][0] = "$CUSID$";
		 	    paramsSQL[pos][1] = String.valueOf(((SalesOrderApp)activityContext.getApplication()).getCustomerObject().getCusID());
		 	    
		 	    sql = SqlUtilities.replaceParameters(tempItem.getSql(), paramsSQL, new SalesOrderDatabaseProperties(activityContext));
			}
			
	    	return (InteractingWithDatabaseManager.executeQueryOffline(activityContext, sql, new SalesOrderDatabaseProperties(activityContext)));
    	}
    	
		@Override
		protected void onPostExecute(JSONArray arr) 
		{
			
			dismissActivitysProgressDialog();

			// Null means either no SQL was defined or the database returned nothing; the check on
			// the SQL tells the two apart.
			if(arr==null)
			{
				if (tempItem.getSql()==null || tempItem.getSql().equalsIgnoreCase(""))
					showInformativeMessage(activityContext.getString(R.string.SalesOrderErrorGettingOptions) + 
							activityContext.getString(R.string.SalesOrderDetailEditNoSQLDefined));
				else 
					showInformativeMessage(activityContext.getString(R.string.SalesOrderErrorGettingOptions) + 
							activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
				return;
			}
				
			try
			{

				JSONObject obj=arr.getJSONObject(0);
				if (!obj.getBoolean("success"))
				{
					showInformativeMessage(activityContext.getString(R.string.SalesOrderErrorGettingOptions)+ 
										obj.getString("description"));
					return;
				}
				
				JSONArray arrconv=obj.getJSONArray("data");
				
				if (arrconv==null)
				{
					showInformativeMessage(activityContext.getString(R.string.SalesOrderErrorGettingOptions)+ 
							activityContext.getString(R.string.ErrorRetrievingDataFromDatabase));
					return;
				}
				else
				{
					
					// With no options, the user is told and no choice dialog opens.
					if (arrconv.length() == 0) {
						
						showInformativeMessage(String.format(activityContext.getString(R.string.SalesOrderHeaderInfoNoResultsReturned), tempItem.getTitle()));
						return;
					}
					
					parseResponce(arrconv);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showInformativeMessage(activityContext.getString(R.string.SalesOrderErrorGettingOptions)+e.getMessage());
				return;
			}
			
			// Reached only after options were added, so the choice list has something to show.
			createDialogForList(tempItem);
			
		}
				
    	/**
    	 * Adds each result row as a display and store pair of the row. Both values are required,
    	 * and a missing one throws; pairs added before it stay on the row.
    	 */
    	private void parseResponce(JSONArray arr) throws Exception
    	{
    		for (int i=0,kk=arr.length();i<kk;i++)
			{
				JSONObject obj=arr.getJSONObject(i);
				String storevalue = null; 
				if (!obj.isNull("storevalue"))
					storevalue=obj.getString("storevalue");
				else
					throw new Exception(getString(R.string.SalesOrderHeaderInfoNoStoreValue,tempItem.getTitle()));
				String displayvalue = "";
				if (!obj.isNull("displayvalue"))
					displayvalue=obj.getString("displayvalue");
				else
					throw new Exception(getString(R.string.SalesOrderHeaderInfoNoShownValue,tempItem.getTitle()));

				tempItem.addNewLinkedItem(displayvalue, storevalue);
			}
    	}
    	
		
	}

}
