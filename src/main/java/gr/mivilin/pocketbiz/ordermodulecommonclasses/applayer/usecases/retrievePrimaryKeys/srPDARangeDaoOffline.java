/*
 * Gives the offline order module new primary keys for one table and reads that table's whole id
 * range, both through the local database gateway built from the application instance. retrieve()
 * and retrieve(int) go through DatabaseFunctions.getNewID on a writable connection, while
 * retrieveAll() queries srPDARange directly on a readable one and builds an SrPdaRange from the
 * first matching row. Each call builds its own manager, so no connection is kept between calls;
 * the only state is the table name fixed at construction.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrievePrimaryKeys;

import android.database.Cursor;

import gr.mivilin.databasecommunication.DatabaseFunctions;
import gr.mivilin.databasecommunication.DbResult;
import gr.mivilin.databasecommunication.LocalDbManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.repository.OfflineSqlLiteGateway;

/**
 * Reads the id range that the device was given for one table from srPDARange (columns TableName,
 * PrimeFrom, PrimeTo, SecondaryFrom, SecondaryTo, CurrentToGive), and hands out new primary keys
 * from it. Handing out ids moves CurrentToGive past them in the database, so no id is given twice.
 */
public class srPDARangeDaoOffline {

    private final String mTableName;

    public srPDARangeDaoOffline(String tableName) {
        mTableName = tableName;
    }

    /**
     * One new id for the table.
     */
    public Long retrieve() throws Exception {
        // Index 0 always exists here, because retrieve(1) throws rather than return fewer than one
        // id.
        return retrieve(1)[0];
    }

    /**
     * count new ids for the table, in ascending order. The primary part of the range is used first,
     * then the secondary part. Throws when the table has no range or not enough ids are left.
     */
    public long[] retrieve(int count) throws Exception {
        LocalDbManager dbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        // Writable, because handing out ids moves CurrentToGive in this same database.
        dbManager.openDBWritable();
        DbResult result = DatabaseFunctions.getNewID(dbManager, mTableName, count);
        if (result == null || result.getErrorOccured()) {
            // A null result and a result flagged as an error both end in an exception; only the
            // error case carries the message of the DbResult.
            throw new Exception(result == null
                    ? "No ids returned from srPDARange for " + mTableName
                    : result.getErrorMessage());
        }
        long[] ids = (long[]) result.getResult();
        // A short array counts as none, so callers get either all count ids or an exception, never
        // a partial set.
        if (ids == null || ids.length < count) {
            throw new Exception("No ids returned from srPDARange for " + mTableName);
        }
        return ids;
    }

    /**
     * The whole range row of the table. A CurrentToGive that was never set counts as PrimeFrom,
     * the first id of the range.
     */
    public SrPdaRange retrieveAll() throws Exception {
        LocalDbManager dbManager = new OfflineSqlLiteGateway(SiebenOrderApplication.getInstance()).getDbManager();
        dbManager.openDBReadable();
        // COLLATE NOCASE makes the TableName match ignore ASCII case, so "Orders" and "ORDERS"
        // find the same row; if several rows match, only the first is read.
        Cursor cursor = dbManager.getSQLiteDatabase().rawQuery(
                "SELECT PrimeFrom, PrimeTo, SecondaryFrom, SecondaryTo, CurrentToGive FROM srPDARange WHERE TableName = ? COLLATE NOCASE",
                new String[]{mTableName});
        try {
            if (!cursor.moveToFirst()) {
                throw new Exception("No id range in srPDARange for " + mTableName);
            }
            long primeFrom = cursor.getLong(0);
            return new SrPdaRange.SrPdaRangeBuilder()
                    .primeFrom(primeFrom)
                    .primeTo(cursor.getLong(1))
                    .secondaryFrom(cursor.getLong(2))
                    .secondaryTo(cursor.getLong(3))
                    .currentGiven(cursor.isNull(4) ? primeFrom : cursor.getLong(4))
                    .build();
        } finally {
            // Runs after both the return and the throw for a missing row, so the cursor is closed
            // either way.
            cursor.close();
        }
    }
}
