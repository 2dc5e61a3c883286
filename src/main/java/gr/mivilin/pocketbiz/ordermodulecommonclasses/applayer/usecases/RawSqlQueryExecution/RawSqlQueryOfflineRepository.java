/*
 * Runs a raw SQL string against a new offline SQLite gateway on each call and hands back the
 * result cursor.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.RawSqlQueryExecution;

import android.database.Cursor;

import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

public class RawSqlQueryOfflineRepository {


    public static Cursor execute(String sql) throws Exception {

        OfflineSqlLiteGateway mgateway = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance());
        DbResult<Cursor> result  =  mgateway.executeRawQuery(sql);


        // A failed query becomes an Exception carrying the gateway's error message. On success the
        // cursor is not closed here, so the caller owns it and must close it.
        if (result.getErrorOccured())
        {
            throw new Exception("Error retrieving data. Reason: " + result.getErrorMessage());
        }

        return  result.getResult();
    }
}
