/*
 * Reads nested values of an org.json array back as this package's JSONObject and JSONArray.
 * Conversion happens when an element is read, and the converted value is stored in its place, so
 * later reads return the same instance. The conversion rule itself is JSONObject.convert.
 */
package gr.mivilin.databasecommunication;

import org.json.JSONException;

/**
 * A JSON array as the database layer hands it out: an org.json array whose objects and arrays
 * come back as this package's {@link JSONObject} and {@link JSONArray}. Query results have the form
 * [{"success": true, "data": [row, ...]}] or [{"success": false, "description": "why"}].
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(String json) throws JSONException {
        super(json);
    }

    /**
     * A copy of the other array's values.
     */
    public JSONArray(org.json.JSONArray other) {
        super();
        // A null source gives an empty array.
        if (other == null) return;
        for (int i = 0; i < other.length(); i++) {
            // Elements are copied as they are; they are converted only when read through a getter.
            put(other.opt(i));
        }
    }

    /**
     * Converts the element at index and writes it back, so changes made to the returned object
     * show up in this array; if the write fails, the unconverted value is returned.
     */
    private Object own(int index) {
        Object value = opt(index);
        Object converted = JSONObject.convert(value);
        if (converted != value) {
            try {
                super.put(index, converted);
            } catch (JSONException e) {
                return value;
            }
        }
        return converted;
    }

    @Override
    public JSONObject getJSONObject(int index) throws JSONException {
        Object value = own(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        // Reached only when the element is not already an object; the parent call decides whether
        // this throws.
        return (JSONObject) JSONObject.convert(super.getJSONObject(index));
    }

    @Override
    public JSONObject optJSONObject(int index) {
        Object value = own(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public JSONArray getJSONArray(int index) throws JSONException {
        Object value = own(index);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return (JSONArray) JSONObject.convert(super.getJSONArray(index));
    }

    @Override
    public JSONArray optJSONArray(int index) {
        Object value = own(index);
        // Returns null for a missing index or a value of another type instead of throwing.
        return value instanceof JSONArray ? (JSONArray) value : null;
    }
}
