/*
 * Looks up a scanned barcode in the local SQLite database and copies matching column values into
 * the configured scan mappings. The constructor takes the query parts from the application's
 * barcode scan config. getMappingsWithDefaultValues builds the SQL through getQuerySql, runs it on
 * a new gateway, and fills each mapping whose scan attribute names a result column. Query errors
 * are shown through the application's error manager.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.barcodeScanning;

import android.content.ContentValues;
import android.database.Cursor;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.SqlUtilities;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.DatabaseUtilities;

import java.util.ArrayList;

public class BarcodeScanManager  {

    /**
     * Holds the select, from and where parts; an empty from or where part is replaced by the
     * mandatory tables or the default clause.
     */
    BarcodeScanQuery query;
    private OfflineSqlLiteGateway mgateway;

    public BarcodeScanManager()
    {
       this.query = SiebenOrderApplication.getInstance().getAppBundleHolder().getBarcodeScanConfig().getQuery();

    }


    public BarcodeScanQuery getQuery() {
        return query;
    }

    public void setQuery(BarcodeScanQuery query) {
        this.query = query;
    }


    public ArrayList<BarcodeScanMapping> getMappingsWithDefaultValues(String barcode)
    {
        ArrayList<BarcodeScanMapping> mappings = SiebenOrderApplication.getInstance().getAppBundleHolder().getBarcodeScanConfig().getMappings();

        mgateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        mgateway.getDbManager().openDBWritable();

        DbResult<Cursor> result = mgateway.executeRawQuery(getQuerySql(barcode));

        // On a query error, the mappings are returned without any value set by this call.
        if (result.getErrorOccured())
        {
            SiebenOrderApplication.getInstance().getErrorManager().showErrorMessage(result.getErrorMessage());
            return mappings;
        }


        Cursor mainCursor =  result.getResult();

        if (mainCursor.getCount() == 0)
        {
            SiebenOrderApplication.getInstance().getErrorManager().showFriendlyErrorMessage(String.format("No product with barcode '%s'", barcode));
        }

        mainCursor.moveToFirst();
        ContentValues values = DatabaseUtilities.dumpCursorRowToValues(mainCursor);

        for (int i = 0; i < mappings.size(); i++)
        {
            for (int c = 0; c < values.size(); c++)
            {
                // Attribute and column names are compared ignoring case, so attribute "Code"
                // matches column "code". Each match also sets stiid from the row's "stiid" column.
                if (mappings.get(i).getScanAttribute().equalsIgnoreCase(values.keySet().toArray()[c].toString()))
                {
                    mappings.get(i).setValue(values.get(values.keySet().toArray()[c].toString()).toString());
                    mappings.get(i).setStiid(Integer.parseInt(values.get("stiid").toString()));

                }
            }
        }

        mainCursor.close();

        return mappings;
    }


    private String getQuerySql(String barcode)
    {

        StringBuilder sql = new StringBuilder();
        sql.append(String.format("SELECT "));

        sql.append(String.format("%s ", BarcodeScanQuery.getMadatorySelectFields()));
        // A custom select list is added after the mandatory fields with a trailing comma, which
        // the next step removes. For example, mandatory "a" and select "b" give "SELECT a , b,"
        // and then "SELECT a , b".
        if (!"".equals(query.getSelect()))
            sql.append(String.format(", %s,",query.getSelect()));

        if (sql.toString().endsWith(","))
        {
            sql = new StringBuilder(sql.toString().substring(0, sql.toString().length() - 1));
        }

        sql.append(String.format(" FROM "));

        if ("".equals(query.getFrom()))
            sql.append(String.format(" %s ", BarcodeScanQuery.getMadatoryFromtables()));
        else
            sql.append(String.format(" %s ", query.getFrom()));

        if ("".equals(query.getWhere()))
            sql.append(String.format( "WHERE %s ", BarcodeScanQuery.getDefaultWhereClause()));
        else
            sql.append(String.format( "WHERE %s ", query.getWhere()));

        // Every $BARCODE$ marker in the built SQL is replaced with the barcode by
        // SqlUtilities.replaceParameters.
        String replacementType = "$BARCODE$";

        String[][] params = new String[1][2];
        params[0][0] = replacementType;
        // Doubling single quotes keeps the barcode inside a quoted SQL literal, so O'Brien becomes
        // O''Brien. A null barcode is passed on as null.
        params[0][1] = barcode == null ? null : barcode.replace("'", "''");

        return SqlUtilities.replaceParameters(sql.toString(),params,SiebenOrderApplication.getInstance().getDatabaseProperties());
    }





}
