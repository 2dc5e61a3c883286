/*
 * Writes a sales order, one header row in tblInvMaster plus its detail rows in tblInvDetail, as a
 * background task. doInBackground picks the path from the application status. A new order is saved
 * offline or online depending on the database properties, and an edited order is always saved
 * offline. The offline paths build EntityObject records through HeaderInit, DetailInit and the
 * delete helpers, collect them in entityObjContainer, and run them as one transaction. They then
 * copy the new ids and line numbers back into the detail handler's items. The online path instead
 * builds one T-SQL batch that numbers the document and inserts the header and details on the
 * server. Failures are reported through errorOccured and errorMessage, and the returned array is
 * then null.
 */
package gr.mivilin.sales.salesordersave;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import gr.mivilin.databasecommunication.Command;
import gr.mivilin.databasecommunication.DateFormatter;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.catalogue.CatalogueExtraEditableField;
import gr.mivilin.pocketbizorderclasses.commonbaseclasses.BaseApp;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.DatabaseFunctions;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;
import gr.mivilin.sales.extras.AppHolderUtilities;
import gr.mivilin.sales.extras.SalesOrderAppHolder;
import gr.mivilin.sales.handlers.SalesOrderDetailHandler;
import gr.mivilin.sales.model.SalesOrderProductItem;
import gr.mivilin.sales.usageclasses.HeaderListItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class SaveProcess.
 * Saves the data entered in the header and the details of the invoice to the database.
 * It covers the two cases of saving an order :
 * 1) Saving a "New" Sales Order
 * 2) A saved Sales Order is "Edited".
 */
public class SaveProcess extends AsyncTask<Object, Void, JSONArray>{
	
	/** The calling activity. */
	private Activity context;
	
	/**
	 * Set together whenever a save path stops early or catches an exception. In those cases the
	 * returned JSONArray is null, so these fields carry the reason out of the background work.
	 */
	protected boolean errorOccured;
	protected String errorMessage;
	/**
	 * Id of the tblInvMaster row being saved. Both offline paths set it, and setInvDetailIds uses
	 * it to read the detail rows back. A value of zero or less means no usable header id.
	 */
	protected int masterid;
	private ArrayList <HeaderListItem> headerListItems;
	private DateFormatter df;
	private SalesOrderDetailHandler detailHandler;
	/**
	 * Collects the header, detail and delete records in the order they were added.
	 * ExecuteOfflineSave hands them all to a single transaction.
	 */
	private EntityObjectContainer entityObjContainer;
	protected ProgressDialog activityProgressDialog;
	private SalesOrderDatabaseProperties dbprop;
									
	/**
	 * Only stores references and creates the helpers. No database work happens until the task runs
	 * doInBackground.
	 */
	public SaveProcess(Activity context,ProgressDialog dialog,ArrayList<HeaderListItem> headerListItems, SalesOrderDetailHandler detailHandler){
		this.context=context;
		this.headerListItems=headerListItems;
		this.detailHandler=detailHandler;
		this.activityProgressDialog=dialog;
		dbprop=new SalesOrderDatabaseProperties(context);
		df = new DateFormatter();
		entityObjContainer=new EntityObjectContainer();
	}

	
	@Override
	protected JSONArray doInBackground(Object... params) {
		// The status comes from the application object, not from the task parameters, so params is
		// never read.
		BaseApp.Status currentAppStatus=((SalesOrderApp)context.getApplication()).getCode();
		JSONArray saveResponse =null;
		try {
			// Only for new orders does getOfflineOnlineMode decide the path. A value of 2 selects
			// the local transaction, and any other value sends the T-SQL batch through the web
			// service.
			if(currentAppStatus==BaseApp.Status.NEW_MODE){
				//save the newly insert order!
				if(dbprop.getOfflineOnlineMode()==2)
					saveResponse=OfflineSaveProcessNew();
				else
					saveResponse = OnlineSaveProcessNew();
			}
			else if(currentAppStatus==BaseApp.Status.EDIT_MODE){
				// Edits are always saved through the offline path, whatever getOfflineOnlineMode
				// returns.
				saveResponse=OfflineSaveProcessEdit();
			}
			else{
				// Any status other than NEW_MODE or EDIT_MODE saves nothing. It returns null with
				// a localized message.
				errorOccured=true;
				errorMessage=context.getString(R.string.SalesOrderSaveModeNotSupported);
			}
		} catch (Exception e) {
			// Exceptions from any path land here, so the caller sees errorOccured and a null
			// result instead of a crash. An exception without a message leaves errorMessage null.
			errorOccured=true;
			errorMessage=e.getMessage();
		}
		return saveResponse;
	}
	
