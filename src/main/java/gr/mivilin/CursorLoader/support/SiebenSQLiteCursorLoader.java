/*
 * Builds the cursor with SQLiteDatabase.rawQuery, binding args to the query's '?' placeholders.
 * The cursor is returned unread. The base loader counts it in the background and closes it when it
 * is replaced.
 */
package gr.mivilin.CursorLoader.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gr.mivilin.databasecommunication.DatabaseCommunicationProperties;
import gr.mivilin.databasecommunication.DbHelper;
import gr.mivilin.databasecommunication.DbResult;

/**
 * Loader whose rows come from a raw query on the local SQLite database of the given helper.
 */
public class SiebenSQLiteCursorLoader extends SiebenAbstractCursorLoader {

	private final DbHelper dbHelper;
	private final String rawQuery;
	private final String[] args;
	private final DatabaseCommunicationProperties properties;

	/**
	 * @param args the values of the query's '?' parameters, or null when it has none
	 */
	public SiebenSQLiteCursorLoader(Context context, DbHelper dbHelper, String rawQuery, String[] args,
			DatabaseCommunicationProperties properties) {
		super(context);
		this.dbHelper = dbHelper;
		this.rawQuery = rawQuery;
		this.args = args;
		this.properties = properties;
	}

	@Override
	protected DbResult buildCursor() {
		DbResult<Cursor> result = new DbResult<Cursor>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			result.setResult(db.rawQuery(rawQuery, args));
		} catch (Exception e) {
			result.setErrorOccured(true);
			String message = e.getMessage() == null ? e.toString() : e.getMessage();
			String general = properties == null ? null : properties.getErrorMessageFromLocalDatabase();
			// When properties supplies a non-empty local-database message, it goes before the
			// exception text with a space between. With no properties or an empty message, the
			// exception text stands alone.
			result.setErrorMessage(general == null || general.length() == 0 ? message : general + " " + message);
		}
		return result;
	}
}
