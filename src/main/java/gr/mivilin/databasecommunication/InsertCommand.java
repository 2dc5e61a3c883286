/*
 * Builds an INSERT with one ? per usable row. The columns are listed in row order, with the names
 * trimmed.
 */
package gr.mivilin.databasecommunication;

/**
 * INSERT INTO table (c1, c2, ...) VALUES (?, ?, ...). fieldValues holds one {column, value} pair per
 * row.
 */
public class InsertCommand extends Command {

    public InsertCommand(String tableName, String[][] fieldValues) {
        super(tableName, fieldValues);
    }

    @Override
    String getSql() {
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        if (fieldValues != null) {
            for (String[] fieldValue : fieldValues) {
                if (!isUsable(fieldValue)) continue;
                if (columns.length() > 0) {
                    columns.append(", ");
                    marks.append(", ");
                }
                // For example, rows {"name","A"}, {"",x} and {"qty","3"} give "(name, qty) VALUES
                // (?, ?)" with arguments "A" and "3"; the blank-named row is skipped.
                columns.append(fieldValue[0].trim());
                marks.append("?");
            }
        }
        if (columns.length() == 0) {
            // No usable rows give a DEFAULT VALUES insert with no arguments.
            return "INSERT INTO " + tableName + " DEFAULT VALUES";
        }
        return "INSERT INTO " + tableName + " (" + columns + ") VALUES (" + marks + ")";
    }
}
