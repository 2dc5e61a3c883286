/*
 * Represents one pending change to a row of a local table and turns it into offline Commands.
 * Callers first fill the add or edit field maps through setFieldValueOn or setFieldValueOff, which
 * route each value by the row's key state. Then setEntityObjectsToSave picks insert, update or
 * delete from the filter, the integer or GUID key, isNew and the command type, and stores the
 * resulting Commands for getEntityObjectsToSave. Integer inserts can also allocate a new master id
 * from the local database. With series numbering on, they also read the next document number and
 * append a command that writes it back to the SEN table.
 */
package gr.mivilin.sales.salesordersave;

import android.app.Activity;
import android.app.ProgressDialog;

import gr.mivilin.databasecommunication.Command;
import gr.mivilin.databasecommunication.DatabaseFunctions;
import gr.mivilin.databasecommunication.DateFormatter;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;
import gr.mivilin.pocketbizorderclasses.usageclasses.Parameters;
import gr.mivilin.sales.applicationlayer.SalesOrderApp;
import gr.mivilin.sales.database.SalesOrderDatabaseProperties;

import java.util.ArrayList;
import java.util.HashMap;

public class EntityObject {
	
	private String entityName;
	private boolean isOffline;
	private Globals.CommandType comtype;
	/**
	 * Name of a GUID key column; empty when the row is keyed by PKIntField or by the filter alone.
	 */
	String PKGuidField = "";
	/**
	 * -1 marks a row with no integer key yet, which sends values to addfields and leads to an
	 * insert.
	 */
	private int iPKValue = -1;
	private String guidPKValue = "";
	private String PKIntField = "";
	private boolean isMaster = false;
	private boolean useSEN = false;
	/**
	 * Holds the id allocated by GetNextMasterID during a master insert; it stays -1 until then and
	 * is read through getIntMasterID.
	 */
	private int currMasterID = -1;
	protected ProgressDialog activityProgressDialog;
	private String filter = "";
	private Activity context;
	private boolean isNew; 
	DateFormatter df;
	/**
	 * The document number written into docnumber by a series-numbered insert; 0 when none was
	 * assigned.
	 */
	private int usedDocnumber =0;
	
	/**
	 * Commands built by setEntityObjectsToSave; null until that method has found a matching case.
	 */
	private ArrayList<Command> currentCommands;  
	
	/**
	 * addfields feed inserts, editfields feed updates, and senfields feed the SEN numbering
	 * command. All three keep their contents across calls, so values accumulate.
	 */
	private HashMap<String, String> addfields = new HashMap<String, String>();
    private HashMap<String, String> editfields = new HashMap<String, String>();
    private HashMap<String, String> senfields = new HashMap<String, String>();	
	
	/**
	 * isNew stays false here, so the branches that insert a row with a known key never apply to
	 * objects built this way.
	 */
	public EntityObject(Activity context, ProgressDialog activityProgressDialog, String entityName, boolean isOffline, String PKIntField, int iPKValue, String PKGuidField, String guidPKValue, boolean isMaster, boolean useSEN, String filter){
		this.entityName = entityName;
		this.isOffline = isOffline;
		this.iPKValue = iPKValue;
		this.guidPKValue = guidPKValue;
		this.PKIntField = PKIntField;
		this.isMaster  = isMaster;
		this.useSEN = useSEN;
		this.context = context;
		this.activityProgressDialog = activityProgressDialog;
		this.PKGuidField = PKGuidField;
		this.df = new DateFormatter();
		this.filter =  filter;
	}
	
	/**
	 * Sets isNew as well; true lets a non-master row with a known key be inserted instead of
	 * updated.
	 */
	public EntityObject(Activity context, ProgressDialog activityProgressDialog, String entityName, boolean isOffline, String PKIntField, int iPKValue, String PKGuidField, String guidPKValue, boolean isMaster, boolean useSEN, String filter, boolean isNew){
		this.entityName = entityName;
		this.isOffline = isOffline;
		this.iPKValue = iPKValue;
		this.guidPKValue = guidPKValue;
		this.PKIntField = PKIntField;
		this.isMaster  = isMaster;
		this.useSEN = useSEN;
		this.context = context;
		this.activityProgressDialog = activityProgressDialog;
		this.PKGuidField = PKGuidField;
		this.df = new DateFormatter();
		this.filter =  filter;
		this.isNew = isNew;
	}
	
	
	public String getEntityName(){
		return this.entityName;
	}
	
	
	public Globals.CommandType getCommandType(){
		return this.comtype;
	}
	
