/*
 * Opens a writable local database, begins a transaction, and runs every command through
 * InteractingWithLocalDbManager.executeCommands. commitTransaction is called only when that result
 * has no error. endTransaction and closeDB run in finally on every path once the transaction has
 * begun.
 */
package gr.mivilin.databasecommunication;

import android.content.Context;

/**
 * Runs a list of commands on the local database in one transaction: all of them are kept, or, at
 * the first failure, none.
 */
public class DatabaseTransactionForLocalDb {

    private final LocalDbManager manager;
    /**
     * Empty by default, so running before setCommands executes nothing.
     */
    private Command[] commands = new Command[0];

    public DatabaseTransactionForLocalDb(Context context, DatabaseCommunicationProperties properties) {
        this.manager = new LocalDbManager(context, properties);
    }

    public void setCommands(Command[] commands) {
        this.commands = commands == null ? new Command[0] : commands;
    }

    /**
     * @return the error of the first failing command, or on success the number of rows changed
     */
    public DbResult executeTransaction() {
        try {
            manager.openDBWritable();
            manager.beginTransaction();
        } catch (Exception e) {
            return DbResult.error(e.getMessage());
        }
        DbResult result;
        try {
            result = InteractingWithLocalDbManager.executeCommands(manager, commands);
            // A failing command leaves commitTransaction uncalled; its error result is what gets
            // returned.
            if (!result.getErrorOccured()) {
                manager.commitTransaction();
            }
        } catch (Exception e) {
            // An exception thrown by a command or by the commit replaces the result with an error
            // carrying the exception's message.
            result = DbResult.error(e.getMessage());
        } finally {
            manager.endTransaction();
            manager.closeDB();
        }
        return result;
    }
}
