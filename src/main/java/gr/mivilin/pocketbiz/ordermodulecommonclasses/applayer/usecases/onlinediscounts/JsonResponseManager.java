/*
 * Turns a JSON web-service response into online discounts keyed by line number. The text after the
 * configured list tag is cut down to a bare JSON array. Each element of that array is read through
 * the response mapping into an OnlineDiscount.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.onlinediscounts;

import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;

import org.json.JSONException;

public class JsonResponseManager {

    public static SparseArray<OnlineDiscount> parseJson(String json, String detailTag, SimpleArrayMap<String, String> responseMapping)
            throws Exception {
        SparseArray<OnlineDiscount> result = new SparseArray<>();
        JSONArray jsonArray = findJsonArrayOfDetails(json, detailTag);
        for (int i =0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            OnlineDiscount discount = readLineValues(jsonObject, responseMapping);
            // SparseArray.put replaces an existing key, so when two elements carry the same line,
            // the later one wins.
            result.put(discount.getLine(), discount);
        }
        return result;
    }

    private static JSONArray findJsonArrayOfDetails(String json,String detailsListTag) throws JSONException {
        int startOfDetails = findStartOfDetails(json, detailsListTag);
        String jsonAfterDetailsList = json.substring(startOfDetails);
        jsonAfterDetailsList = jsonAfterDetailsList.trim();
        String cuttedJson = jsonAfterDetailsList.substring(0, findTheEndOfJSONArray(jsonAfterDetailsList));
        return new JSONArray(cuttedJson);
    }

    private static int findStartOfDetails(String json, String detailsListTag) {
        // Finds the first colon after the tag; for example, {"lines":[{...}]} with tag lines
        // yields the text [{...}]}. If the tag is absent, the search starts at index 0 and takes
        // the first colon.
        int startDetailsIndex = json.indexOf(':', json.indexOf(detailsListTag));
        return startDetailsIndex + 1;
    }

    private static int findTheEndOfJSONArray(String json) {
        int lastIndex = 0;
        if (json.contains("]")) {
            // Cuts after the last ']', so any later array is kept too; with no ']' the end stays 0
            // and the cut text is empty.
            lastIndex = json.lastIndexOf("]");
            lastIndex += 1;
        }
        return lastIndex;
    }

    private static OnlineDiscount readLineValues(JSONObject jsonObject, SimpleArrayMap<String, String> responseMapping) throws Exception {
        OnlineDiscount discount = new OnlineDiscount();
        for (int i = 0; i < responseMapping.size(); i++) {
            // Mapping keys are JSON names and mapping values are discount property names.
            String field = jsonObject.optString(responseMapping.keyAt(i));
            discount.setValueToObject(responseMapping.valueAt(i), field);
        }
        return discount;
    }
}