	public void  setCommandType(Globals.CommandType type){
		this.comtype = type;
	}
	
	public int getUsedDocnumber(){
		return this.usedDocnumber;
	}
	
	/**
	 * Only integer-keyed rows are routed. Key -1 sends the value to addfields and a key above -1
	 * sends it to editfields. An empty PKIntField or a key below -1 drops the value.
	 */
	public void setFieldValueOn(String fieldName, String fieldValue, Globals.FieldType type) {
		
		if (!PKIntField.equalsIgnoreCase("") && iPKValue == -1 )
			this.setAddFieldValueOn(fieldName, fieldValue, type);
		else if (!PKIntField.equalsIgnoreCase("") && iPKValue > -1)
			this.setEditFieldValueOn(fieldName, fieldValue, type);
	
	}
	
	private void setAddFieldValueOn(String fieldName, String fieldValue, Globals.FieldType type){
	  addfields.put(fieldName, fieldValue);
	}
	
	private void setEditFieldValueOn(String fieldName, String fieldValue, Globals.FieldType type){
	  editfields.put(fieldName, fieldValue);
	}
	
    private void setSenFieldValueOn(String fieldName, String fieldValue, Globals.FieldType type){
   	  senfields.put(fieldName, fieldValue);
    }
    
    public int getIntMasterID(){
    	return this.currMasterID;
    }
	
	/**
	 * The first matching branch wins. A non-empty filter sends values to editfields. An integer
	 * key of -1 means insert, and a known key on a new non-master row also means insert when
	 * autosave is 1. Other known integer keys mean update. For GUID keys, an empty value means
	 * insert and any other value means update; values matching none of these are dropped.
	 */
	public void setFieldValueOff(String fieldName, String fieldValue) {
		
		if (!filter.equalsIgnoreCase(""))
			this.setEditFieldValueOff(fieldName, fieldValue);
		else if (!PKIntField.equalsIgnoreCase("") && iPKValue == -1 )
			this.setAddFieldValueOff(fieldName, fieldValue);
		else if (!isMaster && !PKIntField.equalsIgnoreCase("") && (iPKValue > -1) && (((SalesOrderApp)context.getApplication()).getConfigurationObject().getAutosave()==1) && (isNew))
			this.setAddFieldValueOff(fieldName, fieldValue);
		else if (!PKIntField.equalsIgnoreCase("") && iPKValue > -1)
			this.setEditFieldValueOff(fieldName, fieldValue);
		else if (!PKGuidField.equalsIgnoreCase("") && guidPKValue.equalsIgnoreCase("") )
			this.setAddFieldValueOff(fieldName, fieldValue);
		else if (!PKGuidField.equalsIgnoreCase("") )
			this.setEditFieldValueOff(fieldName, fieldValue);
	}
	
	private void setAddFieldValueOff(String fieldName, String fieldValue){
	  addfields.put(fieldName, fieldValue);
	}
	
	private void setEditFieldValueOff(String fieldName, String fieldValue){
	  editfields.put(fieldName, fieldValue);
	}
	
    private void setSenFieldValueOff(String fieldName, String fieldValue){
   	  senfields.put(fieldName, fieldValue);
    }
	
	public void removeAddFieldValue(String fieldName){
		addfields.remove(fieldName);
	}
	
	
	public void removeEditFieldValue(String fieldName){
		editfields.remove(fieldName);
	}
	
	/**
	 * Changing the key does not move values already stored between addfields and editfields; it
	 * only changes which command setEntityObjectsToSave builds.
	 */
	public void setIPKValue(int iPKValue) {
	   this.iPKValue = iPKValue;
	}
	
	/**
	 * Writes straight into addfields and bypasses the routing in setFieldValueOff, so it works
	 * even when the key state would send values to editfields.
	 */
	public void setAddIPK(String fieldName, String fieldValue) {
		   addfields.put(fieldName, fieldValue);
    }
	
