/*
 * Static entry points that run SQL locally or through the web service and return the success/error
 * envelope. Each local call makes its own LocalDbManager, opens it, runs the statement, and turns
 * the DbResult or any exception into an envelope, closing the manager in finally.
 * prepareCursorQueryWithLocalDB is the exception: it leaves the manager open and returns the
 * Cursor to the caller. Web-service calls update the progress dialog before and after the request
 * and may log the exchange.
 */
package gr.mivilin.databasecommunication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONException;

/**
 * Runs statements for the older screens and answers in one JSON form:
 * [{"success": true, "data": [{column: value, ...}, ...]}] or
 * [{"success": false, "description": "why"}].
 * The offline calls use the local database of the properties; the online ones the synchronisation
 * web service at the properties' address.
 */
public class InteractingWithDatabaseManager {

    /** Offline/online mode value of the properties for the web service. */
    static final int MODE_ONLINE = 1;

    private InteractingWithDatabaseManager() {
    }

    /**
     * Runs a query on the local database.
     */
    public static JSONArray executeQueryOffline(Context context, String query, DatabaseCommunicationProperties properties) {
        // Every call uses its own manager, which the outer finally closes.
        LocalDbManager manager = new LocalDbManager(context, properties);
        try {
            manager.openDBReadable();
            DbResult<Cursor> result = manager.executeQueryInLocalDB(query);
            if (result.getErrorOccured()) {
                return errorResponse(result.getErrorMessage());
            }
            Cursor cursor = result.getResult();
            try {
                return successResponse(cursorToRows(cursor));
            } finally {
                // This inner finally runs before the outer one, so the Cursor is closed before its
                // manager.
                cursor.close();
            }
        } catch (Exception e) {
            // Exceptions, including a failure to open the database, become an error envelope with
            // the general-error prefix.
            return errorResponse(generalError(properties, e));
        } finally {
            manager.closeDB();
        }
    }

    /**
     * Runs a query where the properties' mode says: on the web service when online (mode 1), on
     * the local database otherwise.
     */
    public static JSONArray executeQueryWithoutProgressDialog(Context context, String query, DatabaseCommunicationProperties properties) {
        if (properties != null && properties.getOfflineOnlineMode() == MODE_ONLINE) {
            // Online queries send no arguments and command type 0.
            return new WebServiceConnection(properties).call(WebServiceConnection.METHOD_QUERY, query, null, 0);
        }
        return executeQueryOffline(context, query, properties);
    }

    /**
     * Runs a query on the local database and gives the Cursor itself.
     */
    public static DbResult prepareCursorQueryWithLocalDB(Context context, String query, DatabaseCommunicationProperties properties) {
        LocalDbManager manager = new LocalDbManager(context, properties);
        // An exception thrown while opening reaches the caller, unlike in executeQueryOffline.
        manager.openDBReadable();
        // The manager stays open: the Cursor reads from its connection.
        return manager.executeQueryInLocalDB(query);
    }

    public static JSONArray executeGeneralSingleInsertCommandOffline(Context context, InsertCommand command, DatabaseCommunicationProperties properties) {
        return executeSingleCommandOffline(context, command, properties);
    }

    public static JSONArray executeGeneralSingleUpdateCommandOffline(Context context, UpdateCommand command, DatabaseCommunicationProperties properties) {
        return executeSingleCommandOffline(context, command, properties);
    }

    private static JSONArray executeSingleCommandOffline(Context context, Command command, DatabaseCommunicationProperties properties) {
        LocalDbManager manager = new LocalDbManager(context, properties);
        try {
            manager.openDBWritable();
            // On success the DbResult's value goes into the "rowsaffected" field.
            return commandResponse(manager.executeCommand(command));
        } catch (Exception e) {
            return errorResponse(generalError(properties, e));
        } finally {
            manager.closeDB();
        }
    }

