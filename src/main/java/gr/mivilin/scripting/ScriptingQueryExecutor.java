/*
 * Runs a raw query string through a database gateway and copies every cell of the returned cursor
 * into a String matrix. It throws when the gateway reports an error, and it returns null when the
 * cursor is null or empty.
 */
package gr.mivilin.scripting;

import android.database.Cursor;

import gr.jalrafen.pocketbiz.databaselayer.dao.RetrieveDao;
import gr.jalrafen.pocketbiz.databaselayer.gateway.IDbGateway;
import gr.mivilin.databasecommunication.DbResult;

public class ScriptingQueryExecutor extends RetrieveDao<String[][]> {

    private final IDbGateway mGateway;

    public ScriptingQueryExecutor(IDbGateway gateway) {
        this.mGateway = gateway;
    }

    @Override
    public String constructRetrieveQuery(Object... params) {
        // The first argument is the full query text; any further arguments are ignored.
        return (String) params[0];
    }

    @Override
    public String[][] retrieve(Object... params) throws Exception {
        DbResult scriptResult = executeRetrieveQuery(constructRetrieveQuery
            (params), mGateway);
        return parseResults(scriptResult);
    }

    /**
     * A gateway error becomes an Exception carrying the gateway's message, so no cursor is read.
     */
    private String[][] parseResults(DbResult dbResult) throws Exception {
        if (dbResult.getErrorOccured()) {
            throw new Exception(dbResult.getErrorMessage());
        }
        Cursor scriptCursor = (Cursor) dbResult.getResult();
        // moveToFirst is false for an empty result, which leads to the null return below.
        if (scriptCursor != null && scriptCursor.moveToFirst()) {
            int rows = scriptCursor.getCount();
            int columns = scriptCursor.getColumnCount();
            // Rows by columns, for example 2 rows of 3 columns gives String[2][3], with cells read
            // as strings.
            String[][] queryResult = new String[rows][columns];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    queryResult[i][j] = scriptCursor.getString
                        (j);
                }
                // The cursor moves only after all columns of the current row are copied.
                scriptCursor.moveToNext();
            }
            // The cursor is closed on both the filled and the empty path.
            if (!scriptCursor.isClosed()) {
                scriptCursor.close();
            }
            return queryResult;
        }
        if (scriptCursor != null && !scriptCursor.isClosed()) {
            scriptCursor.close();
        }
        return null;
    }
}