	/**
	 * Flattens the map into {name, value} rows in HashMap iteration order. Example:
	 * {created=$DATE$} gives {{"created", current date-time}}, and the map itself now holds that
	 * date-time instead of the marker.
	 */
	public String[][]  SetParameters(HashMap<String, String> values) {
		
		String[][] param=new String[values.size()][2];
		int pos=0;
		for (String key : values.keySet()) {
			param[pos][0]=key;
			if ((values.get(key)!=null)&&(values.get(key).equalsIgnoreCase("$DATE$"))){
				values.put(key, df.formatCurrentDateTimeToDefaultTimeZone());
			}
			param[pos][1]=values.get(key);
			pos++;
		}
		
		return param;
	}
	
	
	
	/**
	 * Returns the insert for addfields first, followed by one SEN command when series numbering is
	 * on. Any failure is rethrown as a plain Exception that carries only the original message.
	 */
	private ArrayList<Command> getCommandsForIntInsert() throws Exception{

		try {
			
			if (this.isMaster){
				// Find a new itn document ID;
				currMasterID = this.GetNextMasterID(entityName);
				// The new id overwrites any key value already in addfields and is kept in
				// currMasterID for callers.
				addfields.put(PKIntField, Integer.toString(currMasterID));
			}
			  
			Parameters senAsParameters=null;
			String newDocnumber = "";
			int senExists = 0;
			if (this.useSEN){
				// Find next SEN number
				senAsParameters = GetSENData(addfields.get("dosid").equalsIgnoreCase("null")?null:Integer.parseInt(addfields.get("dosid")));
				if (senAsParameters == null) 
					throw new Exception(context.getString(R.string.SalesOrderDocumentSaveDocumentNumber));
				// GetItem yields an int here, so the addition happens before string conversion: a
				// stored number of 41 gives "42", and no stored number gives "1".
				newDocnumber = senAsParameters.GetItem("seriesnumber", 0)+1 + "";
				senExists = senAsParameters.GetItem("seriesexists", 0);
				addfields.put("docnumber", newDocnumber);
				this.usedDocnumber = Integer.parseInt(newDocnumber);
			}
			
			ArrayList<Command> commands = new ArrayList<Command>();
									

			// On the isNew path under autosave 1, the known key is written into addfields so the
			// inserted row keeps that id.
			if ((!isMaster) && (((SalesOrderApp)context.getApplication()).getConfigurationObject().getAutosave() == 1) && (iPKValue > -1))
				addfields.put(PKIntField, Integer.toString(this.iPKValue));
				
			Command command= (new CommandObject(Globals.CommandType.InsertCommand, entityName, true, addfields,"")).getOffCommand();
			commands.add(command);
			
			if (this.useSEN){
				// seriesexists 1 means a SEN row already holds a number for this dosid, so it is
				// updated to the new number. Otherwise a row starting at 1 is inserted, which
				// matches the docnumber "1" chosen above.
				if (senExists == 1)
					commands.add(this.UpdateSENOff(Integer.parseInt(newDocnumber), addfields.get("dosid").equalsIgnoreCase("null")?null:Integer.parseInt(addfields.get("dosid"))));
				else
					commands.add(this.InsertInSENOff(addfields.get("dosid").equalsIgnoreCase("null")?null:Integer.parseInt(addfields.get("dosid"))));
			}
			
			return commands;
			
		}
		catch (Exception e)
		{
		  throw new Exception(e.getMessage());
	    }
	}
	
	/**
	 * Each row of paramValues is a {name, value} pair put into addfields whatever the key state.
	 * The method returns this so calls can be chained.
	 */
	public EntityObject addMoreValuesInInsertCommand(String filter, String[][] paramValues) {			
		
		for (int i=0; i< paramValues.length ; i++)
			this.setAddFieldValueOff(paramValues[i][0], paramValues[i][1]);
				
		return this;

	}
	
	
	private ArrayList<Command> getCommandsForIntUpdate() throws Exception {
	    
		try {
			ArrayList<Command> commands = new ArrayList<Command>();
	  	    // Offline updates also set ReplID to null, and that entry stays in editfields, so
	  	    // later builds include it too.
	  	    if (this.isOffline) 
	  		    this.editfields.put("ReplID", null);
	  	    // The filter is the integer key test; for example column invmasterid with key 7 gives
	  	    // "invmasterid=7".
	  	    Command command = (new CommandObject(Globals.CommandType.UpdateCommand, entityName, true, this.editfields, PKIntField + "=" + this.iPKValue)).getOffCommand();
	  	    commands.add(command);
	  	    return commands;

		} catch (Exception e) {
			throw new Exception(String.format(context.getString(R.string.SalesOrderErrorUpdateEntityUnique),entityName) + e.getMessage());
		}           	    	    
	 }
	
	
	private ArrayList<Command> getCommandsUpdateWithFilter(String filter) throws Exception {
	    
		try {
			ArrayList<Command> commands = new ArrayList<Command>();
	  	    if (this.isOffline) 
	  		    this.editfields.put("ReplID", null);
	  	    // The caller's filter is used verbatim as the update's filter.
	  	    Command command = (new CommandObject(Globals.CommandType.UpdateCommand, entityName, true, this.editfields, filter)).getOffCommand();
	  	    commands.add(command);
	  	    return commands;

		} catch (Exception e) {
			throw new Exception(String.format(context.getString(R.string.SalesOrderErrorUpdateEntityUnique),entityName) + e.getMessage());
		}           	    	    
	 }

	
	
