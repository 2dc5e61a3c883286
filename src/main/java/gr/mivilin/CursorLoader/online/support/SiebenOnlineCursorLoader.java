/*
 * Builds the loader's DbResult by passing the stored SQL string and connection properties to one
 * SiebenOnlineCursorHelper, created in the constructor, and exposes that same helper's JSONArray
 * through getJSONArray.
 */
package gr.mivilin.CursorLoader.online.support;

import android.content.Context;

import gr.mivilin.CursorLoader.online.SiebenOnlineCursorHelper;
import gr.mivilin.CursorLoader.support.SiebenAbstractCursorLoader;
import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.JSONArray;

public class SiebenOnlineCursorLoader extends SiebenAbstractCursorLoader{

	private DatabaseCommunicationProperties properties;
	private String sql;
	private SiebenOnlineCursorHelper helperObj;
	
	public SiebenOnlineCursorLoader(Context context,String sql,
			DatabaseCommunicationProperties properties) {
		super(context);
		this.properties=properties;
		this.sql=sql;
		helperObj=new SiebenOnlineCursorHelper();
	}
	
	public JSONArray getJSONArray(){
		return helperObj.getJSONArray();
	}
	
	@Override
	protected DbResult buildCursor() {
	
		// Both values are fixed at construction, so each build reruns the same query with the same
		// properties.
		return helperObj.buildCursor(sql,properties);
	}
}
