package com.rentavan.grids.core2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates the view holders of one view type. A creator is registered with
 * {@link ShinobiGridView#registerItemViewHolderCreator(ItemViewHolderCreator)}; the grid asks it for
 * a holder whenever a column reports its view type.
 */
public interface ItemViewHolderCreator {

    /**
     * The view type this creator serves. Column specs return the same value from their
     * getItemViewType / getHeaderItemViewType methods.
     */
    int getItemViewType();

    /**
     * Creates a new holder for this creator's view type.
     *
     * @param parent the recycler view the holder's view will be attached to.
     */
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);
}
