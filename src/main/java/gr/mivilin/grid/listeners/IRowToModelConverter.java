package gr.mivilin.grid.listeners;

import androidx.collection.SimpleArrayMap;

/**
 * Interface for putting row to Model specific conversions.
 *
 * @param <T> The type of the Model.
 */

@Deprecated
public interface IRowToModelConverter<T> {
    /**
     * Function to map row cells to corresponding model.
     *
     * @param rowToMap the row that will be converted to model
     * @return NewDrawer Model's instance
     */
    T convert(SimpleArrayMap<String, String> rowToMap);

    /**
     * Function to select the correct value of a model's field depending on the corresponding column name.
     *
     * @param model Model, that contains the desired field.
     * @param name  Field's according column name.
     * @return The selected field's value based on the column name given.
     */
    String getCellValueFromModel(T model, String name);
}
