/*
 * Makes org.json objects hand out their nested objects and arrays as this package's subclasses.
 * The static convert, which JSONArray uses too, wraps a plain org.json object or array in a copy
 * of this package's type and leaves every other value as it is. Getters convert the value under a
 * key and store the result back, so repeated reads give the same instance and changes made to it
 * are seen by the parent.
 */
package gr.mivilin.databasecommunication;

import org.json.JSONException;

import java.util.Iterator;

/**
 * A JSON object as the database layer hands it out: an org.json object whose nested objects and
 * arrays come back as this package's {@link JSONObject} and {@link JSONArray}.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * A copy of the other object's entries.
     */
    public JSONObject(org.json.JSONObject other) {
        super();
        if (other == null) return;
        // Only top-level entries are copied; nested values keep their org.json types until a
        // getter reads them.
        Iterator<String> keys = other.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                super.put(key, other.opt(key));
            } catch (JSONException e) {
                // keys of a valid object always copy
            }
        }
    }

    /**
     * Makes the value at name one of this package's types (in place), so that the same
     * instance is returned each time.
     */
    private Object own(String name) {
        Object value = opt(name);
        Object converted = convert(value);
        // convert returns its argument itself when no wrapping was needed, so this identity check
        // writes back only real conversions.
        if (converted != value) {
            try {
                super.put(name, converted);
            } catch (JSONException e) {
                // When storing fails, the original value goes back to the caller, whose instanceof
                // check then treats it as no match.
                return value;
            }
        }
        return converted;
    }

    /**
     * Example: a plain org.json.JSONObject holding {"a":1} becomes a new object of this class with
     * the same entry; a String, a number, null or a value already of this package's types is
     * returned itself.
     */
    static Object convert(Object value) {
        if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        Object value = own(name);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return (JSONObject) convert(super.getJSONObject(name));
    }

    @Override
    public JSONObject optJSONObject(String name) {
        Object value = own(name);
        // Returns null for a missing key or a value of another type instead of throwing.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        Object value = own(name);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return (JSONArray) convert(super.getJSONArray(name));
    }

    @Override
    public JSONArray optJSONArray(String name) {
        Object value = own(name);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }
}
