/*
 * Loads one SDT record for an sdt id and a vehicle id from the offline SQLite database and maps it
 * into an SdtEntity. The query joins SDT to STS on the sdt id and STS to DOS on the dos id.
 * Optional columns are added only when FieldExists reports them in the SDT table. A database error
 * throws DbResultException, while an empty result shows a friendly error and resolves
 * initialization as fatal. Two static helpers turn the configuration column of a result into a map
 * keyed by lower-cased JSON keys.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievesdtfromdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdtDaoOffline extends RetrieveDao<SdtEntity> {
    /**
     * Both ids are fixed at construction; retrieve passes them to constructRetrieveQuery as
     * args[0] and args[1].
     */
    private String mSdtId;
    private String mVehicleid;

    public SdtDaoOffline(String sdtId, String vehicleid) {
        this.mSdtId = sdtId;
        this.mVehicleid = vehicleid;
    }

    @Override
    public String constructRetrieveQuery(Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        // sdtid exists in both SDT and STS, as the join shows, so it is qualified with the table
        // name to keep the column unambiguous; pstid is qualified the same way.
        DatabaseUtilities.appendField(sb, SdtContract.SDT_ID,SdtContract.SDT_TABLE_NAME);
        DatabaseUtilities.appendField(sb,SdtContract.SDT_CODE);
        DatabaseUtilities.appendField(sb,SdtContract.SDT_DESCRIPTION);
        DatabaseUtilities.appendField(sb,SdtContract.SDT_UPDQTY);
        DatabaseUtilities.appendField(sb,SdtContract.SDT_UPDVALUE);
        DatabaseUtilities.appendField(sb,SdtContract.SDT_PSTID,SdtContract.SDT_TABLE_NAME);
        // dosid comes from STS and doscode from DOS. Nothing follows them here, so each optional
        // column below opens with its own " , ".
        sb.append("STS.").append(SdtContract.SDT_DOSID).append(", DOS.doscode");
        // allowset and checkstock use the FieldExists overload that takes a FieldExistsVersion,
        // while the other optional columns use the plain overload.
        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT",SdtContract.SDT_ALLOWSET, new OfflineSqlLiteGateway.SqlLiteUtilities.FieldExistsVersion("5","141","101","1956"))){
            sb.append(" , ").append(SdtContract.SDT_ALLOWSET);
        }
        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT",SdtContract.SDT_CHECKSTOCK, new OfflineSqlLiteGateway.SqlLiteUtilities.FieldExistsVersion("3","60","406","11910"))){
            sb.append(" , ").append(SdtContract.SDT_CHECKSTOCK);
        }


        // allowprint, printoutid, copies and configuration go through appendFinalField with the
        // SDT table name; the other optional columns are appended bare.
        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT",SdtContract.SDT_ALLOWPRINT)){
            sb.append(" , ");
            DatabaseUtilities.appendFinalField(sb,SdtContract.SDT_ALLOWPRINT,SdtContract.SDT_TABLE_NAME);
        }

        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT",SdtContract.SDT_ALLOWDELETE)){
            sb.append(" , ").append(SdtContract.SDT_ALLOWDELETE);
        }

        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT",SdtContract.SDT_ISSUE_NEXT_SDT_ID)){
            sb.append(" , ").append(SdtContract.SDT_ISSUE_NEXT_SDT_ID);
        }

        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT", SdtContract.SDT_PRINTOUTID)){
            sb.append(" , ");
            DatabaseUtilities.appendFinalField(sb,SdtContract.SDT_PRINTOUTID, SdtContract.SDT_TABLE_NAME);
        }

        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT", SdtContract.SDT_DEBITPRINTOUT)){
            sb.append(" , ").append(SdtContract.SDT_DEBITPRINTOUT);
        }

        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT", SdtContract.SDT_USEDOCREASON)){
            sb.append(" , ").append(SdtContract.SDT_USEDOCREASON);
        }

        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT", SdtContract.SDT_COPIES)){
            sb.append(" , ");
            DatabaseUtilities.appendFinalField(sb,SdtContract.SDT_COPIES, SdtContract.SDT_TABLE_NAME);
        }

        if(OfflineSqlLiteGateway.SqlLiteUtilities.FieldExists(SiebenOrderApplication.getInstance(),"SDT", SdtContract.SDT_CONFIGURATION)){
            sb.append(" , ");
            DatabaseUtilities.appendFinalField(sb,SdtContract.SDT_CONFIGURATION, SdtContract.SDT_TABLE_NAME);
        }

        // The leading space separates FROM from whichever column was selected last.
        sb.append(" FROM ").append(SdtContract.SDT_TABLE_NAME).append(" ");
        sb.append("INNER JOIN STS ");
        // With inner joins, an SDT row with no matching STS row, or an STS row with no matching
        // DOS row, drops out, and parseSdt then sees an empty result.
        sb.append("ON ").append(SdtContract.SDT_TABLE_NAME).append(".").append(SdtContract.SDT_ID).append(" = STS.").append(SdtContract.SDT_ID).append(" ");
        sb.append("INNER JOIN DOS ");
        sb.append("ON STS.").append(SdtContract.SDT_DOSID).append(" = DOS.").append(SdtContract.SDT_DOSID).append(" ");
        sb.append("WHERE ");
        // Both ids are appended without quotes. For example, args ("12", "3") give WHERE
        // SDT.sdtid = 12 AND vehicleid = 3. Fewer than two args throws
        // ArrayIndexOutOfBoundsException, and String.valueOf turns a null id into the text null.
        sb.append(" " + SdtContract.SDT_TABLE_NAME + "." + SdtContract.SDT_ID + " = ").append(String.valueOf(args[0]));
        sb.append(" AND vehicleid = ").append(String.valueOf(args[1]));
        return sb.toString();
    }

    @Override
    public SdtEntity retrieve(Object... args) throws Exception {
        // A null or empty sdt id is reported to the user through showError as a fatal message.
        if(TextUtils.isEmpty(mSdtId)){
            showError(AppUtilities.getStringResource(R.string.FatalErrorSdtIdIsNull));
        }
        OfflineSqlLiteGateway gateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        String query = constructRetrieveQuery(mSdtId, mVehicleid);
        return parseSdt(executeRetrieveQuery(query, gateway));
    }

    private SdtEntity parseSdt(DbResult result) throws Exception {
        // The entity carries mSdtId even when no row is found; this method sets nothing else on
        // that path.
        SdtEntity sdtEntity = new SdtEntity(mSdtId);
        if (result.getErrorOccured()) {
            throw new DbResultException(result);
        }
        Cursor cursor = (Cursor) result.getResult();
        if (cursor != null && cursor.getCount() != 0) {
            ContentValues values = DatabaseUtilities.dumpCursorFirstRowToValues(cursor);
            // Only the first row is mapped. An optional column left out of the SELECT is absent
            // from values, so its getter returns null and the default beside it applies.
            sdtEntity.setCode(DefaultValueWrapper.getValue(values.getAsString(SdtContract.SDT_CODE), ""));
            sdtEntity.setDescription(DefaultValueWrapper.getValue(values.getAsString(SdtContract.SDT_DESCRIPTION), ""));
            sdtEntity.setSdtupdqty(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_UPDQTY), 0));
            sdtEntity.setSdtupdvalue(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_UPDVALUE), 0));
            sdtEntity.setPstid(DefaultValueWrapper.getValue(values.getAsString(SdtContract.SDT_PSTID), ""));

            sdtEntity.setDosid(DefaultValueWrapper.getValue(values.getAsString(SdtContract.SDT_DOSID), ""));

            sdtEntity.setSdtallowprint(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_ALLOWPRINT), 0));
            sdtEntity.setSdtallowdelete(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_ALLOWDELETE), 0));
            // allowset defaults to 1 before the comparison, so a missing column counts as allowed.
            // A stored 0 gives false, 1 or absent gives true, and 2 gives false.
            sdtEntity.setAllowSet(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_ALLOWSET),1)==1);
            sdtEntity.setPrintoutid(DefaultValueWrapper.getValue(values.getAsString(SdtContract.SDT_PRINTOUTID), ""));
            sdtEntity.setDebitprintout(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_DEBITPRINTOUT), 0));
            sdtEntity.setCopies(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_COPIES), 0));

            // Read as a Boolean rather than an Integer like the other flags, with false as the
            // default.
            sdtEntity.setUseDocReason(DefaultValueWrapper.getValue(values.getAsBoolean(SdtContract.SDT_USEDOCREASON), false));
            sdtEntity.setCheckStock(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_CHECKSTOCK), 0));
            // Null is the default here, unlike the other integer columns, so an absent column
            // leaves the value null.
            sdtEntity.setIssueNextSdtId(DefaultValueWrapper.getValue(values.getAsInteger(SdtContract.SDT_ISSUE_NEXT_SDT_ID), null));/*will crash if used as int*/
            sdtEntity.setSdtConfiguration(DefaultValueWrapper.getValue(values.getAsString(SdtContract.SDT_CONFIGURATION), ""));
        } else {
            // Reached when there is no SDT row or no STS/DOS match. It is reported rather than
            // thrown, and the returned entity holds only the sdt id.
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(AppUtilities.getStringResource(R.string.ErrorSdtTableEmpty));
            AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sdtEntity;
    }

    /**
     * Used only for a missing sdt id. It resolves the initialization state in the same way as the
     * empty-result path, but through the fatal variant of the friendly message.
     */
    private void showError(String error) {
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyFatalMessage(error);
        AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
    }

    /**
     * Reads the configuration column of the first row and returns null when that column is empty
     * or missing, or when the cursor has no row. A database error is thrown as a plain Exception
     * carrying the result's message, unlike parseSdt's DbResultException.
     */
    public static SimpleArrayMap<String, String> parseConfigurationFromJson(DbResult result) throws Exception {
        if (result.getErrorOccured()) {
            throw new Exception(result.getMessage());
        }
        Cursor cursor = (Cursor) result.getResult();
        if (cursor != null && cursor.moveToFirst()) {
            ContentValues values = DatabaseUtilities.dumpCursorFirstRowToValues(cursor);
            String configJson = values.getAsString(SdtContract.SDT_CONFIGURATION);
            if(TextUtils.isEmpty(configJson)){
                return null;
            }else {
                SimpleArrayMap<String, String> configMap = jsonToSimpleArrayMap(configJson);
                return configMap;
            }
        } else {
            Logger.log().error("configuration for sdt result is empty");
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lower-cases each top-level key and takes its value with getString, which also turns numbers
     * and nested objects into text. For example, {"Copies":2,"Mode":"A"} gives copies mapped to
     * "2" and mode mapped to "A". Keys that differ only by case collide, and the one put last
     * wins. Invalid JSON throws JSONException from the constructor.
     */
    public static SimpleArrayMap<String, String> jsonToSimpleArrayMap(String jsonString) throws JSONException {
        final SimpleArrayMap<String, String> jsonToMap = new SimpleArrayMap<>();

        JSONObject jObject = new JSONObject(jsonString);
        Iterator<?> keys = jObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = jObject.getString(key);
            jsonToMap.put(key.toLowerCase(), value);
        }
        return jsonToMap;
    }
}
