/*
 * Pulls the array of discount lines out of a JSON response by text search instead of walking the
 * whole document. It finds the list tag, takes the text after the next colon, cuts it at the
 * bracket that closes the first array and parses only that array. Each element becomes an
 * OnlineDiscount through the configured property mapping.
 */
package gr.mivilin.sales.OnlineDiscounts;

import android.util.SparseArray;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class JsonResponseManager {

    public static SparseArray<OnlineDiscount> parseJson(String content, String detailsListTag, HashMap<String, String> responseMapping) throws Exception {
        SparseArray<OnlineDiscount> sparseArray = new SparseArray<>();
        JSONArray jsonArray = findJsonArrayOfDetails(content, detailsListTag);
        int lineCount = jsonArray.length();
        for(int line = 0; line < lineCount; ++line) {
            JSONObject jsonObj = jsonArray.getJSONObject(line);
            OnlineDiscount onlineDiscount = readLineValues(jsonObj, responseMapping);
            // Entries are keyed by line number, so a later element with the same number replaces
            // an earlier one.
            sparseArray.put(onlineDiscount.getLine(), onlineDiscount);
        }
        return sparseArray;
    }

    private static JSONArray findJsonArrayOfDetails(String content, String detailsListTag) throws JSONException {
        int startIndex = findStartOfDetails(content, detailsListTag);
        String jsonArrayOfDetailsString = content.substring(startIndex).trim();
        int endIndex = findTheEndOfJSONArray(jsonArrayOfDetailsString);
        jsonArrayOfDetailsString = jsonArrayOfDetailsString.substring(0, endIndex + 1);
        JSONArray jsonArray = new JSONArray(jsonArrayOfDetailsString);
        return jsonArray;
    }

    /**
     * The tag text matches at its first occurrence anywhere in the content. If the tag is missing,
     * indexOf gives -1 and the colon search starts at the beginning.
     */
    private static int findStartOfDetails(String content, String detailListTag) {
        int openTagIndex = content.indexOf(detailListTag);
        int colonIndex = content.indexOf(':', openTagIndex);
        return (colonIndex + 1);
    }

    // returns the index of the bracket that closes the first opened one
    private static int findTheEndOfJSONArray(String content) {
        // Example: for [{"a":[1]},{"b":2}]}} the count goes 1, 2, 1, 0, so the index of the second
        // closing bracket is returned and the trailing braces are left out. Returns 0 when no
        // bracket closes.
        int openBracketIndex = content.indexOf("[");
        int cnt = 0;
        for(int index = Math.max(openBracketIndex, 0); index < content.length(); ++index) {
            char c = content.charAt(index);
            if(c == '[') {
                ++cnt;
            } else if(c == ']') {
                --cnt;
                if (cnt <= 0) {
                    return index;
                }
            }
        }
        return 0;
    }

    private static OnlineDiscount readLineValues(JSONObject jsonObj, HashMap<String, String> responseMapping) throws Exception {
        OnlineDiscount onlineDiscount = new OnlineDiscount();
        Iterator<Map.Entry<String, String>> it = responseMapping.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pair = it.next();
            String jsonProperty = pair.getKey();
            // Mapping keys are JSON property names and mapping values are OnlineDiscount attribute
            // names; a missing property reads as an empty string.
            String value = jsonObj.optString(jsonProperty);
            onlineDiscount.setValueToObject(pair.getValue(), value);
        }
        return onlineDiscount;
    }

}
