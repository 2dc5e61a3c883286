/*
 * Checks and builds the JSON envelopes the database layer exchanges, turning a response into a
 * DbResult that callers test with getErrorOccured before reading getResult.
 */
package gr.mivilin.pocketbizorderclasses.extras;

import android.content.Context;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.R;

/**
 * Helpers for the JSON envelope the database layer answers with: an array whose first element
 * holds "success", "description" and the "data" rows.
 */
public class JSONUtilities {

	/**
	 * If "success" is false, "description" becomes the error; if true, the "data" array becomes
	 * the result. Null input, an empty array or a missing key also give an error result.
	 */
	public static IResult checkValidJsonResponse(Context context, JSONArray response) {
		DbResult result = new DbResult();
		// An empty array fails here, before index 0 is read.
		if (response == null || response.length() == 0) {
			result.setErrorOccured(true);
			result.setErrorMessage(context.getString(R.string.ErrorRetrievingDataFromDatabase));
			return result;
		}
		try {
			// Only the first element is read; any further elements are ignored.
			JSONObject json = response.getJSONObject(0);
			if (!json.getBoolean("success")) {
				result.setErrorOccured(true);
				result.setErrorMessage(json.getString("description"));
				return result;
			}
			JSONArray data = json.getJSONArray("data");
			// A data entry that comes back null is reported with the same text as an empty
			// response.
			if (data == null) {
				result.setErrorOccured(true);
				result.setErrorMessage(context.getString(R.string.ErrorRetrievingDataFromDatabase));
				return result;
			}
			// The result holds the data array itself, with rows in the order they arrived.
			result.setResult(data);
		} catch (Exception e) {
			result.setErrorOccured(true);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * A successful envelope with no rows: [{"success":true,"description":"","data":[]}].
	 */
	public static JSONArray createEmptyResult() {
		// Has the same shape checkValidJsonResponse accepts, so passing it there gives a success
		// result with zero rows.
		JSONArray result = new JSONArray();
		try {
			JSONObject json = new JSONObject();
			json.put("success", true);
			json.put("description", "");
			json.put("data", new JSONArray());
			result.put(json);
		} catch (Exception e) {
			// put only fails for non-finite numbers or null keys, neither of which happens here
		}
		return result;
	}

	private JSONUtilities() {
	}
}
