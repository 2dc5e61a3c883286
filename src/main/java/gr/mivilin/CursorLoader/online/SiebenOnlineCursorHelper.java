/*
 * Every failure becomes an error DbResult rather than an exception. A null or empty answer gives
 * the general message from properties, and a false success gives the envelope's description. A
 * thrown exception gives its message, or its toString when the message is null. jsonArray is set
 * from each query's answer, even one that is then reported as an error.
 */
package gr.mivilin.CursorLoader.online;

import android.database.MatrixCursor;

import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.InteractingWithDatabaseManager;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;

/**
 * Runs a query through the database layer, which answers with the JSON envelope
 * [{"success", "description", "data": [rows]}], and turns the rows into a Cursor. The columns are
 * the keys of the first row, with an "_id" column first when the rows have none (CursorAdapter
 * needs it). The last envelope stays available through {@link #getJSONArray()}.
 */
public class SiebenOnlineCursorHelper {

	private JSONArray jsonArray;

	/** The envelope of the last query, or null before the first one. */
	public JSONArray getJSONArray() {
		return jsonArray;
	}

	public DbResult buildCursor(String sql, DatabaseCommunicationProperties properties) {
		DbResult<MatrixCursor> result = new DbResult<MatrixCursor>();
		try {
			jsonArray = InteractingWithDatabaseManager.executeQueryOffline(properties.getDBContext(), sql, properties);
			if (jsonArray == null || jsonArray.length() == 0) {
				result.setErrorOccured(true);
				result.setErrorMessage(properties.getGeneralErrorMessageInInteractingWithDatabase());
				return result;
			}
			JSONObject envelope = jsonArray.getJSONObject(0);
			if (!envelope.getBoolean("success")) {
				result.setErrorOccured(true);
				result.setErrorMessage(envelope.getString("description"));
				return result;
			}
			JSONArray rows = envelope.getJSONArray("data");
			result.setResult(toCursor(rows));
		} catch (Exception e) {
			result.setErrorOccured(true);
			result.setErrorMessage(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		return result;
	}

	private static MatrixCursor toCursor(JSONArray rows) throws Exception {
		// With no rows there is still a usable cursor, holding only the "_id" column and zero
		// rows.
		if (rows == null || rows.length() == 0) {
			return new MatrixCursor(new String[]{"_id"});
		}
		org.json.JSONArray names = rows.getJSONObject(0).names();
		int nameCount = names == null ? 0 : names.length();
		boolean hasId = false;
		for (int i = 0; i < nameCount; i++) {
			// The _id match ignores case, so a key such as "_ID" counts, and no extra column is
			// added.
			if ("_id".equalsIgnoreCase(names.getString(i)))
				hasId = true;
		}
		int offset = hasId ? 0 : 1;
		String[] columns = new String[nameCount + offset];
		if (!hasId)
			columns[0] = "_id";
		for (int i = 0; i < nameCount; i++)
			columns[i + offset] = names.getString(i);

		// Only the first row's keys become columns, so keys that appear only in later rows are not
		// read.
		MatrixCursor cursor = new MatrixCursor(columns, rows.length());
		for (int r = 0; r < rows.length(); r++) {
			JSONObject row = rows.getJSONObject(r);
			Object[] values = new Object[columns.length];
			if (!hasId)
				values[0] = r;
			for (int c = offset; c < columns.length; c++) {
				// Every non-null value is stored as its string form. Example: rows
				// [{"name":"A","qty":2}] give the columns _id, name and qty, and the row 0, "A",
				// "2", where _id is the row index.
				values[c] = row.isNull(columns[c]) ? null : row.optString(columns[c]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}
}
