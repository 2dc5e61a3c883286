/*
 * Builds a parameterised UPDATE from the Command's column/value rows and an optional filter, for
 * LocalDbManager to bind and run.
 */
package gr.mivilin.databasecommunication;

/**
 * UPDATE table SET c1 = ?, c2 = ? WHERE filter. The filter is the caller's own SQL condition; an
 * empty filter updates every row.
 */
public class UpdateCommand extends Command {

    private final String filter;

    public UpdateCommand(String tableName, String[][] fieldValues, String filter) {
        super(tableName, fieldValues);
        this.filter = filter;
    }

    @Override
    String getSql() {
        StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        boolean first = true;
        if (fieldValues != null) {
            for (String[] fieldValue : fieldValues) {
                // The number of ? markers written here must equal the number of values from
                // getArguments, or the values bind to the wrong columns.
                if (!isUsable(fieldValue)) continue;
                if (!first) sql.append(", ");
                // Column names are trimmed and written as given, without quoting.
                sql.append(fieldValue[0].trim()).append(" = ?");
                first = false;
            }
        }
        if (filter != null && filter.trim().length() > 0) {
            // The filter is appended as it stands and binds no values, so every ? comes from the
            // SET list.
            sql.append(" WHERE ").append(filter);
        }
        return sql.toString();
    }

    /**
     * True when there is at least one column to set.
     */
    boolean hasFields() {
        return getArguments().length > 0;
    }
}
