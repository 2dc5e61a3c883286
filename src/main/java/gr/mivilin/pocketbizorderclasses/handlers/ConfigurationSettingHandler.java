/*
 * Builds a ConfigurationObject from rows of code/value pairs. getDefaultConfigurationObject
 * fetches the default rows through the callback, checks them with
 * JSONUtilities.checkValidJsonResponse, and parses them. While parsing, each row is first offered
 * to GeneralConfigObjectSetting.parseCommonParameters, and the callback parses any row that method
 * does not claim. When sdt is set, it then fetches override data, reshapes it into the same row
 * format, and parses it onto the same object, so override values replace defaults for matching
 * codes. Every outcome, including failures, comes back in an IResult whose error flag and message
 * describe what went wrong.
 */
package gr.mivilin.pocketbizorderclasses.handlers;

import android.content.Context;

import gr.mivilin.databasecommunication.IResult;
import gr.mivilin.databasecommunication.JSONArray;
import gr.mivilin.databasecommunication.JSONObject;
import gr.mivilin.pocketbizorderclasses.R;
import gr.mivilin.pocketbizorderclasses.extras.JSONUtilities;
import gr.mivilin.pocketbizorderclasses.model.ConfigurationObject;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;

public class ConfigurationSettingHandler {
    /**
     * Position matters: index 0 is the code column, 1 the value and 2 the extra value, and both
     * handler classes read these columns by index.
     */
    public static final String[] STANDAR_CONFIGURATION_COLUMNS = {"configcode","configvalue","extraconfigvalue"};
    private ConfigurationSettingCallback callbacks;

    /**
     * Supplies everything this handler cannot do itself: loading default and override rows,
     * creating an empty object, and parsing codes that the common parser does not handle.
     */
    public interface ConfigurationSettingCallback{
        JSONArray getDefaultConfigurationFromDB(Context context, String param, int modetype);
        ConfigurationObject getConfigurationObjectInstance();
        void parseConfigurationParameters(Context context, ConfigurationObject object, JSONObject configrow) throws JSONException;
        JSONArray getConfigurationOverrideFromSDT(Context context, Integer curid);
    }

    public ConfigurationSettingHandler(ConfigurationSettingCallback callback) {
        callbacks = callback;
    }

    /**
     * A null object starts a fresh instance; a non-null one is parsed over, so its earlier values
     * survive unless a row sets them again.
     */
    private ConfigurationObject parseConfigObject(Context context, ConfigurationObject object, JSONArray conf) throws JSONException {
        if (object == null)
            object = callbacks.getConfigurationObjectInstance();
        return parseConfigurationObject(context, object, conf);
    }

    private ConfigurationObject parseConfigurationObject(Context context, ConfigurationObject configurationObject, JSONArray configurationArray) throws JSONException {
        int len = configurationArray.length();
        boolean b;
        JSONObject configrow;
        // Rows whose code column is null are skipped, because configurationValueExists would need
        // to read that code.
        for (int index=0; index < len; index++) {
            configrow = configurationArray.getJSONObject(index);
            if(!configrow.isNull(STANDAR_CONFIGURATION_COLUMNS[0])){
                b = GeneralConfigObjectSetting.parseCommonParameters(configurationObject, configrow);
                if(!b)
                    callbacks.parseConfigurationParameters(context, configurationObject, configrow);
            }
        }
        return configurationObject;
    }

    public IResult getDefaultConfigurationObject(final Context context, final String parameterName, final int modetype, final Integer curid, boolean sdt) {
        IResult result = null;
        IResult configurationResult;

        // Both later error paths reuse this IResult instance instead of creating a new one.
        configurationResult = JSONUtilities.checkValidJsonResponse(context,callbacks.getDefaultConfigurationFromDB(context,parameterName, modetype));
        if(configurationResult.getErrorOccured()){
            result = configurationResult;
            return result;
        }

        JSONArray configurationArray = (JSONArray) configurationResult.getResult();
        ConfigurationObject configurationObject;
        try {
            configurationObject = parseConfigObject(context, null, configurationArray);
        } catch (JSONException e) {
            // The returned result still carries the raw array, with only the error flag and
            // message added.
            result = configurationResult;
            result.setErrorOccured(true);
            result.setErrorMessage(e.getMessage());

            return result;
        }

        if (!sdt) {
            configurationResult.setResult(configurationObject);
            result = configurationResult;
            return result;
        }

        configurationResult = JSONUtilities.checkValidJsonResponse(context,callbacks.getConfigurationOverrideFromSDT(context, curid));
        if(configurationResult.getErrorOccured()){
            // The already parsed default object is discarded here; the caller gets only the
            // wrapped override error.
            configurationResult.setErrorMessage(context.getString(R.string.ErrorOverridingConfiguration,configurationResult.getErrorMessage()));
            result = configurationResult;
            return result;
        }
        configurationArray = (JSONArray) configurationResult.getResult();
        ConfigurationObject configurationOverrideObject_result;
        try {
            // Override rows carry no extra value column, so only configvalue reaches the parsers.
            configurationOverrideObject_result = parseConfigObject(context, configurationObject, transformDataToConfigurationColumns(configurationArray));
        } catch (JSONException e) {
            configurationResult.setErrorOccured(true);
            configurationResult.setErrorMessage(context.getString(R.string.ErrorOverridingConfiguration,e.getMessage()));
            result = configurationResult;
            return result;
        }

        // Clears the flag explicitly, since this IResult came from the override check and is
        // reused for success.
        configurationResult.setErrorOccured(false);
        configurationResult.setResult(configurationOverrideObject_result);
        result = configurationResult;
        return result;
    }

    /**
     * Reads only element 0, whose "configuration" field holds JSON text, and turns each of its
     * keys into one row. For example, a first element {"configuration":"{\"ROUND_QTY\":2}"} yields
     * [{"configcode":"round_qty","configvalue":2}]. Lowercasing with Locale.ENGLISH avoids
     * locale-specific case mapping, and matching ignores case anyway. If the array is empty or the
     * field is absent, the result is an empty array and the defaults stay unchanged.
     */
    private JSONArray transformDataToConfigurationColumns(JSONArray configurationArray) throws JSONException {
        JSONArray configurationArray_result = new JSONArray();
        org.json.JSONObject _configurationOverrideObject = configurationArray.optJSONObject(0);
        if (_configurationOverrideObject!=null && _configurationOverrideObject.has("configuration")){
            _configurationOverrideObject = new org.json.JSONObject(_configurationOverrideObject.getString("configuration"));

            JSONObject jsonObject;
            String elementName;
            Object elementValue;
            Iterator<String> keys = _configurationOverrideObject.keys();
            while (keys.hasNext()){
                elementName = keys.next();
                elementValue = _configurationOverrideObject.get(elementName);
                jsonObject = new JSONObject();
                jsonObject.put(STANDAR_CONFIGURATION_COLUMNS[0],elementName.toLowerCase(Locale.ENGLISH));
                jsonObject.put(STANDAR_CONFIGURATION_COLUMNS[1],elementValue);
                configurationArray_result.put(jsonObject);
            }
        }
        return configurationArray_result;
    }
}
