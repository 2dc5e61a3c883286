/*
 * Wraps an Android cursor and turns each of its rows into a model object through the converter
 * given to RowToModelCursor.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket;

import android.database.Cursor;

import gr.mivilin.grid.dataConverter.ConversionException;
import gr.mivilin.grid.dataConverter.RowToModelCursor;
import gr.mivilin.grid.listeners.IRowToModelConverter;

import java.util.ArrayList;

public class CursorToListWrapper<T> extends RowToModelCursor<T> {
    public CursorToListWrapper(Cursor cursor, IRowToModelConverter<T> converter) {
        super(cursor, converter);
    }

    /**
     * Converts rows 0 to count minus 1 in order; an empty cursor yields an empty list, and a
     * conversion failure throws without returning partial results.
     */
    public ArrayList<T> getAsList() throws ConversionException {
        ArrayList<T> models = new ArrayList<T>();
        Cursor c = getWrappedCursor();
        int size = c.getCount();
        for (int i = 0; i < size; i++) {
            models.add(getModelFromRow(i));
        }
        return models;
    }
}
