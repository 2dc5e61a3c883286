/*
 * Loads one SLM row, joined with its Vehicles row, from the local SQLite database for the id given
 * at construction and turns it into an SlmEntity. retrieve builds the SQL with
 * constructRetrieveQuery, runs it through executeRetrieveQuery on a new OfflineSqlLiteGateway, and
 * passes the DbResult to parseSlm. A database error is thrown as DbResultException. When no row
 * matches, a fatal message is shown and a fatal initialization event is raised instead of
 * throwing.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb;

import android.content.ContentValues;
import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

public class SlmDaoOffline extends RetrieveDao<SlmEntity> {

    /**
     * This id feeds both the WHERE clause and the returned entity, and it cannot change after
     * construction.
     */
    private String mId;

    public SlmDaoOffline(String slmID) {
        mId = slmID;
    }

    @Override
    public String constructRetrieveQuery(Object... params) {
        // params[0] is appended without quotes, so an id of "12" gives "... WHERE SLM.slmid =12".
        // Because of the INNER JOIN, an SLM row with no matching Vehicles row returns no rows at
        // all.
        return "SELECT SLM.slmid, slmname, slmcode, slmtype, defaultSDTID, vehicleID, wrhid, plates" +
                " FROM SLM INNER JOIN Vehicles ON SLM.slmid=Vehicles.slmid" +
                " WHERE SLM.slmid =" + params[0];
    }

    @Override
    public SlmEntity retrieve(Object... params) throws Exception {
        // The params passed to retrieve are ignored; the query always uses mId.
        DbResult dbResult= executeRetrieveQuery(constructRetrieveQuery(mId),new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()));
        return parseSlm(dbResult);
    }


    private SlmEntity parseSlm(DbResult dbResult) throws Exception {
        Cursor cursor;
        // The entity is created before branching, so even the empty-result path returns an object
        // that carries the id.
        SlmEntity slmEntity=new SlmEntity(mId);
        if (dbResult.getErrorOccured()) {
            throw new DbResultException(dbResult);
        } else {
            cursor = (Cursor) dbResult.getResult();
            ContentValues contentValues;
            // A null cursor and a cursor with zero rows both take the fatal branch below.
            if ((cursor != null) && (cursor.getCount() != 0)) {
                // Only the first row is read, and any further rows are ignored.
                contentValues = DatabaseUtilities.dumpCursorFirstRowToValues(cursor);
                slmEntity.setSlmName(DefaultValueWrapper.getValue(contentValues.getAsString("slmname"),""));
                // Unlike the string fields, slmtype gets no default and stays null when the column
                // holds no value.
                slmEntity.setSlmtype(contentValues.getAsInteger("slmtype"));
                slmEntity.setPlates(DefaultValueWrapper.getValue(contentValues.getAsString("plates"),""));
                slmEntity.setVehicleid(DefaultValueWrapper.getValue(contentValues.getAsString("vehicleid"),""));
                slmEntity.setWrhid(DefaultValueWrapper.getValue(contentValues.getAsString("wrhid"),""));
                return slmEntity;
            } else {
                // After this branch the caller still receives an entity, but only its id is set
                // and every other field is null. Code after retrieve must not assume the fields
                // are populated.
                SiebenOrderApplication.getInstance().getErrorManager().showFriendlyFatalMessage(AppUtilities.getStringResource(R.string.FatalErrorSlmTableEmpty));
                AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return slmEntity;
            }
        }
    }
}
