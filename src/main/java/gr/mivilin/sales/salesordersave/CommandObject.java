/*
 * Turns one table change into a database Command: an insert takes the field map, an update takes
 * the field map plus a filter, and a delete takes only the filter.
 */
package gr.mivilin.sales.salesordersave;

import gr.mivilin.databasecommunication.Command;
import gr.mivilin.databasecommunication.DateFormatter;
import gr.mivilin.databasecommunication.DeleteCommand;
import gr.mivilin.databasecommunication.InsertCommand;
import gr.mivilin.databasecommunication.UpdateCommand;
import gr.mivilin.pocketbizorderclasses.usageclasses.Globals;

import java.util.HashMap;

public class CommandObject {
	
	private String entityName;
	private boolean isOffline;
	private HashMap<String, String> fields; 
	private Globals.CommandType comtype;
	private String filter;
	
	DateFormatter df;
	
	
	public CommandObject(Globals.CommandType comtype, String entityName, boolean isOffline, 
					  HashMap<String, String> fields, String filter){
		//Constructor for Insert, Update and Delete Commands
		this.entityName=entityName;
		this.isOffline=isOffline;
		this.fields=fields;
		this.comtype=comtype;
		this.filter=filter;
		df = new DateFormatter();
		
	}

	/**
	 * Each map entry becomes a row {name, value} in HashMap iteration order. A value equal to
	 * "$DATE$" in any case is replaced by the current date-time, and that replacement is also
	 * written back into the caller's map. Example: {qty=3} gives {{"qty","3"}}.
	 */
	private String[][]  SetParameters(HashMap<String, String> values) {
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

	
   public String getOnCommand(){
	   return null;
   }
	
	public Command getOffCommand(){
		
	   Command cmd=null;
	   // A null field map leaves fieldParams null, which a delete can use because it needs only
	   // the filter.
	   String[][] fieldParams=null;
	   if (fields!=null)
	       fieldParams=SetParameters(fields);
	   
	   // Any other command type returns null.
	   if (comtype==Globals.CommandType.InsertCommand)
	         cmd= new InsertCommand(entityName, fieldParams);
	   else if (comtype==Globals.CommandType.UpdateCommand)
		     cmd = new UpdateCommand(entityName, fieldParams, filter);
       else if (comtype==Globals.CommandType.DeleteCommand)
    	     cmd= new DeleteCommand(entityName, filter);
	   
	   return cmd;  	      
	}
	
	
}
