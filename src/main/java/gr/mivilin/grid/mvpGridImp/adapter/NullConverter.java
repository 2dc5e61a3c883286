/*
 * Placeholder converter that ignores its arguments and returns the same fixed notice for every
 * cell and label until real data is restored.
 */
package gr.mivilin.grid.mvpGridImp.adapter;

import androidx.annotation.NonNull;

public class NullConverter<T> implements IConverter<T> {
    @Override
    public String getCellValue(@NonNull String fieldName, @NonNull T triageInfoRow) {
        return "Data must be restored";
    }

    @Override
    public String getLabelValue(@NonNull String fieldName, @NonNull T triageInfoRow) {
        return "Data must be restored";
    }
}
