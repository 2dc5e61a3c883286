package gr.mivilin.CursorLoader.support;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.database.StaleDataException;
import android.util.Log;

import androidx.collection.SimpleArrayMap;

import java.util.Locale;

/**
 * Cursor wrapper that looks up columns case-insensitively: names are lowercased in the default
 * locale and a leading table prefix is dropped.
 */
public class CursorCaseInsensitiveWrapper extends CursorWrapper {

    static final String TAG = "CursorCaseInsensWrapper";
	protected static final int FIELD_TYPE_NULL = 0;
	protected static final int FIELD_TYPE_INTEGER = 1;
    protected static final int FIELD_TYPE_FLOAT = 2;
	protected static final int FIELD_TYPE_STRING = 3;
	protected static final int FIELD_TYPE_BLOB = 4;
    protected SimpleArrayMap<String, Integer> mColumnNameMap;	
	
    public CursorCaseInsensitiveWrapper(Cursor cursor) {
        super(cursor);
    }
    
    @Override
    public int getColumnIndexOrThrow(String columnName) {
        // Goes through the case-insensitive lookup below, so the thrown name is the lowercased
        // one.
        final int index = getColumnIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("column '" + columnName
                    + "' does not exist");
        }
        return index;
    }

    @Override
    public int getColumnIndex(String columnName) { 
        final String periodToken = ".";
        // Both the requested name and the map keys are lowercased with the same locale, so they
        // always compare alike.
        columnName = columnName.toLowerCase(Locale.getDefault());
        
        // Built once on first lookup and never rebuilt here. With duplicate column names the later
        // index overwrites the earlier one.
        if (null == mColumnNameMap) {
            String[] columns = getColumnNames();
            int columnCount = columns.length;
            SimpleArrayMap<String, Integer> map = new SimpleArrayMap<String, Integer>(columnCount);
            for (int i = 0; i < columnCount; i++) {
                map.put(columns[i], Integer.valueOf(i));
            }
            mColumnNameMap = map;
        }
            
        // Strip a leading table name ("table.column") before the lookup
		int periodIndex = columnName.lastIndexOf(periodToken);
		// Uses the last period, so "a.b.col" becomes "col". The exception is only created to log
		// the caller's stack trace.
		if (periodIndex != -1) {
			Exception e = new Exception();
			Log.e(TAG, "requesting column name with table name -- " + columnName, e);
			columnName = columnName.substring(periodIndex + 1);
		}
		
		// An unknown name gives -1, as Cursor.getColumnIndex does.
		Integer i = mColumnNameMap.get(columnName);
		if (i != null) {
			return i.intValue();
		} else {
			return -1;
		}
    }
    
    @Override
    public String getColumnName(int columnIndex) {
		return super.getColumnName(columnIndex).toLowerCase(Locale.getDefault());
    }
    
    @Override
    public String[] getColumnNames () {
    	// Built from getColumnName so every entry is lowercased; the lookup map depends on this.
    	int columnCount = getColumnCount();
    	String[] names = new String[columnCount];
    	for (int i = 0; i < columnCount; i++) {
			names[i] = getColumnName(i);
		}
    	return names;
    }
    
    /**
     * Returns the string value of the given column, or an empty string if the column does not exist.
     * 
     * @param column, the column to get the string from
     * @return the string found
     */
    public String optString(String column) {
    	return optString(column, "");
    }
    
    public String optString(String column, String backup) {
    	// Returns the backup only when the column is missing, not when its value is null.
    	if (getColumnIndex(column) == -1)
    		return backup;
    	else
    		return getString(getColumnIndex(column));
    }
    
	public String getString(String columnName) {
		return getString(getColumnIndex(columnName));
	}
	
	/**
	 * Returns data type of the given column's value.
	 * The preferred type of the column is returned but the data may be converted to other types, as necessary. The returned values are: 
	 * 
	 * Cursor#FIELD_TYPE_NULL
	 * Cursor#FIELD_TYPE_INTEGER
	 * Cursor#FIELD_TYPE_FLOAT
	 * Cursor#FIELD_TYPE_STRING
	 * Cursor#FIELD_TYPE_BLOB
	 * 
	 * @param column the zero-based index of the target column.
	 * @return column value type
	 */
	@Override
    public int getType(int column){
        return super.getType(column);
    }
    
    /**
     * Position -1 is before the first row and getCount() is after the last; both are rejected.
     */
    protected void checkPosition(int position,CursorWindow mWindow) {
        if (null == mWindow) {
            throw new StaleDataException("Attempting to access a closed CursorWindow." +
                    "Most probable cause: cursor is deactivated prior to calling this method.");
        }
        if ((-1 == position) || (getCount() == position)) {
            throw new CursorIndexOutOfBoundsException(position, getCount());
        }
    }
    
    /**
     * This method should be used instead of Cursor.getString, as it will always return
     * an valid string of data, even when the real data type is a double. It is necessary
     * when comparing the results of a group by, that returns both doubles and strings
     * on the same column.
     * 
     * This is of course not related to the type of the column in the db, but the type of
     * the object returned in a call to getItem...
     * 
     * @param columnIndex the zero-based index of the target column
     * @return the value of the column as a string
     */
	public String getStringRepresentation(int columnIndex) {
		if (getType(columnIndex) != FIELD_TYPE_FLOAT) {
			// Calls super.getString because getString(int) is overridden to call this method, so
			// calling it here would recurse forever.
			return super.getString(columnIndex);
		} else {
			// A float value of 3 comes back as "3.0".
			return String.valueOf(getDouble(columnIndex));
		}
    }
    
	/**
	 * Returns the string representation of the column's value.
	 * 
	 * @see #getStringRepresentation(int)
	 */
	@Override
	public String getString(int columnIndex) {
		// Every string read, including getString(String) and optString, goes through the float
		// conversion.
		return getStringRepresentation(columnIndex);
	}
	
}
