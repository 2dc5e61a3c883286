package gr.mivilin.grid.dataConverter;

import android.database.Cursor;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.listeners.IRowToModelConverter;

/**
 * A class to handle conversion of a cursor row to a model object.
 */
@Deprecated
public class RowToModelConversion<T> {

    /**
     * May be null. The convert methods then throw ConversionException instead of failing later.
     */
    private final IRowToModelConverter<T> mRowToModelConverter;

    /**
     * Instantiates a new Row to Model Conversion class.
     * @param converter    The converter to use.
     */
    public RowToModelConversion(IRowToModelConverter<T> converter) {
        mRowToModelConverter = converter;
    }

    /**
     * Gets the row's values from the cursor.
     * @param cursor    The cursor.
     * @param rowPos    The row position.
     * @return          The row values.
     * @throws ConversionException  If something goes wrong.
     */
    private SimpleArrayMap<String, String> getRowValues(Cursor cursor, int rowPos) throws ConversionException {
        // Copies every column of one row as a string keyed by column name. The cursor is left at
        // the position it had before.
        SimpleArrayMap<String, String> row = new SimpleArrayMap<>();
        if (cursor == null) {
            throw new ConversionException("No data to convert. cursor == null");
        }
        if (rowPos >= cursor.getCount()) {
            throw new ConversionException("No row to convert. Row position >= cursor.getCount()");
        }
        // The current position is saved and restored after reading, so converting a row never
        // changes where the caller's cursor points.
        int oldPosition = cursor.getPosition();
        cursor.moveToPosition(rowPos);
        // Convert all fields of row
        for (String column : cursor.getColumnNames()) {
            // The index comes from the cursor's own column names, so the lookup always finds the
            // column.
            row.put(column, cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.moveToPosition(oldPosition);
        return row;
    }

    /**
     * Converts a cursor's row to a model object.
     * @param cursor                    The cursor.
     * @param rowPosition               The row position on cursor.
     * @return                          The result model object.
     * @throws ConversionException      If something goes wrong.
     */
    public T convert(Cursor cursor, int rowPosition) throws ConversionException {
        // The converter is checked before the cursor is touched, so a missing converter fails
        // without moving the cursor.
        if (mRowToModelConverter == null) {
            throw new ConversionException("No converter was defined. mRowToModelConverter == null");
        }

        SimpleArrayMap<String, String> rowValues = getRowValues(cursor, rowPosition);
        return mRowToModelConverter.convert(rowValues);
    }

    /**
     * Converts a cursor's row to a model object.
     * @param cursor                    The cursor.
     * @param rowPosition               The row position on cursor.
     * @param moreColumns               More columns to use as values.
     * @return                          The result model object.
     * @throws ConversionException      If something goes wrong.
     */
    public T convert(Cursor cursor, int rowPosition, SimpleArrayMap<String, String> moreColumns) throws ConversionException {
        if (mRowToModelConverter == null) {
            throw new ConversionException("No converter was defined. mRowToModelConverter == null");
        }

        SimpleArrayMap<String, String> rowValues = getRowValues(cursor, rowPosition);
        // Extra values are added after the row, so a key that matches a cursor column replaces
        // that column's value. moreColumns must not be null.
        for (int i = 0, nSize = moreColumns.size(); i < nSize; i++ ) {
            String key = moreColumns.keyAt(i);
            rowValues.put(key, moreColumns.get(key));
        }
        return mRowToModelConverter.convert(rowValues);
    }

    /**
     * Gets a cell's value from a model object.
     * @param model         The model object.
     * @param columnName    The column name.
     * @return  A string with the cell's value.
     */
    public String getCellValueFromModel(T model, String columnName) {
        return mRowToModelConverter.getCellValueFromModel(model, columnName);
    }
}
