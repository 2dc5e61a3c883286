/*
 * Overrides an already loaded ConfigurationEntity with a JSON object stored in the configuration
 * column of the SDT row whose sdtid is mId. retrieve first asks constructRetrieveQuery for a
 * statement, which it gets only when that column is present in the local database. Without the
 * column, the entity passed to the constructor comes back unchanged. Otherwise the JSON of the
 * first result row becomes a map with lowercased keys, which transformWithValuesMap applies onto
 * the same entity, so SDT values replace the earlier ones.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.annotationprocessor.exceptions.NotDefinedException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationEntityFromSdtDaoOffline extends RetrieveDao<ConfigurationEntity> {

    //==== [Private Members] =====================================================================
    private String mId;
    /**
     * The entity to override; it is also the result when there is nothing to apply, and it is
     * replaced by the transformer's return value.
     */
    private ConfigurationEntity mConfigurationEntity;
    private IConfigurationEntityFactory mFactory;

    //==== [Constructors] =========================================================================
    public ConfigurationEntityFromSdtDaoOffline(String sdtId, ConfigurationEntity configurationEntity,IConfigurationEntityFactory factory) {
        mId = sdtId;
        mConfigurationEntity = configurationEntity;
        mFactory = factory;
    }

    //==== [Public Inherit Dynamic Methods] =======================================================
    @Override
    public String constructRetrieveQuery(Object... parameters) {
        // FieldExists checks SDT for a Configuration column, given a FieldExistsVersion argument;
        // when the column is absent, null is returned as the signal to skip the override.
        if (OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(), "SDT", "Configuration", new OfflineSqlLiteGateway.SqlLiteUtilities.FieldExistsVersion("6", "151", "213", "2021")))
            return "SELECT configuration FROM SDT WHERE sdtid=" + parameters[0];
        return null;
    }

    @Override
    public ConfigurationEntity retrieve(Object... parameters) throws Exception {
        String statement = constructRetrieveQuery(mId);
        if (statement != null)
            return parseConfigurationFromDb(executeRetrieveQuery(statement, new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())));
        else
            return mConfigurationEntity;
    }

    //==== [Private Methods] ======================================================================
    private ConfigurationEntity parseConfigurationFromDb(DbResult sqlLiteResult) throws Exception {
        SimpleArrayMap<String, String> map = parseConfigurationFromJson(sqlLiteResult);
        if (map != null) {
            Logger.log().debug("Overriding configuration from Sdt column");
            try {
                // When mConfigurationEntity is null, the transformer builds one from mFactory, so
                // a null entity is replaced by a factory-made one.
                mConfigurationEntity = ConfigurationEntityTransformer.transformWithValuesMap(mConfigurationEntity, map, mFactory);
            } catch (NotDefinedException ex) {
                // Unlike ConfigurationEntityDaoOffline, this shows a friendly error rather than a
                // fatal message, yet it still resolves the "fatal error" event; the entity is
                // returned as it stands.
                showError(ex.getMessage());
            }
        } else {
            Logger.log().warn("No results to override configuration from sdt");
        }
        return mConfigurationEntity;
    }

    private SimpleArrayMap<String, String> parseConfigurationFromJson(DbResult dbResult) throws Exception {
        if (dbResult.getErrorOccured())
            throw new DbResultException(dbResult);
        Cursor cursor = (Cursor) dbResult.getResult();
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row is read, even if more than one row matches the sdtid.
            ContentValues values = DatabaseUtilities.dumpCursorFirstRowToValues(cursor);
            String configuration = values.getAsString("configuration");
            // A null or empty column means no override, which the caller logs as a warning.
            if (TextUtils.isEmpty(configuration))
                return null;
            return jsonToSimpleArrayMap(configuration);

        } else {
            Logger.log().error("configuration for sdt result is empty");
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return null;
    }

    /**
     * Copies the top-level keys of a JSON object into a map, lowercasing each key. getString turns
     * numbers and booleans into text, so {"Theme":"dark","ROUND_QTY":3} gives theme to "dark" and
     * round_qty to "3". Invalid JSON throws JSONException, which reaches the caller of retrieve.
     */
    public static SimpleArrayMap<String, String> jsonToSimpleArrayMap(String jsonString) throws JSONException {

        SimpleArrayMap<String, String> simpleArrayMap = new SimpleArrayMap<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.getString(key);
            // Keys that differ only in case land on the same entry, so one of their values is
            // lost.
            simpleArrayMap.put(key.toLowerCase(), value);
        }
        return simpleArrayMap;
    }

    /**
     * Reports the message and marks initialization as failed without throwing.
     */
    private void showError(String errorMessage) {
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(errorMessage);
        AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
    }
}
