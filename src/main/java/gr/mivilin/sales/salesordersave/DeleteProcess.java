/*
 * Deletes one sales document on a background thread, with its id taken as the first task argument.
 * The application's deleted-field setting decides the method. Either the header row in
 * tblInvMaster and its detail rows in tblInvDetail are deleted, or both are updated to set
 * isDeleted to 1. Header and detail go into one container and are passed together to a
 * TransactionObject. Failures set errorOccured and errorMessage instead of being thrown.
 */
package gr.mivilin.sales.salesordersave;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;

public class DeleteProcess extends AsyncTask<String, Void, JSONArray> {
	
    private EntityObjectContainer entityObjContainer;
	protected boolean errorOccured;
	protected String errorMessage;
	
	// Context to get user information
	private Activity activityContext;
	private ProgressDialog progressDialog;
		
	public DeleteProcess(Activity activityContext, ProgressDialog progressDialog) {

		this.activityContext=activityContext;
		this.progressDialog=progressDialog;
		this.entityObjContainer = new EntityObjectContainer();
		
	}
	
	@Override
	protected JSONArray doInBackground(String... params) {
		JSONArray result=null;
		
		try {
            // A non-numeric id makes Integer.parseInt throw while the header is built. That
            // exception ends up here and leaves result null.
            if (!((SalesOrderApp) activityContext.getApplication()).isDeletedField())
    		     result = DeleteDocument(params[0]);
    		else
    			 result = DeleteDocumentWithUpdate(params[0]);
								
		} catch (Exception e) {
			this.errorOccured = true;
			this.errorMessage = e.getMessage();
		}
		
		return result;
	}
	
	private JSONArray DeleteDocument(String docID) throws Exception{
	    JSONArray result=null;
		 
	   	EntityObject header=DeleteHeader(docID);
		entityObjContainer.addEntityObject(header);
	    EntityObject detail=DeleteDetail(docID);
	    entityObjContainer.addEntityObject(detail);		
		    	
		result = ExecuteOfflineSave();
			
		return result;		
	}

	
	private JSONArray ExecuteOfflineSave() {
		try {
			
			// An exception from building or running the transaction is caught here, so the caller
			// gets null plus the error fields.
			TransactionObject to = new TransactionObject(activityContext, progressDialog, true);
			return to.getTransaction(this.entityObjContainer.getEntityObjects()).executeTransaction();
			
		} catch (Exception e) {
			this.errorOccured = true;
			this.errorMessage = e.getMessage();
		}
		  return null;
	}
	

	private EntityObject DeleteHeader(String docID) throws Exception{
  	    // An integer key together with the explicit Delete type makes setEntityObjectsToSave build
  	    // a delete on invmasterid=docID. Without that type, a key of zero or more would produce an
  	    // update.
  	    EntityObject header= new EntityObject(activityContext, progressDialog, "tblInvMaster",true, "invmasterid", Integer.parseInt(docID), "", "",  false, false, "");
  	    header.setCommandType(Globals.CommandType.DeleteCommand);
  	    header.setEntityObjectsToSave();
		
		return header;   			 
	}
	
	private EntityObject DeleteDetail(String docID) throws Exception{
  	    // Key -1 plus a non-empty filter with no edit fields makes setEntityObjectsToSave emit one
  	    // delete for every detail row whose invmasterid matches.
  	    EntityObject detail= new EntityObject(activityContext, progressDialog, "tblInvDetail", true, "invmasterid", -1, "", "", false, false, "invmasterid="+docID);
  	    detail.setEntityObjectsToSave();
		
		return detail;   			 
	 } 






    // If the deleted field exists update the document and its details with isDeleted = true. Offline only update.
    private JSONArray DeleteDocumentWithUpdate(String docID) throws Exception{
	    JSONArray result=null;
		 
	   	EntityObject header=DeleteHeaderWithUpdate(docID);
		entityObjContainer.addEntityObject(header);
	    EntityObject detail=DeleteDetailWithUpdate(docID);
	    entityObjContainer.addEntityObject(detail);		
		    	
		result = ExecuteOfflineSave();
			
		return result;		
	}

	private EntityObject DeleteHeaderWithUpdate(String docID) throws Exception{
    	    EntityObject header= new EntityObject(activityContext, progressDialog, "tblInvMaster",true, "invmasterid", Integer.parseInt(docID), "", "",  false, false, "");
    	    // There is no filter, the key is at least 0 and isNew is false, so the value goes to
    	    // editfields and the header becomes an update on invmasterid=docID.
    	    header.setFieldValueOff("isDeleted", "1");   
    	    header.setEntityObjectsToSave();
			
		return header;   			 
	}

	
	
	private EntityObject DeleteDetailWithUpdate(String docID) throws Exception{
    	    EntityObject detail= new EntityObject(activityContext, progressDialog, "tblInvDetail", true, "invmasterid", -1, "", "", false, false, "invmasterid="+docID);
    	    // Because the filter is set, the value lands in editfields, and that turns the filter
    	    // branch from a delete into an update of every matching detail row.
    	    detail.setFieldValueOff("isDeleted", "1");
    	    detail.setEntityObjectsToSave();
			
		return detail;   			 
	}
	
		
}
