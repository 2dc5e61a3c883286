/*
 * Routes reads and command batches to a LocalDbManager, and hands out ids from the per-table
 * ranges kept in srPDARange. Queries return a live Cursor on the manager's connection. The insert,
 * update and delete entry points all go through executeCommands, which adds up the changed-row
 * counts and hands back the first error as it came. The id allocator reads a table's range, moves
 * past the table's highest key, gives consecutive ids across the prime and secondary parts and
 * stores the new CurrentToGive, all in one transaction.
 */
package gr.mivilin.databasecommunication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Runs queries and batches of commands on the local database through a {@link LocalDbManager}.
 * The batch methods run the commands in order and stop at the first failure, whose error they
 * return; they take part in the caller's transaction and begin none of their own.
 */
public class InteractingWithLocalDbManager {

    private InteractingWithLocalDbManager() {
    }

    /**
     * Runs a query on the database that the properties name.
     */
    public static DbResult<Cursor> executeRawQuery(Context context, String query, DatabaseCommunicationProperties properties) {
        LocalDbManager manager = new LocalDbManager(context, properties);
        // openDBReadable only logs an open failure; executeQueryInLocalDB then opens the database
        // through getSQLiteDatabase and reports any failure as an error result.
        manager.openDBReadable();
        // The manager stays open: the Cursor reads from its connection.
        return manager.executeQueryInLocalDB(query);
    }

    public static DbResult executeInsertsInLocalDB(LocalDbManager manager, InsertCommand[] inserts) {
        return executeCommands(manager, inserts);
    }

    public static DbResult executeUpdatesInLocalDb(LocalDbManager manager, UpdateCommand[] updates) {
        return executeCommands(manager, updates);
    }

    public static DbResult executeDeletesInLocalDb(LocalDbManager manager, DeleteCommand[] deletes) {
        return executeCommands(manager, deletes);
    }

    /**
     * @return on success the number of rows the commands changed in all
     */
    static DbResult executeCommands(LocalDbManager manager, Command[] commands) {
        // Counts from all commands are added together; a result that is not an Integer adds
        // nothing.
        int changed = 0;
        if (commands != null) {
            for (Command command : commands) {
                // Null entries are skipped, not reported, so an array holding only nulls succeeds
                // with 0.
                if (command == null) continue;
                DbResult res = manager.executeCommand(command);
                if (res.getErrorOccured()) {
                    // Commands before the failing one have already run and are not undone here.
                    return res;
                }
                if (res.getResult() instanceof Integer) {
                    changed += (Integer) res.getResult();
                }
            }
        }
        // Example: three updates that change 2, 0 and 5 rows give 7; a null array gives 0.
        return new DbResult<Integer>(changed);
    }

    /**
     * Hands out the next ids of a table from its range in srPDARange and moves the range's
     * CurrentToGive past them. The range is PrimeFrom..PrimeTo (inclusive), then
     * SecondaryFrom..SecondaryTo (SecondaryTo not included). When idField names the table's key
     * column, ids already used in the table are skipped, so a range left behind by a failed write
     * is put right first.
     *
     * @param tableName the table that the ids are for (srPDARange.TableName)
     * @param idField   the key column of that table, or null/empty
     * @param count     how many ids to hand out
     * @return the ids (long[]) in the result
     */
    public static DbResult getIdsFromSrPDARange(String tableName, StringBuffer idField, LocalDbManager manager, int count) {
        SQLiteDatabase db;
        try {
            db = manager.getSQLiteDatabase();
        } catch (Exception e) {
            return DbResult.error(e.getMessage());
        }
        // The range read, the max-key check and the CurrentToGive write share this transaction, so
        // the new position is committed only after every id has been found.
        db.beginTransaction();
        Cursor range = null;
        try {
            range = db.rawQuery("SELECT PrimeFrom, PrimeTo, SecondaryFrom, SecondaryTo, CurrentToGive FROM srPDARange "
                    + "WHERE TableName = ? COLLATE NOCASE", new String[]{tableName});
            if (!range.moveToFirst()) {
                return DbResult.error("No id range in srPDARange for " + tableName);
            }
            long primeFrom = range.getLong(0);
            long primeTo = range.getLong(1);
            long secondaryFrom = range.getLong(2);
            long secondaryTo = range.getLong(3);
            // A null CurrentToGive means nothing has been handed out yet, so allocation starts at
            // PrimeFrom.
            long current = range.isNull(4) ? primeFrom : range.getLong(4);
            // Closed and set to null here so the finally block does not close it a second time.
            range.close();
            range = null;

            if (idField != null && idField.length() > 0) {
                Cursor max = db.rawQuery("SELECT max(" + idField + ") FROM " + tableName, null);
                try {
                    if (max.moveToFirst() && !max.isNull(0)) {
                        long maxId = max.getLong(0);
                        // The table's highest key moves current only when it lies inside one of
                        // this table's two parts and is at or past current; a key outside both
                        // parts is ignored. Example: prime 1..100, current 40, max key 57 gives
                        // current 58.
                        boolean inPrime = maxId >= primeFrom && maxId <= primeTo;
                        boolean inSecondary = maxId >= secondaryFrom && maxId < secondaryTo;
                        if ((inPrime || inSecondary) && current <= maxId) {
                            current = maxId + 1;
                        }
                    }
                } finally {
                    max.close();
                }
            }

            // A negative count is taken as zero: no ids are given and CurrentToGive is written
            // back as computed above.
            int wanted = Math.max(0, count);
            long[] ids = new long[wanted];
            for (int i = 0; i < wanted; i++) {
                // Each id is moved into the range before use: below the prime part it jumps to
                // PrimeFrom, in the gap between the parts to SecondaryFrom, and past SecondaryTo
                // the call fails. Example: prime 1..10, secondary 50..60, current 10, count 3
                // gives 10, 50, 51 and CurrentToGive 52.
                if (current < primeFrom) {
                    current = primeFrom;
                }
                if (current > primeTo && current < secondaryFrom) {
                    current = secondaryFrom;
                }
                if (current > primeTo && current >= secondaryTo) {
                    // No setTransactionSuccessful has run, so endTransaction in finally rolls back
                    // and CurrentToGive keeps its old value.
                    return DbResult.error("Not enough ids left in srPDARange for " + tableName);
                }
                ids[i] = current;
                current++;
            }

            // executeStatement reaches the same database through getSQLiteDatabase, so this write
            // joins the open transaction; a locked database is tried only once.
            DbResult<Integer> update = manager.executeStatement(
                    "UPDATE srPDARange SET CurrentToGive = ? WHERE TableName = ? COLLATE NOCASE",
                    new String[]{String.valueOf(current), tableName}, 1);
            if (update.getErrorOccured()) {
                return update;
            }
            // Reached only when every step succeeded; the endTransaction in finally then commits,
            // while every earlier return rolls back.
            db.setTransactionSuccessful();
            return new DbResult<long[]>(ids);
        } catch (Exception e) {
            return DbResult.error(e.getMessage());
        } finally {
            if (range != null) {
                range.close();
            }
            db.endTransaction();
        }
    }
}
