package com.rentavan.grids.core;

import android.content.Context;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Column.create calls initialize once, passing a callback bound to the new Column. Bind methods
 * are only reached for visible cells.
 */
public interface ColumnSpec {

    void initialize(Column.Callback callback);

    int getItemViewType(int row);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int row);

    int getHeaderItemViewType();

    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    boolean hasHeader();

    Integer getWidth();

    void onColumnAdded(Context context);

    Parcelable createParcelable();

    void saveState(Parcelable parcelable);

    void restoreState(Parcelable parcelable);
}
