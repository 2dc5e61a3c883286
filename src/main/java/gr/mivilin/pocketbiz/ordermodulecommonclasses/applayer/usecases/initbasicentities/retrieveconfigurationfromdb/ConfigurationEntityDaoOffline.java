/*
 * Loads the configuration rows that apply to one SlmEntity from the local Configuration table and
 * turns them into a ConfigurationEntity. retrieve builds the query from the SlmEntity's id and
 * type. It runs the query through the inherited executeRetrieveQuery on an OfflineSqlLiteGateway,
 * copies each cursor row into a ConfigurationTableRow, and hands the list to
 * ConfigurationEntityTransformer to fill an entity made by mFactory. A failed query is thrown as
 * DbResultException. A missing SlmEntity, an empty result or a NotDefinedException only goes
 * through showError, which does not stop the method.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveconfigurationfromdb;

import android.content.ContentValues;
import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.annotationprocessor.exceptions.NotDefinedException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.R;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions.DbResultException;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.logging.Logger;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.statemanager.AppInitializationStateManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.initbasicentities.retrieveslmfromdb.SlmEntity;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.AppUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DefaultValueWrapper;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationEntityDaoOffline extends RetrieveDao<ConfigurationEntity>
{
    //==== [Private Members] =====================================================================
    private SlmEntity mSlm;
    /**
     * Creates the empty ConfigurationEntity that the table rows are applied to.
     */
    private IConfigurationEntityFactory mFactory;

    //==== [Constructors] =========================================================================
    public ConfigurationEntityDaoOffline(SlmEntity slm, IConfigurationEntityFactory factory)
    {
        mSlm = slm;
        mFactory = factory;
    }

    //==== [Public Inherit Dynamic Methods] =======================================================
    @Override
    public String constructRetrieveQuery(Object... parameters)
    {
        StringBuilder lResult = new StringBuilder();
        String lSlmid = mSlm.getSlmID();
        Integer lSlmType = mSlm.getSlmtype();

        lResult.append("SELECT configcode,configvalue,extraconfigvalue FROM Configuration ");
        lResult.append("WHERE (slmid=");
        lResult.append(lSlmid);
        lResult.append(" OR slmid IS NULL) AND (");

        // Rows with a null slmid or slmtype are shared ones; for slmid 12 and slmtype 3 this
        // yields WHERE (slmid=12 OR slmid IS NULL) AND (slmtype=3 OR slmtype IS NULL), and with no
        // slmtype only (slmtype IS NULL) remains, so only shared-type rows match.
        if (lSlmType != null)
        {
            lResult.append("slmtype=");
            lResult.append(lSlmType);
            lResult.append(" OR ");
        }

        lResult.append("slmtype IS NULL) ");
        // SQLite sorts NULL first in ascending order, so shared rows come before the rows for this
        // SlmEntity; the transformer keeps the last value for each code, which lets the specific
        // rows override the shared ones.
        lResult.append("ORDER BY slmid,slmtype");

        return lResult.toString();
    }

    @Override
    public ConfigurationEntity retrieve(Object... parameters) throws Exception
    {
        // showError does not throw, so a null SlmEntity is reported as a fatal initialization
        // error before the query is built.
        if(mSlm == null)
            showError(AppUtilities.getStringResource(R.string.FatalErrorSlmIsNull));
        return parseConfigurationFromDb(executeRetrieveQuery(constructRetrieveQuery(), new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance())));
    }

    //==== [Private Methods] ======================================================================
    private ConfigurationEntity parseConfigurationFromDb(DbResult sqlLiteResult) throws Exception
    {
        List<ConfigurationTableRow> configurationTableRows = parseConfigurationTableRows(sqlLiteResult);
        Logger.log().debug("Getting configuration from table rows");
        ConfigurationEntity configurationEnt = mFactory.create();
        try {
            // The transformer fills the entity it is given and returns it; if a value is not
            // defined, the error is reported and the factory-made entity is still returned.
            configurationEnt = new ConfigurationEntityTransformer( mFactory).setConfigurationTableRows(configurationTableRows).transform(configurationEnt);
        } catch (NotDefinedException ex){
            showError(ex.getMessage());
        }
        return configurationEnt;
    }

    private List<ConfigurationTableRow> parseConfigurationTableRows(DbResult dbResult) throws Exception
    {
        List<ConfigurationTableRow> tableRows = new ArrayList<>();
        // A failed query is raised as an exception rather than being treated as an empty table.
        if(dbResult.getErrorOccured())
            throw new DbResultException(dbResult);
        Cursor cursor = (Cursor) dbResult.getResult();
        if( cursor != null && cursor.moveToFirst())
        {
            do
            {
                ConfigurationTableRow configRow = new ConfigurationTableRow();
                ContentValues values = DatabaseUtilities.dumpCursorRowToValues(cursor);
                // Each column is read by name as a string, with an empty string passed to
                // DefaultValueWrapper as the fallback.
                configRow.setConfigCode(DefaultValueWrapper.getValue(values.getAsString("configcode"), ""));
                configRow.setConfigValue(DefaultValueWrapper.getValue(values.getAsString("configvalue"), ""));
                configRow.setExtraConfigValue(DefaultValueWrapper.getValue(values.getAsString("extraconfigvalue"), ""));
                tableRows.add(configRow);
            }
            while(cursor.moveToNext());

            if(!cursor.isClosed())
                cursor.close();
            return tableRows;
        }
        else
        {
            // No rows at all is reported as fatal for initialization, but an empty list is still
            // returned to the caller.
            String errorMessage = AppUtilities.getStringResource(R.string.FatalErrorConfigurationTableEmpty);
            showError(errorMessage);
        }
        // Closes the cursor on the empty path; the row path has already closed it before
        // returning.
        if(cursor!=null && !cursor.isClosed())
            cursor.close();
        return tableRows;
    }

    /**
     * Used for the null SlmEntity, empty table and NotDefinedException cases: it shows a friendly
     * fatal message, tells AppInitializationStateManager about a fatal error, and then returns
     * normally so the caller carries on.
     */
    private void showError(String errorMessage)
    {
        SiebenOrderApplication.getInstance().getErrorManager().showFriendlyFatalMessage(errorMessage);
        AppInitializationStateManager.getInstance().resolveAppEvent("fatal error");
    }
}
