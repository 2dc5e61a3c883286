package gr.mivilin.grid.listeners;

/**
 * The column name is passed so one transformer can apply different rules per column.
 */
public interface ICellValueTransformer {

        /**
         * Convert an object to String according to business rules
         *
         * @param column, column name
         */
        String transform(String column, String value);
}
