/*
 * Collects commands and runs them in one of two ways. Offline, it hands them to a
 * DatabaseTransactionForLocalDb and wraps the outcome as a rows-affected response. Online, it
 * joins them into a single transaction batch for the web service and updates the progress dialog
 * around the call. The command list survives execution; only beginTransaction clears it.
 */
package gr.mivilin.databasecommunication;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects commands and runs them as one transaction, on the local database or, in online mode,
 * on the web service. The answer has the JSON form of {@link InteractingWithDatabaseManager}.
 */
public class DatabaseTransaction {

    private final Activity activity;
    private final ProgressDialog progressDialog;
    /**
     * Not final, because beginTransaction may switch the target database.
     */
    private DatabaseCommunicationProperties properties;
    private final List<Command> commands = new ArrayList<Command>();

    public DatabaseTransaction(Activity activity, ProgressDialog progressDialog, DatabaseCommunicationProperties properties) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.properties = properties;
    }

    /**
     * Starts a new list of commands, for the given database.
     */
    public void beginTransaction(DatabaseCommunicationProperties properties) {
        if (properties != null) {
            this.properties = properties;
        }
        // Clears the list even when properties is null, so commands added before this call are
        // dropped.
        commands.clear();
    }

    public void addCommandForTransaction(Command command) {
        if (command != null) {
            commands.add(command);
        }
    }

    /**
     * Runs the commands where the properties' mode says: on the web service when online, on the
     * local database otherwise.
     */
    public JSONArray executeTransaction() {
        // Null properties, or any mode other than 1, run locally.
        if (properties != null && properties.getOfflineOnlineMode() == InteractingWithDatabaseManager.MODE_ONLINE) {
            return executeTransactionOnline();
        }
        return executeTransactionOffline();
    }

    /**
     * Runs the commands in one transaction of the local database: all are kept, or none.
     */
    public JSONArray executeTransactionOffline() {
        // A new local runner is made on each call. It gets an array copy of the list, so commands
        // added later do not reach this run.
        DatabaseTransactionForLocalDb transaction = new DatabaseTransactionForLocalDb(activity, properties);
        transaction.setCommands(commands.toArray(new Command[commands.size()]));
        return InteractingWithDatabaseManager.commandResponse(transaction.executeTransaction());
    }

    /**
     * Sends the commands as one batch to the web service, each with its values as parameters.
     */
    private JSONArray executeTransactionOnline() {
        // For two commands this builds "BEGIN TRANSACTION; INSERT ...; UPDATE ...; COMMIT
        // TRANSACTION;". The arguments are appended in the same command order, so the ? marks of
        // the whole batch line up with one flat array.
        StringBuilder batch = new StringBuilder("BEGIN TRANSACTION; ");
        List<String> arguments = new ArrayList<String>();
        for (Command command : commands) {
            batch.append(command.getSql()).append("; ");
            for (String argument : command.getArguments()) {
                arguments.add(argument);
            }
        }
        batch.append("COMMIT TRANSACTION;");
        // The message is switched before the call and again after it returns; both switches are
        // skipped when the activity or dialog is null.
        InteractingWithDatabaseManager.showMessage(activity, progressDialog, properties, false);
        JSONArray response = new WebServiceConnection(properties).call(WebServiceConnection.METHOD_COMMAND,
                batch.toString(), arguments.toArray(new String[arguments.size()]), 0);
        InteractingWithDatabaseManager.showMessage(activity, progressDialog, properties, true);
        return response;
    }
}
