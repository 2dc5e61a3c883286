/*
 * Base of the write commands: it keeps a table name and {column, value} rows. Each subclass builds
 * SQL text with one ? per value, and getArguments gives the values in the same order. Both walk
 * fieldValues in order and skip the same rows through isUsable, so the number of ? always matches
 * the number of arguments.
 */
package gr.mivilin.databasecommunication;

import java.util.ArrayList;
import java.util.List;

/**
 * A single write to one table. The statement text takes every value as a ? parameter; only the
 * table and column names and the caller's where clause go into the text.
 */
public abstract class Command {

    protected final String tableName;
    /**
     * One {column, value} row per column. This may be null, as DeleteCommand passes, and then
     * there are no arguments.
     */
    protected final String[][] fieldValues;

    protected Command(String tableName, String[][] fieldValues) {
        this.tableName = tableName;
        this.fieldValues = fieldValues;
    }

    /**
     * The statement with ? in place of each value.
     */
    abstract String getSql();

    /**
     * The values in the order of the ? in {@link #getSql()}. A null value binds SQL NULL.
     */
    String[] getArguments() {
        List<String> args = new ArrayList<String>();
        if (fieldValues != null) {
            for (String[] fieldValue : fieldValues) {
                if (isUsable(fieldValue)) {
                    // A one-element row such as {"notes"} still binds NULL, so it keeps its ?
                    // matched with a value.
                    args.add(fieldValue.length > 1 ? fieldValue[1] : null);
                }
            }
        }
        return args.toArray(new String[args.size()]);
    }

    /**
     * Rows without a column name are skipped.
     */
    static boolean isUsable(String[] fieldValue) {
        return fieldValue != null && fieldValue.length > 0 && fieldValue[0] != null && fieldValue[0].trim().length() > 0;
    }

    @Override
    public String toString() {
        return getSql();
    }
}
