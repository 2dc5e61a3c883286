package gr.mivilin.grid.dataConverter;

import android.database.Cursor;
import android.database.CursorWrapper;

import androidx.collection.SimpleArrayMap;

import gr.mivilin.grid.listeners.IRowToModelConverter;

/**
 * A cursor wrapper to map cursor's row to a model.
 */
@Deprecated
public class RowToModelCursor<T> extends CursorWrapper {

    /**
     * Wraps the converter given to the constructor. Conversion reads the wrapped cursor directly.
     */
    private final RowToModelConversion<T>   mRowToModelConversion;

    /**
     * Instantiates a new RowToModelCursor.
     * @param wrappedCursor A cursor to be wrapped.
     * @param converter     The converter to use.
     */
    public RowToModelCursor(Cursor wrappedCursor, IRowToModelConverter<T> converter) {
        super(wrappedCursor);
        mRowToModelConversion = new RowToModelConversion<>(converter);
    }

    /**
     * Get a model object from a cursor's row.
     * @param rowPos    The row position.
     * @return          The model object.
     * @throws ConversionException  If something goes wrong.
     */
    public T getModelFromRow(int rowPos) throws ConversionException {
        // rowPos is an absolute position in the wrapped cursor. The current position is restored
        // afterwards, so iterating this wrapper is not disturbed.
        return mRowToModelConversion.convert(getWrappedCursor(), rowPos);
    }

    /**
     * Get a model object from a cursor's row.
     * @param rowPos        The row position.
     * @param moreColumns   More columns to use as values.
     * @return              The model object.
     * @throws ConversionException  If something goes wrong.
     */
    public T getModelFromRow(int rowPos, SimpleArrayMap<String, String> moreColumns) throws ConversionException {
        return mRowToModelConversion.convert(getWrappedCursor(), rowPos, moreColumns);
    }

    /**
     * Get a row's column value from model object.
     * @param model     The model object.
     * @param column    The column name.
     * @return          The value at this column.
     */
    public String getCellValueFromModel(T model, String column) {
        return mRowToModelConversion.getCellValueFromModel(model, column);
    }
}
