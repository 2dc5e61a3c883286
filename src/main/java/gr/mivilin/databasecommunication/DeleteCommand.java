/*
 * Builds a DELETE with the filter appended as raw SQL text. It has no field values, so it binds no
 * arguments.
 */
package gr.mivilin.databasecommunication;

/**
 * DELETE FROM table WHERE filter. The filter is the caller's own SQL condition; an empty filter
 * deletes every row.
 */
public class DeleteCommand extends Command {

    private final String filter;

    public DeleteCommand(String tableName, String filter) {
        // With null rows getArguments is empty, so any ? inside the filter would have no value
        // bound.
        super(tableName, null);
        this.filter = filter;
    }

    @Override
    String getSql() {
        if (filter != null && filter.trim().length() > 0) {
            return "DELETE FROM " + tableName + " WHERE " + filter;
        }
        return "DELETE FROM " + tableName;
    }
}
