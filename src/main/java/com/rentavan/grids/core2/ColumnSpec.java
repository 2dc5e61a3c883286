package com.rentavan.grids.core2;

import android.content.Context;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Interface for defining single columns to be used within a {@link ShinobiGridView}.
 * <p/>
 * View type and binding to holder must be handled for both column-items and column-headers.
 * A column may contain different types of items (views), therefore view type
 * management should be written accordingly. If a column should not contain headers
 * then the column should simply return {@code false} in the {@link #hasHeader()} method.
 * <p/>
 * A column defines the view types associated to each item of its header or items.
 * Each distinct view type returned from the {@link #getHeaderItemViewType()} method by various
 * columns will result in headers of a corresponding style / functionality to be bound
 * to the view held in these columns while different view types returned by the
 * {@link #getItemViewType(int)} method will bind different styled / functional
 * clickable views to the main body of the {@link ShinobiGridView}.
 */
public interface ColumnSpec {

    /**
     * Provides the {@link Column.Callback} through which the {@link ColumnSpec} can request
     * information about its column from the {@link ShinobiGridView}.
     *
     * @param callback The callback for the column this spec belongs to.
     *
     * @see Column.Callback
     */
    void initialize(Column.Callback callback);

    /**
     * Determines whether the column should bind items to the header area.
     *
     * @return True to bind items to the header area of the column. False otherwise.
     */
    boolean hasHeader();

    /**
     * Within a column, this allows for the management of the differing
     * conceptual types of item.
     *
     * @param position item position in column
     *
     * @return some Integer representing a particular view type. See
     * {@link RecyclerView.Adapter#getItemViewType(int)} for more details.
     */
    int getItemViewType(int position);

    /**
     * The viewHolder binder for the view holder type as defined by getItemViewType(int position).
     * <p/>
     * In the case that a value being updated requires a request to the model, then it may be
     * better to use the callback provided with {@link #initialize(Column.Callback)}.
     *
     * @param holder   the viewHolder to be bound
     * @param position the position of item
     */
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Obtains the column width - if one is set.
     *
     * @return the width of the column to be displayed.
     */
    Integer getWidth();

    /**
     * A Parcelable that can be used to hold state information between rotation.
     *
     * @return A Parcelable which can be used to store state information.
     */
    Parcelable createParcelable();

    /**
     * Saves the state of the columnSpec into the given parcelable.
     *
     * @param parcelable The parcelable which holds all of the information required to regain
     *                   state once the rotation has occurred.
     */
    void saveState(Parcelable parcelable);

    /**
     * Allows the restoration of the columnSpec once a configuration change has cause the
     * {@link ShinobiGridView} instance to be re-created.
     *
     * @param parcelable The parcelable which holds all of the information required to regain
     *                   state once the rotation has occurred.
     */
    void restoreState(Parcelable parcelable);

    /**
     * Allows a ColumnSpec to complete any initialization that must occur after the column has
     * actually been added into the {@link ShinobiGridView} and it has access to the relevant
     * {@link Context}.
     *
     * @param context The context of the {@link ShinobiGridView}.
     */
    void onColumnAdded(Context context);

    /**
     * Once there is header(s) for a column, this allows for the management of the conceptual
     * view types of the headers in the column.
     *
     * @return some Integer representing a particular view type.
     *
     * @see RecyclerView.Adapter#getItemViewType(int) for more details.
     */
    int getHeaderItemViewType();

    /**
     * The viewHolder binder for the header(s) of columns.
     * <p/>
     * In the case that a value being updated requires a request to the model, then it may be
     * better to use the callback provided with {@link #initialize(Column.Callback)}.
     *
     * @param holder the viewHolder to be bound
     */
    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
