/*
 * Maps view types to their registered creators and builds view holders on demand. Registering
 * replaces any earlier creator for the same type. Unregistering only removes an entry that is
 * still the same creator object. A missing creator is reported with an exception naming the view
 * type, not with a null holder.
 */
package com.rentavan.grids.core2;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the registered {@link ItemViewHolderCreator}s by view type. Both adapters of a grid (header
 * and data) share one manager, so a creator registered once serves both.
 */
final class ItemViewHolderManager {

    /**
     * SparseArray keys are the ints returned by getItemViewType, so each view type has at most one
     * creator.
     */
    private final SparseArray<ItemViewHolderCreator> creators = new SparseArray<ItemViewHolderCreator>();

    /**
     * A creator for a view type that already has one replaces it.
     */
    void registerItemViewHolderCreator(ItemViewHolderCreator creator) {
        creators.put(creator.getItemViewType(), creator);
    }

    /**
     * Removes the creator only if it is the one registered for its view type.
     */
    void unregisterItemViewHolderCreator(ItemViewHolderCreator creator) {
        final int viewType = creator.getItemViewType();
        // The identity check keeps a stale creator from removing a newer one that later replaced
        // it for the same type.
        if (creators.get(viewType) == creator) {
            creators.remove(viewType);
        }
    }

    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolderCreator creator = creators.get(viewType);
        // Failing here makes a missing registration show up at holder creation with the offending
        // view type in the message.
        if (creator == null) {
            throw new IllegalStateException("No ItemViewHolderCreator is registered for the view type "
                    + viewType + ". Register one with ShinobiGridView.registerItemViewHolderCreator().");
        }
        return creator.createItemViewHolder(parent);
    }
}
