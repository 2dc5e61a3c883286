/*
 * Turns one model object into cell text, and an optional label, for a named field; converters are
 * Serializable.
 */
package gr.mivilin.grid.mvpGridImp.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public interface IConverter<T> extends Serializable {

    String getCellValue(@NonNull String fieldName, @NonNull T object);

    /**
     * May return null, unlike getCellValue.
     */
    @Nullable
    String getLabelValue(@NonNull String fieldName, @NonNull T object);
}