	/**
	 * Offline save process new.
	 *
	 * @throws Exception the exception
	 */
	protected JSONArray OfflineSaveProcessNew() throws Exception{
		EntityObject eo;
		// HeaderInit(-1) builds an insert for a header that has no id yet. masterid is then taken
		// from the id the header object reports.
		masterid=-1;
		eo=HeaderInit(-1);
		// The new id is stored in the application object because OfflineSaveProcessEdit later
		// parses it from getInvmasterid. That lets a following save update this header instead of
		// inserting another.
		masterid = eo.getIntMasterID();
		((SalesOrderApp)context.getApplication()).setInvmasterid(String.valueOf(masterid));
		/*
		 * Store the newly created invoicemasterid to the appHolder as well.
		 */
		SalesOrderAppHolder currentSalesOrderHolder = AppHolderUtilities.checkApplicationHolder(context.getApplicationContext());
		// The app holder gets the same id and is persisted right away, so the id survives outside
		// the in-memory application object too.
		currentSalesOrderHolder.setInvmasterid(String.valueOf(masterid));
		
		AppHolderUtilities.saveAppHolder(context.getApplicationContext(), currentSalesOrderHolder);
		
		
		/*
		 * Check the used Docnumber of our header entityObject
		 * and make sure that we do not have any problem with Document's type Numbering.
		 * We get the last used docnumber from the SDT object and then check against the used number.
		 * If the used docnumber is at least the last number +1, then no problem occured.
		 */
		int hed_docnumber = eo.getUsedDocnumber();
		// Worked example: if the document type's last number is 41, a header with docnumber 41 or
		// lower fails with the numbering error, and 42 or higher passes. A last number of zero or
		// less skips the check.
		int sdt_docnumber = ((SalesOrderApp)context.getApplication()).getSDT().getLastDocNumber();
		if(sdt_docnumber>0 ){
			if(hed_docnumber<sdt_docnumber+1){
				errorOccured=true;
				errorMessage=context.getString(R.string.SalesOrderProblemDocumentTypesNumbering);
				// Returning here happens before the header is added to the container, so nothing
				// is executed.
				return null;
			}
		}
		
		
		// The header goes into the container first, so the transaction runs it before any detail
		// row.
		entityObjContainer.addEntityObject(eo);
		
		// This check covers a header object that reported no positive id. It returns before any
		// detail record is built.
		if(masterid<=0){
			errorOccured=true;
				errorMessage=context.getString(R.string.SalesOrderProblemDocumentTypesNumbering);
			
			
			return null;
		}
		
		// Each item index i becomes LineNumber i+1 inside DetailInit. Passing -1 as the detail id
		// and true for numberings makes each row a new insert.
		for(int i=0;i<detailHandler.getItems().size();i++){
			eo=null;
			eo=DetailInit(detailHandler.getItems().get(i), i, masterid,-1,true);
			eo.setEntityObjectsToSave();
			entityObjContainer.addEntityObject(eo);
			// The in-memory line number is set to the same i+1 written to the row. setInvDetailIds
			// relies on that order to match rows back to items.
			detailHandler.getItems().get(i).setLineNumber(i+1);
		}
		
		// The application status is read again here. Only when it reports EDIT_MODE are NEW_ITEM
		// entries turned into EXISTING_ITEM.
		if(((SalesOrderApp)context.getApplication()).getCode()==BaseApp.Status.EDIT_MODE){
			for(int i=0;i<detailHandler.getItems().size();i++){
				if(detailHandler.getItems().get(i).getProductStatus()==SalesOrderProductItem.NEW_ITEM)
					detailHandler.getItems().get(i).setProductStatus(SalesOrderProductItem.EXISTING_ITEM);
			}
		}
		
		// setInvDetailIds runs after the transaction whatever its response, and the transaction's
		// response is what gets returned.
		JSONArray response = ExecuteOfflineSave();
		setInvDetailIds();
		return response;
	}
	
	/*
	 * We want to set the created records invdetailids to our detailHandler.
	 */
	private void setInvDetailIds() throws Exception{
		// The rows come back sorted by LineNumber. Because items were numbered 1..n in list order,
		// row i belongs to item i.
		JSONArray select = InteractingWithDatabaseManager.executeQueryOffline(context, "SELECT tblinvdetail.InvDetailID,tblinvdetail.LineNumber FROM tblinvdetail WHERE tblinvdetail.InvMasterID = " + String.valueOf(masterid) + " order by tblinvdetail.LineNumber", dbprop);
		if(select==null){
			// A null result from the query is raised to the caller, and doInBackground turns it
			// into errorOccured.
			throw new Exception(context.getString(R.string.ErrorRetrievingDataFromDatabase));
		}
			
		try {
			// Only the first element is read. Its success flag must be true, and its data array
			// holds the rows.
			JSONObject jsonData=select.getJSONObject(0);
			if(jsonData.getBoolean("success")==false)
				throw new Exception();
			
			JSONArray data = jsonData.getJSONArray("data");
			if(data!=null){
				for(int i=0;i<detailHandler.getItems().size();i++){
					// Ids are matched by position, not by line number. If there are fewer rows
					// than items, getJSONObject throws and is caught below, leaving later items
					// without ids.
					detailHandler.getItems().get(i).setInvdetailid(data.getJSONObject(i).optInt("invdetailid"));
				}
			}
			
		} catch (Exception e) {
			// Failures after a successful query are only printed. The save itself still counts as
			// done, and no error flag is set.
			e.printStackTrace();
		}
		
	}