	private ArrayList<Command> getCommandsDeleteWithFilter(String filter) throws Exception {
	    
		try {
			ArrayList<Command> commands = new ArrayList<Command>();
	  	    // A null field map is passed because a delete uses only the filter.
	  	    Command command = (new CommandObject(Globals.CommandType.DeleteCommand, entityName, true, null, filter)).getOffCommand();
	  	    commands.add(command);
	  	    return commands;

		} catch (Exception e) {
			throw new Exception(String.format(context.getString(R.string.SalesOrderErrorDeleteEntityUnique),entityName) + e.getMessage());
		}           	    	    
	 }  
	
	
	
	private ArrayList<Command> getCommandsForIntDelete() throws Exception {
		    
			try {
				ArrayList<Command> commands = new ArrayList<Command>();
		  	    Command command = (new CommandObject(Globals.CommandType.DeleteCommand, entityName, true, null, PKIntField + "=" + this.iPKValue)).getOffCommand();
		  	    commands.add(command);
		  	    return commands;

			} catch (Exception e) {
				throw new Exception(String.format(context.getString(R.string.SalesOrderErrorDeleteEntityUnique),entityName) + e.getMessage());
			}           	    	    
     }  

	
	private ArrayList<Command> getCommandsForGuidInsert() throws Exception {
		    
			try {
			   ArrayList<Command> commands = new ArrayList<Command>();
			   // No key, master id or document number is added on this path; addfields is inserted
			   // as the caller filled it.
			   Command command = (new CommandObject(Globals.CommandType.InsertCommand, entityName, true, addfields,"")).getOffCommand();
 			   commands.add(command);
			    return commands;
 		       	
			} catch (Exception e) {
				throw new Exception(String.format(context.getString(R.string.SalesOrderErrorInsertEntityUnique),entityName)  + e.getMessage());
		    }
	    
		 
	 }
	
	private ArrayList<Command> getCommandsForGuidUpdate() throws Exception {
	    
		try {
			ArrayList<Command> commands = new ArrayList<Command>();
	  	    if (this.isOffline) 
	  		    this.editfields.put("ReplID", null);
	  	    // The GUID value is wrapped in single quotes; for example column rowguid with value x1
	  	    // gives "rowguid='x1'".
	  	    Command command = (new CommandObject(Globals.CommandType.UpdateCommand, entityName, true, this.editfields, PKGuidField + "='" + this.guidPKValue + "'")).getOffCommand();
	  	    commands.add(command);
	  	    return commands;

		} catch (Exception e) {
			throw new Exception(String.format(context.getString(R.string.SalesOrderErrorUpdateEntityUnique),entityName) + e.getMessage());
		}           	    	    
	 }