    /**
     * Sends a command to the web service at the properties' address.
     *
     * @param commandType the kind of command, passed on to the service
     */
    public static JSONArray executeWebServiceCommand(Activity activity, String command, int commandType,
                                                     ProgressDialog progressDialog, DatabaseCommunicationProperties properties) {
        showMessage(activity, progressDialog, properties, false);
        JSONArray response = new WebServiceConnection(properties).call(WebServiceConnection.METHOD_COMMAND, command, null, commandType);
        showMessage(activity, progressDialog, properties, true);
        // Logged only when the properties ask for it; the entry holds the command and the whole
        // response text.
        if (properties != null && properties.getWriteDBCommunicationFile()) {
            CommunicationWithWSReporter.writeToFile("WebService -> " + command + " Response: " + response);
        }
        return response;
    }

    static void showMessage(Activity activity, ProgressDialog progressDialog, DatabaseCommunicationProperties properties, boolean converting) {
        // Any of these being null skips the dialog update without an error.
        if (activity == null || progressDialog == null || properties == null) {
            return;
        }
        try {
            String message = converting ? properties.getMessageForConvertingJSONFromWebService()
                    : properties.getMessageForConvertingXMLFromWebService();
            // The dialog text is changed on the UI thread, since these calls can run on a worker
            // thread.
            activity.runOnUiThread(new ChangeProgressDialogMessageInUIThread(activity, progressDialog, message, properties));
        } catch (Exception e) {
            // the message is only informative
        }
    }

    static JSONArray commandResponse(DbResult result) {
        if (result.getErrorOccured()) {
            return errorResponse(result.getErrorMessage());
        }
        JSONArray data = new JSONArray();
        JSONObject row = new JSONObject();
        try {
            // A null result reports 0. For example, an update result of 3 gives the data
            // [{"rowsaffected":3}].
            row.put("rowsaffected", result.getResult() == null ? 0 : result.getResult());
        } catch (JSONException e) {
            // a plain key and number always go in
        }
        data.put(row);
        return successResponse(data);
    }

    static JSONArray successResponse(JSONArray data) {
        JSONArray response = new JSONArray();
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("success", true);
            envelope.put("description", "");
            envelope.put("data", data);
        } catch (JSONException e) {
            // plain keys and values always go in
        }
        response.put(envelope);
        return response;
    }

    static JSONArray errorResponse(String description) {
        JSONArray response = new JSONArray();
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("success", false);
            // A null description becomes "", so the key is always present.
            envelope.put("description", description == null ? "" : description);
            // Error envelopes also carry an empty data array, so readers can read "data" without
            // checking "success" first.
            envelope.put("data", new JSONArray());
        } catch (JSONException e) {
            // plain keys and values always go in
        }
        response.put(envelope);
        return response;
    }

    /**
     * Each row becomes an object of its columns, named as the query names them. NULL becomes
     * JSON null; numbers stay numbers; blobs are left out.
     */
    static JSONArray cursorToRows(Cursor cursor) throws JSONException {
        JSONArray rows = new JSONArray();
        String[] columns = cursor.getColumnNames();
        // Rewinds before reading, so every row is read even if the Cursor was already moved.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            JSONObject row = new JSONObject();
            for (int i = 0; i < columns.length; i++) {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        row.put(columns[i], org.json.JSONObject.NULL);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        row.put(columns[i], cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row.put(columns[i], cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        // Blob columns are left out of the row, not set to null.
                        break;
                    default:
                        // The remaining type, text, is read as a String.
                        row.put(columns[i], cursor.getString(i));
                        break;
                }
            }
            rows.put(row);
        }
        return rows;
    }

    private static String generalError(DatabaseCommunicationProperties properties, Exception e) {
        String prefix = null;
        try {
            prefix = properties == null ? null : properties.getGeneralErrorMessageInInteractingWithDatabase();
        } catch (Exception ignored) {
            // the message text is only a prefix
        }
        // An exception without a message falls back to its toString; a bare NullPointerException
        // gives "java.lang.NullPointerException".
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        // For example, prefix "Error:" and message "no such table: x" give "Error: no such table:
        // x".
        return prefix == null || prefix.length() == 0 ? message : prefix + " " + message;
    }
}