	/**
	 * Offline save process edit.
	 *
	 * @throws Exception the exception
	 */
	protected JSONArray OfflineSaveProcessEdit() throws Exception{
		EntityObject eo;
		String loadedInvMasterID = ((SalesOrderApp)context.getApplication()).getInvmasterid();
		try {
			// The id was stored as text by OfflineSaveProcessNew.
			masterid = Integer.parseInt(loadedInvMasterID);
		} catch (Exception e) {
			e.printStackTrace();
			// An id that does not parse becomes -1, so the check after HeaderInit stops the save.
			masterid=-1;
		}
		// With a positive id, HeaderInit builds an update of the existing header rather than an
		// insert.
		eo=HeaderInit(masterid);
		
		// The header is queued before the id check, so the early return below leaves it in the
		// container without running it.
		entityObjContainer.addEntityObject(eo);
		if(masterid<=0){
			
				errorOccured=true;
				errorMessage=context.getString(R.string.SalesOrderProblemDocumentTypesNumbering);
			
			
			return null;
		}
		
		// New items are counted first so their detail ids can be reserved in one call.
		int newItemsCount=0;
		
		//count new items
		for(int i=0;i<detailHandler.getItems().size();i++){
			if(detailHandler.getItems().get(i).getProductStatus()==SalesOrderProductItem.NEW_ITEM){
				newItemsCount++;
			}
		}
		
		if(newItemsCount>0){
			/*
			 * reserve the detail autoids and the next line numbers for the new entries
			 */
			long[] detailAutoids = DatabaseFunctions.GetNextMasterIds(context,"tblInvDetail" , newItemsCount);
			// The line counter starts from what the database reports for this header, so appended
			// rows follow the rows already saved instead of taking their list position.
			int stockNewLineNumber = DatabaseFunctions.getNextLineNumberFromInvDetailsByMasterId(context,masterid);
			int k = 0;
			for(int i=0;i<detailHandler.getItems().size();i++){
				if(detailHandler.getItems().get(i).getProductStatus()==SalesOrderProductItem.NEW_ITEM){
					//new item save
					eo=DetailInit(detailHandler.getItems().get(i), stockNewLineNumber, masterid,-1,true);
					// The reserved id is set as the primary key of the new row and also stored on
					// the item. That way a later edit can address this row by invdetailid.
					eo.setIPKValue((int) detailAutoids[k]);
					eo.setEntityObjectsToSave();
					entityObjContainer.addEntityObject(eo);
					detailHandler.getItems().get(i).setProductStatus(SalesOrderProductItem.EXISTING_ITEM);
					detailHandler.getItems().get(i).setInvdetailid((int) detailAutoids[k]);
					// Pre-increment keeps the item's line number equal to the index+1 that
					// DetailInit just wrote.
					detailHandler.getItems().get(i).setLineNumber(++stockNewLineNumber);
					k++;
				}else if(detailHandler.getItems().get(i).getProductStatus()==SalesOrderProductItem.EDITTED_ITEM){
					// Edited rows are addressed by their stored invdetailid. Passing false for
					// numberings means LineNumber is not written again, so the index passed here
					// has no effect on the row.
					eo=DetailInit(detailHandler.getItems().get(i), i, masterid,detailHandler.getItems().get(i).getInvdetailid(),false);
					eo.setEntityObjectsToSave();
					entityObjContainer.addEntityObject(eo);
					// The status is set to EXISTING_ITEM as the record is queued, so the next save
					// skips this item unless it is changed again.
					detailHandler.getItems().get(i).setProductStatus(SalesOrderProductItem.EXISTING_ITEM);
				}
				
			}
		}else{
			// Items are handled the same way here. New rows take a line number from their list
			// position, and edited rows keep the one they already have.
			for(int i=0;i<detailHandler.getItems().size();i++){
				if(detailHandler.getItems().get(i).getProductStatus()==SalesOrderProductItem.NEW_ITEM){
					//new item save
					eo=DetailInit(detailHandler.getItems().get(i), i, masterid,-1,true);
					eo.setEntityObjectsToSave();
					entityObjContainer.addEntityObject(eo);
					detailHandler.getItems().get(i).setProductStatus(SalesOrderProductItem.EXISTING_ITEM);
				}else if(detailHandler.getItems().get(i).getProductStatus()==SalesOrderProductItem.EDITTED_ITEM){
					eo=DetailInit(detailHandler.getItems().get(i), i, masterid,detailHandler.getItems().get(i).getInvdetailid(),false);
					eo.setEntityObjectsToSave();
					entityObjContainer.addEntityObject(eo);
					detailHandler.getItems().get(i).setProductStatus(SalesOrderProductItem.EXISTING_ITEM);
				}
			}
		}
		
		/*
		 * This flag marks if we physically delete the order rows from the database
		 * or we just mark them in the field isDeleted.
		 */
		boolean isDeletedField = ((SalesOrderApp)context.getApplication()).isDeletedField();

		// Deleted items are queued after all inserts and updates, each addressed by its
		// invdetailid.
		if(detailHandler.getDeletedItems()!=null && detailHandler.getDeletedItems().size()!=0){
									
			for(int i=0;i<detailHandler.getDeletedItems().size();i++){
				// When isDeletedField is true, rows are kept and isDeleted is set to 1. Otherwise
				// a delete command removes them.
				if(isDeletedField)
					entityObjContainer.addEntityObject(DetailUpdateCommandForDelete(detailHandler.getDeletedItems().get(i).getInvdetailid()));
				else
					entityObjContainer.addEntityObject(DetailDeleteCommand(detailHandler.getDeletedItems().get(i).getInvdetailid()));
			}			

			// The deleted list is emptied only when autosave is 1. Otherwise the deleted items
			// stay in the handler after this save.
			if(((SalesOrderApp)context.getApplication()).getConfigurationObject().getAutosave()==1){
				detailHandler.getDeletedItems().clear();
			}
		}
		
		

		return ExecuteOfflineSave();
	}
	