	private ArrayList<Command> getCommandsForGuidDelete() throws Exception {
	    
		try {
			ArrayList<Command> commands = new ArrayList<Command>();
	  	    Command command = (new CommandObject(Globals.CommandType.DeleteCommand, entityName, true, null, PKGuidField + "='" + this.guidPKValue + "'")).getOffCommand();
	  	    commands.add(command);
	  	    return commands;

		} catch (Exception e) {
			throw new Exception(String.format(context.getString(R.string.SalesOrderErrorDeleteEntityUnique),entityName) + e.getMessage());
		}           	    	    
	 }  

	
	
	
	/**
	 * The first match wins. A filter with no edit values gives a delete by filter, and a filter
	 * with edit values gives an update by filter. A known integer key with Delete type gives a
	 * delete, key -1 gives an insert, and a known key on a new non-master row also gives an
	 * insert. Any other known integer key gives an update. A GUID key with an empty value gives an
	 * insert, a GUID with Delete type gives a delete, and any other GUID gives an update. If
	 * nothing matches, currentCommands keeps its previous value.
	 */
	public void setEntityObjectsToSave() throws Exception{
				  
		try {
			
			if (!filter.equalsIgnoreCase("") && ((this.editfields == null) || (this.editfields.size() == 0) ))    
                 this.currentCommands = this.getCommandsDeleteWithFilter(filter);
			else if (!filter.equalsIgnoreCase(""))
				 this.currentCommands = this.getCommandsUpdateWithFilter(filter);
			else if (!this.PKIntField.equalsIgnoreCase("") && this.iPKValue > -1 && comtype==Globals.CommandType.DeleteCommand)
				this.currentCommands = this.getCommandsForIntDelete();
			else if (!this.PKIntField.equalsIgnoreCase("") && this.iPKValue == -1)
				this.currentCommands = this.getCommandsForIntInsert();
		    else if (!isMaster && !this.PKIntField.equalsIgnoreCase("") && this.iPKValue > -1 && this.isNew)
		        this.currentCommands = this.getCommandsForIntInsert();
			else if (!this.PKIntField.equalsIgnoreCase("") && this.iPKValue > -1) 
				this.currentCommands = this.getCommandsForIntUpdate();
			else if (!this.PKGuidField.equalsIgnoreCase("") && this.guidPKValue.equalsIgnoreCase(""))
				
				this.currentCommands = this.getCommandsForGuidInsert();
			    
			else if (!this.PKGuidField.equalsIgnoreCase("") && comtype==Globals.CommandType.DeleteCommand)
				this.currentCommands = this.getCommandsForGuidDelete();
			
			
			else if (!this.PKGuidField.equalsIgnoreCase("") ) 
					this.currentCommands = this.getCommandsForGuidUpdate();
			
					      
		} catch (Exception e) {
			// Only the message survives; the original exception type and stack trace are not kept.
			throw new Exception(e.getMessage());
		}
			
	}
	
	public ArrayList<Command> getEntityObjectsToSave(){
		return this.currentCommands;
	}
	
	
	/**
	 * setEntityObjectsToSave must have run first, since currentCommands is null before that. This
	 * appends a fresh insert built from the current addfields, and then the given command.
	 */
	public void addCommand(Command command){
		CommandObject commObj = new CommandObject(Globals.CommandType.InsertCommand, entityName, true, addfields,"");
 	    Command commandOff = commObj.getOffCommand();
 	    currentCommands.add(commandOff);
 	    currentCommands.add(command); 
		 
	}


