/*
 * Loads a single PST record from the offline SQLite database into a PstEntity. retrieve builds the
 * query from the first fiscal query of the configuration given at construction, runs it through a
 * new gateway, and maps the first row. A database error is thrown as DbResultException. An empty
 * result instead shows a friendly error, resolves the initialization state as a fatal error and
 * still returns an entity with unset fields.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrievepstfromdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration.FiscalConfiguration;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.fiscalconfiguration.FiscalModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

public class PstDaoOffline extends RetrieveDao<PstEntity> {

    private FiscalConfiguration mFiscalConfiguration;

    public PstDaoOffline(FiscalConfiguration fiscalConfiguration) {
        mFiscalConfiguration = fiscalConfiguration;
    }

    @Override
    public String constructRetrieveQuery(Object... args) {

        // Only the first fiscal query is read; an empty list makes get(0) throw.
        FiscalModelQuery modelQuery = mFiscalConfiguration.getFiscalQueries().get(0);


        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        // The PST-qualified id column comes first, and the configured select fragment follows it
        // with no separator added here.
        DatabaseUtilities.appendField(sb,PstContract.PST_ID,PstContract.PST_TABLE_NAME);
        sb.append(modelQuery.getSelect()).append(" ");
        sb.append("FROM ").append(modelQuery.getFrom()).append(" ");
        // WHERE is always written, unlike GROUP BY and ORDER BY, so the configuration has to
        // supply a where fragment.
        sb.append("WHERE ").append(modelQuery.getWhere()).append(" ");

        // TextUtils.isEmpty treats null and empty alike. For example, a null group-by with an
        // order-by of pstid ends the query with ORDER BY pstid and a trailing space.
        if(!TextUtils.isEmpty(modelQuery.getGroupby())){
            sb.append("GROUP BY ").append(modelQuery.getGroupby()).append(" ");
        }

        if(!TextUtils.isEmpty(modelQuery.getOrderby())){
            sb.append("ORDER BY ").append(modelQuery.getOrderby()).append(" ");
        }

        return sb.toString();
    }

    @Override
    public PstEntity retrieve(Object... args) throws Exception {
        OfflineSqlLiteGateway gateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        // args reach constructRetrieveQuery but are not read there, so the query depends only on
        // the fiscal configuration.
        String query = constructRetrieveQuery(args);
        return parsePst(executeRetrieveQuery(query,gateway));
    }

    private PstEntity parsePst(DbResult result) throws Exception {
        PstEntity pstEntity = new PstEntity();
        if(result.getErrorOccured()){
            throw new DbResultException(result);
        }
        Cursor cursor = (Cursor) result.getResult();
        if(cursor!=null && cursor.getCount()!=0){
            ContentValues values = DatabaseUtilities.dumpCursorFirstRowToValues(cursor);
            // Only the first row is mapped, each column with the default written beside it: empty
            // text for the two strings and 0 for the two integers.
            pstEntity.setPstid(DefaultValueWrapper.getValue(values.getAsString(PstContract.PST_ID),""));
            pstEntity.setPstdescr(DefaultValueWrapper.getValue(values.getAsString(PstContract.PST_DESCRIPTION),""));
            pstEntity.setReplVerify(DefaultValueWrapper.getValue(values.getAsInteger(PstContract.PST_REPLVERIFY),0));
            pstEntity.setIsdisc(DefaultValueWrapper.getValue(values.getAsInteger(PstContract.PST_ISDISC),0));
        }else {
            // No exception is thrown on this path, and the caller gets an entity whose four fields
            // are all null.
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(AppUtilities.getStringResource(R.string.ErrorPstTableEmpty));
            AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return pstEntity;
    }
}