	/**
	 * Header init. override header fields that can be modified by the sales rep,like the slmid
	 *
	 * @return the entity object
	 * @throws Exception the exception
	 */
	private EntityObject HeaderInit(int invMasterID) throws Exception{
		EntityObject eo;
		boolean setCreatedByOnInsert;
		// An id of -1 means a new header. Here the existence of doccreatedondate alone decides
		// whether the creation date is written.
		if(invMasterID==-1){
			//check if creation exists on table
			setCreatedByOnInsert = SqlUtilities.FieldExists(context, DatabaseFunctions.getDBHelper(context), 
					"tblInvMaster", 
					"doccreatedondate", 
					"5", 
					"121", 
					"1204", 
					"1897",DatabaseFunctions.getDbFieldsLRUCache(context));
			// With autosave on, the application remembers whether the creation date was set on
			// insert. Later edit saves read this flag through getUpdateCreatedOn.
			if(((SalesOrderApp)context.getApplication()).getConfigurationObject().getAutosave()==1){
				((SalesOrderApp)context.getApplication()).setUpdateCreatedOn(setCreatedByOnInsert);
			}
		}
		else{
			
			setCreatedByOnInsert = SqlUtilities.FieldExists(context, DatabaseFunctions.getDBHelper(context), 
					"tblInvMaster", 
					"doccreatedondate", 
					"5", 
					"121", 
					"1204", 
					"1897",DatabaseFunctions.getDbFieldsLRUCache(context));
			// On an edit, the creation date is written only if the column exists and the flag
			// remembered in the application is also true.
			setCreatedByOnInsert = (setCreatedByOnInsert && ((SalesOrderApp)context.getApplication()).getUpdateCreatedOn() ? true : false);
		}
		// This value feeds docekdosidate, and when the conditions below allow, dockatahorisidate
		// and doccreatedondate as well.
		String docekdosidate = df.formatCurrentDateTimeToDefaultTimeZone();
		/*
		 *  in case we are having the defineDate flag set, then the docekdosidate takes its date
		 *  from the visit date (e.g when we had selected it from the pda calendar)
		 */
		if(((SalesOrderApp)context.getApplication()).getConfigurationObject().getDefineDate()==1){
			// When defineDate is 1, the day, month and year come from the visit date while the
			// time of day stays the current one. Example: a visit on day 3 saved on day 5 at 14:25
			// gives day 3 at 14:25.
			Calendar visitCal = Calendar.getInstance(); 
			visitCal.setTime(((SalesOrderApp)context.getApplication()).getVisitDate());
			Calendar nowCal = Calendar.getInstance(); 
			nowCal.set(Calendar.DATE, visitCal.get(Calendar.DATE));
			nowCal.set(Calendar.MONTH, visitCal.get(Calendar.MONTH));
			nowCal.set(Calendar.YEAR, visitCal.get(Calendar.YEAR));
			Date nowDate = nowCal.getTime();
			docekdosidate=df.formatDateTimeToDefaultTimeZone(nowDate);

		}
		
		// The table, key column and id are passed here. An id of -1 makes this an insert, and a
		// positive id makes it an update of that header.
		eo=new EntityObject(context, activityProgressDialog, "tblInvMaster", true, "invmasterid",invMasterID, "", "",true,true,"");

		// Fields taken from the application state are set before the header list loop, which skips
		// some of them so these values are not replaced.
		eo.setFieldValueOff("slmid", ((SalesOrderApp)context.getApplication()).getSlm().getSlmid());
		/*
		 *  the dockatahorisidate is not updated on a Draft save, unless it is the final save.
		 */
		if(((SalesOrderApp)context.getApplication()).getASDraft() !=2 || ((SalesOrderApp)context.getApplication()).isFinalSave()){
			// This runs when ASDraft is not 2, or when it is the final save. A draft save with
			// ASDraft 2 that is not final leaves dockatahorisidate unchanged.
			eo.setFieldValueOff("dockatahorisidate", docekdosidate);
		}
		
		eo.setFieldValueOff("docekdosidate", docekdosidate);
		// Nullable ids are written as the text null rather than as an empty value. The same
		// pattern is used for curid, dosid, wrhid, slmtaskid and cpmid.
		eo.setFieldValueOff("adridlogistiriou", ((SalesOrderApp)context.getApplication()).getCustomerObject().getCusAdrIDMain()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getCustomerObject().getCusAdrIDMain()));
		eo.setFieldValueOff("curid", ((SalesOrderApp)context.getApplication()).getConfigurationObject().getCurid()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getConfigurationObject().getCurid()));
		eo.setFieldValueOff("dosid",((SalesOrderApp)context.getApplication()).getSDT().getDosid()==null?"null": Integer.toString(((SalesOrderApp)context.getApplication()).getSDT().getDosid()));
		eo.setFieldValueOff("wrhid", ((SalesOrderApp)context.getApplication()).getCurrentWRHID()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getCurrentWRHID()));
		eo.setFieldValueOff("tdogrossvalue",Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumGrossValue()));
		eo.setFieldValueOff("tdonetstock",Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumNetValue()));
		eo.setFieldValueOff("tdovatstock",Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumVatValue()));
		// The total is the net sum plus the VAT sum. It is not taken from the gross value written
		// to tdogrossvalue.
		eo.setFieldValueOff("tdosumvalue",Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumNetValue()+((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumVatValue()));
		eo.setFieldValueOff("tdoqtya",Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumQtyA()));
		eo.setFieldValueOff("tdoqtyb",Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumQtyB()));
		eo.setFieldValueOff("tdotraderdisc", Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumCustomerDiscValue()));
		eo.setFieldValueOff("tdopaymentdisc", Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumPaymentDiscValue()));
		eo.setFieldValueOff("visitid",((SalesOrderApp)context.getApplication()).getVisitid());
		eo.setFieldValueOff("slmtaskid",((SalesOrderApp)context.getApplication()).getTaskid()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getTaskid()));
		eo.setFieldValueOff("tdotraderdiscpcnt",Float.toString(((SalesOrderApp)context.getApplication()).getCustomerObject().getCusDiscount()));
		eo.setFieldValueOff("tdopaymentdiscpcnt",Float.toString(((SalesOrderApp)context.getApplication()).getCPMDiscountPcnt()));
		eo.setFieldValueOff("cpmid",((SalesOrderApp)context.getApplication()).getCurrentCPMID()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getCurrentCPMID()));
		/*
		 * Save the ASDraft only if the field exists.
		 */
		boolean ASDraftExists = DatabaseFunctions.FieldExistsHelper(context, "tblInvMaster", "ASDraft", "5", "121", "1204", "1897");
		if(ASDraftExists){
			eo.setFieldValueOff("ASDraft",String.valueOf( ((SalesOrderApp)context.getApplication()).getASDraft()));
		}
		
		// The creation date follows the same rule as dockatahorisidate: it is written on a final
		// save, or whenever ASDraft is not 2.
		if(setCreatedByOnInsert){
			if(((SalesOrderApp)context.getApplication()).isFinalSave())
				eo.setFieldValueOff("doccreatedondate", docekdosidate);
			else if(((SalesOrderApp)context.getApplication()).getASDraft()!=2)
				eo.setFieldValueOff("doccreatedondate", docekdosidate);
		}
		
		/*
		 * Saving the filled headerListItems fields
		 */
		for(int i=0;i<headerListItems.size();i++){
			// Items whose value or data member is blank, including whitespace-only text, are
			// skipped. tdotraderdiscpcnt, tdopaymentdiscpcnt and cpmid are skipped as well,
			// because their values come from the application object above.
			if (StringUtils.isNotBlank(headerListItems.get(i).getStoreValue()) && StringUtils.isNotBlank(headerListItems.get(i).getDatamember())){
				/*
				 * skip the fields that have already been set above
				 */
				if(headerListItems.get(i).getDatamember().equalsIgnoreCase("tdotraderdiscpcnt"))
					continue;
				
				if(headerListItems.get(i).getDatamember().equalsIgnoreCase("tdopaymentdiscpcnt"))
					continue;
				
				if(headerListItems.get(i).getDatamember().equalsIgnoreCase("cpmid"))
					continue;
				
				eo.setFieldValueOff(headerListItems.get(i).getDatamember(), headerListItems.get(i).getStoreValue());
			}
		}
		// Called only after every header field has been set.
		eo.setEntityObjectsToSave();
		
		return eo;
	}
	

	/**
	 * Detail init.
	 *
	 * @param orderItem the order item
	 * @param index the index
	 * @param invMasterid the inv master id
	 * @return the entity object
	 * @throws Exception the exception
	 */
	private EntityObject DetailInit(SalesOrderProductItem orderItem,int index,Integer invMasterid,int invDetailId,boolean setNumberings) throws Exception{
		EntityObject eo;
		/*
		 * saves cusstockqty only if found on table
		 */
		boolean cusstockqtyExists=DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "cusstockqty", "0", "0", "0", "0");
		boolean cusStockItemsExists=DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "CusstockItemsExists", "0", "0", "0", "0");
		
		// A detail id of -1 makes an insert and a stored invdetailid makes an update. The last
		// argument tells the object whether numbering applies.
		eo=new EntityObject(context, activityProgressDialog, "tblInvDetail", true, "invdetailid",invDetailId, "", "",false,false,"",setNumberings);

		eo.setFieldValueOff("invmasterid", Integer.toString(invMasterid));
		// The line number is index+1, so callers pass a zero-based index or a counter one below
		// the wanted line.
		if(setNumberings)
			eo.setFieldValueOff("LineNumber", Integer.toString(index+1));
		
		eo.setFieldValueOff("pstid", orderItem.getPstID()==null?"null": Integer.toString(orderItem.getPstID()));
		eo.setFieldValueOff("stiid", orderItem.getStiid());
		eo.setFieldValueOff("ssdunitprice", Float.toString(orderItem.getPrice()));
		eo.setFieldValueOff("ssdnetunitprice",Float.toString(orderItem.getPrice()));
		eo.setFieldValueOff("stdqtya",Float.toString(orderItem.getQuantity()));
		eo.setFieldValueOff("stdqtyb",Float.toString(orderItem.getQuantityB()));
		eo.setFieldValueOff("vatid", orderItem.getVatid()==null?"null": Integer.toString(orderItem.getVatid()));
		eo.setFieldValueOff("wrhid", ((SalesOrderApp)context.getApplication()).getCurrentWRHID()==null?"null": Integer.toString(((SalesOrderApp)context.getApplication()).getCurrentWRHID()));
		eo.setFieldValueOff("ssdnetvalue", Float.toString(orderItem.getNetValue()));
		eo.setFieldValueOff("ssdvatpcnt",Float.toString(orderItem.getVatPcnt()));
		eo.setFieldValueOff("ssditemdiscpcnt", Float.toString(orderItem.getItemDiscount()) );
		eo.setFieldValueOff("ssdpricelistdiscpcnt", Float.toString(orderItem.getPricelistDiscount()));
		// updqtya is taken from the document type for every row, not from the item.
		eo.setFieldValueOff("updqtya",Integer.toString(((SalesOrderApp)context.getApplication()).getSDT().getUpdQty()));
		eo.setFieldValueOff("ssditemdisc", Float.toString(orderItem.getItemDiscountValue()));
		eo.setFieldValueOff("ssdpaymentdisc", Float.toString(orderItem.getPaymentDiscountValue()));
		eo.setFieldValueOff("ssdpricelistdisc", Float.toString(orderItem.getPricelistDiscountValue()));
		eo.setFieldValueOff("ssdtraderdisc", Float.toString(orderItem.getCustomerDiscountValue()));
		eo.setFieldValueOff("ssdvatvalue", Float.toString(orderItem.getVatValue()));
		eo.setFieldValueOff("disc1pcnt",Float.toString(orderItem.getDisc1pcnt()));
		eo.setFieldValueOff("disc2pcnt",Float.toString(orderItem.getDisc2pcnt()));
		eo.setFieldValueOff("disc1", Float.toString(orderItem.getDisc1Value()));
		eo.setFieldValueOff("disc2", Float.toString(orderItem.getDisc2Value()));
		//always save setid txt 
		eo.setFieldValueOff("setid", orderItem.getSetid());
		
		if(cusstockqtyExists){
			eo.setFieldValueOff("cusstockqty", Float.toString(orderItem.getCusStock()));
		}
		
		/*
		 * If there is tblinvdetail.discountkind, we save the orderItem.getSpecialDiscountType()
		 */
		if(DatabaseFunctions.FieldExistsHelper(context, "tblInvDetail", "discountkind", "0", "0", "0", "0"))
			eo.setFieldValueOff("discountkind", Integer.toString(orderItem.getSpecialDiscountType()));
		
		// Holds the data members already written from the editable columns, each wrapped as ;name;
		// in lower case, so the product field loop can skip them.
		String listOfFieldsToExcludeFromProductListFields = "";
		//now we check for values filled on editable permesion list on catalouge
		if((orderItem.getExtraEditableColumns()!=null)){
			for(int mctIndexer=0;mctIndexer<orderItem.getExtraEditableColumns().size();mctIndexer++){
				if (orderItem.getExtraEditableColumns().get(mctIndexer).getStorevalue()!=null){
					//check if is an alter value
					if(CatalogueExtraEditableField.isAlterValue(orderItem.getExtraEditableColumns().get(mctIndexer).getDatamember())==false){
						eo.setFieldValueOff(orderItem.getExtraEditableColumns().get(mctIndexer).getDatamember(),
												  orderItem.getExtraEditableColumns().get(mctIndexer).getStorevalue());
						//keep a note in order to exlude this value on fieldlist save encountered
						listOfFieldsToExcludeFromProductListFields += ";"+ orderItem.getExtraEditableColumns().get(mctIndexer).getDatamember().toLowerCase()+";";
					}
				}
			}
		}
				
		ArrayList<HeaderListItem> productListFields = orderItem.getProductListFields();
		if (productListFields !=null){
			for(int i=0;i<productListFields.size();i++){			
				// Both the value and the data member must be non-empty. Unlike the header loop,
				// whitespace-only text still counts here.
				if(StringUtils.isNotEmpty(productListFields.get(i).getStoreValue()) && StringUtils.isNotEmpty(productListFields.get(i).getDatamember())){
					/*
					 * Save only the fields that are not ALTERation Values
					 */
					if (productListFields.get(i).getDatamember().equalsIgnoreCase("stiid")) //stiid is already set above
						continue;

					// Alter values are not written as columns. stiid is skipped earlier because
					// the item's own value is always used.
					if(productListFields.get(i).isAlterValue(productListFields.get(i).getDatamember())==false){
						//check if we have already saved a value by the editable table case, if not the save it as it is.
						if (listOfFieldsToExcludeFromProductListFields.contains(";"+productListFields.get(i).getDatamember().toLowerCase()+";")){
							continue;
						}
						eo.setFieldValueOff(productListFields.get(i).getDatamember(), productListFields.get(i).getStoreValue());
					}
				}
			}
		}
		
		// Written last, so it replaces any value set for the same field by the loops above.
		if(cusStockItemsExists)
			/*
			 * Save this flag only if the field exists.
			 */
			eo.setFieldValueOff("CusstockItemsExists", String.valueOf(orderItem.getCusStockItemExists()));
						
		return eo;
	}
	
	/**
	 * Detail delete command.
	 *
	 * @param recordID the record id
	 * @return the entity object
	 * @throws Exception the exception
	 */
	private EntityObject DetailDeleteCommand(int recordID) throws Exception{
		EntityObject eo;
		eo=new EntityObject(context, activityProgressDialog, "tblInvDetail", true, "invdetailid", recordID, "", "",false,false,"");
		// Marked as a delete command, so the row with this invdetailid is removed. No fields are
		// set.
		eo.setCommandType(Globals.CommandType.DeleteCommand);
		eo.setEntityObjectsToSave();
		return eo;
	}
	
	/**
	 * Detail update command.
	 *
	 * @param recordID the record id
	 * @return the entity object
	 * @throws Exception the exception
	 */
	private EntityObject DetailUpdateCommandForDelete(int recordID) throws Exception{
		EntityObject eo;
		eo=new EntityObject(context, activityProgressDialog, "tblInvDetail", true, "invdetailid", recordID, "", "",false,false,"");
		// No command type is set, so this is an update of the row's isDeleted column to 1 while
		// the row stays in place.
		eo.setFieldValueOff("isDeleted","1");
		eo.setEntityObjectsToSave();
		return eo;
	}
	
	/**
	 * Execute offline save.
	 *
	 * @return the jSON array
	 */
	private JSONArray ExecuteOfflineSave(){
		JSONArray response=null;
		try {
			// Every record queued so far, header first, then details, then deletes, goes into one
			// offline transaction.
			TransactionObject tro = new TransactionObject(context, activityProgressDialog, true);
			response = tro.getTransaction(entityObjContainer.getEntityObjects()).executeTransactionOffline();
			return response;
		} catch (Exception e) {
			// A failing transaction is reported through the error fields and null is returned,
			// with nothing thrown to the caller.
			errorOccured=true;
			errorMessage=e.getMessage();
		}
		return null;
	}
	
	/**
	 * Execute command.
	 *
	 * @param command the command
	 * @return the jSON array
	 */
	@SuppressWarnings("unused")
	private JSONArray ExecuteSingleCommand(Command command){
		JSONArray response=null;
		if(command.getClass()==InsertCommand.class)
		{
			response= InteractingWithDatabaseManager.executeGeneralSingleInsertCommandOffline(context, (InsertCommand) command,new SalesOrderDatabaseProperties(context));
		}
		return response;
		
	}
	
	
	 //Online Save process
	 
	private JSONArray OnlineSaveProcessNew(){
		JSONArray response;
		SalesOrderDatabaseProperties dbProperties=new SalesOrderDatabaseProperties(context);
		StringBuilder command=new StringBuilder();
		StringBuilder commandLine=new StringBuilder();
		// The batch runs on the server inside one transaction with TRY/CATCH, so the numbering,
		// the header and every detail insert succeed or fail together.
		command.append("BEGIN TRANSACTION ");
		command.append("BEGIN TRY ");
		command.append("DECLARE @number int ");
		command.append("DECLARE @headerid int ");
		command.append("DECLARE @message nvarchar(100) ");
		// The three tables are checked first. A missing table raises an error that the CATCH block
		// below turns into a rollback.
		command.append("IF NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE='BASE TABLE' AND TABLE_NAME='tblInvDetail') ");
		command.append("RAISERROR ('Table tblInvDetail does not exist',18,1); ");
		command.append("IF NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE='BASE TABLE' AND TABLE_NAME='tblInvMaster') ");
		command.append("RAISERROR ('Table tblInvMaster does not exist',18,1); ");
		command.append("IF NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE='BASE TABLE' AND TABLE_NAME='localSEN') ");
		command.append("RAISERROR ('Table localSEN does not exist',18,1); ");
		command.append("SET @number=0 ");
		// The document type's counter row is read with an exclusive lock held until the
		// transaction ends, so two orders of the same type cannot take the same number. If no row
		// exists, @number stays 0.
		command.append("SELECT @number=number FROM localSEN WITH (XLOCK,HOLDLOCK) WHERE dosid");
		command.append(((SalesOrderApp)context.getApplication()).getSDT().getDosid()==null?" is null":"=" + Integer.toString(((SalesOrderApp)context.getApplication()).getSDT().getDosid()));
		command.append(" ");
		// Example: a stored number of 41 gives 42 for this order. With no counter row, 0 becomes
		// 1.
		command.append("SET @number=@number+1 ");
		command.append(CreateInsertInvMasterString());
		// SCOPE_IDENTITY returns the identity generated by the header insert just above, and every
		// detail insert uses it as InvMasterID.
		command.append("SELECT @headerid=SCOPE_IDENTITY() ");
		// Details are numbered by list position starting at 1, in the same way as the offline new
		// path.
		for(int i=0;i<detailHandler.getItems().size();i++){
			commandLine.delete(0,commandLine.length());
			commandLine.append(CreateInsertInvDetailString(i+1, detailHandler.getItems().get(i)));
			command.append(commandLine.toString());
		}
		// A number of 1 means there was no counter row, so one is created. A number above 1
		// updates the existing row. Anything below 1 is an error.
		command.append("if @number=1 ");
		command.append("INSERT INTO localSEN (dosid, number, lastupdate) VALUES (");
		command.append(((SalesOrderApp)context.getApplication()).getSDT().getDosid()==null?"null": Integer.toString(((SalesOrderApp)context.getApplication()).getSDT().getDosid()));
		command.append(", ");
		command.append("1, '");
		command.append(df.formatCurrentDateTimeToDefaultTimeZone());
		command.append("'); ");
		command.append("if @number>1 ");
		command.append("UPDATE localSEN SET number=@number, lastupdate='");
		command.append(df.formatCurrentDateTimeToDefaultTimeZone());
		command.append("'");
		command.append(" WHERE dosid");
		command.append(((SalesOrderApp)context.getApplication()).getSDT().getDosid()==null?" is null":"=" + Integer.toString(((SalesOrderApp)context.getApplication()).getSDT().getDosid()));
		command.append("; ");
		command.append("if @number<1 ");
		command.append("RAISERROR ('Error in document numbering',18,1); ");
		command.append("END TRY ");
		// The message is saved before the rollback and then raised again, so the web service call
		// sees the original error text.
		command.append("BEGIN CATCH ");
		command.append("SET @message = ERROR_MESSAGE() ");
		command.append("IF @@TRANCOUNT > 0 ");
		command.append("BEGIN ");
		command.append("ROLLBACK TRANSACTION ");
		command.append("RAISERROR (@message,18,1) ");
		command.append("END ");
		command.append("END CATCH ");
		command.append("IF @@TRANCOUNT > 0 ");
		command.append("COMMIT TRANSACTION; ");
		// The whole batch goes out as a single web service call. Its response is returned as is,
		// without checking the error fields.
		response = InteractingWithDatabaseManager.executeWebServiceCommand(context, command.toString(), 101, activityProgressDialog, dbProperties);
		return response;
	}
	
	private String CreateInsertInvMasterString(){
		StringBuilder command=new StringBuilder();
		StringBuilder valuesStringPart=new StringBuilder();
		command.append("INSERT INTO tblInvMaster(");
		valuesStringPart.append(") VALUES (");
		// Header items go first as column/value pairs. Only tdotraderdiscpcnt and
		// tdopaymentdiscpcnt are skipped here, because the fixed part below adds them from the
		// application object.
		for(int i=0;i<headerListItems.size();i++){
			if(StringUtils.isNotEmpty(headerListItems.get(i).getStoreValue()) && StringUtils.isNotEmpty(headerListItems.get(i).getDatamember())){
				if(headerListItems.get(i).getDatamember().equalsIgnoreCase("tdotraderdiscpcnt"))
					continue;
				
				if(headerListItems.get(i).getDatamember().equalsIgnoreCase("tdopaymentdiscpcnt"))
					continue;
				
				command.append(headerListItems.get(i).getDatamember());
				command.append(", ");
				// DATE and NVARCHAR values are quoted. Every other type goes through
				// toNumericSqlLiteral.
				if(headerListItems.get(i).getFieldType().equals("DATE") || headerListItems.get(i).getFieldType().equals("NVARCHAR")){
					valuesStringPart.append("'");
					// quotes inside the text are doubled so they cannot end the SQL literal
					valuesStringPart.append(StringUtils.replace(headerListItems.get(i).getStoreValue(), "'", "''"));
					valuesStringPart.append("', ");
				}
				else{
					valuesStringPart.append(toNumericSqlLiteral(headerListItems.get(i).getStoreValue()));
					valuesStringPart.append(", ");
				}
			}
		}
		// The fixed columns follow the header items. Both date columns get the current time, with
		// none of the draft or visit date rules used by HeaderInit.
		command.append("slmid, ");
		valuesStringPart.append(((SalesOrderApp)context.getApplication()).getSlm().getSlmid());
		valuesStringPart.append(", ");
		command.append("dockatahorisidate, ");
		valuesStringPart.append("'");
		valuesStringPart.append(df.formatCurrentDateTimeToDefaultTimeZone());
		valuesStringPart.append("', ");
		command.append("docekdosidate, ");
		valuesStringPart.append("'");
		valuesStringPart.append(df.formatCurrentDateTimeToDefaultTimeZone());
		valuesStringPart.append("', ");
		command.append("adridlogistiriou, ");
		valuesStringPart.append(((SalesOrderApp)context.getApplication()).getCustomerObject().getCusAdrIDMain()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getCustomerObject().getCusAdrIDMain()));
		valuesStringPart.append(", ");
		command.append("curid, ");
		valuesStringPart.append(((SalesOrderApp)context.getApplication()).getConfigurationObject().getCurid()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getConfigurationObject().getCurid()));
		valuesStringPart.append(", ");
		command.append("dosid, ");
		valuesStringPart.append(((SalesOrderApp)context.getApplication()).getSDT().getDosid()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getSDT().getDosid()));
		valuesStringPart.append(", ");
		command.append("wrhid, ");
		// Here wrhid comes from the configuration object, while HeaderInit uses getCurrentWRHID.
		valuesStringPart.append(((SalesOrderApp)context.getApplication()).getConfigurationObject().getWrhid()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getConfigurationObject().getWrhid()));
		valuesStringPart.append(", ");
		command.append("docnumber, ");
		// docnumber is the @number variable of the surrounding batch, so this string only works
		// inside OnlineSaveProcessNew's script.
		valuesStringPart.append("@number, ");
		command.append("tdogrossvalue, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumGrossValue()));
		valuesStringPart.append(", ");
		command.append("tdonetstock, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumNetValue()));
		valuesStringPart.append(", ");
		command.append("tdovatstock, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumVatValue()));
		valuesStringPart.append(", ");
		command.append("tdosumvalue, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumNetValue()+((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumVatValue()));
		valuesStringPart.append(", ");
		command.append("tdoqtya, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumQtyA()));
		valuesStringPart.append(", ");
		command.append("tdoqtyb, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumQtyB()));
		valuesStringPart.append(", ");
		command.append("tdotraderdisc, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumCustomerDiscValue()));
		valuesStringPart.append(", ");
		command.append("tdopaymentdisc, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getOrderHeaderObj().getSumPaymentDiscValue()));
		valuesStringPart.append(", ");
		command.append("visitid, ");
		valuesStringPart.append(((SalesOrderApp)context.getApplication()).getVisitid());
		valuesStringPart.append(", ");
		command.append("slmtaskid, ");
		valuesStringPart.append(((SalesOrderApp)context.getApplication()).getTaskid()==null?"null":Integer.toString(((SalesOrderApp)context.getApplication()).getTaskid()));
		valuesStringPart.append(", ");
		command.append("tdotraderdiscpcnt, ");
		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getCustomerObject().getCusDiscount()));
		valuesStringPart.append(", ");
		// The last column has no trailing comma, and its value closes the list, which keeps the
		// column and value counts matched.
		command.append("tdopaymentdiscpcnt");

		valuesStringPart.append(Float.toString(((SalesOrderApp)context.getApplication()).getCPMDiscountPcnt()));
		valuesStringPart.append(") ");
		return command.toString()+valuesStringPart.toString();
	}
	
	/*
	 * Numbers and null are written as they are; any other text is written as a quoted literal.
	 */
	private static String toNumericSqlLiteral(String value){
		// The text null in any letter case becomes SQL null. The caller only passes non-empty
		// values, so value is never null here.
		if(value.equalsIgnoreCase("null"))
			return "null";
		try {
			// BigDecimal is used only as a parse check. Text it accepts, such as 12.5 or -3, is
			// returned unchanged.
			new BigDecimal(value);
			return value;
		} catch (NumberFormatException e) {
			// Any other text is quoted with inner quotes doubled. For example, O'Neil becomes
			// 'O''Neil'.
			return "'" + StringUtils.replace(value, "'", "''") + "'";
		}
	}
	
	private String CreateInsertInvDetailString(int counter,SalesOrderProductItem orderItem){
		StringBuilder command=new StringBuilder();
		StringBuilder valuesStringPart=new StringBuilder();
		command.append("INSERT INTO tblInvDetail(");
		valuesStringPart.append(") VALUES (");
		command.append("InvMasterID, ");
		// @headerid comes from the surrounding batch, so this insert only works after the header
		// insert there.
		valuesStringPart.append("@headerid, ");
		command.append("LineNumber, ");
		// counter is already one-based. OnlineSaveProcessNew passes i+1.
		valuesStringPart.append(counter);
		valuesStringPart.append(", ");
		command.append("pstid, ");
		valuesStringPart.append(orderItem.getPstID()==null?"null": Integer.toString(orderItem.getPstID()));
		valuesStringPart.append(", ");
		command.append("stiid, ");
		// stiid and, below, setid are appended as they come from the item, with no quoting.
		valuesStringPart.append(orderItem.getStiid());
		valuesStringPart.append(", ");
		command.append("ssdunitprice, ");
		valuesStringPart.append(Float.toString(orderItem.getPrice()));
		valuesStringPart.append(", ");
		command.append("ssdnetunitprice, ");
		valuesStringPart.append(Float.toString(orderItem.getPrice()));
		valuesStringPart.append(", ");
		command.append("stdqtya, ");
		valuesStringPart.append(Float.toString(orderItem.getQuantity()));
		valuesStringPart.append(", ");
		command.append("stdqtyb, ");
		valuesStringPart.append(Float.toString(orderItem.getQuantityB()));
		valuesStringPart.append(", ");
		command.append("vatid, ");
		valuesStringPart.append(orderItem.getVatid()==null?"null": Integer.toString(orderItem.getVatid()));
		valuesStringPart.append(", ");
		command.append("wrhid, ");
		valuesStringPart.append(((SalesOrderApp)context.getApplication()).getConfigurationObject().getWrhid()!=null? Integer.toString(((SalesOrderApp)context.getApplication()).getConfigurationObject().getWrhid()):"null");
		valuesStringPart.append(", ");
		command.append("ssdnetvalue, ");
		valuesStringPart.append(Float.toString(orderItem.getNetValue()));
		valuesStringPart.append(", ");
		command.append("ssdvatpcnt, ");
		valuesStringPart.append(Float.toString(orderItem.getVatPcnt()));
		valuesStringPart.append(", ");
		command.append("ssditemdiscpcnt, ");
		valuesStringPart.append(Float.toString(orderItem.getItemDiscount()) );
		valuesStringPart.append(", ");
		command.append("ssdpricelistdiscpcnt, ");
		valuesStringPart.append(Float.toString(orderItem.getPricelistDiscount()));
		valuesStringPart.append(", ");
		command.append("updqtya, ");
		//updqtya is always saved as 0 in the online save
		valuesStringPart.append(0);
		valuesStringPart.append(", ");
		command.append("ssditemdisc, ");
		valuesStringPart.append(Float.toString(orderItem.getItemDiscountValue()));
		valuesStringPart.append(", ");
		command.append("ssdpaymentdisc, ");
		valuesStringPart.append(Float.toString(orderItem.getPaymentDiscountValue()));
		valuesStringPart.append(", ");
		command.append("ssdpricelistdisc, ");
		valuesStringPart.append(Float.toString(orderItem.getPricelistDiscountValue()));
		valuesStringPart.append(", ");
		command.append("ssdtraderdisc, ");
		valuesStringPart.append(Float.toString(orderItem.getCustomerDiscountValue()));
		valuesStringPart.append(", ");
		command.append("ssdvatvalue, ");
		valuesStringPart.append(Float.toString(orderItem.getVatValue()));
		valuesStringPart.append(", ");
		command.append("setid ");
		valuesStringPart.append(orderItem.getSetid());
		valuesStringPart.append(") ");
		return command.toString()+valuesStringPart.toString();
	} 
}
