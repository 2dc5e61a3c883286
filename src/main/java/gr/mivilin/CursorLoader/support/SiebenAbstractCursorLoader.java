/*
 * Subclasses supply buildCursor, and this class handles errors and the cursor's life.
 * loadInBackground never returns null: a thrown exception or a null result becomes an error
 * DbResult. lastResult is the single cached result. deliverResult replaces it and closes the
 * cursor it replaced, and onReset closes it and clears it.
 */
package gr.mivilin.CursorLoader.support;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import gr.mivilin.databasecommunication.DbResult;

/**
 * A Loader that builds its Cursor in the background, inside a {@link DbResult} that also carries
 * any error. Subclasses say how the cursor is made in {@link #buildCursor()}. The loader keeps the
 * last result, hands it again on restart and closes cursors that are replaced or reset.
 */
public abstract class SiebenAbstractCursorLoader extends AsyncTaskLoader<DbResult> {

	private DbResult lastResult;

	public SiebenAbstractCursorLoader(Context context) {
		super(context);
	}

	/** Runs the query; called on the loader's background thread. */
	protected abstract DbResult buildCursor();

	@Override
	public DbResult loadInBackground() {
		DbResult result;
		try {
			result = buildCursor();
		} catch (Exception e) {
			result = new DbResult();
			result.setErrorOccured(true);
			result.setErrorMessage(e.getMessage() == null ? e.toString() : e.getMessage());
			return result;
		}
		if (result == null) {
			result = new DbResult();
			result.setErrorOccured(true);
			result.setErrorMessage("No result");
			return result;
		}
		Cursor cursor = getCursor(result);
		if (cursor != null) {
			// fills the cursor window here, off the main thread
			cursor.getCount();
		}
		return result;
	}

	private static Cursor getCursor(DbResult result) {
		if (result == null || result.getErrorOccured())
			return null;
		Object value = result.getResult();
		return value instanceof Cursor ? (Cursor) value : null;
	}

	@Override
	public void deliverResult(DbResult result) {
		// After a reset nobody reads this result, so its cursor is closed at once.
		if (isReset()) {
			closeCursor(result);
			return;
		}
		DbResult oldResult = lastResult;
		lastResult = result;
		if (isStarted()) {
			super.deliverResult(result);
		}
		// The old cursor is closed only after the new result has been handed on. It is not closed
		// when both results are the same object, as on the redelivery in onStartLoading, or when
		// they share one cursor.
		if (oldResult != null && oldResult != result && getCursor(oldResult) != getCursor(result)) {
			closeCursor(oldResult);
		}
	}

	@Override
	protected void onStartLoading() {
		if (lastResult != null) {
			deliverResult(lastResult);
		}
		// A cached result is shown at once. A new load runs only when content changed while
		// stopped, or when nothing is cached yet.
		if (takeContentChanged() || lastResult == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(DbResult result) {
		// A result from a load cancelled by onStopLoading is never delivered, so its cursor is
		// closed here.
		closeCursor(result);
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		closeCursor(lastResult);
		lastResult = null;
	}

	private static void closeCursor(DbResult result) {
		Cursor cursor = getCursor(result);
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
