/*
 * Checked exception for a failed database call. It can be built from a message, a cause, or a
 * DbResult.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.exceptions;

import gr.mivilin.databasecommunication.DbResult;

public class DbResultException extends Exception {
    public DbResultException() {
        super("Exception in Db result");
    }

    public DbResultException(String msg) {
        super(msg);
    }

    public DbResultException(String msg, Throwable e) {
        super(msg, e);
    }

    public DbResultException(Throwable e) {
        super(e);
    }

    public DbResultException(DbResult dbResult) {
        // Reads the DbResult's error message, so the DbResult must not be null. The text is
        // prefixed with "Db result exception: ".
        super("Db result exception: " + dbResult.getErrorMessage());
    }
}
