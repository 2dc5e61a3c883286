/*
 * Static-only helpers. getNewID forwards the table, the count and the manager to the id-range
 * code, passing null as its second argument, and returns that DbResult as it is.
 */
package gr.mivilin.databasecommunication;

/**
 * Database functions shared by the applications.
 */
public class DatabaseFunctions {

    private DatabaseFunctions() {
    }

    /**
     * Hands out the next count ids of the table from its srPDARange range.
     *
     * @return the ids (long[]) in the result; on failure an error result
     */
    public static DbResult getNewID(LocalDbManager localDbManager, String tableName, int count) {
        return InteractingWithLocalDbManager.getIdsFromSrPDARange(tableName, null, localDbManager, count);
    }
}