    // Get a new ID for the given table
     private int GetNextMasterID(String tableName) throws Exception {  
    	 
   		// The local database manager is opened for the application's current slm id.
   		String slmid = ((SalesOrderApp)context.getApplication()).getSlm().getSlmid();
		// Asks for one new id; the result must be a non-empty long[], and its first element is
		// returned as an int.
		DbResult result = DatabaseFunctions.getNewID(new LocalDbManager(context, slmid, new SalesOrderDatabaseProperties(context)), tableName, 1);	
        if (result == null) {
            throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
        }
    	try {
	            if (result.getResult() == null) {
	                throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
	            }
	            else
	            {
	                long[] ids = (long[])result.getResult();
	                if (ids.length == 0) {
	                    throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering)+". No id returned");
	                }
	                else
	                {
	                    int id = (int)ids[0];
	                    return id; 
	                }
	            }
    	}
			catch (Exception e)
			{
			  throw new Exception(e.getMessage());
			}        
	  }
     
     
     
     /**
      * Works like GetNextMasterID but asks for count ids and returns the whole array from the
      * result as it is, which may be empty.
      */
     public long[] GetNextMasterIds(String tableName, int count)throws Exception {  
     	
	   		String slmid = ((SalesOrderApp)context.getApplication()).getSlm().getSlmid();
			DbResult result = DatabaseFunctions.getNewID(new LocalDbManager(context, slmid, new SalesOrderDatabaseProperties(context)), tableName, count);	
	        if (result == null) {
	            throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
	        }
     	try {
 	            if (result.getResult() == null) {
 	                throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
 	            }
 	            else
 	            {
 	                long[] ids = (long[])result.getResult();
 	                return ids; 
 	                
 	            }
     	}
 			catch (Exception e)
 			{
 			  throw new Exception(e.getMessage());
 			}        
 	  }

   

	/**
	 * Returns two items. seriesexists is 1 when the first data row has a non-null number, else 0;
	 * seriesnumber is that number, else 0. A null response, success=false or missing data all end
	 * in an exception carrying the numbering error text.
	 */
	private Parameters GetSENData(Integer dosid)  throws Exception {
			 		 
	        Parameters items=new Parameters(2,"integer");
		    
	 	     JSONArray senExists = gr.mivilin.sales.database.DatabaseFunctions.getSenNumber(context, dosid );
	 	     
	 	     if (senExists == null)
	 	        throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
	 	
	         JSONObject response = null; 
	         JSONArray dataArray=null;
	         boolean success = false;
	     
	         try
	         {
	             response = senExists.getJSONObject(0);
	             success = response.getBoolean("success");
	                 
	             if (!success)
	                throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
	             else
	             {
	                 dataArray = response.getJSONArray("data");
	                 
	                 if (dataArray == null)
	      	               throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering));
	                 else
	                 {
	                     int numid = 0; int senmax = 0;
	                     if (dataArray.length() > 0)
	                     {
	                    	  JSONObject temp= dataArray.getJSONObject(0);
	                          // The number is rejected both when the JSON value is null and when
	                          // it is the text "null"; either case leaves seriesexists at 0.
	                          if (!temp.isNull("number") && !temp.getString("number").equalsIgnoreCase("null"))
	                          {
	                             senmax=(temp.getInt("number"));
	                             numid=1;
	                          }
	                          else
	                              senmax = 0;
	                     }
	                     else
	                          senmax = 0;
	                	 
	                     items.AddItem("seriesexists", numid);
	                     items.AddItem("seriesnumber", senmax);
	                   
	                     
	                 }
                         
	             }
			}
	 		catch (Exception e) {
	            throw new Exception(context.getString(R.string.SalesOrderProblemDocumentTypesNumbering)+e.getMessage());
		    }
	         
	         return items;
	  }
	  
	  /**
	   * senfields is shared with InsertInSENOff. A null dosid produces the filter "dosid is null".
	   */
	  private Command UpdateSENOff(int number, Integer dosid) throws Exception {
		 	 
		 	   try
		 	   {    		   
		 		   // Sets the new number, the current time and a null REPLID, then builds an
		 		   // update of the SEN row for this dosid.
		 		   setSenFieldValueOff("number", Integer.toString(number));
		           setSenFieldValueOff("lastupdate", df.formatCurrentDateTimeToDefaultTimeZone());
		           setSenFieldValueOff("REPLID", null);
		           
		 		   CommandObject comm = new CommandObject(Globals.CommandType.UpdateCommand, "SEN", true, senfields, (dosid==null)?"dosid is null":"dosid=" + Integer.toString(dosid));
		 		   return comm.getOffCommand();    	    	    	
		        
		 	   }catch (Exception e) {
		 	      throw new Exception(context.getString(R.string.SalesOrderErrorUpdateDocumentNumber)+  e.getMessage());
		       }
	 }
	  
	 private Command InsertInSENOff(Integer dosid) throws Exception {
		 	 
		 	  try  {
		 		    CommandObject comm = null;
		 		   	// A null dosid is stored as the text "null". The new row starts at number 1,
		 		   	// matching the docnumber given to the first document of the series.
		 		   	setSenFieldValueOff("dosid", (dosid==null)?"null":Integer.toString(dosid));
		 		   	setSenFieldValueOff("number", "1");
		 		   	setSenFieldValueOff("lastupdate", df.formatCurrentDateTimeToDefaultTimeZone());
		 			comm = new CommandObject(Globals.CommandType.InsertCommand, "SEN", true, senfields, "");
		 		    return comm.getOffCommand();
		      
		 	 }catch (Exception e) {
		 	      throw new Exception(context.getString(R.string.SalesOrderErrorInsertDocumentNumber) +  e.getMessage());
		     }

	 }
	
	
	

}
